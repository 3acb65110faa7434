package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.ArchiveApi;

/**
 * 上传存档信息
 */
public class BwSimcityArchivTask extends BwTask<Void> {
	public interface SimcityArchivTaskListener {
		void onFinished(int code, String message);
	}

	private final String uid;
	private final String playerId;
	private final long virtualCurrency;
	private final int level;
	private final int viplevel;
	private final SimcityArchivTaskListener listener;
	private final ArchiveApi api = new ArchiveApi();

	public BwSimcityArchivTask(Context context, String uid, String playerId, long virtualCurrency, int level, int viplevel, SimcityArchivTaskListener listener) {
		this.uid = uid;
		this.playerId = playerId;
		this.virtualCurrency = virtualCurrency;
		this.level = level;
		this.viplevel = viplevel;
		this.listener = listener;
	}

	@Override
	protected int call(Void[] params) throws Exception {
		return api.archive(uid, playerId, virtualCurrency, level, viplevel);
	}

	@Override
	protected void onPostExecute(Integer code) {
		listener.onFinished(code, api.getMessage());
	}
}
