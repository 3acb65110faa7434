/*
 * Request whose payload is the sendData map of a UserLimitData built from the file named at
 * construction; the getter and setter read and replace that map on the same UserLimitData.
 */
package com.bw.gamecomb.lite.model;

import com.bw.gamecomb.lite.util.DataRS;

import java.util.HashMap;

public class SendUserLimitDataReq extends CommnReq {
    private UserLimitData userLimitData;

    public SendUserLimitDataReq(String fileName) {
        userLimitData = new UserLimitData(DataRS.readFile(fileName));
    }

    public HashMap<String, String> getUserLimitData() {
        return userLimitData.sendData;
    }

    public void setUserLimitData(HashMap<String, String> sendData) {
        this.userLimitData.sendData = sendData;
    }
}
