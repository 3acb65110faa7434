package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licence library's checker and the licence server behind it: the server always
 * refuses, so every check ends, on the main thread, in dontAllow with the not-licensed reason.
 */
public class LicenseChecker {
	public LicenseChecker(Context context, APKExpansionPolicy policy, String encodedPublicKey) {
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow(APKExpansionPolicy.NOT_LICENSED);
			}
		});
	}
}
