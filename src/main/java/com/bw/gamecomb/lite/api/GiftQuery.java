/*
 * Sends a gift query for one channel user, role and server through the inherited encrypted
 * request, then stores the reply's error code, message and data string on this object. getData
 * reads that stored string, so it returns null until queryGift has run.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.GCQueryGiftReq;
import com.bw.gamecomb.lite.model.GCQueryGiftResp;

public class GiftQuery extends BaseApi {
    /**
     * Holds the data string of the latest reply; read it through getData.
     */
    String data;


    public int queryGift(String channelUserId, String roleId, String serverId, String extra) throws Exception {
        GCQueryGiftReq request = new GCQueryGiftReq();
        request.setChannelUserId(channelUserId);
        request.setRoleId(roleId);
        request.setServerId(serverId);
        request.setExtra(extra);
        GCQueryGiftResp response = (GCQueryGiftResp) requestEncrypted("/platformHome-activity/rest/queryGift", request, GCQueryGiftResp.class, 2);
        // Overwritten on every call, so it is null if the call failed or the response carries no
        // data.
        this.data = null;
        if (response != null) {
            this.errCode = response.getErrCode();
            this.message = response.getMsg();
            this.data = response.getData();
        }
        return getErrCode();

    }

    public String getData() {
        return data;
    }
}
