/*
 * Sends a phone number to bind through BaseApi's default request and returns the resulting code,
 * which is -1 when the request fails.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.PhoneReq;
import com.bw.gamecomb.lite.model.PhoneResp;

public class BindPhoneApi extends BaseApi {

	/**
	 * 绑定手机
	 * 
	 * @param phoneNum 手机号
	 * @return 请求结果码
	 */
	public int bindPhone(String phoneNum){
		PhoneReq phoneReq = new PhoneReq();
		phoneReq.setGc_bindPhoneNum(phoneNum);
		PhoneResp resp = (PhoneResp)request("/singleGame_upGcBindPhone.do", phoneReq, PhoneResp.class);
		return getCode();
	}
}
