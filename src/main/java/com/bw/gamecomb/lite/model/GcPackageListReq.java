/*
 * Package-list request that AppListQuery fills field by field from its parameter holder before
 * sending it to the app-list endpoint. It carries device, network, user and role details plus a
 * JSONArray of app data, on top of the common fields from CommnReq.
 */
package com.bw.gamecomb.lite.model;

import org.json.JSONArray;

public class GcPackageListReq extends CommnReq {


    // 设备品牌型号
    private String brandtype;

    // 设备ID
    private String deviceId;

    // 网络环境
    private String netenvir;

    // 设备系统版本
    private String osversion;

    // 设备分辨率
    private String resolution;

    // 设备运营商
    private String telecomoper;

    // 用户ID
    private String userId;

    // 服务器ID
    private String serverId;

    // 角色ID
    private String roleId;

    // 角色名
    private String roleName;
    // 角色等级
    private int roleLevel;

    // 角色VIP等级
    private int viplevel;

    // App推荐合集
    private JSONArray appData;

    /**
     * Returns the stored array itself, not a copy, so changes made through it after setAppData
     * show up in the request.
     */
    public JSONArray getAppData() {
        return appData;
    }

    public String getBrandtype() {
        return brandtype;
    }

    /**
     * This deviceId is whatever the caller set, unlike the UDID-and-Android-id string that
     * CommnReq.getImei and the gift and login requests compute.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getNetenvir() {
        return netenvir;
    }

    public String getOsversion() {
        return osversion;
    }

    public String getResolution() {
        return resolution;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * roleLevel and viplevel are primitive ints, so they read 0 when never set, whereas the String
     * fields read null.
     */
    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getTelecomoper() {
        return telecomoper;
    }

    public String getUserId() {
        return userId;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setAppData(JSONArray appData) {
        this.appData = appData;
    }

    public void setBrandtype(String brandtype) {
        this.brandtype = brandtype;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNetenvir(String netenvir) {
        this.netenvir = netenvir;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setTelecomoper(String telecomoper) {
        this.telecomoper = telecomoper;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Accepts any int, including negative values; no range is checked here.
     */
    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }
}
