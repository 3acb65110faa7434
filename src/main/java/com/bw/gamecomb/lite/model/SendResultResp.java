package com.bw.gamecomb.lite.model;

/**
 * 支付结果上传结果
 */
public class SendResultResp extends CommnResp {
}
