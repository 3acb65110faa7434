/*
 * Runs the account login request with a freshly built BwLoginDataReq and returns 0 when the server
 * answers GC_LOGIN_SUCCESS, otherwise the server's code, or -1 when the request failed.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.model.BwLoginDataReq;
import com.bw.gamecomb.lite.model.BwLoginDataResp;

public class LoginApi extends BaseApi {
	
	public int login() throws Exception {
		BwLoginDataReq loginReq = new BwLoginDataReq();
		BwLoginDataResp loginResp = (BwLoginDataResp) request(
				"/singleGame_accountBusiness.do", loginReq,BwLoginDataResp.class);
		if (loginResp != null) {
			code = loginResp.getCode();
		}
		if (code == GcSdkLite.GC_LOGIN_SUCCESS) {
			code = 0;
		}
		return getCode();
	}
}
