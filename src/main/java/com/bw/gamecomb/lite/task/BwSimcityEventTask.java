/*
 * Sends a batch of game events through EventApi.sendEvent in the background. Rather than storing
 * twenty argument fields, the constructor captures them in a Callable, and call just runs it, with
 * BwApiTask reporting the code and message.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.api.EventApi;

import org.json.JSONArray;

import java.util.concurrent.Callable;

/**
 * 上传游戏事件
 */
public class BwSimcityEventTask extends BwApiTask<EventApi> {
	public interface SimcityEventTaskListener extends Listener {
	}

	private final Callable<Integer> send;

	public BwSimcityEventTask(Context context, final String uid, final String playerId,
			final String networkAccess, final String nowTimestamp, final String sdkCfg,
			final String originUser, final String sellid, final String timezone,
			final String firmwareVer, final String advertiserId, final String bundleId,
			final String jflag, final String pflag, final String hwId, final String sdkVer,
			final String deviceId, final String carrier, final JSONArray events,
			final int vipLevel, final String roleName, SimcityEventTaskListener listener) {
		super(new EventApi(), listener);
		// The anonymous class reads api from the enclosing task, which super has already set by
		// this point; the parameters are final so the closure can capture them.
		this.send = new Callable<Integer>() {
			@Override
			public Integer call() {
				return api.sendEvent(uid, playerId, networkAccess, nowTimestamp, sdkCfg,
						originUser, sellid, timezone, firmwareVer, advertiserId, bundleId, jflag,
						pflag, hwId, sdkVer, deviceId, carrier, events, vipLevel, roleName);
			}
		};
	}

	@Override
	protected int call(Void[] params) throws Exception {
		// The Integer from the Callable is unboxed to int.
		return send.call();
	}
}
