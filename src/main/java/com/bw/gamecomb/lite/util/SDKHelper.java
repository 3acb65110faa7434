/*
 * Collects device, SIM and display details into static fields that the rest of the SDK reads
 * through plain getters. init must run first, with an Activity context, because the resolution
 * lookup casts it. It should also run after NetworkHelper.initConnectivityOnce: before that, the
 * recorded type is still 0 and network gets the label for type 0. getUUID and getCombinedId
 * re-read the subscriber ID on each call, so a changed SIM is picked up. The file also provides a
 * connectivity check, an ID shortener and an MD5 hex helper.
 */
package com.bw.gamecomb.lite.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.bw.gamecomb.lite.util.BaseConverter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public final class SDKHelper
{

	private static WeakReference<Context> contextRef;
	/**
	 * imei, imsi, iccid and androidId start as "0", and null or empty lookups are turned back into
	 * "0", so readers never see null for these.
	 */
	static String imei = "0";
	static String imsi = "0";
	static String androidId = "0";
	static String iccid = "0";
	static String macSerial = "0";

	/**
	 * Format is imei_imsi_androidId. It is rebuilt by updateImsiRelated and keeps this initial
	 * value until that method succeeds.
	 */
	static String combinedId = "0_0_0";

	static String version = "Android-0";
	/**
	 * model and fingerPrint become "" when the build value is null. network, operator and
	 * resolution stay null until init runs.
	 */
	static String model;
	static String fingerPrint;
	static String network;
	static String operator;

	static String resolution;
	
	
	//list of package names
	static final Map<String, String> pkgList = new Hashtable<String, String>();

	public static String getAndroidId()
	{
		return androidId;
	}
	
	/**
	 * Refreshes the IMSI first, so the result follows the current SIM while the context is still
	 * alive.
	 */
	public static String getCombinedId()
	{
		updateImsiRelated();
		return combinedId;
	}
	
	public static String getFingerPrint()
	{
		return fingerPrint;
	}
	
	public static String getICCID()
	{
		return iccid;
	}
	
	public static String getMAC()
	{
		return macSerial;
	}
	
	/**
	 * Casts the context to Activity, so an application or service context throws
	 * ClassCastException here. Uses the real display size, including system bars, and puts height
	 * first: a 1080x2340 portrait screen gives "2340*1080".
	 */
	private static String getMobileResolution() {

		Context context = contextRef.get();
		if (context == null) { return null; }
		DisplayMetrics metrics = new DisplayMetrics();  
        ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);  
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        return h+"*"+w;  
	}
	
	public static String getModel()
	{
		return model;
	}
	
	public static String getNetwork()
	{
		return network;
	}
	
	public static String getOperator()
	{
		return operator;
	}
	
	/**
	 * An IMSI of "0" or shorter than six characters gets a fixed fallback label. Known five-digit
	 * prefixes are checked in order and map to three fixed carrier labels. Any other IMSI returns
	 * its first six characters, so "310260123456789" gives "310260".
	 */
	private static String getOperatorType(String imsi){
		if("0".equals(imsi) || imsi.length()<6){
	        return "未获取到运营商信息";
	    }
	    
	    if(imsi.startsWith("46003") || imsi.startsWith("46011") || imsi.startsWith("46005"))
	    {
	        return "中国电信";
	    }
	    else if(imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") || imsi.startsWith("46020"))
	    {
	        return "中国移动";
	    }
	    else if(imsi.startsWith("46001") || imsi.startsWith("46006"))
	    {
	        return "中国联通";
	    }
	    else
	    {
	        return imsi.substring(0, 6);
	    }
	}
	
	public static String getOsAndVersion()
	{
		return version;
	}

	public static Map<String, String> getPkgList()
	{
		return pkgList;
	}

    public static String getResolution() {
        return resolution;
    }

	/**
	 * Limits an ID to 15 digits. All-digit input keeps its first 15. Other input is lower-cased,
	 * goes through BaseConverter.parseRadix with radix 16 and keeps the last 15 digits of the
	 * result. "0" is returned if that throws.
	 */
	public static String getTheImei(String str){
		// An empty string counts as numeric and is returned unchanged. Null throws outside the
		// try, so it is not turned into "0".
		if (isNumeric(str)) {
			if (str.length() > 15) {
				return str.substring(0,15);
			}else {
				return str;
			}
		}else {
			try {
				String decimal = String.valueOf(BaseConverter.parseRadix(str.toLowerCase(Locale.ROOT) , 16));
				if (decimal.length()>15) {
					return decimal.substring(decimal.length()-15,decimal.length());
				}else {
					return decimal;
				}

			}catch (Exception e){
			}

		}
		return "0";
	}
	
	public static String getUDID()
	{
		return imei;
	}

	public static String getUUID()
	{
		updateImsiRelated();
		
		return imsi;
	}
	
	public static void init(Context context)
	{
		contextRef = new WeakReference<Context> (context);

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		{
			try
			{
				// Without the phone-state permission this throws SecurityException. The catch
				// keeps the earlier value, and the check below turns null or empty into "0".
				imei = tm.getDeviceId();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if (imei == null || imei.length() == 0)
			{
				imei = "0";
			}
		}
		
		{
			try
			{
				iccid = tm.getSimSerialNumber();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	
			if (iccid == null || iccid.length() == 0)
			{
				iccid = "0";
			}
			try
			{
				// The null and empty fallback for androidId runs only after the MAC read below.
				androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

        String str = "";
		String macAddress = "";

		LineNumberReader input = null;
		// Only the first line of output is kept, and separators are stripped: "aa:bb:cc:dd:ee:ff"
		// becomes "aabbccddeeff". Empty output leaves macSerial as an empty string rather than
		// "0". Only an IOException sets "0".
		String cmd = "cat /sys/class/net/wlan0/address ";
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			InputStreamReader ir = new InputStreamReader(p.getInputStream());
			input = new LineNumberReader(ir);
			while (str != null) {
				str = input.readLine();
				if (str != null) {
					macAddress = str.trim();// 去空格
					break;
				}
			}
			macSerial = macAddress.replace("-", "").replace(":", "");
			input.close();
			p.destroy();
		} catch (IOException ex) {
			// 赋予默认值
			macSerial = "0"; 
		}
		if (androidId == null || androidId.length() == 0) {
			androidId = "0";
		}
		// Must run before getOperatorType, which derives the operator from imsi.
		updateImsiRelated();

		version = "Android-" + Build.VERSION.RELEASE;
		
		model = Build.MODEL;
		if (model == null) { model = ""; }

        // The type comes from NetworkHelper's last check: 1 is Wi-Fi, 0 is mobile, -1 is none. Any
        // other value leaves network unchanged, which is null on the first init.
        int netType = NetworkHelper.getNetwork();
		if (netType == -1) {
			network = "无网络连接";
		}else if (netType == 1) {
			network = "WIFI";
		}else if (netType == 0) {
			network = "GPRS";
		}
		
		operator = getOperatorType(imsi);

		resolution = getMobileResolution();

		fingerPrint = Build.FINGERPRINT;
		if (fingerPrint == null) {
			fingerPrint = "";
		}
		
		if (SdkLog.enabled)
		{
			SdkLog.info("IMEI: " + imei);
			SdkLog.info("IMSI: " + imsi);
			SdkLog.info("AndroidID: " + androidId);
			SdkLog.info("iccid: " + iccid);
			SdkLog.info("version: " + version);
			SdkLog.info("model: " + model);			
			SdkLog.info("fingerPrint: " + fingerPrint);
			SdkLog.info("combinedId: " + combinedId);
		}
	}
	
    /**
     * Returns true as soon as any reported network is CONNECTED, printing each state and type it
     * checks to stdout. Returns false when the service is unavailable or the list is empty.
     */
    public static boolean isNetworkAvailable(Context activity) {   
       Context context = activity.getApplicationContext();   
       // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）   
       ConnectivityManager connectivityManager = (ConnectivityManager) context   
               .getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
       NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		if (networkInfo != null && networkInfo.length>0) {
			for (int i = 0; i < networkInfo.length; i++) {
				System.out.println(i + "===状态===" + networkInfo[i].getState());
				System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
				// 判断当前网络状态是否为连接状态
				if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
       return false;
    } 

	/**
	 * Walks backwards from the last character. It returns true once every character has been
	 * checked as a digit, and false at the first non-digit. "35a9" fails at 'a'. An empty string
	 * returns true at once.
	 */
	private static boolean isNumeric(String str){
		int i = str.length();

		do {
			if (--i < 0) {
				return true;
			}
		} while('0' <= str.charAt(i) && str.charAt(i) <= '9');
		return false;
	}
	
    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes. Both checked exceptions are
     * rethrown unchecked, since Java requires every platform to support MD5 and UTF-8.
     */
    public static String md5(final String string)
    {
        byte[] hash;
 
        try
        {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
 
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash)
        {
            // Masking with 0xFF reads a negative byte as unsigned, so -1 becomes "ff". Values
            // below 0x10 get a leading zero, so 0x0A becomes "0a", keeping every byte at two
            // characters.
            if ((b & 0xFF) < 0x10)
            {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
 
        return hex.toString();
    }
	
	/**
	 * Throws NullPointerException if init never set contextRef. If the context has been collected,
	 * nothing changes. If getSubscriberId throws, imsi and combinedId keep their previous values.
	 */
	static void updateImsiRelated()
	{
		Context context = contextRef.get();
		if (context == null) { return; }
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		try
		{
			String newImsi = tm.getSubscriberId();
			
			if (newImsi == null || newImsi.length() == 0)
			{
				newImsi = "0";
			}
			
			// The new IMSI is stored and logged only when it differs, ignoring case, but
			// combinedId is rebuilt on every successful read.
			if (!newImsi.equalsIgnoreCase(imsi))
			{
				SdkLog.info("IMSI(NEW): " + newImsi);
				imsi = newImsi;
			}

			combinedId = imei + "_" + imsi + "_" + androidId;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
