package com.ea.common;

import android.util.Log;

/**
 * The game's Java log. Off by default; every method drops its message until enabled is set true.
 */
public class Logger {
	private static final String TAG = "EAGame";

	public static boolean enabled = false;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void v(String msg) {
		if (enabled) {
			Log.v(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (enabled) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (enabled) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (enabled) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String msg, Throwable t) {
		if (enabled) {
			Log.e(TAG, msg, t);
		}
	}
}
