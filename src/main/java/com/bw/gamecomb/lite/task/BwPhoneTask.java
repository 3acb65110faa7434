package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.BindPhoneApi;

/**
 * 绑定手机号
 */
public class BwPhoneTask extends BwTask<Void> {
	public interface PhoneTaskListener {
		void onFinished(int code, String message);
	}

	private final String phoneNum;
	private final PhoneTaskListener listener;
	private final BindPhoneApi api = new BindPhoneApi();

	public BwPhoneTask(Context context, String phoneNum, PhoneTaskListener listener) {
		this.phoneNum = phoneNum;
		this.listener = listener;
	}

	@Override
	protected int call(Void[] params) throws Exception {
		return api.bindPhone(phoneNum);
	}

	@Override
	protected void onPostExecute(Integer code) {
		listener.onFinished(code, api.getMessage());
	}
}
