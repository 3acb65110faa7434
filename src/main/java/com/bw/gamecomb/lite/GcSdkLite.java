/*
 * Holds process-wide lite SDK settings in one lazily created instance: game id, channel id and
 * test flag set by init, and server region and language set by setLocale. It also defines the
 * shared status-code constants, such as GC_CHARGE_SUCCESS, that payment listeners compare against.
 * init checks its arguments before storing anything, then sets up network state before SDKHelper.
 * getTaskText chooses a loading message from serverId and then lets a recognized language override
 * that choice.
 */
package com.bw.gamecomb.lite;

import android.content.Context;

import com.bw.gamecomb.lite.util.NetworkHelper;
import com.bw.gamecomb.lite.util.SDKHelper;

public class GcSdkLite {

	private GcSdkLite() {
	}

	private static GcSdkLite Instance = null;
	
	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static GcSdkLite getInstance() {
		if (Instance == null) {
			Instance = new GcSdkLite();
		}
		return Instance;
	}

	// GcSdk版本
	public static final String GcSdk_Lite_Version = "2.0.0";

	// AES密钥相关类型
	public static final int GC_AES_KEY_DATA = 1;
	public static final int GC_AES_KEY_PLATFORM = 2;

	// GcSdk操作错误类型
	public static final int GC_ERROR_EXCEPTION = -1; // 执行发生了异常
	public static final int GC_ERROR_NON_COMPONENT = -5; // 当前安装app不支持generalComb
	public static final int GC_UPDATE_NON_UPDATE = -4; // 当前app无需安装更新资源
	public static final int GC_LOGIN_CANCEL = -2; // 用户取消登录
	// GcSdk更新
	public static final int GC_UPDATE_UPDATE = 7; // 当前更新类型为关键更新
	// GcSdk支付
	public static final int GC_CHARGE_SUCCESS = 20; // 支付ok
	public static final int GC_CHARGE_FAIL = 21; // 支付失败
	public static final int GC_CHARGE_CANCEL = 29; // 取消支付
	// GcSdk登录
	public static final int GC_LOGIN_FAIL = 10010;
	public static final int GC_REG_ALREADY_EXIST = 10011; // 用户已经存在（一般猜这个帐户的时候）
	public static final int GC_REG_SUCCESS = 10012;
	public static final int GC_DEVICE_FREEZE = 10014; // 设备被冻结
	public static final int GC_LOGIN_NOT_EXIST = 10021; // 帐号不存在
	public static final int GC_LOGIN_PASSWORD_ERROR = 10022;  // 密码错误
	public static final int GC_LOGIN_SUCCESS = 10023; // 登录成功
	public static final int GC_LOGIN_FREEZE = 10024; // 帐号被冻结
	public static final int GC_LOGIN_TRIAL_SUCCESS = 10025; // 试玩模式
	
	// GcSdk游客身份修改
	public static final int GC_VISITOR_CHANGE_SUCCESS = 10071;  //玩家游客身份修改成功
	public static final int GC_VISITOR_CHANGE_DUPLICATE = 10072; //身份修改多次请求检测
	public static final int GC_VISITOR_CHANGE_GAMESERVER_ERROR = 10073; //游戏server返回异常
	
	//GcSdk分区登录(支持平台已切换用户信息重新缓存的情况)
	public static final int GC_ZONE_LOGIN_OK = 10090; //运营商IMSI相同：平台自动登录
	public static final int GC_ZONE_LOGIN_FAIL = 10091; //运营商IMSI不同，且：未获取到(sdk放回)/未找到(服务器返回)该用户缓存信息
	public static final int GC_ZONE_LOGIN_ERROR = 10092; //运营商IMSI不同，且：其余异常，例如请求错误，平台拒绝服务等
	
	// GcSdk激活
	public static final int GC_ACTIVE_OK = 10062;

	public static final int GC_QUERY_RECORD_FAIL = 0; // 查询游服记录失败
	public static final int GC_QUERY_RECORD_SUCCESS = 1;// 查询游服记录成功
	
	// 余额查询
	public static final int GC_BALANCE_FAIL = 10041;
	public static final int GC_BALANCE_SUCCESS = 10042;

	// 消费操作
	public static final int GC_CONSUME_FAIL = 10051;
	public static final int GC_CONSUME_SUCCESS = 10052;

