/*
 * Reports a batch of game events together with device and session details: caller-supplied values
 * are copied into a BwSimcityEventReq, device facts such as OS version, network, operator,
 * resolution and model are read from SDKHelper, and the request goes out with key and channel 1.
 * The server's error code is returned, or -1 when the request fails.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.BwSimcityEventReq;
import com.bw.gamecomb.lite.model.BwSimcityEventResp;
import com.bw.gamecomb.lite.util.SDKHelper;

import org.json.JSONArray;

public class EventApi extends BaseApi{
	
	public int sendEvent(String uid,String playerId,String networkAccess,String nowTimestamp
			,String sdkCfg,String originUser,String sellid,String timezone,String firmwareVer
			,String advertiserId,String bundleId,String jflag,String pflag,String hwId,String sdkVer
			,String deviceId,String carrier,JSONArray events,int vipLevel,String roleName){
		BwSimcityEventReq req = new BwSimcityEventReq();
		req.setUid(uid);
		req.setPlayerId(playerId);
		req.setNetworkAccess(networkAccess);
		req.setNow_timestamp(nowTimestamp);
		req.setSdkCfg(sdkCfg);
		req.setOriginUser(originUser);
		req.setSellid(sellid);
		req.setTimezone(timezone);
		req.setFirmwareVer(firmwareVer);
		req.setAdvertiserID(advertiserId);
		req.setBundleID(bundleId);
		req.setJflag(jflag);
		req.setPflag(pflag);
		req.setHwId(hwId);
		req.setSdkVer(sdkVer);
		req.setDeviceID(deviceId);
		System.out.println("deviceidgc:"+SDKHelper.getUDID()+"_"+SDKHelper.getAndroidId());
		// Built the same way as the order user id in CreateOrderApi, UDID and Android ID joined by
		// an underscore, so events and orders carry the same device id.
		req.setDeviceIdGc(SDKHelper.getUDID()+"_"+SDKHelper.getAndroidId());
		req.setCarrier(carrier);
		req.setEvents(events);
		req.setOsVersion(SDKHelper.getOsAndVersion());
		req.setNetenvir(SDKHelper.getNetwork());
		req.setTeleComoper(SDKHelper.getOperator());
		req.setVipLevel(vipLevel);
		req.setResolution(SDKHelper.getResolution());
		req.setBrandType(SDKHelper.getModel());
		// 角色名称
		req.setRoleName(roleName);
		
		BwSimcityEventResp resp = (BwSimcityEventResp)requestEncrypted("/simcity_event", req, BwSimcityEventResp.class,1);
		if (resp != null) {
			errCode = resp.getErrCode();
			message = resp.getMsg();
		}
		return getErrCode();
	}
}
