/**
 * Stand-in for xUtils 2's ViewUtils: fills every @ViewInject field of the handler's class with
 * the view of that id, found in the activity or in the given root view.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	public static void inject(Activity activity) {
		injectFields(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View root) {
		injectFields(handler, root);
	}

	private static void injectFields(Object handler, View root) {
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(handler, root.findViewById(viewInject.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
