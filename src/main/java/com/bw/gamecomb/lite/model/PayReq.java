/*
 * Order-creation request: the pay type, user, game and channel ids, plus each PayOrder field
 * mirrored one to one as a private field with a getter and setter. No field has a default here, so
 * a currency or backUrl left unset stays null in this object; any substitution for null has to
 * happen before it is filled or after it is read.
 */
package com.bw.gamecomb.lite.model;

import java.util.Map;

/**
 * 下单请求; gameId 与 channelId 取自下单参数
 */
public class PayReq extends CommnReq {
	private String gameId;
	private String channelId;
	/**
	 * payType is not a PayOrder field; BwPayTask likewise takes it separately from the order.
	 */
	private String payType;
	private String userId;
	private String orderId;
	private String product;
	/**
	 * Amounts are plain ints in whatever unit the caller uses; nothing here checks sign or range.
	 */
	private int rechargeAmount;
	private int consumeAmount;
	private String currency;
	private String gameServerZone;
	private String extra;
	private String backUrl;
	/**
	 * setPayInfo stores the caller's map reference itself, so later changes to that map show
	 * through getPayInfo.
	 */
	private Map<String, String> payInfo;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public int getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(int rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public int getConsumeAmount() {
		return consumeAmount;
	}

	public void setConsumeAmount(int consumeAmount) {
		this.consumeAmount = consumeAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getGameServerZone() {
		return gameServerZone;
	}

	public void setGameServerZone(String gameServerZone) {
		this.gameServerZone = gameServerZone;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getBackUrl() {
		return backUrl;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}

	public Map<String, String> getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(Map<String, String> payInfo) {
		this.payInfo = payInfo;
	}
}
