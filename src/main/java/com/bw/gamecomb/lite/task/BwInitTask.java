/*
 * Calls InitApi.init in the background with the first two execute arguments, then passes the code,
 * the message and the four strings the API kept to the listener on the main thread.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.InitApi;

/**
 * 初始化: execute(priorityTime, needLogin)
 */
public class BwInitTask extends BwTask<String> {
	public interface InitTaskListener {
		void onFinished(int code, String message, String respDataPriority,
				String respDataLimit, String respDataUserLimit, String respInitExtra);
	}

	private final Context context;
	private final InitTaskListener listener;
	private final InitApi api = new InitApi();

	public BwInitTask(Context context, InitTaskListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected int call(String[] params) throws Exception {
		// Needs at least two params; a shorter array throws here, which BwTask turns into
		// GC_ERROR_EXCEPTION.
		return api.init(context, params[0], params[1]);
	}

	@Override
	protected void onPostExecute(Integer code) {
		listener.onFinished(code, api.getMessage(), api.getPriority(), api.getLimit(),
				api.getUserLimit(), api.getExtra());
	}
}
