package com.mellerel.inject;

import android.view.View;

import com.mellerel.annotation.ViewId;
import com.mellerel.base.UiCallback;

import java.lang.reflect.Field;

public class ViewInjector {

	/**
	 * Sets every @ViewId field to the view of that id name; a clickable one gets the callback as its
	 * click listener.
	 */
	public static void inject(UiCallback ui) {
		// Covers only this class's own fields; a superclass's @ViewId fields are not set.
		for (Field field : ui.getClass().getDeclaredFields()) {
			ViewId viewId = field.getAnnotation(ViewId.class);
			if (viewId == null) {
				continue;
			}
			View view = ui.find_id(viewId.id());
			if (viewId.clickable()) {
				view.setOnClickListener(ui);
			}
			try {
				// Lets private fields be set.
				field.setAccessible(true);
				field.set(ui, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
