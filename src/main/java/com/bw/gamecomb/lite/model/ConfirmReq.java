/*
 * Adds one UserPayInfo, set by the caller, to whatever CommnReq already carries.
 */
package com.bw.gamecomb.lite.model;

/**
 * 支付结果查询请求
 */
public class ConfirmReq extends CommnReq {
	private UserPayInfo userPayInfo;

	public UserPayInfo getUserPayInfo() {
		return userPayInfo;
	}

	public void setUserPayInfo(UserPayInfo userPayInfo) {
		this.userPayInfo = userPayInfo;
	}
}
