/*
 * Picks the WeChat app id for the running package: two fixed package names get fixed ids, and any
 * other package looks up its channel id in the channel.json asset. It also holds the shared WeChat
 * API object that s3eWeChatSDK sets and WXEntryActivity reads.
 */
package com.ea.common.wxapi;

import android.util.Log;

import com.bw.gamecomb.stub.GameCombSDK;
import com.ideaworks3d.marmalade.LoaderAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {
	/**
	 * Stays null until s3eRegistToWeChat finds an app id, which is why WXEntryActivity checks it
	 * for null.
	 */
	public static IWXAPI wx_api;

	public static String getAppId() {
		final String packagename = LoaderAPI.getActivity().getPackageName();
		Log.v("WeChatConstants", "packageName = " + packagename);
		if (packagename != null && packagename.equals("com.ea.icebox.dev_na")) {
			return "WECHAT_APP_ID_DEV";// 这里填写微信平台APPID
		} else if (packagename != null && packagename.equals("com.ea.game.simcitymobile_row")) {
			return "WECHAT_APP_ID_ROW";
		}
		String channelId = GameCombSDK.getInstance().getChannelId();
		// 读取本地的配置信息
		try (InputStreamReader channelInputstream = new InputStreamReader(LoaderAPI.getActivity().getAssets().open("channel.json"),
					"UTF-8")) {
			BufferedReader bfreader = new BufferedReader(channelInputstream);

			String line = null;
			// Each line is parsed as its own JSON array, and a line that fails to parse is
			// skipped.
			while ((line = bfreader.readLine()) != null) {
				try {
					JSONArray channels = new JSONArray(line);
					for (int i = 0; i < channels.length(); i++) {
						JSONObject channel = channels.getJSONObject(i);
						// The first matching entry wins; an entry without ChannelID throws, which
						// ends the scan of that line.
						if (channel.getString("ChannelID").equals(channelId)) {
							return channel.getString("WXAppId");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null means there was no match or the asset could not be read.
		return null;
	}
}
