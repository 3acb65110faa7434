/*
 * Binds one phone number through BindPhoneApi off the main thread; BwApiTask passes the resulting
 * code and API message to the listener.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.BindPhoneApi;

/**
 * 绑定手机号
 */
public class BwPhoneTask extends BwApiTask<BindPhoneApi> {
	public interface PhoneTaskListener extends Listener {
	}

	private final String phoneNum;

	public BwPhoneTask(Context context, String phoneNum, PhoneTaskListener listener) {
		super(new BindPhoneApi(), listener);
		this.phoneNum = phoneNum;
	}

	@Override
	protected int call(Void[] params) throws Exception {
		return api.bindPhone(phoneNum);
	}
}
