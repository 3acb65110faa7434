/*
 * Extends CommnReq with a single dataType string that the caller sets before sending.
 */
package com.bw.gamecomb.lite.model;

/**
 * 支付配置请求, dataType 为请求的数据类型
 */
public class InitReq extends CommnReq {
	private String dataType;

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
