/*
 * Loads channel plugins, which are subclasses of this Application, by reflection from the
 * "plugins" array in SdkConfig.args_json and forwards startup hooks to each. attachBaseContext
 * first sets baseApplication and calls initAttachBaseContext on every plugin it loads. onCreate
 * then runs initapplication, which calls both initInOnCreate overloads on every plugin. initapp is
 * a variant that filters plugins by a carrier channel derived from the SIM's IMSI. It also
 * registers a network listener that, on reconnect, uploads limit data and resends the saved
 * "confirm" record.
 */
package com.bw.gamecomb.stub.ctx;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bw.gamecomb.lite.task.BwSendResultTask;
import com.bw.gamecomb.lite.task.BwSendUserLimitDataTask;
import com.bw.gamecomb.lite.util.ConnectionChangeReceiver;
import com.bw.gamecomb.lite.util.DataRS;
import com.bw.gamecomb.lite.util.NetworkHelper;
import com.bw.gamecomb.lite.util.SdkLog;
import com.bw.gamecomb.stub.impl.SdkConfig;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamecombApplication extends Application {

	/**
	 * Holds the plugin being called, set and cleared on each loop step; no plugin instance is kept
	 * afterwards.
	 */
	GamecombApplication currentPlugin;
	/**
	 * Set to this in attachBaseContext; readImsi, initapp and initapplication dereference it, so
	 * they depend on attachBaseContext having run.
	 */
	Application baseApplication;

	// IMSI 为空或读取失败时返回 "0"
	private String readImsi()

	{
		TelephonyManager telManager = (TelephonyManager) baseApplication
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);

		try {
			// getSubscriberId can throw SecurityException without the phone-state permission; the
			// catch turns that into the "0" result.
			String imsi = telManager.getSubscriberId();

			if (imsi == null || imsi.length() == 0)
				imsi = "0";

			// A literal "0" from the device is treated like an empty value, so callers get "0" for
			// any unknown IMSI and never null.
			if (!imsi.equalsIgnoreCase("0")) {
				SdkLog.info("IMSI(NEW): " + imsi);
				return imsi;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "0";

	}

	// 根据IMSI判断用户使用运营商
	private String getOperatorChannel(String id) {
		// Returns null when id is null or matches none of the listed prefixes; for example, the
		// "0" from readImsi gives null.
		String chanel = null;
		if (id != null) {
			// 电信
			if (id.startsWith("46003") || id.startsWith("46011")
					|| id.startsWith("46005")) {
				chanel = "aiyouxi";
			}
			// 移动
			else if (id.startsWith("46000") || id.startsWith("46002")
					|| id.startsWith("46007") || id.startsWith("46020")) {

				chanel = "youxijidi";
			}
			// 联通
			else if (id.startsWith("46001") || id.startsWith("46006")) {
				chanel = "woshangdian";
			}
		}
		return chanel;
	}

	private GamecombApplication loadPlugin(String pluginkey) {

		GamecombApplication inst = null;
		try {

			// Locale.ROOT keeps lower-casing independent of device language; for example, "SMZMM"
			// maps to com.bw.gamecomb.smzmm.GamecombApplicationSub.
			String apkNameString = pluginkey.toLowerCase(Locale.ROOT);

			String className = "com.bw.gamecomb." + apkNameString + "."
					+ "GamecombApplicationSub";

			if (className != null) {
				inst = (GamecombApplication) Class.forName(className).newInstance();
			}

		} catch (ClassNotFoundException e) {

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		// A missing class is skipped silently and yields null, other reflection failures are
		// printed and also yield null, and a failed cast propagates to the caller.
		return inst;
	}

	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// Assigned before any plugin loads so that plugins and later hooks see a non-null
		// application.
		baseApplication = this;

		try {
			SdkLog.info("initapp begin");
			// Malformed args_json or a plugin class that fails to link ends the whole loop
			// silently, so plugins after the failing one are never attached.
			JSONObject object = new JSONObject(SdkConfig.args_json);
			if (object.has("plugins")) {

				JSONArray pluginNames = object.getJSONArray("plugins");
				for (int i = 0; i < pluginNames.length(); i++) {
					System.out.println("ja1.getString(i)" + pluginNames.getString(i));
					currentPlugin = loadPlugin(pluginNames.getString(i));
					if (currentPlugin != null) {
						currentPlugin.initAttachBaseContext(baseApplication,
								base);
						currentPlugin = null;
					}
				}

			}
		} catch (JSONException e) {
		} catch (NoClassDefFoundError classDefFoundError) {
		} catch (Error error) {
		}

	}

	/**
	 * Empty hooks for plugin subclasses to override; the base class calls them on each plugin it
	 * loads.
	 */
	public void initAttachBaseContext(Application app, Context base) {
	};

	public void initInOnCreate(Context base) {

	}

	public void initInOnCreate(Application app) {

	}

	public void initapp() {
		try {
			SdkLog.info("initapp begin");
			JSONObject object = new JSONObject(SdkConfig.args_json);
			if (object.has("plugins")) {

				JSONArray pluginNames = object.getJSONArray("plugins");

				String channel = null;
				// readImsi never returns null, so the channel depends only on the IMSI prefix.
				String imsi = readImsi();
				if (imsi != null) {
					channel = getOperatorChannel(imsi);
				}

				for (int i = 0; i < pluginNames.length(); i++) {

					// 非 s 开头的插件直接加载; s 开头的插件按运营商渠道筛选
					if (!(pluginNames.getString(i).startsWith("s") || pluginNames.getString(i)
							.startsWith("S"))) {

						// A plugin whose name does not start with s or S loads regardless of
						// carrier.
						System.out.println("ja1.getString(i)" + pluginNames.getString(i));
						currentPlugin = loadPlugin(pluginNames.getString(i));
						if (currentPlugin != null) {
							currentPlugin.initInOnCreate(baseApplication);
							currentPlugin.initInOnCreate(baseApplication
									.getApplicationContext());
							currentPlugin = null;
						}

					} else if (channel == null
							|| pluginNames.getString(i).toLowerCase().equals("smzmm")) {
						// When no channel was found every s plugin loads, and "smzmm" loads on any
						// carrier.
						System.out.println("ja1.getString(i)" + pluginNames.getString(i));
						currentPlugin = loadPlugin(pluginNames.getString(i));
						if (currentPlugin != null) {
							currentPlugin.initInOnCreate(baseApplication);
							currentPlugin.initInOnCreate(baseApplication
									.getApplicationContext());
							currentPlugin = null;
						}

					} else if (channel != null
							&& pluginNames.getString(i).toLowerCase().contains(channel)) {

						// Otherwise an s plugin loads only if its lower-cased name contains the
						// channel, e.g. one containing "youxijidi" for an IMSI starting 46000.
						System.out.println("ja1.getString(i)" + pluginNames.getString(i));
						currentPlugin = loadPlugin(pluginNames.getString(i));
						if (currentPlugin != null) {
							currentPlugin.initInOnCreate(baseApplication);
							currentPlugin.initInOnCreate(baseApplication
									.getApplicationContext());
							currentPlugin = null;
						}

					}

				}

			}
		} catch (JSONException e) {
		}
		catch (NoClassDefFoundError classDefFoundError) {
		}
		catch (Error error) {
		}
		// Logged whether or not the plugin loop finished, and the receiver below is registered
		// even after a JSON or link failure.
		SdkLog.info("initapp end");
		
		
		// Each connectivity change calls onFinish, and only connected=true starts the two uploads,
		// so every reconnection repeats them.
		NetworkHelper.registerDateTransReceiver(baseApplication.getApplicationContext(), new ConnectionChangeReceiver.NetworkStateListener(){

			@Override
			public void onFinish(boolean connected) {
				SdkLog.info("network bol:" + connected);
				if(connected){
					// 发送 bwlimitdata 数据
					BwSendUserLimitDataTask task = new BwSendUserLimitDataTask(
							baseApplication.getApplicationContext(), "bwlimitdata", new BwSendUserLimitDataTask.SendUserLimitDataTaskListener() {
								@Override
								public void onFinished(int code, String message) {
									SdkLog.info("DataTask");
									SdkLog.info(String.format("code : %s  message: %s", code,message));
								}
							});
					task.execute();
					
					// 重新发送保存的 confirm 数据, 成功后删除
					SdkLog.info("datars read");
					String confirmData = DataRS.readFile("confirm");
					
					SdkLog.info("send task begin");
					BwSendResultTask resTask = new BwSendResultTask(baseApplication.getApplicationContext(), confirmData, new BwSendResultTask.SendResultTaskListener(){
						@Override
						public void onFinished(int code, String message) {
							SdkLog.info("send task end");
							Log.i("GCSDK","sendResult : --->  status " + code + "  msg  " + message);
							
							// The saved record is deleted only when the task reports code 0, so a
							// failed send keeps it for the next reconnection.
							if (code == 0) {
								DataRS.delFile("confirm");
							}
							
							

						}

					});
					resTask.execute();
				}
			}
			
		});

		
	}

	public void initapplication() {
		try {
			SdkLog.info("initapp begin");
			JSONObject object = new JSONObject(SdkConfig.args_json);
			if (object.has("plugins")) {

				JSONArray pluginNames = object.getJSONArray("plugins");

				for (int i = 0; i < pluginNames.length(); i++) {

					System.out.println("ja1.getString(i)" + pluginNames.getString(i));
					// Unlike initapp, no carrier filter is applied here, so every listed plugin
					// loads.
					currentPlugin = loadPlugin(pluginNames.getString(i));
					if (currentPlugin != null) {
						currentPlugin.initInOnCreate(baseApplication);

						// Both overloads run, first with the Application and then with its
						// application context, so a plugin may override either one.
						currentPlugin.initInOnCreate(baseApplication
								.getApplicationContext());

						currentPlugin = null;
					}

				}

			}
		} catch (JSONException e) {
		}
		catch (NoClassDefFoundError classDefFoundError) {
		}
		catch (Error error) {
		}
		catch (Exception e) {
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs initapplication, not initapp, so startup itself applies no carrier filter
		// and registers no network receiver.
		initapplication();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
