package com.duoku.platform.single;

/** Stand-in for the DK SDK's settings: the SDK modes. */
public class DKPlatformSettings {
	public enum SdkMode {
		SDK_PAY
	}
}
