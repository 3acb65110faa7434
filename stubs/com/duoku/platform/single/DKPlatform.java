package com.duoku.platform.single;

import android.app.Activity;
import android.app.Application;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Baidu's single-player DK SDK (a billing and sign-in service that is not rebuilt):
 * it keeps the application it was set up in, init succeeds, the pay centre keeps the props it was
 * given and answers that the player closed it unpaid, exit calls back, and statistics and the
 * suspension service do nothing.
 */
public class DKPlatform {
	private static final int INIT_SUCCESS = 5001;
	private static final int PAY_CENTRE_CLOSED = 3014;

	private static DKPlatform instance;

	private Application application;
	private int payStatus = PAY_CENTRE_CLOSED;
	private GamePropsInfo lastProps;

	public static synchronized DKPlatform getInstance() {
		if (instance == null) {
			instance = new DKPlatform();
		}
		return instance;
	}

	public void invokeBDInitApplication(Application application) {
		this.application = application;
	}

	public void init(Activity act, boolean isLandScape, DKPlatformSettings.SdkMode mode, IDKSDKCallBack callback) {
		callback.onResponse(answer("function_code", INIT_SUCCESS));
	}

	public void bdgameInit(Activity act, IDKSDKCallBack callback) {
		callback.onResponse(answer("function_code", INIT_SUCCESS));
	}

	public void invokePayCenterActivity(Activity act, GamePropsInfo props, Object mmData, Object gbData, IDKSDKCallBack callback) {
		lastProps = props;
		callback.onResponse(answer("function_status_code", payStatus));
	}

	public void bdgameExit(Activity act, IDKSDKCallBack callback) {
		callback.onResponse(answer("function_code", 0));
	}

	public void pauseBaiduMobileStatistic(Activity act) {
	}

	public void resumeBaiduMobileStatistic(Activity act) {
	}

	public void stopSuspenstionService(Activity act) {
	}

	private static String answer(String key, int code) {
		try {
			return new JSONObject().put(key, code).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
