/*
 * Wraps android.util.Log info, debug and error calls under one fixed tag, and drops every message
 * unless the public LOG_ENABLE flag is true.
 */
package com.bw.gamecomb.nto1.util;

import android.util.Log;

public class LogUtil {
	private static final String SDK_LOG = "GCSDKBASE";

	public static boolean LOG_ENABLE = false;

	public static void i(String info) {
		if (LOG_ENABLE) {
			Log.i(SDK_LOG, info);
		}
	}

	public static void d(String info) {
		if (LOG_ENABLE) {
			Log.d(SDK_LOG, info);
		}
	}
	public static void e(String info) {
		if (LOG_ENABLE) {
			Log.e(SDK_LOG, info);
		}
	}
}
