/*
 * Copies the device, network, user and role fields from an AppListParams holder into a
 * GcPackageListReq, sends it to "/dsp_applist" through the inherited encrypted request, and
 * reports the outcome as the inherited error code. Only the reply's error code and message are
 * kept; the reply is read as a plain CommnResp.
 */
package com.bw.gamecomb.lite.api;

import com.bw.gamecomb.lite.model.CommnResp;
import com.bw.gamecomb.lite.model.GcPackageListReq;

public class AppListQuery extends BaseApi {

    public int queryAppList(AppListParams params) throws Exception {
        GcPackageListReq request = new GcPackageListReq();
        request.setAppData(params.appData);
        request.setBrandtype(params.brandtype);
        request.setViplevel(params.viplevel);
        request.setUserId(params.userId);
        request.setTelecomoper(params.telecomoper);
        request.setServerId(params.serverId);
        request.setRoleName(params.roleName);
        request.setRoleLevel(params.roleLevel);
        request.setRoleId(params.roleId);
        request.setResolution(params.resolution);
        request.setOsversion(params.osversion);
        request.setNetenvir(params.netenvir);
        request.setDeviceId(params.deviceId);
        CommnResp response = requestEncrypted("/dsp_applist", request, CommnResp.class, 1);
        // When the request yields null, errCode and message keep the values they held before, so
        // the returned code is whatever the object last stored.
        if (response != null) {
            this.errCode = response.getErrCode();
            this.message = response.getMsg();
        }
        return getErrCode();

    }

}
