/*
 * Init request carrying an extra JSONObject and a needLogin flag held as a String, not a boolean,
 * alongside the common CommnReq fields.
 */
package com.bw.gamecomb.lite.model;

import org.json.JSONObject;

public class InitExtraReq extends CommnReq {
    private JSONObject extra;
    private String needLogin;

    public JSONObject getExtra() {
        return extra;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

}
