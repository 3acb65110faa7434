package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licence library's expansion policy. It learns the expansion files only from an
 * allowed licence, which the licence server's stand-in never gives: there are none.
 */
public class APKExpansionPolicy {
	/** The licence server's reason for a refusal: the user holds no licence. */
	public static final int NOT_LICENSED = 0x0231;

	public static final int MAIN_FILE_URL_INDEX = 0;

	public APKExpansionPolicy(Context context, AESObfuscator obfuscator) {
	}

	public String getExpansionURL(int index) {
		return null;
	}

	public String getExpansionFileName(int index) {
		return null;
	}

	public long getExpansionFileSize(int index) {
		return -1;
	}
}
