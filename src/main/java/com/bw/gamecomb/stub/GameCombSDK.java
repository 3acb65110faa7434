/*
 * Provides an abstract front for a game SDK whose concrete subclass is chosen at run time.
 * getInstance builds a class name from SdkConfig.sdk_package, loads it once by reflection and
 * caches it, and falls back to TestImpl when loading throws. Callers then drive the Activity
 * lifecycle hooks, login, logout and payment through that subclass. Optional features such as
 * gifts, forum and user center do nothing unless overridden. Shared helpers supply a logo iterator
 * that decodes assets lazily and a confirm-before-exit dialog, and a static gameData string is
 * kept alongside.
 */
package com.bw.gamecomb.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.bw.gamecomb.stub.impl.SdkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public abstract class GameCombSDK {

	protected static final String TAG = "GCSDK";

	/**
	 * Cached singleton, assigned only inside the synchronized getInstance, so the first loaded or
	 * fallback instance is kept for the life of the process.
	 */
	private static GameCombSDK instance = null;

	public static final int ORIENTATION_PORTRAIT = 1; //竖屏

	public static final int ORIENTATION_LANDSCAPE = 2; //横屏


	/**
	 * Public, static and unsynchronized; setGameData stores whatever it is given, null included.
	 */
	public static String gameData = null;

	public static String getGameData() {
		return gameData;
	}


	public static void setGameData(String json) {
		gameData = json;
	}


	// 按 SdkConfig.sdk_package 加载渠道实现类, 加载失败时使用 TestImpl
	public static final synchronized GameCombSDK getInstance() {
		// Example: sdk_package "ABC" becomes com.bw.gamecomb.abc.GameCombSDKSub, so the config
		// value may use any case while the package name must be lower case.
		if (instance == null) {
			try {
				String apkNameString = SdkConfig.sdk_package.toLowerCase();
				String instClsName = "com.bw.gamecomb."+apkNameString + "."
						+ "GameCombSDKSub";
				Log.i(TAG, "Load Impl<" + instClsName + ">");
				instance = (GameCombSDK) Class.forName(instClsName)
						.newInstance();
			
			} 
		     catch (Exception e) {
				// Reflection failures such as a missing class, no usable no-arg constructor or a
				// failed cast all end here with the TestImpl fallback.
				instance = new TestImpl();
			}
			catch(NoClassDefFoundError classDefFoundError){
					// NoClassDefFoundError is an Error, so this catch and the one below give the
					// same fallback; the Error catch also covers failures in the subclass's static
					// initializer.
					instance = new TestImpl();
			}
			catch(Error error){
				instance = new TestImpl();
			}
		}
		return instance;
	}
	
    

	
	
	/**
	 * 初始化
	 * 
	 * @param act
	 * @param paramsJson
	 *            初始化参数
	 * @param orientation
	 *            方向, 见 ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE
	 * @param callback
	 *            状态回调
	 */
	public abstract void init(Activity act, String paramsJson, int orientation,
			Callback callback);

	public abstract void onCreate(Activity act);

	public abstract void onStart(Activity act);

	public abstract void onResume(Activity act);

	public abstract void onPause(Activity act);

	public abstract void onStop(Activity act);

	public abstract void onDestory(Activity act);

	public abstract void onRestart(Activity act);

	public abstract void onActivityResult(Activity act, int requestCode,
			int resultCode, Intent data);

	public abstract void onNewIntent(Activity act, Intent intent);

	/**
	 * 开始登录
	 * 
	 * @param act
	 * @param callback
	 */
	public abstract void startLogin(Activity act, Callback callback);

	/**
	 * 开始注销
	 * 
	 * @param act
	 * @param callback
	 */
	public abstract void startLogout(Activity act, Callback callback);

	/**
	 * 返回渠道ID
	 */
	public abstract String getChannelId();
	
	/**
	 * 
	 * 查询礼包
	 * 
	 * @param act
	 * @param cpRoleId
	 * @param serverId
	 * @param paramsMap
	 * @param callback
	 */
	public void queryGift(Activity act, String cpRoleId, String serverId,String paramsMap,
			Callback callback) {
	}

	/**
	 * 打开论坛
	 */
	public void openForum(Activity act) {
	}

	/**
	 * 打开用户中心
	 */
	public void userCenter(Activity act) {
	}

	/**
	 * Codes passed to startPayment as payType.
	 */
	public static final int KEY_PAYMENT_PAYTYPE_SMS = 0;
	public static final int KEY_PAYMENT_PAYTYPE_ONLINE = 1;
	public static final int KEY_PAYMENT_PAYTYPE_ALL = 2;

	/**
	 * 
	 * 启动支付接口
	 * 
	 * @param act
	 * 
	 * @param payType
	 *            支付类型, 见 KEY_PAYMENT_PAYTYPE_SMS / KEY_PAYMENT_PAYTYPE_ONLINE / KEY_PAYMENT_PAYTYPE_ALL
	 * 
	 * @param productId
	 *            商品id(游戏内id)
	 * @param productName
	 *            商品名称
	 * @param amount
	 *            游戏币数量
	 * @param price
	 *            价格
	 * 
	 * @param callback
	 *            支付结果回调
	 */
	public abstract void startPayment(Activity act, int payType,
			String productId, String productName, String amount, int price,
			Callback callback);

	/**
	 * 提交扩展数据
	 */
	public void submitExtendData(String tag, String tag_Value){}

	// 读取定义的图标.
	public Iterator<LogoBitmap> getLogoBitmap(final Activity context) {
		// getLogos runs twice, once for this null test and once to build the iterator; a null list
		// yields a null iterator rather than an empty one.
		if (getLogos(context) == null)
			return null;
		final Iterator<LogoBitmap> iterator = getLogos(context).iterator();
		return new Iterator<LogoBitmap>() {
			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public LogoBitmap next() {
				// Each bitmap is decoded only when the caller reaches its entry and is stored back
				// into the LogoBitmap, so a second walk reuses it; an IOException leaves that
				// logo's bitmap null.
				LogoBitmap logo = iterator.next();
				try {
					if (logo.bitmap == null)
						logo.bitmap = GameCombSDK.this.readLogo(
								context, logo.LogoName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return logo;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException(
						"This logo list is readonly.");
			}
		};
	}

	public void openExitPopup(Activity act, final Callback exitCallback) {
		
		// With a null callback no dialog is shown at all.
		if (exitCallback != null) {
			AlertDialog.Builder ab = new AlertDialog.Builder(act);
			// The dialog is not cancellable, so back or an outside tap cannot dismiss it, and the
			// callback always gets code 0 or 1 from a button.
			ab.setCancelable(false).setTitle("请确认")
					.setMessage("请确认是否要退出游戏？")
					.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							exitCallback.onFinished(0, "", ""); //退出游戏
						}
					})
					.setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							exitCallback.onFinished(1, "", ""); //取消退出
						}
					});
			
			ab.create().show();
		}
	}

	protected abstract List<LogoBitmap> getLogos(Activity context);

	// 从 assets 读取图标, 按屏幕宽高比居中裁剪后缩放到屏幕大小
	protected Bitmap readLogo(Context context, final String LogoName)
			throws IOException {

		// Number of source pixels to crop on each axis; the axis that already fits the screen
		// ratio stays 0.
		float width = 0;
		float height = 0;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(dm);
		float dis_width = dm.widthPixels;
		float dis_height = dm.heightPixels;
		float screenRatio = dis_width / dis_height;
		InputStream logoStream = context.getAssets().open(LogoName);
		Bitmap bitmap = BitmapFactory.decodeStream(logoStream);
		logoStream.close();
		float img_width = bitmap.getWidth();
		float img_height = bitmap.getHeight();

		float imageRatio = img_width / img_height;
		// Example: a 1000x500 image (ratio 2.0) on a 1080x1920 screen (0.5625) gives width = 1000
		// - 1080*500/1920 = 718.75, so the crop starts at x=359, keeps 281x500, then scales to
		// 1080x1920.
		if (imageRatio > screenRatio) {
			width = img_width - dis_width * img_height / dis_height;
		} else if (imageRatio < screenRatio) {
			height = img_height - dis_height * img_width / dis_width;
		}

		bitmap = Bitmap.createBitmap(bitmap, (int) width >> 1,
				(int) height >> 1, (int) (img_width - width),
				(int) (img_height - height));
		// The scale ignores aspect ratio because the crop has already matched the screen's ratio.
		return Bitmap.createScaledBitmap(bitmap, (int) dis_width,
				(int) dis_height, true);
	}

	public abstract void submitPhone(Activity act,Callback callback);
	
	public abstract void setLogoutCallback(Callback callback);

	public abstract void simcityArchiv(Activity act, String archiveId,String archiveType, long timeStamp, int startLevel,int duration);

	public abstract void simcityEvent(Activity act, String eventName, String account_id,
			String vger, String char_id, String char_name, String char_sex,
			String char_level, String char_job, String char_play_time,
			String char_power, String char_gold, String char_partyname,
			String char_parent, String char_vip_level, String char_money,
			String char_ip, String props, JSONArray partys, int retcode,
			String msg);

}
