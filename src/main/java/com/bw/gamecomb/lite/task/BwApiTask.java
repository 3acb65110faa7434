package com.bw.gamecomb.lite.task;

import com.bw.gamecomb.lite.api.BaseApi;

/**
 * A call whose listener gets the code and the API's message.
 */
abstract class BwApiTask<A extends BaseApi> extends BwTask<Void> {
	protected final A api;
	private final Listener listener;

	BwApiTask(A api, Listener listener) {
		this.api = api;
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Integer code) {
		listener.onFinished(code, api.getMessage());
	}
}
