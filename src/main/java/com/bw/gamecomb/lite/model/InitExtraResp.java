package com.bw.gamecomb.lite.model;

/**
 * 初始化结果, extra 为服务器下发的附加配置 (JSON 文本)
 */
public class InitExtraResp extends CommnResp {
	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
