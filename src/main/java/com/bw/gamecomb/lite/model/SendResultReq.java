/*
 * Adds one string of saved payment records to CommnReq; the records travel as a single unparsed
 * text.
 */
package com.bw.gamecomb.lite.model;

/**
 * 支付结果上传请求, userPayInfos 为保存的支付记录
 */
public class SendResultReq extends CommnReq {
	private String userPayInfos;

	public String getUserPayInfos() {
		return userPayInfos;
	}

	public void setUserPayInfos(String userPayInfos) {
		this.userPayInfos = userPayInfos;
	}
}
