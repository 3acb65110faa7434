package com.ea.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the "referrer" extra of the install referrer broadcast for s3eGetReferrer.
 */
public class ReferrerReceiver extends BroadcastReceiver {
	private static final String PREFS = "referrer";
	private static final String KEY = "referrer";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra(KEY);
		if (referrer != null) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, referrer).commit();
		}
	}

	/**
	 * Returns the kept referrer, or "" when none was received.
	 */
	public static String getReferrer(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}
}
