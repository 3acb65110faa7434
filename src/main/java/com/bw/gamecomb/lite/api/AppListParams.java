/*
 * Mutable bag of public fields with no behavior of its own; RoleDataReporter fills every field and
 * hands the object to AppListQuery.queryAppList.
 */
package com.bw.gamecomb.lite.api;

import org.json.JSONArray;

/**
 * 角色与设备信息, 由 AppListQuery 逐项复制到请求中
 */
public class AppListParams {
	public JSONArray appData;
	public String brandtype;
	public int viplevel;
	public String userId;
	public String telecomoper;
	public String serverId;
	public String roleName;
	public int roleLevel;
	public String roleId;
	public String resolution;
	public String osversion;
	public String netenvir;
	public String deviceId;
}
