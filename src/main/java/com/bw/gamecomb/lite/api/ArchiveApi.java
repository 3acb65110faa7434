/*
 * Uploads a player's archive snapshot (virtual currency, level and VIP level) through BaseApi's
 * keyed-encryption request and returns the server's error code.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.BwSimcityArchivReq;
import com.bw.gamecomb.lite.model.BwSimcityArchivResp;

public class ArchiveApi extends BaseApi {

	public int archive(String uid,String playerId,long virtualCurrency,int level,int viplevel){
		BwSimcityArchivReq req = new BwSimcityArchivReq();
		req.setUid(uid);
		req.setPlayerId(playerId);
		req.setVirtualCurrency(virtualCurrency);
		req.setLevel(level);
		req.setViplevel(viplevel);
		// Key id 1 selects both the cipher key and the log-receiving channel host; on any failure
		// errCode stays at the -1 set by requestEncrypted.
		BwSimcityArchivResp resp = (BwSimcityArchivResp)requestEncrypted("/simcity_archiv", req, BwSimcityArchivResp.class,1);
		if (resp != null) {
			errCode = resp.getErrCode();
			message = resp.getMsg();
		}
		return getErrCode();
	}
}
