package com.google.android.vending.licensing;

/**
 * Stand-in for the licence library's obfuscator of the cached licence data. Nothing is cached
 * here, since the licence server's stand-in always refuses.
 */
public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
