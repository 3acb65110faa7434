/*
 * Creates an order in the background through CreateOrderApi, combining the pay type and PayOrder
 * fixed at construction with the two execute arguments, then reports status, message, server order
 * id, notify URL and result map to the listener.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.CreateOrderApi;
import com.bw.gamecomb.lite.api.PayOrder;

import java.util.Map;

/**
 * 下单: execute(gameId, channelId); 状态 20 (GC_CHARGE_SUCCESS) 表示下单成功
 */
public class BwPayTask extends BwTask<String> {
	public interface PayTaskListener {
		void onFinished(int status, String msg, String bwOrderId, String notifyUrl,
				Map<String, String> payExtra);
	}

	private final String payType;
	private final PayOrder order;
	private final PayTaskListener listener;
	private final CreateOrderApi api = new CreateOrderApi();

	public BwPayTask(Context context, String payType, PayOrder order, PayTaskListener listener) {
		this.payType = payType;
		this.order = order;
		this.listener = listener;
	}

	@Override
	protected int call(String[] params) throws Exception {
		// Both params must be present; a shorter array throws, becoming GC_ERROR_EXCEPTION in
		// BwTask.
		return api.createOrder(payType, params[0], params[1], order);
	}

	@Override
	protected void onPostExecute(Integer status) {
		listener.onFinished(status, api.getMessage(), api.getBwOrderId(), api.getNotifyUrl(),
				api.getResult());
	}
}
