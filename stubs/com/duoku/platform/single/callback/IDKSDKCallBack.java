package com.duoku.platform.single.callback;

/** Stand-in for the DK SDK's callback: each answer is a JSON text. */
public interface IDKSDKCallBack {
	void onResponse(String info);
}
