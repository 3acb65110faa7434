package com.bw.gamecomb.lite.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营商支付限额: deviceDay, deviceMonth, <payType>Day, <payType>Month, 值为字符串, 空串表示不限
 */
public class OperatorsLimit {
	private JSONObject limits;

	/**
	 * A null or unreadable text gives no limits.
	 */
	public OperatorsLimit(String json) {
		try {
			limits = new JSONObject(json == null ? "" : json);
		} catch (JSONException e) {
			limits = new JSONObject();
		}
	}

	/**
	 * Returns the limit under key, or "" when there is none.
	 */
	public String getLimit(String key) {
		return limits.optString(key, "");
	}
}
