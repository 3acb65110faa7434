package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.UserLimitUploadApi;

/**
 * 上传限额数据文件的内容
 */
public class BwSendUserLimitDataTask extends BwTask<Void> {
	public interface SendUserLimitDataTaskListener {
		void onFinished(int code, String message);
	}

	private final String fileName;
	private final SendUserLimitDataTaskListener listener;
	private final UserLimitUploadApi api = new UserLimitUploadApi();

	public BwSendUserLimitDataTask(Context context, String fileName, SendUserLimitDataTaskListener listener) {
		this.fileName = fileName;
		this.listener = listener;
	}

	@Override
	protected int call(Void[] params) throws Exception {
		return api.uploadUserLimit(fileName);
	}

	@Override
	protected void onPostExecute(Integer code) {
		listener.onFinished(code, api.getMessage());
	}
}
