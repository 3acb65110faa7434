/*
 * Pushes a channel login token (server version, channel type, user id and name, extra JSON) to the
 * platform endpoint using key and channel 2, and returns the server's error code, or -1 on
 * failure.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.CommnResp;
import com.bw.gamecomb.lite.model.GCLoginTokenReq;

import org.json.JSONObject;

public class LoginTokenApi extends BaseApi{

	public int pushLoginToken(String channelServerVersion,String tokenType,
			String channelUserId,String channelUserName,JSONObject extra) throws Exception{
		GCLoginTokenReq req = new GCLoginTokenReq();
		req.setChannelServerVersion(channelServerVersion);
		req.setChannelType(tokenType);
		req.setChannelUserId(channelUserId);
		req.setChannelUserName(channelUserName);
		req.setExtra(extra);
		CommnResp resp = requestEncrypted(
				"/platformHome-api/rest/pushToken", req,CommnResp.class,2);
		if (resp != null) {
			errCode = resp.getErrCode();
		}
		return getErrCode();
	}
}
