/*
 * Holds process-wide network state in static fields and performs blocking HTTP POSTs with OkHttp.
 * initConnectivityOnce keeps a weak reference to the context and records the active network's type
 * and extra info. getNetwork later returns that type; SDKHelper.init reads it.
 * registerDateTransReceiver and unRegisterDateTransReceiver share one receiver field.
 */
package com.bw.gamecomb.lite.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkHelper
{
	/**
	 * Weak, so the helper does not keep the caller's context alive. initConnectivityOnce must set
	 * it before checkConnectivity runs.
	 */
	static WeakReference<Context> contextRef;

	/**
	 * Stays 0 until checkConnectivity runs. After that it is -1 when no network is active,
	 * otherwise the ConnectivityManager type constant.
	 */
	static int type;
	static String apn;
	static ConnectionChangeReceiver conChangeReceiver;
	
	static boolean checkConnectivity()
	{
		Context context = contextRef.get();
		// A collected context counts as connected, and type and apn keep their previous values.
		if (context == null) { return true; }
		
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		
		if (info == null)
		{
			type = -1;
			apn = null;
			SdkLog.info("No active connectivity available.");
			return false;
		}
		
		type = info.getType();
		apn = info.getExtraInfo();
		SdkLog.debug("Active connectivity details: type=" + type
				+ ", extra=" + info.getExtraInfo() + ", more=[" + info + "]");
		
		return true;
	}
	
	static int getNetwork() {
		return type;
	}
	
	/**
	 * Runs the call synchronously, so it must not be used on Android's main thread. Returns the
	 * HTTP status code, and the body is written for error codes too. It returns -1 only when the
	 * call throws an IOException.
	 */
	public static int httpPost(String url, Map<String, String> reqHeaders, byte[] content, OutputStream response)
	{
		int ret = -1;
		
		SdkLog.debug("Ready for HTTP/POST: " + url);		
			
		OkHttpClient ssgHttpClient = new OkHttpClient.Builder()
				 .connectTimeout(5, TimeUnit.SECONDS)
				 .writeTimeout(10,TimeUnit.SECONDS)
				 .readTimeout(10, TimeUnit.SECONDS)
				 .build();
		
		
		//设置异步执行任务的最大并发数
		ssgHttpClient.dispatcher().setMaxRequestsPerHost(10);
		ssgHttpClient.dispatcher().setMaxRequests(64);
		
		byte[] buf;
        // A null payload is sent as one zero byte rather than as an empty body.
        if(content == null) {
        	buf = new byte[1];
		}else {
			buf = content;
		}
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(JSON,buf);
        Request request = new Request.Builder().post(body)
        		.addHeader("Connection", "close")
        		.url(url).build();
        try {
        	Response httpResponse = ssgHttpClient.newCall(request).execute();
        	response.write(httpResponse.body().string().getBytes());
        	ret = httpResponse.code();
        } catch (SocketTimeoutException e){
        	Log.i("GameComb", "ontask rerun: " + e.getCause());
        	ssgHttpClient.dispatcher().cancelAll();// 清理网络请求
        	ssgHttpClient.connectionPool().evictAll();// 清理连接池
        		e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
        return  ret;
	}
	
	/**
	 * Nothing enforces a single call. Each call replaces the context and refreshes the fields,
	 * then returns the type, which is -1 when no network is active.
	 */
	public static int initConnectivityOnce(Context context)
	{
		contextRef = new WeakReference<Context> (context);
				
		checkConnectivity();
		
		return type;
	}
	
	/**
	 * Each call overwrites conChangeReceiver, so only the most recent receiver can be unregistered
	 * through this helper. Unregister before registering again.
	 */
	public static void registerDateTransReceiver(Context con, ConnectionChangeReceiver.NetworkStateListener netListener)
	{
	    IntentFilter filter = new IntentFilter();//创建IntentFilter对象
	    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//注册Intent接收的Action
	    filter.setPriority(1000);//设置优先级
	    conChangeReceiver = new ConnectionChangeReceiver(netListener);//新建BroadcastReceiver
	    con.registerReceiver(conChangeReceiver, filter);//注册BroadcastReceiver
	}
	public static void unRegisterDateTransReceiver(Context con)
	{
		// Android throws IllegalArgumentException if this receiver is not registered on the given
		// context, for example on a second call.
		con.unregisterReceiver(conChangeReceiver);
	}
}
