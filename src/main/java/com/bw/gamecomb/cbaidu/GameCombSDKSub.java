/*
 * Connects the GameComb base SDK to DKPlatform. doInit reads flags from Nto1SdkConfig, starts
 * DKPlatform in pay mode and, when that succeeds, calls bdgameInit. doStartPayment first creates
 * an order through performGcPayment. Only when that reports GC_CHARGE_SUCCESS does it open the
 * DKPlatform pay center, using the product id and order id it got back, and it maps the pay
 * center's status codes onto callback statuses. The lifecycle hooks run the base class first and
 * then forward to DKPlatform. initData has to run before initSDK, because the orientation flag is
 * read when init starts and the two extra strings are read when the init response arrives.
 */
package com.bw.gamecomb.cbaidu;

import android.app.Activity;
import android.util.Log;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.task.BwPayTask;
import com.bw.gamecomb.stub.impl.GameCombSDKBase;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCombSDKSub extends GameCombSDKBase{//SDK入口类
	
	
	/**
	 * Set only by initData and passed to DKPlatform init. It stays false if the config lacks the
	 * key or fails to parse.
	 */
	private boolean isLandScape;
	/**
	 * Stays null unless the config supplies it. It is sent to the caller in the init extra JSON.
	 */
	private String paytypesupported;
	private String isNeedLogin;

	/**
	 * 支付渠道
	 */
	private static final String PAYTYPE = "baidusingle";

	public GameCombSDKSub() {
		this.isLandScape = false;
	}

	@Override
	protected void doInit(Activity act, String gameId, String channelId, int screenOrientation, boolean isDebugMode, Map<String, String> remoteConfig, final com.bw.gamecomb.stub.Callback callback) {
		// Runs first so that isLandScape is loaded before DKPlatform init reads it.
		initData();
		initSDK(act, callback);
	}
	
	
	
	/**
	 * The callback is notified only from the asynchronous init response. If the response is not
	 * JSON or lacks function_code, the exception is printed and the callback is never notified.
	 */
	private void initSDK(Activity act, final com.bw.gamecomb.stub.Callback callback){
		IDKSDKCallBack initcompletelistener = new IDKSDKCallBack() {
			@Override
			public void onResponse(String info) {
				Log.d("GameMainActivity", info);
				try {
					JSONObject extra = new JSONObject();
					// With org.json, putting a null value leaves the key out, so a missing config
					// entry simply drops from the extra JSON.
					extra.put("paytype_supported", paytypesupported);
					extra.put("isNeedLogin", isNeedLogin);
					
					JSONObject json = new JSONObject(info);
					int statusCode = json.getInt("function_code");
					// 初始化成功
					if (statusCode == 5001) {
						// bdgameInit is started before success is reported, and its outcome does
						// not affect this callback.
						initAds(act, callback);
						notifyFinished(callback, 0, "初始化成功", extra.toString());
					} else {
						notifyFinished(callback, 1, "", extra.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		DKPlatform.getInstance().init(act, isLandScape, DKPlatformSettings.SdkMode.SDK_PAY, initcompletelistener);
	}
	private void initAds(final Activity act, final com.bw.gamecomb.stub.Callback callback){
		DKPlatform.getInstance().bdgameInit(act, new IDKSDKCallBack() {
			@Override
			public void onResponse(String info) {
				// The response is only logged, whatever it contains.
				Log.d("GameMainActivity", "bggameInit success");
			}
		});
	}

	@Override
	protected void doStartPayment(final Activity act, final int amount, final String productName, final String orderId, final String extraData, final int payMethod, final com.bw.gamecomb.stub.Callback callback) {
		// Built once before the order request and reused as the data string for every outcome,
		// including failures.
		final String out;
		JSONObject outJson = new JSONObject();
		try {
			outJson.put("PayType", "baidu");
			outJson.put("cbData", extraData);
			outJson.put("amount", amount);
			outJson.put("cpOrderId", orderId);
			outJson.put("channelId", getChannelId());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		out = outJson.toString();
		
		HashMap<String, String> props = new HashMap<>();

		// The game-side order comes first. The pay center opens only after this listener reports
		// GC_CHARGE_SUCCESS, and any other status reports 32.
		this.performGcPayment(act, PAYTYPE, amount, productName, "", extraData, props, new BwPayTask.PayTaskListener() {
			@Override
			public void onFinished(int status, String msg, String bwOrderId, String notifyUrl, Map<String, String> payExtra) {
				
				switch (status) {
				case GcSdkLite.GC_CHARGE_SUCCESS: {

					// The product id comes from the order response's extra map, not from the
					// caller's arguments.
					String productNo = payExtra.get("productId");
					System.out.println(productName+"bd paycode:"+productNo);
					// The price string is amount times 0.01, so amount 100 gives "1.0". bwOrderId
					// from the order response becomes the pay center's order id.
					GamePropsInfo gameProps = new GamePropsInfo(productNo,
							String.valueOf(0.01*amount), productName, bwOrderId);
					gameProps.setThirdPay("qpfangshua");
					DKPlatform.getInstance().invokePayCenterActivity(act, gameProps, null, null, new IDKSDKCallBack() {
						@Override
						public void onResponse(String info) {
							Log.d("GamePropsActivity", info);
							try {
								JSONObject objJson = new JSONObject(info);
								// 3010 maps to 0; 3012 and 3014 map to 1; 3011, 3013 and 3015 map
								// to 32; any other code maps to 9.
								int statusCode = objJson.getInt("function_status_code");
								// 购买道具成功
								if (statusCode == 3010) {

									String bdOrderId = null;
									String orderStatus = null;
									String productId = null;
									String payChannel = null;
									String orderPrice = null;
									String orderPriceOriginal = null;

									if (objJson.has("bd_order_id")) {
										bdOrderId = objJson.getString("bd_order_id");
									}
									if (objJson.has("bd_order_status")) {
										orderStatus = objJson.getString("bd_order_status");
									}
									if (objJson.has("bd_order_product_id")) {
										productId = objJson.getString("bd_order_product_id");
									}
									if (objJson.has("bd_order_pay_channel")) {
										payChannel = objJson.getString("bd_order_pay_channel");
									}
									if (objJson.has("bd_order_price")) {
										orderPrice = objJson.getString("bd_order_price");
									}
									if (objJson.has("bd_order_price_original")) {
										orderPriceOriginal = objJson
												.getString("bd_order_price_original");
									}
									notifyFinished(callback, 0, "支付成功", out);
								}else if (statusCode == 3015) {
									notifyFinished(callback, 32, "用户透传数据不合法", out);
								} else if (statusCode == 3014) {
									notifyFinished(callback, 1, "玩家关闭支付中心", out);
								} else if (statusCode == 3011) {
									notifyFinished(callback, 32, "购买失败", out);
									objJson.has("bd_order_id");
								} else if (statusCode == 3013) {
									notifyFinished(callback, 32, "购买出现异常", out);
								} else if (statusCode == 3012) {
									notifyFinished(callback, 1, "取消支付", out);
								} else {
									notifyFinished(callback, 9, "未知情况", out);
								}
							} catch (Exception e) {
								Log.d("start ", e.getMessage());
								e.printStackTrace();
							}
						}
					});
					
					break;
				}

				// Every non-success order status ends here with 32 and the prebuilt out data.
				default:
					notifyFinished(callback, 32, "支付失败", out);
					break;
				}
				
			}

		});
	};
	
	@Override
	public void onPause(Activity act) {
		// Base class handling runs before the DKPlatform statistics pause; onResume mirrors this
		// order.
		super.onPause(act);
	    DKPlatform.getInstance().pauseBaiduMobileStatistic(act);
	}

	@Override
	public void onResume(Activity act) {
		super.onResume(act);
		DKPlatform.getInstance().resumeBaiduMobileStatistic(act);
	}

	@Override
	public void onDestory(Activity act) {
		super.onDestory(act);
		DKPlatform.getInstance().stopSuspenstionService(act); 
	}
	
	@Override
	public void openExitPopup(Activity act, final com.bw.gamecomb.stub.Callback exitCallback) {
		// Reports 0 with empty strings whatever the exit response contains.
		DKPlatform.getInstance().bdgameExit(act, new IDKSDKCallBack() {
			@Override
			public void onResponse(String info) {
				notifyFinished(exitCallback, 0, "", "");
			}
		});
	}
	
	/**
	 * Each key is optional. Boolean.valueOf yields true only for "true" in any letter case, and a
	 * parse error keeps all defaults.
	 */
	private void initData(){
		try {
			JSONObject object = new JSONObject(Nto1SdkConfig.args_json);
			if (object.has("isLandScape")) {
				isLandScape = Boolean.valueOf(object.getString("isLandScape"));
			}
			if (object.has("paytypesupported")) {
				paytypesupported = object.getString("paytypesupported");
			}
			if (object.has("isNeedLogin")) {
				isNeedLogin = object.getString("isNeedLogin");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
