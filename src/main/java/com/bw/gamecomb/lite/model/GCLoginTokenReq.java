/*
 * Login-token request combining caller-set channel user details and an extra JSONObject with
 * values computed on each read: a fixed platform name, a device id joined from UDID and Android
 * id, and a signature. The computed getters use no state of this object, so they reflect GcSdkLite
 * and SDKHelper at the moment they are called.
 */
package com.bw.gamecomb.lite.model;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.util.SDKHelper;

import org.json.JSONObject;

public class GCLoginTokenReq extends CommnReq {
	private String channelUserId;
	private JSONObject extra;
	private String channelType;
	private String channelServerVersion;
	private String channelUserName;

	/**
	 * 平台号
	 */
	public String getPlatform() {
		return "Android";
	}

	public String getChannelServerVersion() {
		return channelServerVersion;
	}

	/**
	 * 渠道类型
	 *
	 */
	public String getChannelType() {
		return channelType;
	}

	/**
	 * 渠道用户ID
	 *
	 * @return channelUserId
	 */
	public String getChannelUserId() {
		return channelUserId;
	}

	public String getChannelUserName() {
		return channelUserName;
	}

	/**
	 * 设备ID
	 *
	 */
	public String getDeviceId() {
		return SDKHelper.getUDID() + '_' + SDKHelper.getAndroidId();
	}

	/**
	 * 登录信息里返回的附加数据
	 *
	 * @return extra
	 */
	public JSONObject getExtra() {
		return extra;
	}

	/**
	 * 由gameId和gameKey生成的签名
	 */
	public String getSign() {
		// The key string is md5-hashed and lowercased first; the game id is then prefixed to that
		// hex and the whole is hashed and lowercased again, so game id "42" gives lowercase
		// md5("42" + md5(key)).
		String gameId = GcSdkLite.getInstance().getGameId();
		String signedGameKey = SDKHelper.md5("GAME_KEY_PLACEHOLDER").toLowerCase();
		return SDKHelper.md5(gameId + signedGameKey).toLowerCase();
	}

	public void setChannelServerVersion(String channelServerVersion) {
		this.channelServerVersion = channelServerVersion;
	}

	/**
	 * 渠道类型
	 *
	 * @param channelType 渠道类型
	 */
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	/**
	 * 渠道用户ID
	 *
	 * @param channelUserId 渠道用户ID
	 */
	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}

	public void setChannelUserName(String channelUserName) {
		this.channelUserName = channelUserName;
	}

	/**
	 * 登录信息里返回的附加数据
	 *
	 * @param extra 附加数据
	 */
	public void setExtra(JSONObject extra) {
		this.extra = extra;
	}

}
