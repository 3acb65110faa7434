/*
 * Gift-query request holding the channel user, server, role and extra string set by GiftQuery,
 * plus values computed on each read: a fixed platform name, a device id joined from UDID and
 * Android id with an underscore, and a signature.
 */
package com.bw.gamecomb.lite.model;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.util.SDKHelper;

public class GCQueryGiftReq extends CommnReq {
	private String channelUserId;
	private String serverId;
	private String roleId;

	private String extra;
	/**
	 * 平台号
	 */
	public String getPlatform() {
		return "Android";
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getServerId() {
		return serverId;
	}

	/**
	 * 设备ID
	 *
	 * @return deviceId
	 */
	public String getDeviceId() {
		return SDKHelper.getUDID() + '_' + SDKHelper.getAndroidId();
	}
	/**
	 * 附加数据
	 *
	 *
	 */
	public String getExtra() {
		return extra;
	}

	public String getRoleId() {
		return roleId;
	}

	/**
	 * 由gameId和gameKey生成的签名
	 *
	 * @return sign
	 */
	public String getSign() {
		// Built the same way as GCLoginTokenReq.getSign, so both requests carry the same signature
		// for a given game id.
		String gameId = GcSdkLite.getInstance().getGameId();
		String signedGameKey = SDKHelper.md5("GAME_KEY_PLACEHOLDER").toLowerCase();
		return SDKHelper.md5(gameId + signedGameKey).toLowerCase();
	}

	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
}
