/*
 * Holds three server answers as raw strings, one getter and setter pair each; nothing here parses
 * or checks them.
 */
package com.bw.gamecomb.lite.model;

/**
 * 支付配置: 渠道优先表, 运营商限额, 用户限额
 */
public class InitResp extends CommnResp {
	private String respDataPriority;
	/**
	 * Kept as unparsed text; if it is given to OperatorsLimit, null or malformed text there means
	 * no limits at all.
	 */
	private String respDataLimit;
	private String respDataUserLimit;

	public String getRespDataPriority() {
		return respDataPriority;
	}

	public void setRespDataPriority(String respDataPriority) {
		this.respDataPriority = respDataPriority;
	}

	public String getRespDataLimit() {
		return respDataLimit;
	}

	public void setRespDataLimit(String respDataLimit) {
		this.respDataLimit = respDataLimit;
	}

	public String getRespDataUserLimit() {
		return respDataUserLimit;
	}

	public void setRespDataUserLimit(String respDataUserLimit) {
		this.respDataUserLimit = respDataUserLimit;
	}
}
