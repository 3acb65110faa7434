/*
 * Order-creation answer: the server's own order id, a notify URL and a string map of further
 * results, each a plain getter and setter pair.
 */
package com.bw.gamecomb.lite.model;

import java.util.Map;

/**
 * 下单结果
 */
public class PayResp extends CommnResp {
	/**
	 * Separate from the game's own orderId.
	 */
	private String bwOrderId;
	private String notifyUrl;
	private Map<String, String> result;

	public String getBwOrderId() {
		return bwOrderId;
	}

	public void setBwOrderId(String bwOrderId) {
		this.bwOrderId = bwOrderId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public Map<String, String> getResult() {
		return result;
	}

	public void setResult(Map<String, String> result) {
		this.result = result;
	}
}
