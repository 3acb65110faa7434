/*
 * Gift-query reply that adds a data string, which GiftQuery copies out after each call.
 */
package com.bw.gamecomb.lite.model;

public class GCQueryGiftResp extends CommnResp {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
