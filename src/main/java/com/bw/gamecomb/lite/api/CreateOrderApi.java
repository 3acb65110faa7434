/*
 * Creates a payment order from a PayOrder: its fields plus defaults go into a PayReq sent through
 * the default request, and the returned order id, notify URL and result map are kept on the
 * instance for the caller to read afterwards through the getters.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.model.PayReq;
import com.bw.gamecomb.lite.model.PayResp;
import com.bw.gamecomb.lite.util.SDKHelper;

import java.util.Map;

public class CreateOrderApi extends BaseApi {
	
	String bwOrderId;
	String notifyUrl;
	Map<String, String> result;

	public int createOrder(String payType,String bwGameId,String channelId, PayOrder ord)throws Exception{
		PayReq payReq = new PayReq();
		payReq.setGameId(bwGameId);
		payReq.setChannelId(channelId);
		payReq.setPayType(payType);
		// The user id is the device UDID and Android ID joined by an underscore.
		payReq.setUserId(SDKHelper.getUDID()+"_"+SDKHelper.getAndroidId());
		payReq.setOrderId(ord.orderId);
		payReq.setProduct(ord.product);
		payReq.setRechargeAmount(ord.rechargeAmount);
		payReq.setConsumeAmount(ord.consumeAmount);
		payReq.setCurrency(ord.currency == null?"RMB":ord.currency);
		payReq.setGameServerZone(ord.gameServerZone);
		payReq.setExtra(ord.extra);
		payReq.setBackUrl(ord.backUrl == null ? "http://bwsdkwebviewclose" : ord.backUrl);
		payReq.setPayInfo(ord.payInfo);
		PayResp resp =(PayResp) request("/json_order.do", payReq, PayResp.class);
		// On failure the getters keep whatever an earlier call on this instance stored, since
		// those fields are only assigned below.
		if (resp == null) {
			return getCode();
		}
		this.code = resp.getCode();
		// A server code of 0 is reported as GcSdkLite.GC_CHARGE_SUCCESS; any other code passes
		// through unchanged.
		if (this.code == 0) {
			this.code = GcSdkLite.GC_CHARGE_SUCCESS;
		}
		
		this.message = resp.getMsg();
		this.bwOrderId = resp.getBwOrderId();
		this.notifyUrl = resp.getNotifyUrl();
		this.result = resp.getResult();
		
		return getCode();
	}

	public String getBwOrderId() {
		return bwOrderId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public Map<String, String> getResult() {
		return result;
	}
	
}
