package com.bw.gamecomb.lite.model;

/**
 * 限额数据上传结果
 */
public class SendUserLimitDataResp extends CommnResp {
}
