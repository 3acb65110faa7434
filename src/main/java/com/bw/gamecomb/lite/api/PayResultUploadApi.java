/*
 * Uploads pay results passed as a single string through the default request and returns the
 * resulting code, or -1 on failure.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.SendResultReq;
import com.bw.gamecomb.lite.model.SendResultResp;

public class PayResultUploadApi extends BaseApi {


	public int uploadPayResult(String userPayInfos) throws Exception{
		SendResultReq sendResultReq = new SendResultReq();
		sendResultReq.setUserPayInfos(userPayInfos);
		SendResultResp sendResultResp = (SendResultResp)request("/singleGame_uploadPayResult.do",
				sendResultReq, SendResultResp.class);
		return getCode();
	}
}
