/*
 * Asks the server for the result of a payment described by a UserPayInfo and returns the default
 * request's code, which is -1 when the request fails.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.ConfirmReq;
import com.bw.gamecomb.lite.model.ConfirmResp;
import com.bw.gamecomb.lite.model.UserPayInfo;

public class PayQueryApi extends BaseApi {
	
	public int queryPayResult(UserPayInfo userPayInfo) throws Exception
	{
		ConfirmReq confirmReq = new ConfirmReq();
		confirmReq.setUserPayInfo(userPayInfo);
		ConfirmResp confirmResp = (ConfirmResp) request(
				"/singleGame_queryPayResult.do", confirmReq,ConfirmResp.class);
		return getCode();
	}
}
