/*
 * Abstract base for channel SDK adapters. It reads game id, channel id, test mode and logo list
 * from the JSON in SdkConfig.args_json. It initializes GcSdkLite, then hands channel-specific
 * setup to the subclass's doInit. Login, logout and payment have default behaviour that subclasses
 * override. Payment confirmation runs a BwConfirmTask; when the result is neither success nor code
 * 34, the record is appended to the "confirm" file and the whole file is resent. User identity
 * fields are shared state and are cleared by internalLogout on every logout path.
 */
package com.bw.gamecomb.stub.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.report.RoleDataReporter;
import com.bw.gamecomb.lite.api.GiftQuery;
import com.bw.gamecomb.lite.api.PayOrder;
import com.bw.gamecomb.lite.model.UserPayInfo;
import com.bw.gamecomb.lite.task.BwConfirmTask;
import com.bw.gamecomb.lite.task.BwPayTask;
import com.bw.gamecomb.lite.task.BwSendResultTask;
import com.bw.gamecomb.lite.task.BwSimcityArchivTask;
import com.bw.gamecomb.lite.task.BwSimcityEventTask;
import com.bw.gamecomb.lite.util.BwRHelper;
import com.bw.gamecomb.lite.util.DataRS;
import com.bw.gamecomb.lite.util.SDKHelper;
import com.bw.gamecomb.lite.util.SdkLog;
import com.bw.gamecomb.nto1.util.BwR;
import com.bw.gamecomb.lite.util.BaseConverter;
import com.bw.gamecomb.stub.Callback;
import com.bw.gamecomb.stub.GameCombSDK;
import com.bw.gamecomb.stub.LogoBitmap;

