/*
 * Bridges the native game code and the WeChat SDK. s3eRegistToWeChat creates the shared API in
 * Constants, and s3eIsWeChatAvailable reports whether it can be used. Login and invite sharing
 * send requests through that API, so they must only be called after registration has succeeded.
 * WeChat answers through WXEntryActivity, which calls the static loginResponse and shareResponse
 * methods, and these pass the result on to native code.
 */
package com.ea.common.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderAPI;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

public class s3eWeChatSDK {
    // 检测结果成功
 final int E_WECHAT_OK = 0;
 // 微信没有安装
 final int E_WECHAT_UNINSTALL = 1;
 // 微信版本太低
 final int E_WECHAT_SUPPORTAPI = 2;
 // 微信不可用
 final int E_WECHAT_UNAVAILABLE = 3;
 // 微信版本太低，建议升级
 final int E_WECHAT_LOW_VERSION = 4;
 // 没有微信APPID
 final int E_WECHAT_NO_APPID = 5;

 /**
	 * 缩略图宽高 THUMB_SIZE.
	 */
 private static final int THUMB_SIZE = 150;
 // 操作结果成功
 final int S3E_RESULT_SUCCESS = 0;
 // 操作结果失败
 final int S3E_RESULT_ERROR = 1;

	private static final String TAG = "s3eWeChatSDK";
	
	/**
	 * Set only after the API has been created and registered; it belongs to this instance, while
	 * the API itself is shared through Constants.
	 */
	private boolean m_hasAppId = false;

	public s3eWeChatSDK()
	{
		super();
		Log.v(TAG, "s3eWeChatSDK()");
		
	}

	/**
	 * Without an app id nothing is registered, m_hasAppId stays false, and
	 * s3eIsWeChatAvailable returns E_WECHAT_NO_APPID.
	 */
	public void s3eRegistToWeChat() {
		Log.v(TAG, "s3eWeChatSDK.s3eRegistToWeChat  WXAPIFactory.createWXAPI(LoaderAPI.getActivity(), APP_ID, true);");
		String appId = Constants.getAppId();
		if(null == appId || appId.length()<=0)
		{
			return;
		}
		
		Constants.wx_api = WXAPIFactory.createWXAPI(LoaderAPI.getActivity(), appId, true);
		// The id is looked up a second time here instead of reusing appId.
		Constants.wx_api.registerApp(Constants.getAppId());
		m_hasAppId = true;
		Log.v(TAG, "s3eWeChatSDK.s3eRegistToWeChat  Constants.getAppId() = " +appId);
	}

	public int s3eIsWeChatAvailable() {
		Log.v(TAG, "s3eWeChatSDK.s3eIsWeChatAvailable");
		// The checks run in this order: app id, then install, then API level. This method never
		// returns E_WECHAT_UNAVAILABLE or E_WECHAT_LOW_VERSION.
		if(!m_hasAppId)
		{
			return E_WECHAT_NO_APPID;
		}
		else if (!Constants.wx_api.isWXAppInstalled()) {
			// 提醒用户没有按照微信
			Log.v(TAG, "s3eIsWeChatAvailable   E_WECHAT_UNINSTALL");
			return E_WECHAT_UNINSTALL;
			
		} else if (Constants.wx_api.getWXAppSupportAPI() < Build.MIN_SDK_INT) {
			// 提醒用户微信版本太低，不支持该API接口
			Log.v(TAG, "s3eIsWeChatAvailable   E_WECHAT_SUPPORTAPI");
			return E_WECHAT_SUPPORTAPI;
		}
		else
		{
			Log.v(TAG, "s3eIsWeChatAvailable   E_WECHAT_OK");
			return E_WECHAT_OK;
		}
	}
	
	
	
	public void s3eWeChatSDK_Login()
	{
		Log.v(TAG, "s3eWeChatSDK.s3eWeChatSDK_Login");
		// WeChat answers through WXEntryActivity with a SendAuth.Resp.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		Constants.wx_api.sendReq(req);
	}
	
	public void s3eWeChatSDK_Logout()
	{
		Log.v(TAG, "s3eWeChatSDK.s3eWeChatSDK_Logout");
		
	}
	
	/**
	 * Returns null when the asset cannot be opened, or when BitmapFactory cannot decode it.
	 */
	private Bitmap getBitmap(String fileName){
	    Bitmap image = null;
	    InputStream is = null;
	    try{
	        is =  LoaderAPI.getActivity().getAssets().open(fileName);//这里参数是在assets目录下的图片文件名（如“a.jpg”），注意，文件名不要写错，否则会报Java IOException。
	        	image = BitmapFactory.decodeStream(is);
	            is.close();
	        }catch(IOException e){
	    	e.printStackTrace();
	    }
	    return image;
	    }
	
	public void s3eWeChatSDK_ShareInvite(int userid, String title,String description) 
	{
		Log.v(TAG, "s3eWeChatSDK.s3eWeChatSDK_ShareInvite--------------:"+userid);
		// The user id is written as a decimal number into the uid query parameter, so id 42 gives
		// uid=42.
		String shareUrl = String.format("http://share.example/activity/simcity/20171218/?uid=%d",userid);
		WXWebpageObject webpage = new WXWebpageObject();
		
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title =title ;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds makes each request's transaction tag unique.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// WXSceneSession sends the page to a chat rather than to Moments.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		
		Constants.wx_api.sendReq(req);
	}
	
	/**
	 * WXEntryActivity passes empty authCode and openid when the login fails.
	 */
	public static void loginResponse(String authCode,String openid,String token) 
	{
		// authCode's value is not logged
		Log.v(TAG, "s3eWeChatSDK.loginResponse--------------");
		native_loginResponse(authCode, openid, token);
	}
	
	/**
	 * WXEntryActivity always passes 100 as shareWay.
	 */
	public static void shareResponse(String errmsg,int shareWay,boolean IsSuccess) 
	{
		Log.v(TAG, "s3eWeChatSDK.shareResponse--------------errmsg:"+errmsg);
		native_shareResponse(errmsg, shareWay, IsSuccess);
	}
	
	/**
	 * The first parameter takes loginResponse's authCode.
	 */
	private static native void native_loginResponse(String errmsg,String openid,String token);
	private static native void native_shareResponse(String errmsg,int shareWay,boolean IsSuccess);
}
