package com.bw.gamecomb.lite.model;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.util.SDKHelper;

/**
 * Base of every request; its getters compute values on each call rather than storing them at
 * construction.
 */
public class CommnReq {
    /**
     * 平台版本号
     *
     * @return 平台版本号
     */
    public String getGcSdk_Lite_Version() {
        // Fixed value; every request reports the same version.
        return "2.0.0";
    }

    /**
     * 平台类型
     *
     * @return 平台类型
     */
    public String getPlatType() {
        return "2";

    }

    /**
     * 客户端类型
     *
     * @return 客户端类型
     */
    public String getSingle() {
        return "1";
    }

    /**
     * 渠道id
     *
     * @return 渠道id
     */
    public String getChannelId() {
        // Read from the GcSdkLite instance at call time, so it reflects the current state rather
        // than the state when the request was built.
        return GcSdkLite.getInstance().getChannelId();
    }

    /**
     * 游戏id
     *
     * @return 游戏id
     */
    public String getGameId() {
        return GcSdkLite.getInstance().getGameId();
    }

    /**
     * 手机串码
     *
     * @return 手机串码
     */
    public String getImei() {
        // Joins UDID and Android id with an underscore, for example "abc" and "def" give
        // "abc_def".
        return SDKHelper.getUDID() + '_' + SDKHelper.getAndroidId();
    }

    /**
     * 手机串码
     *
     * @return 手机串码
     */
    public String getOrderImei() {

        // Unlike getImei, passes only the UDID to getTheImei.
        return SDKHelper.getTheImei(SDKHelper.getUDID());

    }


}
