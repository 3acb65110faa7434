/*
 * Runs AES over a slice of a byte array, at the given offset and length, with one of three fixed
 * 16-byte keys. The plain Range methods use the business key; the WithKey variants map a key id to
 * the data or platform key and reject any other id. Every call builds a fresh Cipher, so calls
 * share no cipher state.
 */
package com.bw.gamecomb.lite.util;

import com.bw.gamecomb.lite.GcSdkLite;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the request and response bodies. The business server has its own key; the log server
 * uses GC_AES_KEY_DATA and the platform server GC_AES_KEY_PLATFORM. The keys here are
 * placeholders.
 */
public class CryptoUtil {
	/**
	 * ECB with PKCS5 padding: output length rounds up to the next multiple of 16 bytes, so 20
	 * bytes in gives 32 out, and exactly 16 in also gives 32.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static final byte[] KEY_BUSINESS = "AES_KEY_BUSINESS".getBytes();
	private static final byte[] KEY_DATA = "AES_KEY_DATA____".getBytes();
	private static final byte[] KEY_PLATFORM = "AES_KEY_PLATFORM".getBytes();

	public static byte[] encryptRange(byte[] data, int offset, int length) throws GeneralSecurityException {
		return crypt(Cipher.ENCRYPT_MODE, KEY_BUSINESS, data, offset, length);
	}

	public static byte[] decryptRange(byte[] data, int offset, int length) throws GeneralSecurityException {
		return crypt(Cipher.DECRYPT_MODE, KEY_BUSINESS, data, offset, length);
	}

	public static byte[] encryptRangeWithKey(byte[] data, int offset, int length, int keyId) throws GeneralSecurityException {
		return crypt(Cipher.ENCRYPT_MODE, key(keyId), data, offset, length);
	}

	public static byte[] decryptRangeWithKey(byte[] data, int offset, int length, int keyId) throws GeneralSecurityException {
		return crypt(Cipher.DECRYPT_MODE, key(keyId), data, offset, length);
	}

	private static byte[] key(int keyId) throws InvalidKeyException {
		switch (keyId) {
		case GcSdkLite.GC_AES_KEY_DATA:
			return KEY_DATA;
		case GcSdkLite.GC_AES_KEY_PLATFORM:
			return KEY_PLATFORM;
		default:
			// Any other id fails here; the business key is reachable only through the methods
			// without a key id.
			throw new InvalidKeyException("unknown key id " + keyId);
		}
	}

	private static byte[] crypt(int mode, byte[] key, byte[] data, int offset, int length) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data, offset, length);
	}
}
