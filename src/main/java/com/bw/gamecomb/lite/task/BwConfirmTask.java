package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.PayQueryApi;
import com.bw.gamecomb.lite.model.UserPayInfo;

/**
 * 支付结果查询
 */
public class BwConfirmTask extends BwTask<Void> {
	public interface ConfirmTaskListener {
		void onFinished(int code, String message);
	}

	private final UserPayInfo userPayInfo;
	private final ConfirmTaskListener listener;
	private final PayQueryApi api = new PayQueryApi();

	public BwConfirmTask(Context context, UserPayInfo userPayInfo, ConfirmTaskListener listener) {
		this.userPayInfo = userPayInfo;
		this.listener = listener;
	}

	@Override
	protected int call(Void[] params) throws Exception {
		return api.queryPayResult(userPayInfo);
	}

	@Override
	protected void onPostExecute(Integer code) {
		listener.onFinished(code, api.getMessage());
	}
}