	// 平台转换
	public static final int SERVER_MAINLAND = 0; // 中国
	public static final int SERVER_OVERSEA = 1; // 海外
	public static final int SERVER_NORTH_AMERICA = 2; // 北美
	public static final int SERVER_TAIWAN = 3; // 中国台湾
	
	// 语言转换
	public static final String LANGUAGE_CHINESE_SIMPLIFIED = "zh-cn";
	public static final String LANGUAGE_CHINESE_TRADITIONAL = "zh-tw";
	public static final String LANGUAGE_ENGLISH_AMERICA = "en-us";
	
	/*** 游客账号登录回调 **/
	public static final int GC_USER_CHANGE_FAIL = 0; 
	public static final int GC_USER_CHANGE_SUCCESS = 1;
	
	/*** 游客登录回调 **/
	public static final int GC_VISITOR_LOGIN_SUCCESS = 1; 
	public static final int GC_VISITOR_LOGIN_FAIL = 0;

	/**
	 * channelId and gameId stay null until a valid init call stores them.
	 */
	private String channelId;
	private String gameId;
	private boolean testMode = false;
	/**
	 * 0 means mainland. setLocale turns negative values into 0.
	 */
	private int serverId = 0;
	private String language = null;

	public String getChannelId() {
		return channelId;
	}

	public String getGameId() {
		return gameId;
	}

	public String getLanguage() {
		return language;
	}

	public int getServerId() {
		return serverId;
	}

	/**
	 * Index 0 is simplified Chinese, 1 is English and 2 is traditional Chinese, matching the
	 * language constants.
	 */
	private static final String[] BASETASK_TEXT = {"处理中,请稍候...", "Loading...", "處理中,請稍候..."}; 

	public String getTaskText() 
	{
		// This default also covers server values with no case; for example, serverId 7 keeps index
		// 0.
		String s = BASETASK_TEXT[0];
		
		switch (serverId) {
		case SERVER_MAINLAND:
		{
			s = BASETASK_TEXT[0];
			break;	
		}
		case SERVER_OVERSEA:
		case SERVER_NORTH_AMERICA:
		{
			s = BASETASK_TEXT[1];
			break;	
		}
		case SERVER_TAIWAN:
		{
			s = BASETASK_TEXT[2];
			break;	
		}
		}
		
		// Language overrides server: serverId 3 with "en-us" returns "Loading...". An unrecognized
		// language such as "fr" keeps the text chosen by server.
		if (language != null) {
			if (language.equals(LANGUAGE_CHINESE_SIMPLIFIED)) {
				s = BASETASK_TEXT[0];
			} else if (language.equals(LANGUAGE_ENGLISH_AMERICA)) {
				s = BASETASK_TEXT[1];
			} else if (language.equals(LANGUAGE_CHINESE_TRADITIONAL)) {
				s = BASETASK_TEXT[2];
			}
		}

		return s;
	}

	/**
	 * SDK信息初始化
	 * 
	 * @param context context
	 * @param gameId
	 *            游戏id
	 * @param channelId
	 *            渠道id
	 * @param testMode
	 *            是否为测试模式
	 */
	public void init(Context context, String gameId, String channelId,
			boolean testMode) {

		// Null or empty ids, or a null context, throw before any field changes, so a rejected call
		// keeps the earlier values.
		if (gameId == null || gameId.equals("") || channelId == null
				|| channelId.equals("") || context == null) {
			throw new IllegalArgumentException("invalid init() params.");
		}
		this.gameId = gameId;
		this.channelId = channelId;
		this.testMode = testMode;

		// 初始化基础数据: 先检查网络, SDKHelper.init 读取其网络类型
		NetworkHelper.initConnectivityOnce(context);
		SDKHelper.init(context);
	}

	public boolean isTestMode() {
		return testMode;
	}
	
	
	/***
	 * 设置服区/语言
	 * 
	 * @param serverId
	 * 
	 * @param language
	 *            :目前只支持简体中文（"zh-cn"）、英语（"en-us"） 台湾繁体中文（"zh-tw"）
	 */
	public void setLocale(int serverId, String language) 
	{
		// For example, -2 is stored as 0. Values above 3 are kept as given, but getTaskText treats
		// them like mainland. language may be null, in which case no override happens.
		this.serverId = (serverId < 0) ? 0 : serverId;
		this.language = language;
	}
}
