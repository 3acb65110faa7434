/*
 * Turns connectivity-change broadcasts into one yes/no callback. On each broadcast the receiver
 * scans every network the system reports and calls the listener once: true if any network is
 * connected, otherwise false. NetworkHelper.registerDateTransReceiver creates the receiver with
 * its listener and registers it for this action.
 */
package com.bw.gamecomb.lite.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver 
{ 
	public interface NetworkStateListener
	{
		void onFinish(boolean result);
	}
	
	/**
	 * Must be non-null, because onReceive calls it without a check.
	 */
	private NetworkStateListener mNetListener = null;
	final static public String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
  
	public ConnectionChangeReceiver(NetworkStateListener netListener)
	{
		mNetListener = netListener;
	}
	
	//接收网络变化广播
    @Override 
    public void onReceive(Context context, Intent intent)
    { 
    	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (connectivityManager != null) {
	  		//获取所有网络连接的信息 
	  		NetworkInfo[] networks = connectivityManager.getAllNetworkInfo(); 
	  		//判断是否有网络连接 
	  		boolean isConn = false;
	  		// Stops at the first CONNECTED entry, so the listener hears true at most once per
	  		// broadcast. When the connectivity service is unavailable, no callback is made at all.
	  		for (int i = 0; i < networks.length; i++) {
	  			NetworkInfo.State state = networks[i].getState();
	  			if(NetworkInfo.State.CONNECTED == state){
	  				isConn = true;
	  				SdkLog.info("------------> Network is ok");
	  				mNetListener.onFinish(true);
	  				break;
	  			}
	  		}
	  		if (!isConn) {
	  			mNetListener.onFinish(false);
	  		}
    	}
  }
}
