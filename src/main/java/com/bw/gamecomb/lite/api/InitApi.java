/*
 * Initializes the SDK session with two requests in sequence: first the locally stored letv account
 * is sent with the needLogin flag and the returned extra string kept, then pay-info data of the
 * requested type is fetched and its priority, limit and user-limit strings kept. Only the second
 * request's code is returned, and a getter returns null when its response never arrived.
 */
package com.bw.gamecomb.lite.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.model.InitExtraReq;
import com.bw.gamecomb.lite.model.InitExtraResp;
import com.bw.gamecomb.lite.model.InitReq;
import com.bw.gamecomb.lite.model.InitResp;

import org.json.JSONObject;

public class InitApi extends BaseApi{
	
	String priority;
	String limit;
	String userLimit;
	String extra;
	
	/**
	 * 请求初始化
	 * @param context
	 * @param priorityTime 请求的数据类型
	 * @param needLogin 需要登录
	 * @return 请求结果码
	 * @throws Exception
	 */
	public int init(Context context,String priorityTime,String needLogin) throws Exception{
		int result = -1;
		InitExtraReq extraReq = new InitExtraReq();
		JSONObject extra = new JSONObject();
		//获取本地的letv account，随请求发送到后台
		SharedPreferences shared = context.getSharedPreferences(GcSdkLite.getInstance().getGameId()+"letvAccount", 0);
		// The preferences file name is prefixed with the game id, so each game keeps its own
		// stored account; a missing key is sent as an empty string.
		String userName = shared.getString("letvAccount", "");
		extra.put("letvAccount",userName);
		extraReq.setExtra(extra);
		extraReq.setNeedLogin(needLogin);
		InitExtraResp extraResp = (InitExtraResp)request("/singleGame_initialBusiness.do", extraReq, InitExtraResp.class);

		// 去掉本地的letvAccount
		SharedPreferences.Editor editor = shared.edit();
		// The stored account is removed after the first request whether or not it succeeded, so it
		// is sent at most once.
		editor.remove("letvAccount");
		editor.commit();
		if (extraResp != null) {
			this.extra = extraResp.getExtra();
		}
		InitReq initReq = new InitReq();
		initReq.setDataType(priorityTime);
		InitResp resp = (InitResp) request("/singleGame_updatePayInfo.do", initReq,InitResp.class);
		result = getCode();
		if (resp != null) {
			this.priority = resp.getRespDataPriority();
			this.limit = resp.getRespDataLimit();
			this.userLimit = resp.getRespDataUserLimit();
		}
		return result;
	}
	public String getPriority() {
		return priority;
	}
	public String getLimit() {
		return limit;
	}
	public String getUserLimit() {
		return userLimit;
	}
	public String getExtra() {
		return extra;
	} 
	
	

}
