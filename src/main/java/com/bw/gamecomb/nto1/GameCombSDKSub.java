/*
 * Combines several plugins behind one GameCombSDKBase: channel plugins, whose names start with
 * "c", and one carrier payment plugin picked from the SIM's IMSI prefix, each loaded by reflection
 * from a class name built from its plugin name. doInit sizes the toast, reads SdkConfig.args_json
 * and, when online, fetches priority and limit data with BwInitTask; every path then reaches
 * doSubInit. doSubInit loads the plugins through initData, picks the carrier plugin through
 * getServerCode, and calls the base doInit on each plugin by reflection. The shared fields
 * initArrayOk, initPaymentOk and channelsPending merge all those callbacks into a single report.
 * Payments, login, exit and lifecycle calls are then routed to the first channel, the carrier
 * plugin or all of them, so doInit must finish before those calls can reach any plugin.
 */
package com.bw.gamecomb.nto1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.model.OperatorsLimit;
import com.bw.gamecomb.lite.task.BwInitTask;
import com.bw.gamecomb.lite.task.BwPhoneTask;
import com.bw.gamecomb.lite.util.BwRHelper;
import com.bw.gamecomb.lite.util.SDKHelper;
import com.bw.gamecomb.lite.util.TimeLimit;
import com.bw.gamecomb.nto1.util.BwR;
import com.bw.gamecomb.nto1.util.ChannelNto1SDKConfig;
import com.bw.gamecomb.nto1.util.LogUtil;
import com.bw.gamecomb.nto1.util.ProvinceMapUtil;
import com.bw.gamecomb.stub.impl.GameCombSDKBase;
import com.bw.gamecomb.stub.impl.SdkConfig;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCombSDKSub extends GameCombSDKBase {
	/**
	 * Carrier payment plugin chosen by getServerCode; stays null when the chosen name is a known
	 * channel or its class fails to load.
	 */
	private GameCombSDKBase INSTSUB = null;
	/**
	 * Priority JSON handed to PaymentTypesInfo.toMap; the server value from BwInitTask wins, and
	 * initData falls back to "channelFirst" in args_json only when this is empty.
	 */
	protected String mPaymentTypesInfoJsonstr = null;
	/**
	 * Limit data for OperatorsLimit; set from the server when BwInitTask succeeds, otherwise taken
	 * from "operatorsLimit" in args_json.
	 */
	protected String mOperatorsLimitData = null;
	/**
	 * The base class's doInit, looked up on GameCombSDKBase and invoked on plugin instances, so
	 * each plugin's own override runs.
	 */
	protected Method methodInit;
	protected Method methodPay;
	/**
	 * All plugin names from the "plugins" array of args_json, in config order; the carrier choice
	 * falls back to plugins[0].
	 */
	protected String[] plugins;
	/**
	 * Single-entry preference list built by decidePriorityfromMobile and read by
	 * getServerCodeFromMobile.
	 */
	protected String[] pluginOrderM;
	protected String[] pluginOrderU;
	protected String[] pluginOrderT;
	/**
	 * Result data from whichever init finished first, with gameUpdateRule merged in; kept here
	 * until the other side reports.
	 */
	private String paymentData;
	private String paymentMsg;
	private int paymentStatus;
	private OperatorsLimit mOperatorsLimit;
	/**
	 * Channel init state: -1 while waiting, 0 for success, 1 for failure.
	 */
	protected int initArrayOk = 0;
	// Channels whose init has not called back yet; only the last one reports.
	protected int channelsPending = 0;
	/**
	 * Carrier plugin init state, with the same -1, 0 and 1 meaning as initArrayOk.
	 */
	protected int initPaymentOk = -1;
	protected boolean initArrayAlready = false;
	protected boolean initPaymentAlready = false;
	protected String mPayType;
	protected String mOperatorsType;
	private String gameUpdateRule;
	/**
	 * Set once any channel's init has been invoked; the carrier side then leaves the success
	 * report to the channel callback.
	 */
	protected boolean hasChannel = false;
	/**
	 * True only when the server's init extras carry "showBindPhone" equal to "0"; submitPhone
	 * refuses to open its dialog otherwise.
	 */
	protected boolean bindPhoneNum = false;
	protected ArrayList<GameCombSDKBase> INSTARRAY = new ArrayList<GameCombSDKBase>();
	/**
	 * Lower-cased names of every "c" plugin, including ones whose class failed to load, so
	 * checkType still treats them as channels.
	 */
	protected ArrayList<String> channelNames = new ArrayList<String>();
	protected int channelIndex;
	AlertDialog phoneDialog;
	/**
	 * Reused across submitPhone calls; each successful bind overwrites its "phoneNum" key.
	 */
	JSONObject phoneData = new JSONObject();
	private String letvAccount;
	/**
	 * Activity saved by openExitPopup so that the handler can show the carrier exit popup later.
	 */
	Context con;
	com.bw.gamecomb.stub.Callback exitCallback;
	public com.bw.gamecomb.stub.Callback loginCallback;
	/**
	 * Toast size and offset in pixels, computed in doInit and read by showInfoToast.
	 */
	protected static int toastWidth;
	protected static int toastHeight;
	protected static int toastTop;

	/**
	 * Builds the class name from the lower-cased plugin name. Any load failure is printed and null
	 * is returned; initData leaves such a channel out of INSTARRAY.
	 */
	private GameCombSDKBase getinst(String subName) {
		GameCombSDKBase gcInst = null;
		try {
			// For example the plugin "CFoo" gives com.bw.gamecomb.cfoo.GameCombSDKSub; newInstance
			// needs a no-argument constructor it can reach.
			String implClass = "com.bw.gamecomb." + subName.toLowerCase(Locale.ROOT) + ".GameCombSDKSub";
			if (implClass != null) {
				Log.i("GCSDK", "Will load " + implClass);
				gcInst = (GameCombSDKBase) Class.forName(implClass).newInstance();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return gcInst;
	}

	private GameCombSDKBase checkType(String type) {
		channelIndex = -1;

		// Only names starting with C or c are matched against channelNames, ignoring case; if a
		// name repeats, the last match sets channelIndex.
		if(type.startsWith("C") || type.startsWith("c")){
			for(int i=0;i<channelNames.size();i++){
				if(channelNames.get(i).toLowerCase().equals(type.toLowerCase())) 
					channelIndex = i;
			}
		}
		// Returns null when type names a known channel, with channelIndex set to its index. Otherwise
		// a new instance is loaded, which is null when loading fails.
		return (channelIndex == -1 ? getinst(type) : null);
	}
		
	
	/*
	 * 根据IMSI判断运营商类型（M,T,U）
	 * 只有一个支付插件时直接使用它，否则按运营商选择支付插件
	 * */
	private String getServerCode(Activity act) {
		// When the IMSI is null, mOperatorsType keeps any value from an earlier call.
		String imsi = SDKHelper.getUUID();
		System.out.println("imsi ----->  " + imsi);
		if (imsi != null) {
			mOperatorsType = getOperatorType(imsi);
		}
		// With exactly one configured plugin, it is used whatever the carrier.
		if (plugins != null && plugins.length == 1) {
			return plugins[0];
		} else {
			return getOperator();
		}

	}

	private String getOperatorType(String imsi) {
		String operatorType = null;
		// The first five IMSI digits (country code 460 plus network code) select the carrier
		// letter; any other prefix leaves it null. For example "46001…" gives "U".
		if (imsi.startsWith("46003") || imsi.startsWith("46011")
				|| imsi.startsWith("46005")) {
			operatorType = "T";
		} else if (imsi.startsWith("46000") || imsi.startsWith("46002")
				|| imsi.startsWith("46007") || imsi.startsWith("46020")) {
			operatorType = "M";
		} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
			operatorType = "U";
		}
		LogUtil.i("mOperatorsType ---->  " + operatorType);
		return operatorType;
	}

	private String getOperator() {
		// An unknown or missing carrier falls back to the first configured plugin.
		if (mOperatorsType == null) {
			return plugins[0];
		} else if (mOperatorsType.equals("T")) {
			return getServerCodeFromTelecom();
		} else if (mOperatorsType.equals("M")) {
			return getServerCodeFromMobile();
		} else if (mOperatorsType.equals("U")) {
			return getServerCodeFromUnicom();
		} else {
			return plugins[0];
		}
	}

	private String getServerCodeFromTelecom() {
		// Preference order: the first pluginOrderT entry that names a configured plugin
		// (case-insensitive, returning the spelling in plugins), then the first plugin containing
		// "aiyouxi", then plugins[0].
		if (pluginOrderT != null && pluginOrderT.length > 0) {
			for (int i = 0; i < pluginOrderT.length; i++) {
				for (int j = 0; j < plugins.length; j++) {
					if (pluginOrderT[i].equalsIgnoreCase(plugins[j])) {
						return plugins[j];
					}
				}
			}
			for (int i = 0; i < plugins.length; i++) {
				if (plugins[i].toLowerCase().contains("aiyouxi")) {
					return plugins[i];
				}
			}
			return plugins[0];

		} else {
			for (int i = 0; i < plugins.length; i++) {
				if (plugins[i].toLowerCase().contains("aiyouxi")) {
					return plugins[i];
				}
			}
			return plugins[0];
		}
	}

	/**
	 * Preference order: pluginOrderM, then the first plugin containing "youxijidi", then one
	 * containing "mm", then plugins[0]. For example, with plugins ["cFoo", "smwyouxijidi"] and no
	 * pluginOrderM, the result is "smwyouxijidi".
	 */
	private String getServerCodeFromMobile() {
		LogUtil.i("移动");
		if (pluginOrderM != null && pluginOrderM.length > 0) {
			LogUtil.i("int i = 0; i < pluginOrderM.length; i ++");
			for (int i = 0; i < pluginOrderM.length; i++) {
				for (int j = 0; j < plugins.length; j++) {
					if (pluginOrderM[i].equalsIgnoreCase(plugins[j])) {
						return plugins[j];
					}
				}
			}
			LogUtil.i("for(int i = 0; i < plugins.length; i++)");
			for (int i = 0; i < plugins.length; i++) {
				if (plugins[i].toLowerCase().contains("youxijidi")) {
					return plugins[i];
				}
			}
			LogUtil.i("int i = 0; i < plugins.length; i++");
			for (int i = 0; i < plugins.length; i++) {
				if (plugins[i].toLowerCase().contains("mm")) {
					return plugins[i];
				}
			}
			LogUtil.i("plugins[0]");
			return plugins[0];

		} else {
			LogUtil.i("int i = 0; i < plugins.length; i++");
			for (int i = 0; i < plugins.length; i++) {
				if (plugins[i].toLowerCase().contains("youxijidi")) {
					return plugins[i];
				}
			}
			LogUtil.i("int i = 0; i < plugins.length; i++");
			for (int i = 0; i < plugins.length; i++) {
				if (plugins[i].toLowerCase().contains("mm")) {
					return plugins[i];
				}
			}
			return plugins[0];
		}
	}

	/**
	 * Same scheme as the other carriers, with "woshangdian" as the name fragment tried after
	 * pluginOrderU.
	 */
	private String getServerCodeFromUnicom() {
		LogUtil.i("联通");
		if (pluginOrderU != null && pluginOrderU.length > 0) {
			for (int i = 0; i < pluginOrderU.length; i++) {
				for (int j = 0; j < plugins.length; j++) {
					if (pluginOrderU[i].equalsIgnoreCase(plugins[j])) {
						return plugins[j];
					}
				}
			}
			for (int i = 0; i < plugins.length; i++) {
				if (plugins[i].toLowerCase().contains("woshangdian")) {
					return plugins[i];
				}
			}
			return plugins[0];

		} else {
			for (int i = 0; i < plugins.length; i++) {
				if (plugins[i].toLowerCase().contains("woshangdian")) {
					return plugins[i];
				}
			}
			return plugins[0];
		}
	}

	/**
	 * 初始化第三方渠道和运营商支付插件
	 * */
	protected void doSubInit(final Activity context, String gameId,
			String channelId, int orientation, boolean testMode,
			Map<String, String> extraArgs,
			final com.bw.gamecomb.stub.Callback callback) {
		Log.i("GCSDK", "nto1 doSubInit gameId = " + gameId + " channelId = "
				+ channelId);
		// State is reset first so that a repeated init does not mix in plugins, flags or results
		// from an earlier run.
		INSTARRAY.clear();
		channelNames.clear();
		channelIndex = -1;
		// Starts at 0 so that with no channel plugin the operator result is reported alone;
		// initData lowers it to -1 as soon as it loads a channel.
		initArrayOk = 0;
		channelsPending = 0;
		initPaymentOk = -1;
		
		initArrayAlready = false;
		initPaymentAlready = false;
		paymentStatus = -1;
		paymentMsg = null;
		paymentData = null;
		// Must run before getServerCode, which reads plugins, and before OperatorsLimit is built,
		// since it may fill mOperatorsLimitData from the config.
		initData();
		mOperatorsLimit = new OperatorsLimit(mOperatorsLimitData);
		@SuppressWarnings("rawtypes")
		final Class baseClass = GameCombSDKBase.class;
		methodInit = null;
		hasChannel = false;
		try {

			// doInit is protected in the base class; the reflected Method dispatches virtually, so
			// invoking it on a plugin instance runs that plugin's override.
			methodInit = baseClass.getDeclaredMethod("doInit",
					new Class[] { Activity.class, String.class, String.class,
							int.class, boolean.class, Map.class,
							com.bw.gamecomb.stub.Callback.class });
			methodInit.setAccessible(true);
			mPayType = getServerCode(context);
			LogUtil.i("mPayType ---->   " + mPayType);
			// checkType returns null when mPayType is itself a channel name, so no separate
			// carrier instance is created and INSTSUB stays null.
			INSTSUB = checkType(mPayType);
			Log.i("GCSDK", "nto1 methodInit.invoke gameId = " + gameId
					+ " channelId = " + channelId);
			for(int i=0;i<INSTARRAY.size();i++){
				if(INSTARRAY.get(i) !=null){
					hasChannel = true;
					// Each channel gets its own callback, but all of them update the same shared
					// flags, which then decide when the caller's callback fires.
					methodInit.invoke(INSTARRAY.get(i), context, gameId, channelId,
							orientation, testMode, extraArgs,
							new com.bw.gamecomb.stub.Callback() {
								@Override
								public void onFinished(final int arg0,
										final String arg1, final String arg2) {
									Log.i("GCSDK", "渠道初始化结果, state = " + arg0
											+ " msg = " + arg1 + " data = " + arg2);
									// With several channels a failure decides at once and stays;
									// successes wait for the last channel to finish.
									if (initArrayOk == 1 || (--channelsPending > 0 && arg0 == 0)) {
										return;
									}
									// Reached for a failure, or for the last channel's success.
									// With two channels, the first success lowers channelsPending
									// from 2 to 1 and returns, and the second lowers it to 0 and
									// continues.
									if (arg0 == 0) {
										Log.i("GCSDK", "arg0 === Constants.STATUS_OK");
										initArrayOk = 0;
										// Channel data takes priority over carrier data; when arg2
										// is not JSON, the raw string is kept and gameUpdateRule
										// is not added.
										paymentData = arg2;
										JSONObject paymentDataJson;
										try {
											paymentDataJson = new JSONObject(arg2);
											if (paymentDataJson != null
													&& gameUpdateRule != null) {
												paymentDataJson.put("gameUpdateRule",
														gameUpdateRule);
												paymentData = paymentDataJson.toString();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// initPaymentOk 0 means the carrier finished first, so its
										// status and message are reported with the channel's data;
										// 1 means the carrier failed, so 9 is reported.
										if (initPaymentOk == 0) {
											Log.i("GCSDK",
													"arg0 === Constants.STATUS_OK initPaymentOk == 0");
											notifyFinished(callback, paymentStatus,
													paymentMsg, paymentData);
										} else if (initPaymentOk == 1) {
											Log.i("GCSDK",
													"arg0 === Constants.STATUS_OK initPaymentOk == 1");
											notifyFinished(
													callback,
													9,
													"", null);
										} else if (initPaymentOk == -1) {
											Log.i("GCSDK",
													new StringBuilder(String
															.valueOf(paymentData))
															.append("arg0 === Constants.STATUS_OK initPaymentOk == -1")
															.toString());
											notifyFinished(callback, arg0, arg1,
													paymentData);
										}
									} else {
										// Records the failure so that later channel callbacks
										// return at once. If the carrier has not finished yet, its
										// callback, or the INSTSUB-null branch below, reports the
										// 9 instead.
										initArrayOk = 1;
										Log.i("GCSDK", "arg0 !== Constants.STATUS_OK");
										if (initPaymentOk != -1) {
											Log.i("GCSDK",
													"arg0 !== Constants.STATUS_OK initPaymentOk != -1");
											notifyFinished(
													callback,
													9,
													"", null);
										}
										Log.i("GCSDK",
												"arg0 !== Constants.STATUS_OK initPaymentOk ==!= -1");
									}
								}
					});
					
				}
			}
			initArrayAlready = true;
			
		} catch (NoSuchMethodException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// A channel's init threw: the channels count as failed, so 9 is reported.
			initArrayOk = 1;
			e.printStackTrace();
		}
		
		try {
			// Runs after the channel loop, so a channel that calls back synchronously still sees
			// initPaymentOk at -1 and reports its own result.
			if (INSTSUB != null) {
				methodInit.invoke(INSTSUB, context, gameId, channelId,
						orientation, testMode, extraArgs,
						new com.bw.gamecomb.stub.Callback() {
							@Override
							public void onFinished(final int arg0,
									final String arg1, final String arg2) {
								Log.i("GCSDK", "运营商初始化结果, state = " + arg0
										+ " msg = " + arg1 + " data = " + arg2);
								if (arg0 == 0) {
									Log.i("GCSDK", "arg0 == Constants.STATUS_OK");
									initPaymentOk = 0;
									paymentStatus = arg0;
									paymentMsg = arg1;
									// Carrier data is used only when no channel has supplied
									// paymentData first.
									if (paymentData == null) {
										paymentData = arg2;
										JSONObject paymentDataJson;
										try {
											paymentDataJson = new JSONObject(arg2);
											if (paymentDataJson != null
													&& gameUpdateRule != null) {
												paymentDataJson.put("gameUpdateRule",
														gameUpdateRule);
												paymentData = paymentDataJson.toString();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// With channels present, the channel callback does the
									// reporting once it sees initPaymentOk 0.
									if (initArrayOk == 0 && !hasChannel) {
										Log.i("GCSDK",
												"arg0 == Constants.STATUS_OK initArrayOk == 0");
										notifyFinished(callback, paymentStatus,
												paymentMsg, paymentData);
									} else if (initArrayOk == 1) {
										Log.i("GCSDK",
												"arg0 == Constants.STATUS_OK initArrayOk == 1");
										notifyFinished(
												callback,
												9,
												"", null);
									}
								} else {
									Log.i("GCSDK", "arg0 != Constants.STATUS_OK");
									// Reports 9 here only when the channels have already failed;
									// while channels are pending, their callback sees
									// initPaymentOk 1 and reports 9 itself.
									initPaymentOk = 1;
									if (initArrayOk == 1) {
										Log.i("GCSDK",
												"arg0 != Constants.STATUS_OK initArrayOk == 1");
										notifyFinished(
												callback,
												9,
												"", null);
									}

									Log.i("GCSDK",
											"arg0 != Constants.STATUS_OK initArrayOk == -1");
								}

							}
						});
			} else {
				// No separate operator plugin, so payment init counts as a success right away. A
				// channel that has already failed gets its 9 reported here, and with no channel at
				// all the success is reported here.
				initPaymentOk = 0;
				paymentStatus = 0;
				paymentMsg = "";
				if (initArrayOk == 1) {
					Log.i("GCSDK", "arg0 == Constants.STATUS_OK initArrayOk == 1");
					notifyFinished(callback,
							9,
							"", null);
				} else if (initArrayOk == 0 && !hasChannel) {
					notifyFinished(callback, paymentStatus, paymentMsg, paymentData);
				}
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Both init phases have been started by now; methodInit keeps its reference but has its
		// access flag cleared.
		initPaymentAlready = true;
		if (initArrayAlready){
			methodInit.setAccessible(false);
		}
		if (initPaymentAlready){
			methodInit.setAccessible(false);
		}
	
	}

	@Override
	protected void doInit(final Activity context, final String gameId,
			final String channelId, int orientation, boolean testMode,
			Map<String, String> extraArgs,
			final com.bw.gamecomb.stub.Callback callback) {
		/*** 处理SDK中所有弹出框的大小 ***/
		DisplayMetrics metric = new DisplayMetrics();
		// Uses the real display size, so portrait and landscape are told apart by comparing width
		// with height.
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		if (width < height) {
			// Sizes the toast used by showInfoToast. Multiplying before dividing keeps integer
			// precision. Portrait 720x1280 gives toastWidth = 630, toastHeight = 96, toastTop =
			// 610; landscape 1280x720 gives toastWidth = 768, toastHeight = 90, toastTop = 330.
			toastWidth = width * 420 / 480;
			toastHeight = height * 60 / 800;
			toastTop = height / 2 - 30;
		} else {
			toastWidth = width * 480 / 800;
			toastHeight = height * 60 / 480;
			toastTop = height / 2 - 30;
		}
		
		/** 初始化BwR类 */
		try {
			// Resource ids for BwR must be resolved before any dialog or toast layout is inflated;
			// a failure is printed and init goes on.
			BwRHelper.init(context, BwR.class);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.i("GCSDK", "nto1 doInit gameId = " + gameId + " channelId = "
				+ channelId);
		// These province maps are read later by isChannelOperatorFirst and getMMFirst to turn an
		// ICCID into a province.
		ProvinceMapUtil.mobileProvinceMapInit();
		ProvinceMapUtil.unicomProvinceMapInit();
		
		// 针对第三方渠道初始化
		JSONObject jo = null;
		try {
			// For each "c" plugin, loads com.bw.gamecomb.<name>.Nto1SdkConfig and passes its
			// args_json field to the ChannelNto1SDKConfig singleton in plugin order. Errors are
			// printed and the remaining plugins are still tried.
			jo = new JSONObject(SdkConfig.args_json);
			if (jo.has("plugins")) {
				JSONArray pluginArray = jo.getJSONArray("plugins");
				String [] channelNamePlugins = new String[pluginArray.length()];
				for (int i = 0; i < pluginArray.length(); i++) {
					channelNamePlugins[i] = pluginArray.getString(i);
					if (channelNamePlugins[i].toLowerCase().startsWith("c")) {
						try {
							Object channelNto1SDKConfig = Class.forName("com.bw.gamecomb."+ channelNamePlugins[i].toLowerCase(Locale.ROOT)+".Nto1SdkConfig").newInstance();
							Field field = channelNto1SDKConfig.getClass().getDeclaredField("args_json");
							field.setAccessible(true);
			                String channelNto1SDKConfigStr = (String) field.get(channelNto1SDKConfig);
			                ChannelNto1SDKConfig.getInstance().setChannelNto1SDKConfigStr(channelNto1SDKConfigStr);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (JSONException e) {
		}

		// Offline, init goes straight to doSubInit with config values only; no server priority,
		// limit or extras are fetched.
		if (!SDKHelper.isNetworkAvailable(context)) {
			doSubInit(context, gameId, channelId, orientation,
					testMode, extraArgs, callback);
		} else {
			// Both a success and a failure code lead to doSubInit, so the caller's callback is
			// reached either way; server data is stored only on code 0.
			new BwInitTask(context, new BwInitTask.InitTaskListener() {
				@Override
				public void onFinished(int code, String message, String respDataPriority,
						String respDataLimit, String respDataUserLimit,String respInitExtra) {
					LogUtil.i("init return code ----->   " + code);
					if (code == 0) {

						if(respInitExtra!=null){
							try{
							JSONObject extraJson = new JSONObject(respInitExtra);

							if(extraJson!=null && extraJson.has("showBindPhone")){
								// Any value other than "0" turns phone binding off.
								bindPhoneNum = extraJson.getString("showBindPhone").equals("0")?true:false;
							}
							if(extraJson!=null && extraJson.has("gameUpdateRule")){
								gameUpdateRule = extraJson.getString("gameUpdateRule");
							}
							if(extraJson!=null && extraJson.has("letvAccount")){
								letvAccount = extraJson.getString("letvAccount");
								// Stores the account string in preferences named after the game
								// id, so it outlives this instance.
								SharedPreferences sp = context.getSharedPreferences(GcSdkLite.getInstance().getGameId()+"letvCPS", 0);
							    SharedPreferences.Editor ed = sp.edit();
							  
							    ed.putString("letvCPSAccount", letvAccount);
							    ed.commit();
							}
							
							}catch(JSONException e){
								
							}
						}
						
						
						// Set before doSubInit so that initData sees non-empty values and skips
						// its config fallbacks.
						mPaymentTypesInfoJsonstr = respDataPriority;
						mOperatorsLimitData = respDataLimit;
						LogUtil.i("mOperatorsLimitData --->   " + mOperatorsLimitData);
						doSubInit(context, gameId, channelId, orientation, testMode, extraArgs, callback);
					} else {
						LogUtil.i("服务器连接失败");
						doSubInit(context, gameId, channelId, orientation,
								testMode, extraArgs, callback);
					}

				}
			}).execute("1",ChannelNto1SDKConfig.getInstance().getIsNeedLogin());

		}
	}

	@Override
	public void startLogin(Activity context, com.bw.gamecomb.stub.Callback callback) {
		// Kept so notifyLoginCallback can report a login result later through the same callback.
		loginCallback = callback;
		try{
			// Only the first channel handles login; with no channel, or on any exception, the
			// callback gets success with empty strings.
			if(INSTARRAY.size()>0){
				INSTARRAY.get(0).startLogin(context, callback);
			}else{
				notifyFinished(callback,0,"","");
			}
		}catch(Exception e){
			notifyFinished(callback,0,"","");
		}
	}
	
	public void notifyLoginCallback (int status,String msg,String data){
		notifyFinished(loginCallback,status,msg,data);
	}

	@Override
	protected void doStartPayment(final Activity context, final int payMoney,
			final String productName, final String orderId,
			final String extraData, final int payMethod,
			final com.bw.gamecomb.stub.Callback callbackResult) {
		@SuppressWarnings("rawtypes")
		final Class baseClass = GameCombSDKBase.class;
		try {
			// The base doStartPayment is looked up once per payment and invoked on the chosen
			// plugin, which runs that plugin's override.
			methodPay = baseClass.getDeclaredMethod("doStartPayment",
					new Class[] { Activity.class, int.class, String.class,
							String.class, String.class, int.class,
							com.bw.gamecomb.stub.Callback.class });
			methodPay.setAccessible(true);
			LogUtil.i("mOperatorsType --->  " + mOperatorsType);
			LogUtil.i("ischannelpay  --->  " + (isChannelOperatorFirst(productName, mOperatorsType)));
			//支付方式：
			//0 短信支付方式
		    //1 第三方支付方式
			if(payMethod == 0){
				// payMethod 0 uses the carrier plugin only, after TimeLimit checks mPayType
				// against mOperatorsLimit; state 0 means the payment is allowed.
				if(INSTSUB != null){
					TimeLimit.needLimit(context, mPayType, mOperatorsLimit, new TimeLimit.LimitListener() {
						@Override
						public void onFinish(int state) {
							// The listener may run after the outer setAccessible(false) at the end
							// of this method, so access is granted again here.
							methodPay.setAccessible(true);
							if(state == 0){
								try {
									LogUtil.i("--------start pay with payType------");
									methodPay.invoke(INSTSUB, context, payMoney, productName,
											orderId, extraData, payMethod, new com.bw.gamecomb.stub.Callback() {
												@Override
												public void onFinished(final int arg0, final String arg1, final String arg2) {
													if(arg0==0){
														showInfoToast(context,"支付完成");
														notifyFinished(callbackResult, arg0, arg1, arg2);
													}else{
														showInfoToast(context,"支付失败");
														// Any non-zero carrier result is reported as 32 with
														// a fixed message; the plugin's own message and data
														// are dropped.
														notifyFinished(callbackResult, 32, "支付失败", null);
													}
												}
											});
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								}
							}else{
								// Over the limit: reported as failure 32 and not passed on to any
								// channel.
								showInfoToast(context, "短信支付超限。。。");
								notifyFinished(callbackResult, 32,"短信支付超限。。。", null);
							}
							methodPay.setAccessible(false);
						}
					});
				}else{
					notifyFinished(callbackResult, 32, "支付失败", null);
				}
			}else if(1 == payMethod){
				
				// payMethod 1 goes to the first channel only and needs a network connection; the
				// caller's callback is handed over directly.
				if(SDKHelper.isNetworkAvailable(context) && INSTARRAY.size()>0){
					methodPay.invoke(INSTARRAY.get(0), context, payMoney, productName, orderId, extraData, payMethod, callbackResult);
				}else{
					showInfoToast(context, "请链接网络。。。");
					notifyFinished(callbackResult,32,"请链接网络。。。", null);
				}
			}else if (isChannelOperatorFirst(productName, mOperatorsType)) {
                if(SDKHelper.isNetworkAvailable(context) && INSTARRAY.size()>0){
					methodPay.invoke(INSTARRAY.get(0), context, payMoney, productName, orderId, extraData, payMethod, callbackResult);
                }else{
                	showInfoToast(context, "请链接网络。。。");
					notifyFinished(callbackResult,32,"请链接网络。。。", null);
                }
			}else{
				// Carrier first, with fallbacks: if the limit allows and a carrier plugin exists,
				// it is tried, and a failure offers a dialog to switch to the channel; with no
				// carrier plugin, or over the limit, the first channel is used when online.
				TimeLimit.needLimit(context, mPayType, mOperatorsLimit, new TimeLimit.LimitListener() {
					@Override
					public void onFinish(int state) {
						methodPay.setAccessible(true);
						if(state == 0){
							if(INSTSUB != null){
								try {
									LogUtil.i("--------start pay------");
									methodPay.invoke(INSTSUB, context, payMoney, productName,
											orderId, extraData, payMethod, new com.bw.gamecomb.stub.Callback() {
												@Override
												public void onFinished(final int arg0, final String arg1, final String arg2) {
													if(arg0==0){
														showInfoToast(context,"支付完成");
														notifyFinished(callbackResult, arg0, arg1, arg2);
													}else if(INSTARRAY.size()>0){
														if(SDKHelper.isNetworkAvailable(context)){
														    // Shown only when a channel exists and the network
														    // is up; OK retries the same order through the first
														    // channel, and Cancel reports 32.
														    final AlertDialog dlg = new AlertDialog.Builder(context).create();
													        dlg.show();
													        Window window = dlg.getWindow();
													        // 设置窗口的内容页面
													        window.setContentView(BwR.layout.dialog_choose_item);
															Button ok =(Button)window.findViewById(BwR.id.btn_ok);
													        ok.setOnClickListener(new View.OnClickListener() {
													            @Override
													            public void onClick(View v) {
													                dlg.dismiss();
													                dlg.cancel();
													                // The click arrives after the listener has cleared
													                // access, so it is granted again for this invoke.
													                methodPay.setAccessible(true);
													                try {
																		methodPay.invoke(INSTARRAY.get(0), context, payMoney, productName, orderId, extraData, payMethod, callbackResult);
																	} catch (IllegalAccessException e) {
																		e.printStackTrace();
																	} catch (IllegalArgumentException e) {
																		e.printStackTrace();
																	} catch (InvocationTargetException e) {
																		e.printStackTrace();
																	}
																	methodPay.setAccessible(false);
													            }
													        });
													        Button cancel =(Button)window.findViewById(BwR.id.btn_cancel);
													        cancel.setOnClickListener(new View.OnClickListener() {
													           
																@Override
																public void onClick(View v) {
																	showInfoToast(context,"支付失败");
																	notifyFinished(callbackResult, 32, "支付失败", null);
																	dlg.dismiss();
													                dlg.cancel();
																}
															});
														}else{
															showInfoToast(context, "请链接网络。。。");
															notifyFinished(callbackResult, 32, "请链接网络。。。", null);
														}
													}else{
														// 此处没有渠道支付，直接回调支付失败
														showInfoToast(context,"支付失败");
														notifyFinished(callbackResult, 32, "支付失败", null);
													}
												}
											});
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								}
							}else{  //我们的运营商没有成功初始化==INSTSUB == null
								if(SDKHelper.isNetworkAvailable(context) && INSTARRAY.size()>0){
									try {
										methodPay.invoke(INSTARRAY.get(0), context, payMoney, productName, orderId, extraData, payMethod, callbackResult);
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (InvocationTargetException e) {
										e.printStackTrace();
									}
								}else{
									showInfoToast(context, "请链接网络。。。");
									notifyFinished(callbackResult, 32, "请链接网络。。。", null);
								}
							}
						}else{
							if(SDKHelper.isNetworkAvailable(context) && INSTARRAY.size()>0){
								try{
									methodPay.invoke(INSTARRAY.get(0), context, payMoney, productName, orderId, extraData, payMethod, callbackResult);
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								} 
							}else{
								showInfoToast(context, "请链接网络。。。");
								notifyFinished(callbackResult, 32, "请链接网络。。。", null);
							}
						}
						methodPay.setAccessible(false);
					}
				});
				
			}
			// Async listeners re-enable access themselves before invoking.
			methodPay.setAccessible(false);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void submitPhone(final Activity context,final com.bw.gamecomb.stub.Callback callback) {
		// When binding is off, 105 is reported at once and no dialog is shown.
		if(bindPhoneNum){
			final EditText phoneNumEdit = new EditText(context);
			phoneNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			phoneDialog = new AlertDialog.Builder(context)
					        .setTitle("请输入手机号")
					        .setView(phoneNumEdit)
					        .setCancelable(false)
					        .setPositiveButton("确定", 
					          new DialogInterface.OnClickListener() {
					              @Override
					              public void onClick(DialogInterface arg0, int arg1) {
					                // 获取填写的手机号，并检测长度
					               final String phoneNum=phoneNumEdit.getText().toString().trim();
					               // Only a trimmed number of exactly 11 characters is sent; the
					               // input type already limits entry to digits.
					               if(phoneNum != null && phoneNum.length() == 11){
					            	   new BwPhoneTask(context,phoneNumEdit.getText().toString().trim(),
				            			new BwPhoneTask.PhoneTaskListener() {
									
					            		@Override
				            			public void onFinished(int status, String msg) {
				            					// Maps server status codes to caller codes: 10001 →
				            					// 0 with {"phoneNum": …} as data, 10002–10005 →
				            					// 101–104, and anything else, including 10100, → 9.
				            					if(10001 == status){
				            						try{
							            				phoneData.put("phoneNum", phoneNum);
							            			}catch(Exception e){
							            				e.printStackTrace();
							            			}
				            						callback.onFinished(0,msg,phoneData.toString());
				            					}else if(10002 == status){
				            						callback.onFinished(101, "该手机号已经绑定过设备",null);
				            					}else if(10003 == status){
				            						callback.onFinished(102, "该设备已经绑定过手机号",null);
				            					}else if(10004 == status){
				            						callback.onFinished(103, "手机号格式非法",null);
				            					}else if(10005 == status){
				            						callback.onFinished(104, "设备信息异常",null);
				            					}else if(10100 == status){
				            						callback.onFinished(9, "其他错误",null);
				            					}else{
				            						callback.onFinished(9, "其他错误",null);
				            					}
											}
										}).execute();
					                    // A button click dismisses the dialog automatically, and
					                    // Dialog's private mShowing decides whether that dismiss
					                    // acts. It is set true here so the dialog closes after a
					                    // valid entry.
					                    try {
											Field showingField = phoneDialog.getClass().getSuperclass().getDeclaredField("mShowing");
									        showingField.setAccessible(true); //  private访问权限
									        showingField.set(phoneDialog, true);
										} catch (NoSuchFieldException e) {
											e.printStackTrace();
										} catch (IllegalAccessException e) {
											e.printStackTrace();
										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										}
					                    
					               }else{
					            	   Toast.makeText(context, "请输入正确手机号",
							                      Toast.LENGTH_SHORT).show();
					            	   try {
											// Set false so the automatic dismiss does nothing and
											// the dialog stays open for another try.
											Field showingField = phoneDialog.getClass().getSuperclass().getDeclaredField("mShowing");
									        showingField.setAccessible(true); //  private访问权限
									        showingField.set(phoneDialog, false);
										} catch (NoSuchFieldException e) {
											e.printStackTrace();
										} catch (IllegalAccessException e) {
											e.printStackTrace();
										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										}
					               }
					              }
					             })
					           .setNegativeButton("取消", 
					          new DialogInterface.OnClickListener() {
					              @Override
					              public void onClick(DialogInterface arg0, int arg1) {
					            	 callback.onFinished(1, "取消绑定",null);
					            	 try {
											// Set true so Cancel closes the dialog, even after an
											// invalid entry left the flag false.
											Field showingField = phoneDialog.getClass().getSuperclass().getDeclaredField("mShowing");
									        showingField.setAccessible(true); //  private访问权限
									        showingField.set(phoneDialog, true);
										} catch (NoSuchFieldException e) {
											e.printStackTrace();
										} catch (IllegalAccessException e) {
											e.printStackTrace();
										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										}
					              }
					          }).create();
			phoneDialog.show();
		}else{
			callback.onFinished(105,"绑定功能暂不可用",null);
		}
	}
	/*
	 * 处理方法：
	 * 首先检查手机的提供商和运营商支付
	 * 根据 Channelfirst 中payType确定是否渠道优先
	 * */
	private boolean isChannelOperatorFirst(String productName ,String operatorType){
		// True means channel payment goes first. With no known carrier, that holds whenever a
		// channel exists. For M, U and T, the province comes from the ICCID through that carrier's
		// map, and it holds when PaymentTypesInfo says carrier-first is off for that province and
		// product. For example, operatorType null with INSTARRAY empty gives false.
		boolean result = false;
		if(operatorType == null && INSTARRAY.size()>0){
			result = true;
		}else if(operatorType != null && operatorType.equals("M")){
			if(!(PaymentTypesInfo.getCarrierOperatorFirst(ProvinceMapUtil.getProvinceFromMobileICCID(SDKHelper.getICCID()),productName,operatorType))){
				result = true;
			}
		}else if(operatorType != null && operatorType.equals("U")){
			if(!(PaymentTypesInfo.getCarrierOperatorFirst(ProvinceMapUtil.getProvinceFromUnicomICCID(SDKHelper.getICCID()),productName,operatorType))){
				result = true;
			}
		}else if(operatorType != null && operatorType.equals("T")){
			if(!(PaymentTypesInfo.getCarrierOperatorFirst(ProvinceMapUtil.getProvinceFromTelecomICCID(SDKHelper.getICCID()),productName,operatorType))){
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public void onPause(Activity act) {
		// Channels are notified in load order, then the carrier plugin; unlike onCreate and the
		// handlers below, onPause and onResume do not call super.
		for(int i = 0;i<INSTARRAY.size();i++){ 
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).onPause(act);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.onPause(act);
		}
	}

	@Override
	public void onResume(Activity act) {
		for(int i = 0;i<INSTARRAY.size();i++){ 
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).onResume(act);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.onResume(act);
		}
	}

	@Override
	public void onCreate(Activity act) {
		super.onCreate(act);
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).onCreate(act);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.onCreate(act);
		}
	}

	@Override
	public void onStart(Activity act) {
		super.onStart(act);
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).onStart(act);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.onStart(act);
		}
	}

	@Override
	public void onRestart(Activity act) {
		super.onRestart(act);
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).onRestart(act);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.onRestart(act);
		}
	}

	@Override
	public void onStop(Activity act) {
		super.onStop(act);
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).onStop(act);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.onStop(act);
		}
	}

	@Override
	public void onDestory(Activity act) {
		super.onDestory(act);
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).onDestory(act);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.onDestory(act);
		}
	}

	@Override
	public void onNewIntent(Activity act, Intent intent) {
		super.onNewIntent(act, intent);
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).onNewIntent(act, intent);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.onNewIntent(act, intent);
		}
	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(act, requestCode, resultCode, data);
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).onActivityResult(act, requestCode, resultCode, data);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.onActivityResult(act, requestCode, resultCode, data);
		}
	}

	public String[] getPlugins() {
		// Returns the field's own array, so writing into it changes the plugins that carrier
		// selection reads.
		return plugins;
	}

	public String[] getPluginOrderM() {
		return pluginOrderM;
	}

	public String[] getPluginOrderU() {
		return pluginOrderU;
	}

	public String[] getPluginOrderT() {
		return pluginOrderT;
	}

	private boolean initData() {
		boolean result = false;
		JSONObject jo = null;
		try {
			// Returns true only when every step, including both config fallbacks, passed; any
			// JSONException stops the remaining steps, and doSubInit goes on with whatever was
			// set.
			jo = new JSONObject(SdkConfig.args_json);
			if (jo.has("plugins")) {
				JSONArray pluginArray = jo.getJSONArray("plugins");
				plugins = new String[pluginArray.length()];
				for (int i = 0; i < pluginArray.length(); i++) {
					plugins[i] = pluginArray.getString(i);
					// Lower-cased names starting with "c" are channels, matching the C/c test in
					// checkType.
					if(plugins[i].toLowerCase().startsWith("c")){
						// A channel that fails to load is left out and not waited for.
						GameCombSDKBase channel = getinst(plugins[i]);
						if (channel != null) {
							INSTARRAY.add(channel);
							channelsPending++;
							initArrayOk = -1;
						}
						channelNames.add(plugins[i].toLowerCase());
					}
				}
			}
			
			if(TextUtils.isEmpty(mPaymentTypesInfoJsonstr))
			mPaymentTypesInfoJsonstr = jo.getString("channelFirst");
			// Fills the tables read by getMMFirst and getCarrierOperatorFirst, so it must run
			// before decidePriorityfromMobile.
			PaymentTypesInfo.toMap(mPaymentTypesInfoJsonstr);
			if(TextUtils.isEmpty(mOperatorsLimitData))
			mOperatorsLimitData = jo.getString("operatorsLimit");
			decidePriorityfromMobile();
			result = true;
		} catch (JSONException e) {
		}
		return result;
	}

	private void decidePriorityfromMobile() {
		// When the province puts MM first, pluginOrderM holds the first plugin containing "mm";
		// otherwise it holds the first containing "youxijidi". If no name matches, pluginOrderM
		// keeps its earlier value.
		if (getMMFirst()) {
			for (int i = 0; i < plugins.length; i++) {
				if (plugins[i].toLowerCase().contains("mm")) {
					pluginOrderM = new String[1];
					pluginOrderM[0] = plugins[i];
					return;
				}
			}
		} else {
			for (int i = 0; i < plugins.length; i++) {
				if (plugins[i].toLowerCase().contains("youxijidi")) {
					pluginOrderM = new String[1];
					pluginOrderM[0] = plugins[i];
					break;
				}
			}
		}
	}

	private boolean getMMFirst() {
		// An ICCID of 10 characters or fewer gives false, so "youxijidi" is preferred.
		if (SDKHelper.getICCID().length() > 10)
			return PaymentTypesInfo.getMMFirst(ProvinceMapUtil
					.getProvinceFromMobileICCID(SDKHelper.getICCID()));
		else
			return false;
	}

	@Override
	public void openExitPopup(final Activity context, final com.bw.gamecomb.stub.Callback exitCallback) {
		this.exitCallback = exitCallback;
		con = context;
		boolean channelExitShown = false;
		// Only the first non-null channel shows its exit popup; the flag keeps later channels from
		// showing theirs.
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				if(!channelExitShown){
				INSTARRAY.get(i).openExitPopup(context, new com.bw.gamecomb.stub.Callback() {

					@Override
					public void onFinished(int paramInt,
							String paramString1, String paramString2) {
						if(paramInt == 0){
							// For this pay type, a confirmed channel exit is followed by the
							// carrier's own exit popup through the handler; any non-zero result is
							// reported as 1.
							if("smwyouxijidi".equals(mPayType.toLowerCase())){
								handler.sendEmptyMessage(0);
							}else{
								notifyFinished(exitCallback,paramInt, paramString1, null);}
						}else{
							notifyFinished(exitCallback,1, paramString1, null);
						}
					}
				});
					channelExitShown = true;
				}
			}
		}
		if(!channelExitShown){
			// With no channel: for "smwyouxijidi", the base popup comes first and the carrier
			// popup follows on confirm; any other pay type hands exitCallback straight to the
			// carrier plugin.
			if("smwyouxijidi".equals(mPayType.toLowerCase())){
				super.openExitPopup(context, new com.bw.gamecomb.stub.Callback() {
					@Override
					public void onFinished(int paramInt,
							String paramString1, String paramString2) {
						if(paramInt == 0){
							handler.sendEmptyMessage(0);
						}else{
							notifyFinished(exitCallback,1, paramString1, null);}
					}
				});
			}else{
				INSTSUB.openExitPopup(context, exitCallback);
			}
		}
	}
	/**
	 * Bound to the looper of the thread that creates this instance; message 0 shows the carrier
	 * exit popup on con and maps its result to 0 or 1.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					INSTSUB.openExitPopup((Activity)con, new com.bw.gamecomb.stub.Callback() {

						@Override
						public void onFinished(int paramInt,
								String paramString1, String paramString2) {
							if(paramInt == 0){
								notifyFinished(exitCallback,0, paramString1, null);
							}else{
								notifyFinished(exitCallback,1, paramString1, null);
							}
						}
					});
				break;
			}
		}
	};
	@Override
	public void doLogout(Activity context,
			com.bw.gamecomb.stub.Callback callback) {
		// Every plugin receives the same callback; if any call throws, success with empty strings
		// is reported instead.
		try {
			for(int i = 0;i<INSTARRAY.size();i++){
				if(INSTARRAY.get(i)!=null){
					INSTARRAY.get(i).doLogout(context, callback);
				}
			}
			if(INSTSUB!=null){
				INSTSUB.doLogout(context, callback);
			}
		} catch (Exception e) {
			System.out.println("logout exception");
			notifyFinished(callback, 0,"", "");
		}
	}

	@Override
	public void setLogoutCallback(com.bw.gamecomb.stub.Callback callback) {
		// The same callback is registered with every loaded channel and with the carrier plugin.
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).setLogoutCallback(callback);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.setLogoutCallback(callback);
		}
	}

	@Override
	public void openForum(Activity context) {
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).openForum(context);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.openForum(context);
		}
	}

	@Override
	public void submitExtendData(String type, String data) {
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).submitExtendData(type, data);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.submitExtendData(type, data);
		}
	}

	@Override
	public void queryGift(Activity context,String roleId,String serverId,String extra,
			com.bw.gamecomb.stub.Callback callback) {
		// Each plugin receives the same callback, so it may be called once for each plugin that
		// answers.
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).queryGift(context, roleId, serverId, extra, callback);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.queryGift(context, roleId, serverId, extra, callback);
		}
	}

	public void userCenter(Activity context) {
		for(int i = 0;i<INSTARRAY.size();i++){
			if(INSTARRAY.get(i)!=null){
				INSTARRAY.get(i).userCenter(context);
			}
		}
		if(INSTSUB!=null){
			INSTSUB.userCenter(context);
		}
	}

	/**
	 * Uses toastWidth, toastHeight and toastTop set in doInit; before that they are 0. Only the
	 * exact texts "支付完成" and "支付失败" change the icon.
	 */
	public static void showInfoToast(Activity context,
			String text) {
		LayoutInflater inflater = context.getLayoutInflater();
		// These sizes are applied to the inner linear layout, not to the toast window.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(toastWidth, toastHeight);
		View layout = inflater.inflate(BwR.layout.bw_toastshow,
			(ViewGroup) context.findViewById(BwR.id.bw_logintoastlayout));
		LinearLayout linearLayout = (LinearLayout) layout.findViewById(BwR.id.bw_loginlinearlayout);
		linearLayout.setLayoutParams(mParams);
		TextView textView = (TextView) layout.findViewById(BwR.id.bw_logintoasttext);
		ImageView payImage = (ImageView) layout.findViewById(BwR.id.pay_image);
		if ("支付完成".equals(text)) {
			payImage.setBackgroundResource(BwR.drawable.pay_ok);
		}
		if ("支付失败".equals(text)) {
			payImage.setBackgroundResource(BwR.drawable.pay_fail);
		}
		textView.setText(text);
		// Built on the application context, so the toast does not hold a reference to the
		// activity.
		Toast toast = new Toast(context.getApplicationContext());
		// Centred horizontally, and offset from the top by toastTop, which is set to about
		// mid-screen.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, toastTop);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

}
