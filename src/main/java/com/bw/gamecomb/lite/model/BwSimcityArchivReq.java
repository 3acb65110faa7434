/*
 * Archive request that carries a role id, uid, level, VIP level and virtual currency amount
 * alongside the common CommnReq fields, each with a plain getter and setter.
 */
package com.bw.gamecomb.lite.model;

public class BwSimcityArchivReq extends CommnReq {

    // 角色id
    private String playerId;
    // 角色uid
    private String uid;
    // 等级
    private Integer level;

    // VIP等级
    private Integer viplevel;


    // 虚拟货币数量
    private long virtualCurrency;

    /**
     * level and viplevel are boxed Integer fields, so their getters return null until set, while
     * virtualCurrency is a primitive long that reads 0 instead.
     */
    public Integer getLevel() {
        return this.level;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public String getUid() {
        return this.uid;
    }

    public Integer getViplevel() {
        return this.viplevel;
    }

    public long getVirtualCurrency() {
        return this.virtualCurrency;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setViplevel(Integer viplevel) {
        this.viplevel = viplevel;
    }

    public void setVirtualCurrency(long virtualCurrency) {
        this.virtualCurrency = virtualCurrency;
    }

}
