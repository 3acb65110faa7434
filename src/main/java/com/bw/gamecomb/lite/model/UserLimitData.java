package com.bw.gamecomb.lite.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 用户限额数据 (bwlimitdata 文件内容): 每个键对应已消费的金额
 */
public class UserLimitData {
	public HashMap<String, String> sendData = new HashMap<String, String>();

	/**
	 * An empty or unreadable text gives an empty map.
	 */
	public UserLimitData(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				sendData.put(key, jo.getString(key));
			}
		} catch (JSONException e) {
			sendData.clear();
		}
	}
}
