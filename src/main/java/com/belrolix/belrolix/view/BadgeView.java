/*
 * Shows a small red rounded label over a corner of another view by inserting a FrameLayout into
 * the target's old slot and stacking the target and the label inside it. The constructor does all
 * the rewiring once and leaves the label hidden. After that, setBadgePosition, show and hide only
 * change the label's gravity and visibility inside that same FrameLayout.
 */
package com.belrolix.belrolix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 叠在目标View角上的数字气泡。
 * 创建时把目标View包进一个FrameLayout(放在目标原来的位置)，气泡加在上面，开始时隐藏。
 */
public class BadgeView extends TextView {

	/**
	 * The target must already be attached to a ViewGroup, because its parent is read and cast
	 * below. Calling this again on the same target wraps it in a second FrameLayout.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		// 默认的红色圆角背景
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackgroundDrawable(background);
		setVisibility(View.GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		// The container takes the target's index and layout params, so the parent lays it out
		// exactly where the target was. The target is then re-added without params and gets
		// FrameLayout's default params.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, params);
		container.addView(target);
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * 气泡的位置: 1左上，2右上，3左下，4右下，5居中
	 */
	public void setBadgePosition(int position) {
		int gravity;
		switch (position) {
		case 1:
			gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case 3:
			gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case 4:
			gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case 5:
			gravity = Gravity.CENTER;
			break;
		// Covers 2 (top right, as set in the constructor) and any value outside 1 to 5.
		default:
			gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		}
		// The cast holds because the constructor added this view to a FrameLayout with FrameLayout
		// params. Calling setLayoutParams again is what makes the new gravity take effect on the
		// next layout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
