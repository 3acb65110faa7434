package com.ea.common.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
private static final  String TAG = "WXEntryActivity";

	public WXEntryActivity()
	{
		super();
		Log.v(TAG, "WXEntryActivity constructor - Loading bass library");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Hands WeChat's answer to the registered API, which calls onReq or onResp, then closes. With
	 * no API registered (the game's process was started again for this answer) it just closes.
	 */
	private void handleIntent(Intent intent) {
		if (Constants.wx_api != null)
			Constants.wx_api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		Log.v(TAG, "myWXEntryActivity.onReq req.getType() = " + req.getType());
		// Only the default branch exists, so incoming requests are just logged.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.v(TAG, "myWXEntryActivity.onResp resp.errCode = " + resp.errCode);
		// errCode 0 is success; any other code (cancel, denial, failure) reports a failed share or
		// a login without an auth code.
		switch (resp.errCode) {
		case 0:
			if (resp instanceof SendMessageToWX.Resp) {
				s3eWeChatSDK.shareResponse("R.string.errcode_success", 100, true);
			}
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				// The auth code goes in as the first argument, authCode.
				s3eWeChatSDK.loginResponse(authResp.code, authResp.openId, "token_id");
			}
			break;
		default:
			if (resp instanceof SendMessageToWX.Resp) {
				s3eWeChatSDK.shareResponse(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
						? "R.string.errcode_cancel" : "R.string.errcode_unknown", 100, false);
			}
			if (resp instanceof SendAuth.Resp) {
				s3eWeChatSDK.loginResponse("", "", "token_id");
			}
		}
	}


}
