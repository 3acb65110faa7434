/*
 * Base reply type: AppListQuery and GiftQuery copy errCode and msg out of it after each request,
 * but neither reads code. Both codes are boxed Integers and stay null when never set.
 */
package com.bw.gamecomb.lite.model;

public class CommnResp {
	/**
	 * 错误码
	 *
	 */
	private Integer errCode;
	private Integer code;
	/**
	 * 返回描述信息
	 *
	 */
	private String msg;



	public Integer getCode() {
		return this.code;
	}

	public Integer getErrCode() {
		return this.errCode;
	}

	/**
	 * msg为null时返回空串
	 *
	 * @return msg
	 */
	public String getMsg() {
		if (this.msg == null)
			return "";
		return this.msg;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setErrCode(Integer errCode) {
		this.errCode = errCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
