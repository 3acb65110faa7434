package com.bw.gamecomb.lite.model;

/**
 * 绑定手机结果
 */
public class PhoneResp extends CommnResp {
}
