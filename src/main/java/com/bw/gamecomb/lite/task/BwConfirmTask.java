/*
 * Runs PayQueryApi.queryPayResult for one UserPayInfo fixed at construction, in the background;
 * BwApiTask hands the code and the API message to the listener.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.PayQueryApi;
import com.bw.gamecomb.lite.model.UserPayInfo;

/**
 * 支付结果查询
 */
public class BwConfirmTask extends BwApiTask<PayQueryApi> {
	/**
	 * Adds nothing to Listener; it only gives callers a task-specific type.
	 */
	public interface ConfirmTaskListener extends Listener {
	}

	private final UserPayInfo userPayInfo;

	public BwConfirmTask(Context context, UserPayInfo userPayInfo, ConfirmTaskListener listener) {
		super(new PayQueryApi(), listener);
		this.userPayInfo = userPayInfo;
	}

	@Override
	protected int call(Void[] params) throws Exception {
		return api.queryPayResult(userPayInfo);
	}
}
