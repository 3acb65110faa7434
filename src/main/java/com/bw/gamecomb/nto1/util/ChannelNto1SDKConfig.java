/*
 * Keeps one process-wide configuration string as JSON text and derives a "1"/"0" login flag from
 * it on demand.
 */
package com.bw.gamecomb.nto1.util;

import org.json.JSONObject;

public class ChannelNto1SDKConfig {
	private static ChannelNto1SDKConfig INST=null;
	
	private String channelNto1SDKConfigStr = "";
	private String isNeedLogin = "0";
	
	public static final synchronized ChannelNto1SDKConfig getInstance() {
		if (null == INST) {
			INST = new ChannelNto1SDKConfig();
		}

		return INST;
	}

	public String getChannelNto1SDKConfigStr() {
		return channelNto1SDKConfigStr;
	}

	public void setChannelNto1SDKConfigStr(String channelNto1SDKConfigStr) {
		this.channelNto1SDKConfigStr = channelNto1SDKConfigStr;
	}
	/**
	 * Reparses the stored string on each call. When the key isNeedLogin is present, the cached
	 * flag is set from it. Otherwise, or when parsing fails and the trace is printed, the previous
	 * value is returned; it starts as "0". For example {"isNeedLogin":true} yields "1".
	 */
	public String getIsNeedLogin() {
		try {
			JSONObject jo = new JSONObject(channelNto1SDKConfigStr);
			if(jo.has("isNeedLogin")){
				if (jo.getBoolean("isNeedLogin")) {
					isNeedLogin = "1";
				} else {
					isNeedLogin = "0";
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return isNeedLogin;
	}
}
