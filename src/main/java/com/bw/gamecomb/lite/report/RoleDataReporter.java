/*
 * Builds one AppListParams on the calling thread from the role arguments, SDKHelper's device facts
 * and the package names PackageManager lists, then sends it from a newly started thread. The
 * caller gets no result back: the response code or any exception only reaches SdkLog.
 */
package com.bw.gamecomb.lite.report;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bw.gamecomb.lite.api.AppListParams;
import com.bw.gamecomb.lite.api.AppListQuery;
import com.bw.gamecomb.lite.util.SDKHelper;
import com.bw.gamecomb.lite.util.SdkLog;

import org.json.JSONArray;

/**
 * 上报角色信息, 附带设备信息与已安装应用列表
 */
public class RoleDataReporter {

	/**
	 * Sends the role with the device facts SDKHelper keeps and the installed packages, off the
	 * main thread.
	 */
	public static void reportRoleData(Context context, String userId, String serverId,
			String roleId, String roleName, int roleLevel, int vipLevel) {
		final AppListParams params = new AppListParams();
		params.userId = userId;
		params.serverId = serverId;
		params.roleId = roleId;
		params.roleName = roleName;
		params.roleLevel = roleLevel;
		params.viplevel = vipLevel;
		params.brandtype = SDKHelper.getModel();
		// Joined as UDID, an underscore, then the Android id; a null part appears as the text
		// null.
		params.deviceId = SDKHelper.getUDID() + '_' + SDKHelper.getAndroidId();
		params.netenvir = SDKHelper.getNetwork();
		params.osversion = SDKHelper.getOsAndVersion();
		params.resolution = SDKHelper.getResolution();
		params.telecomoper = SDKHelper.getOperator();
		params.appData = new JSONArray();
		// Runs before the thread starts, so the package scan costs the caller's thread; flag 0
		// asks for no extra package details.
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			params.appData.put(info.packageName);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int code = new AppListQuery().queryAppList(params);
					SdkLog.info("reportRoleData: " + code);
				} catch (Exception e) {
					SdkLog.error("reportRoleData: " + e);
				}
			}
		}).start();
	}
}
