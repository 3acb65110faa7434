package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.PayResultUploadApi;

/**
 * 上传保存的支付记录
 */
public class BwSendResultTask extends BwTask<Void> {
	public interface SendResultTaskListener {
		void onFinished(int code, String message);
	}

	private final String userPayInfos;
	private final SendResultTaskListener listener;
	private final PayResultUploadApi api = new PayResultUploadApi();

	public BwSendResultTask(Context context, String userPayInfos, SendResultTaskListener listener) {
		this.userPayInfos = userPayInfos;
		this.listener = listener;
	}

	@Override
	protected int call(Void[] params) throws Exception {
		return api.uploadPayResult(userPayInfos);
	}

	@Override
	protected void onPostExecute(Integer code) {
		listener.onFinished(code, api.getMessage());
	}
}
