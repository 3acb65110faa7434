package com.bw.gamecomb.lite.model;

/**
 * 支付结果查询结果
 */
public class ConfirmResp extends CommnResp {
}
