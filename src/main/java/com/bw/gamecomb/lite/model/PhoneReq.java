/*
 * Adds one phone-number string, under the field name gc_bindPhoneNum, to what CommnReq carries.
 */
package com.bw.gamecomb.lite.model;

/**
 * 绑定手机请求
 */
public class PhoneReq extends CommnReq {
	private String gc_bindPhoneNum;

	public String getGc_bindPhoneNum() {
		return gc_bindPhoneNum;
	}

	public void setGc_bindPhoneNum(String gc_bindPhoneNum) {
		this.gc_bindPhoneNum = gc_bindPhoneNum;
	}
}
