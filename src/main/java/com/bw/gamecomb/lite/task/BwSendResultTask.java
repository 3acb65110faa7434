/*
 * Uploads one string of saved payment records through PayResultUploadApi in the background;
 * BwApiTask reports the code and message, and any exception becomes GC_ERROR_EXCEPTION.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.PayResultUploadApi;

/**
 * 上传保存的支付记录
 */
public class BwSendResultTask extends BwApiTask<PayResultUploadApi> {
	public interface SendResultTaskListener extends Listener {
	}

	private final String userPayInfos;

	public BwSendResultTask(Context context, String userPayInfos, SendResultTaskListener listener) {
		super(new PayResultUploadApi(), listener);
		this.userPayInfos = userPayInfos;
	}

	@Override
	protected int call(Void[] params) throws Exception {
		return api.uploadPayResult(userPayInfos);
	}
}
