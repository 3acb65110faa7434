/*
 * Event-report request that pairs a device and role snapshot with a JSONArray of events, on top of
 * the common fields inherited from CommnReq. The caller fills each field through its setter before
 * the request is sent; every field is a plain stored value with no derivation or validation, and
 * all String fields stay null until set.
 */
package com.bw.gamecomb.lite.model;

import org.json.JSONArray;

/**
 * Instances also answer the common CommnReq getters, such as game id, channel id and the device
 * string joined from UDID and Android id, so those values have no setters here.
 */
public class BwSimcityEventReq extends CommnReq {

    // 设备的品牌型号
    private String brandType;
    // 网络接入方式
    private String networkAccess;
    // 系统的版本号
    private String osVersion;
    // 时区
    private String timezone;
    // 渠道号
    private String bundleID;
    // 生产商
    private String sellid;
    // 角色id
    private String playerId;
    // 角色uid
    private String uid;
    // VIP等级
    private int vipLevel = 0;

    /**
     * carrier, teleComoper, networkAccess and netenvir are independent fields; setting one does
     * not fill any other, and each left unset stays null.
     */
    private String carrier;
    // 硬件的唯一标识
    private String hwId;
    private String advertiserID;
    /**
     * deviceID and deviceIdGc are stored values chosen by the caller, unlike the device string
     * that CommnReq.getImei rebuilds from UDID and Android id on every call.
     */
    private String deviceID;
    private String deviceIdGc;
    // 广告投放标识
    private String jflag;
    // 适配标识
    private String pflag;
    // 原用户ID
    private String originUser;
    // SDK版本号
    private String sdkVer;
    // SDK中渠道参数
    private String sdkCfg;
    /**
     * The timestamp is kept as a String, so its format is up to the caller; nothing here parses or
     * checks it.
     */
    private String now_timestamp;
    private String firmwareVer;
    private String resolution;
    private String teleComoper;
    private String netenvir;
    // 角色名
    private String roleName;
    // 事件数据
    private JSONArray events;

    public String getAdvertiserID() {
        return advertiserID;
    }

    public String getBrandType() {
        return brandType;
    }

    public String getBundleID() {
        return bundleID;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceIdGc() {
        return deviceIdGc;
    }

    /**
     * Returns the same JSONArray instance that setEvents stored, so appending to the returned
     * array changes the events this request carries.
     */
    public JSONArray getEvents() {
        return events;
    }

    public String getFirmwareVer() {
        return firmwareVer;
    }

    public String getHwId() {
        return hwId;
    }

    public String getJflag() {
        return jflag;
    }

    public String getNetenvir() {
        return netenvir;
    }

    public String getNetworkAccess() {
        return networkAccess;
    }

    public String getNow_timestamp() {
        return now_timestamp;
    }

    public String getOriginUser() {
        return originUser;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPflag() {
        return pflag;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getResolution() {
        return resolution;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSdkCfg() {
        return sdkCfg;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public String getSellid() {
        return sellid;
    }

    public String getTeleComoper() {
        return teleComoper;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Reads 0 until setVipLevel runs, since the field is a primitive int initialised to 0 rather
     * than a nullable Integer as in BwSimcityArchivReq.
     */
    public int getVipLevel() {
        return vipLevel;
    }

    public void setAdvertiserID(String advertiserID) {
        this.advertiserID = advertiserID;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceIdGc(String deviceIdGc) {
        this.deviceIdGc = deviceIdGc;
    }

    /**
     * Stores the caller's array by reference without copying or checking it; passing null leaves
     * events null.
     */
    public void setEvents(JSONArray events) {
        this.events = events;
    }

    public void setFirmwareVer(String firmwareVer) {
        this.firmwareVer = firmwareVer;
    }

    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    public void setJflag(String jflag) {
        this.jflag = jflag;
    }

    public void setNetenvir(String netenvir) {
        this.netenvir = netenvir;
    }

    public void setNetworkAccess(String networkAccess) {
        this.networkAccess = networkAccess;
    }

    public void setNow_timestamp(String now_timestamp) {
        this.now_timestamp = now_timestamp;
    }

    public void setOriginUser(String originUser) {
        this.originUser = originUser;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPflag(String pflag) {
        this.pflag = pflag;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSdkCfg(String sdkCfg) {
        this.sdkCfg = sdkCfg;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public void setSellid(String sellid) {
        this.sellid = sellid;
    }

    public void setTeleComoper(String teleComoper) {
        this.teleComoper = teleComoper;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Any int is accepted, including negative values; no range is enforced.
     */
    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
