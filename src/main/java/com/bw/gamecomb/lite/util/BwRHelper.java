package com.bw.gamecomb.lite.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Points the ids of a hand-written R class at the app's own resources.
 */
public class BwRHelper {

	/**
	 * Sets every static int of the inner classes of rClass (drawable, id, layout, string, style)
	 * to the app's resource id of the same name and type. A name the app does not have keeps its
	 * value.
	 */
	public static void init(Context context, Class<?> rClass) throws IllegalAccessException {
		String pkg = context.getPackageName();
		for (Class<?> type : rClass.getClasses()) {
			for (Field field : type.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& field.getType() == int.class) {
					int id = context.getResources().getIdentifier(field.getName(), type.getSimpleName(), pkg);
					if (id != 0) {
						field.setInt(null, id);
					}
				}
			}
		}
	}
}