import java.math.BigInteger;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameCombSDKBase extends GameCombSDK {

	protected String gid;
	private int confirmReCallTag = 0;
	/**
	 * Together with the next three fields, holds the arguments of the latest startConfirm call so
	 * that handler can replay the same confirmation.
	 */
	private Activity confirmActivity;
	private UserPayInfo userPayInfo;
	private String data;
	private Callback confirmCallback;
	private final static String BWCONFIRMFILENAME = "confirm";
	/**
	 * Landscape until init overwrites it with the caller's value.
	 */
	protected int orientation = ORIENTATION_LANDSCAPE;

	private Callback _logoutCallback = null;

	protected String cid;
	protected String gcUserId;
	protected String gcUserName;
	protected String channelUserId;
	protected String channelUserName;
	private boolean isTestMode = false;

	private Display display = null;

	/**
	 * Passed to doInit as its extra arguments; nothing in this class adds entries, so it is empty
	 * unless a subclass fills it.
	 */
	private final Hashtable<String, String> initExtraArgs = new Hashtable<String, String>();
	private Vector<LogoBitmap> logos = new Vector<LogoBitmap>();

	/**
	 * Each dispatched message logs the time and reruns startConfirm with the stored confirm
	 * fields, so those fields must have been set by an earlier startConfirm.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			SdkLog.info("confirm time --->  "
					+ new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 E ")
							.format(new Date()));
			startConfirm(confirmActivity, userPayInfo, data, confirmCallback);
		}
	};

	/**
	 * Inserts the suffix before the last extension and keeps the new name only if such an asset
	 * exists. Example: "logo.png" with "land" becomes "logo-land.png", else stays "logo.png".
	 * Names with no dot or only a leading dot are returned unchanged.
	 */
	private String decideLogoName(String srcName, String suffix) {
		int pos = srcName.lastIndexOf(".");
		if (pos > 0) {
			String nameWithoutEx = srcName.substring(0, pos);
			String extName = srcName.substring(pos + 1);
			String destName = nameWithoutEx + "-" + suffix + "." + extName;
			if (isAssetsFileExists(destName)) {
				return destName;
			}
		}
		return srcName;
	}

	/**
	 * Probes the class loader for the resource under /assets/; any exception counts as not found.
	 */
	private boolean isAssetsFileExists(String fName) {
		try {
			URL url = getClass().getResource("/assets/" + fName);
			return url != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Only keys present in the config overwrite the fields, and a JSON error is ignored, so
	 * earlier values survive. Callers invoke it repeatedly before reading gid or cid.
	 */
	private void loadInitProp() {
		try {
			JSONObject jo = new JSONObject(SdkConfig.args_json);
			if (jo.has("gid")) {
				gid = jo.getString("gid");
			}
			if (jo.has("cid")) {
				cid = jo.getString("cid");
			}
			if (jo.has("testMode")) {
				isTestMode = jo.getBoolean("testMode");
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Appends the pay info's JSON string to the array stored in the file, starting a new array
	 * when the file is empty. On a JSON error nothing is saved.
	 */
	private void saveConfirmFile(UserPayInfo userPayInfo) {
		String savedText = DataRS.readFile(BWCONFIRMFILENAME);
		JSONArray records = null;
		try {
			if (savedText.length() > 0) {
				records = new JSONArray(savedText);
			} else {
				records = new JSONArray();
			}
			records.put(userPayInfo.toJSONString());
			DataRS.saveFile(records.toString(), BWCONFIRMFILENAME);
			Log.i("", "confirm save ok !");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left-pads with zeros to the given size and never truncates. Example: ("42", 5) gives
	 * "00042", while ("123456", 4) stays "123456".
	 */
	protected final String CompleteDigit(String str, int size) {
		int len = str.length();
		String zeros = "";
		if (len < size) {
			size -= len;
			for (int i = 0; i < size; i++) {
				zeros += "0";
			}
			return zeros + str;
		}
		return str;
	}

	protected abstract void doInit(Activity act, String gid, String cid,
			int orientation, boolean isTest, Map<String, String> extraArgs,
			Callback callback);

	/**
	 * Reports success immediately; startLogout clears the user fields afterwards.
	 */
	public void doLogout(Activity act, Callback callback) {
		if (callback != null) {
			callback.onFinished(0, null, null);
		}
	}

	protected void doStartPayment(Activity act, int payAmount, String payDesc,
			String gameUserId, String gameCallbackInfo, int serverId,
			Callback callbackResult) {
		// Default payment does nothing but report code 32.
		notifyFinished(callbackResult, 32, null, null);
	}

	@Override
	public String getChannelId() {
		// Reloads the config each call, so the value comes from SdkConfig rather than from
		// GcSdkLite.
		loadInitProp();
		return cid;
	}

	protected String getChannelType() {
		return null;
	}

	public String getLang() {
		return GcSdkLite.getInstance().getLanguage();
	}

	/**
	 * Returns null when the config has no "logos" key. On a parse error it keeps the logos read so
	 * far. Each name is mapped to a "-land" or "-port" variant when such an asset exists.
	 */
	@Override
	protected List<LogoBitmap> getLogos(Activity act) {
		Log.i("", "start getLogos");
		logos = new Vector<LogoBitmap>();
		try {
			JSONObject jo = new JSONObject(SdkConfig.args_json);
			if (jo.has("logos")) {
				JSONArray logosArray = jo.getJSONArray("logos");
				for (int i = 0; i < logosArray.length(); i++) {
					JSONObject jobj = logosArray.getJSONObject(i);
					logos.add(new LogoBitmap(jobj.getString("name"), jobj
							.getInt("sec")));
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 获取屏幕方向
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A square screen counts as portrait because the comparison is strict.
		int screenOrientation = (dm.widthPixels > dm.heightPixels) ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
		String orientation = (screenOrientation == ORIENTATION_LANDSCAPE) ? "land" : "port";
		Log.i("", "Screen orientation: " + orientation);

		// Builds new LogoBitmap objects so the parsed list keeps the unsuffixed names.
		Vector<LogoBitmap> vlogo = new Vector<LogoBitmap>();
		for (LogoBitmap lb : logos) {
			LogoBitmap plb = new LogoBitmap();
			plb.showSeconds = lb.showSeconds;
			plb.LogoName = decideLogoName(lb.LogoName, orientation);
			Log.i("", "getLogos: " + plb.LogoName);
			vlogo.add(plb);
		}
		return vlogo;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getServerId() {
		return GcSdkLite.getInstance().getServerId();
	}

	/**
	 * 生成订单号
	 */
	protected final String getSingleOrder() {
		loadInitProp();
		String imei = SDKHelper.getTheImei(SDKHelper.getUDID());

		final int numLen = 9;
		final int ranNumLen = 6;
		final int channelIdLen = 4;
		final int radixNum = 62;
		// Math.random() * 1E06 truncates to 0..999999, padded to six digits, e.g. 1234 becomes
		// "001234".
		String ranOrder = CompleteDigit(
				String.valueOf((int) (Math.random() * 1E06)), ranNumLen);
		// The device id is parsed as a decimal BigInteger, converted to radix 62, padded to nine
		// characters and prefixed with "1".
		imei = "1" + CompleteDigit(BaseConverter.toRadixString(
				new BigInteger(imei), radixNum), numLen);
		// The four-digit channel id and the six random digits form one decimal number, e.g. "1156"
		// + "001234" gives 1156001234, which is converted to radix 62 and padded to six
		// characters.
		final String ranStr = CompleteDigit(BaseConverter.toRadixString(
				new BigInteger(CompleteDigit("" + cid, channelIdLen) + ranOrder),
				radixNum), 6);
		final String order = imei + ranStr;
		SdkLog.info("getSingleOrder = " + order);
		return order;
	}

	@Override
	public final void init(Activity act, String gameId, int orientation,
			Callback callback) {
		Log.i("", "start init");
		// A gid from the config wins; the caller's gameId is used only when the config has none.
		this.orientation = orientation;
		loadInitProp();
		if (this.gid == null) {
			this.gid = gameId;
		}

		// Failures here are logged only, so initialization continues without a Display.
		try {
			BwRHelper.init(act, BwR.class);
			WindowManager wm = (WindowManager) act
					.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				display = wm.getDefaultDisplay();
			}
		} catch (Exception e) {
			Log.w("", "Error occurred while fetch Display.", e);
		}

		// GcSdkLite is initialized before doInit so subclasses can rely on it; exceptions from
		// either are logged and not rethrown.
		try {
			// 初始化GameComb SDK
			GcSdkLite.getInstance().init(act, gid, cid, isTestMode);
			doInit(act, gid, cid, orientation, isTestMode, initExtraArgs,
					callback);
		} catch (Exception e) {
			Log.w("", "Error occurred while perform INIT.", e);
		}
		Log.i("", "init finish");
	}

	protected void internalLogout() {
		gcUserId = null;
		gcUserName = null;
		channelUserId = null;
		channelUserName = null;
	}

	/**
	 * Reports code 2 through cb and returns false when GcSdkLite lacks a channel or game id.
	 */
	protected final boolean isInited(Callback cb) {
		if (GcSdkLite.getInstance().getChannelId() == null
				|| GcSdkLite.getInstance().getGameId() == null) {
			if (cb != null) {
				cb.onFinished(2, null, null);
			}
			return false;
		} else {
			return true;
		}
	}

	public boolean isTestMode() {
		return GcSdkLite.getInstance().isTestMode();
	}

	protected final void notifyFinished(Callback cb, int retCode, String desc,
			String misc) {
		if (cb != null) {
			cb.onFinished(retCode, desc, misc);
		}
	}

	/**
	 * Clears the user fields before informing the callback registered through setLogoutCallback.
	 */
	protected void notifyLogout(int retCode) {
		internalLogout();
		if (_logoutCallback != null) {
			_logoutCallback.onFinished(retCode, null, null);
		}
	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	public void onCreate(Activity act) {
	}

	@Override
	public void onDestory(Activity act) {
	}

	@Override
	public void onNewIntent(Activity act, Intent intent) {
	}

	@Override
	public void onPause(Activity act) {
	}

	@Override
	public void onRestart(Activity act) {
	}

	@Override
	public void onResume(Activity act) {
	}

	@Override
	public void onStart(Activity act) {
	}

	@Override
	public void onStop(Activity act) {
	}

	@Override
	public void openForum(Activity act) {
	}

	protected final void performGcPayment(Activity act, String channelId,
			int amount, String gameCoinName, String gameUserId,
			String gameCallbackInfo, Map<String, String> extra,
			BwPayTask.PayTaskListener listener) {
		loadInitProp();

		SdkLog.info("" + gid + "" + cid);
		final PayOrder order = new PayOrder();
		order.rechargeAmount = amount;
		order.product = gameCoinName;
		order.extra = gameCallbackInfo;
		order.gameServerZone = gameUserId;
		// Order id is gid, cid and the current milliseconds concatenated, e.g. "252" + "1156" +
		// time.
		order.orderId = gid + cid + String.valueOf(System.currentTimeMillis());
		order.payInfo = extra;
		order.consumeAmount = amount;
		BwPayTask payTask = new BwPayTask(act, channelId, order, listener);
		// Each call creates a new cached thread pool, and gid and cid go to the task as its
		// parameters.
		payTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {
				gid, cid });
	}

	/**
	 * Asks the platform server for the gifts of the channel user's role off the main thread; the
	 * callback gets 0 with the gift data, else the server's code and message, on the main thread.
	 */
	@Override
	public void queryGift(final Activity act, final String roleId, final String serverId,
			final String extra, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final GiftQuery query = new GiftQuery();
				int code;
				try {
					code = query.queryGift(channelUserId, roleId, serverId, extra);
				} catch (Exception e) {
					code = GcSdkLite.GC_ERROR_EXCEPTION;
				}
				// Copied to a final local so the UI-thread Runnable can capture it; an exception
				// maps to GC_ERROR_EXCEPTION.
				final int result = code;
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyFinished(callback, result, query.getMessage(),
								result == 0 ? query.getData() : null);
					}
				});
			}
		}).start();
	}

	@Override
	public void setLogoutCallback(Callback callback) {
		_logoutCallback = callback;
	}

	@Override
	public void simcityArchiv(Activity act, String uid, String playerId,
			long virtualCurrency, int level, int viplevel) {
		System.out.println("simcityArchiv task begin");
		new BwSimcityArchivTask(act, uid, playerId, virtualCurrency, level, viplevel,
				new BwSimcityArchivTask.SimcityArchivTaskListener() {
			@Override
			public void onFinished(int reqResult, final String result) {
				System.out.println("simcityArchiv:" + reqResult);
			}
		}).execute();

	}

	@Override
	public void simcityEvent(Activity act, String uid, String playerId,
			String networkAccess, String now_timestamp, String sdkCfg,
			String originUser, String sellid, String timezone,
			String firmwareVer, String advertiserID, String bundleID, String jflag,
			String pflag, String hwId, String sdkVer,
			String deviceID, String carrier, JSONArray events, int vipLevel,
			String roleName) {
		System.out.println("simcityEvent task begin");
		// Level comes from "eventValue04" of the first event; if that is missing or not a number
		// it stays 0 and reporting still goes ahead.
		int level = 0;
		try {
			level = Integer.valueOf(events.getJSONObject(0)
					.getString("eventValue04"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A failure in role reporting is printed and does not stop the event task below.
		try {
			RoleDataReporter.reportRoleData(act, playerId, "", playerId, roleName, level,
					vipLevel);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new BwSimcityEventTask(act, uid, playerId, networkAccess, now_timestamp, sdkCfg,
				originUser, sellid, timezone, firmwareVer, advertiserID, bundleID, jflag, pflag, 
				 hwId, sdkVer, deviceID, carrier, events, vipLevel, roleName,
				 new BwSimcityEventTask.SimcityEventTaskListener() {					
					@Override
					public void onFinished(int reqResult, final String result) {
						System.out.println("simcityevent:" + reqResult);
					}
				}).execute();
		
		
	}

	protected void startConfirm(final Activity act,
			final UserPayInfo userPayInfo, final String data,
			final Callback callback) {
		// Stored so handler can repeat this exact confirmation later.
		this.confirmActivity = act;
		this.userPayInfo = userPayInfo;
		this.data = data;
		this.confirmCallback = callback;
		BwConfirmTask confirmTask = new BwConfirmTask(act, userPayInfo,
				new BwConfirmTask.ConfirmTaskListener() {

					@Override
					public void onFinished(int resultCode, String msg) {
						// Code 0 passes success through with the data.
						if (resultCode == 0) {
							Log.i("", "cofirm ok !");
							callback.onFinished(0, msg,
									data);
						} else if (34 == resultCode) {
							// Code 34 is reported to the caller as 32, and no record is saved.
							callback.onFinished(32, msg, data);
							Log.i("", "cofirm fail !");
						} else {
							// Any other code saves the record, resends the whole file, and still
							// reports 0 to the caller.
							saveConfirmFile(userPayInfo);
							startSendResult(act, BWCONFIRMFILENAME);
							callback.onFinished(0, msg,
									data);
						}
					}
				});
		confirmTask.execute();
	}

	@Override
	public void startLogin(Activity act, Callback callback) {
		callback.onFinished(0, "", "");
	}

	@Override
	public final void startLogout(Activity act, Callback callback) {
		Log.i("", "start startLogout");
		try {
			// Exceptions from a subclass logout are swallowed so the local user state is still
			// cleared below.
			doLogout(act, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		internalLogout();
	}

	@Override
	public void startPayment(Activity act, int payAmount, String payDesc,
			String gameUserId, String gameCallbackInfo, int serverId,
			Callback callbackResult) {
		Log.i("", "start startPayment with payType");
		doStartPayment(act, payAmount, payDesc, gameUserId, gameCallbackInfo,
				serverId, callbackResult);
	}

	/**
	 * The whole file content is sent at once.
	 */
	protected void startSendResult(final Context c, final String fileName) {
		String savedPayInfos = DataRS.readFile(fileName);
		BwSendResultTask task = new BwSendResultTask(c, savedPayInfos,
				new BwSendResultTask.SendResultTaskListener() {

					@Override
					public void onFinished(int result, String desc) {
						Log.i("", "sendResult" + " : --->  status " + result
								+ "  msg  " + desc);
						// The file is deleted only on success, so failed sends keep their records
						// for a later attempt.
						if (result == 0) {
							DataRS.delFile(fileName);
						}
					}
				});
		task.execute();
	}

	@Override
	public void submitExtendData(String type, String data) {
	}

	@Override
	public void submitPhone(Activity act, Callback callback) {
		// Default reports code 1 for phone submission.
		if (callback != null) {
			callback.onFinished(1, null, null);
		}
	}

}
