/*
 * Shakes a view sideways. CycleInterpolator(7) turns the 0→10 px translation into seven swings
 * between -10 and +10 px over 700 ms, 100 ms each.
 */
package com.belrolix.belrolix.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具
 */
public class MyAnimationUtils {

	/** 左右抖动,用于提示输入有误 */
	public static void shake(Context context, View view) {
		Animation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(700);
		shake.setInterpolator(new CycleInterpolator(7));
		view.startAnimation(shake);
	}
}
