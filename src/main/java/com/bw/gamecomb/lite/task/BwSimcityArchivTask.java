/*
 * Sends one save snapshot (uid, playerId, currency, level, viplevel) through ArchiveApi.archive on
 * a background thread; all values are fixed at construction, and BwApiTask reports the outcome to
 * the listener.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.ArchiveApi;

/**
 * 上传存档信息
 */
public class BwSimcityArchivTask extends BwApiTask<ArchiveApi> {
	public interface SimcityArchivTaskListener extends Listener {
	}

	private final String uid;
	private final String playerId;
	/**
	 * A long, passed to archive unchanged; the two levels are ints.
	 */
	private final long virtualCurrency;
	private final int level;
	private final int viplevel;

	public BwSimcityArchivTask(Context context, String uid, String playerId, long virtualCurrency, int level, int viplevel, SimcityArchivTaskListener listener) {
		super(new ArchiveApi(), listener);
		this.uid = uid;
		this.playerId = playerId;
		this.virtualCurrency = virtualCurrency;
		this.level = level;
		this.viplevel = viplevel;
	}

	@Override
	protected int call(Void[] params) throws Exception {
		return api.archive(uid, playerId, virtualCurrency, level, viplevel);
	}
}
