/*
 * Login-data reply that adds a user id and an extra string to the error code, code and message
 * inherited from CommnResp.
 */
package com.bw.gamecomb.lite.model;

public class BwLoginDataResp extends CommnResp {
	private String userId;
	private String extra;

	/**
	 * @return userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return extra
	 */
	public String getExtra() {
		return extra;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
