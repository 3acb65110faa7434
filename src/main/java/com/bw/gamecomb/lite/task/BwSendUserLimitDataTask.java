/*
 * Passes a file name, not the file's content, to UserLimitUploadApi.uploadUserLimit in the
 * background; BwApiTask hands the resulting code and message to the listener.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.UserLimitUploadApi;

/**
 * 上传限额数据文件的内容
 */
public class BwSendUserLimitDataTask extends BwApiTask<UserLimitUploadApi> {
	public interface SendUserLimitDataTaskListener extends Listener {
	}

	private final String fileName;

	public BwSendUserLimitDataTask(Context context, String fileName, SendUserLimitDataTaskListener listener) {
		super(new UserLimitUploadApi(), listener);
		this.fileName = fileName;
	}

	@Override
	protected int call(Void[] params) throws Exception {
		return api.uploadUserLimit(fileName);
	}
}
