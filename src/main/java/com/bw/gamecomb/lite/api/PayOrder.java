package com.bw.gamecomb.lite.api;

import java.util.Map;

/**
 * 订单信息, 由 CreateOrderApi 发送到服务器
 */
public class PayOrder {
	public String orderId;
	public String product;
	public int rechargeAmount;
	public int consumeAmount;
	/** null 时为 "RMB" */
	public String currency;
	public String gameServerZone;
	public String extra;
	/** null 时为支付页面关闭地址 */
	public String backUrl;
	public Map<String, String> payInfo;
}
