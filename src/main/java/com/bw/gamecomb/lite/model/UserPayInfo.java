/*
 * Immutable record of one payment, holding the server and game order ids, the pay type and the
 * amount, all fixed in the constructor; toJSONString turns it into text through JsonAdapter.
 */
package com.bw.gamecomb.lite.model;

import com.bw.gamecomb.lite.util.JsonAdapter;

/**
 * 支付记录: 查询支付结果时发送, 查询失败时保存到 confirm 文件稍后上传
 */
public class UserPayInfo {
	private final String bwOrderId;
	private final String orderId;
	private final String payType;
	private final int amount;

	public UserPayInfo(String bwOrderId, String orderId, String payType, int amount) {
		this.bwOrderId = bwOrderId;
		this.orderId = orderId;
		this.payType = payType;
		this.amount = amount;
	}

	public String getBwOrderId() {
		return bwOrderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPayType() {
		return payType;
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * Field names and layout of the output come from JsonAdapter, not from this class.
	 */
	public String toJSONString() {
		return JsonAdapter.toJson(this);
	}
}
