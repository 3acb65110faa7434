/*
 * Tests the WeChat bridge s3eWeChatSDK and WXEntryActivity, which receives WeChat's replies, using
 * the WeChat open SDK's own classes to fake an installed WeChat and its answers. installWeChat
 * puts a package with the expected signature and a chosen SDK level into Robolectric's package
 * manager, and startWeChat builds Main, waits for init and registers. Requests are read back from
 * the activities the app started. Replies are built with MMessageActV2 and fed to WXEntryActivity,
 * and what it does shows up as recorded native calls.
 */
package com.ea.common.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.bw.gamecomb.stub.GameCombSDK;
import com.bw.gamecomb.stub.TestImpl;
import com.ea.simcitymobile.baidu.Main;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import testsupport.AppTest;
import testsupport.Host;
import testsupport.NativeCalls;

/** WeChat: register, availability, login and invite share, and WeChat's answers to the engine. */
public class WeChatTest extends AppTest {
	private static final String WECHAT = "com.tencent.mm";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The singleton as it was when the test object was made, kept for restoreSdk.
	 */
	private final Object sdk = GameCombSDK.getInstance();

	@After
	public void restoreSdk() throws Exception {
		// Without this, a replaced channel SDK would stay in the static field and carry over into
		// later tests.
		Host.setField(GameCombSDK.class, "instance", sdk);
	}

	/** Starts the game and, as the engine does once Main is up, registers with WeChat. */
	private s3eWeChatSDK startWeChat() throws Exception {
		Robolectric.buildActivity(Main.class).setup();
		Host.until(() -> NativeCalls.last("native_onInitCallback") != null);
		s3eWeChatSDK weChat = new s3eWeChatSDK();
		weChat.s3eRegistToWeChat();
		return weChat;
	}

	/** Installs a WeChat with its signing certificate and the given open SDK level. */
	private void installWeChat(int supportApi) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = WECHAT;
		// The certificate is read from the SDK's own WX_APP_SIGNATURE field, so the SDK's
		// signature check on the installed package passes.
		info.signatures = new Signature[] {
				new Signature((String) Host.field(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE")) };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = WECHAT;
		info.applicationInfo.metaData = new Bundle();
		// The SDK reads this meta-data as the installed WeChat's supported API level.
		info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportApi);
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The next activity intent the app started for WeChat. */
	private Intent sentToWeChat() {
		Intent intent;
		// Started activities that are not for WeChat are consumed and skipped, and the loop fails
		// once the queue is empty.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (WECHAT.equals(intent.getComponent().getPackageName())) {
				return intent;
			}
		}
		throw new AssertionError("nothing sent to WeChat");
	}

	/** The intent WeChat sends back with an answer, built by the SDK's own sender. */
	private Intent answer(BaseResp resp) {
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.content = "weixin://sendresp?appid=WECHAT_APP_ID_BAIDU";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		// Robolectric only records the activity this starts, so the intent is taken from the queue
		// and returned instead of being run.
		assertTrue(MMessageActV2.send(app, args));
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The token extra marks the intent as a WeChat message for the SDK's handler in the entry
		// activity.
		intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		// The started intent resolves through an alias whose target is WXEntryActivity, and this
		// is checked before the intent is used.
		assertEquals(WXEntryActivity.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
		return intent;
	}

	@Test
	public void registerFindsTheChannelsAppIdAndAvailabilityFollowsWeChat() throws Exception {
		// One level below the SDK's minimum makes s3eIsWeChatAvailable answer 2; at the minimum it
		// answers 0, and with the package removed it answers 1.
		installWeChat(Build.MIN_SDK_INT - 1);
		s3eWeChatSDK weChat = startWeChat();

		Intent register = null;
		// If there were several register broadcasts, only the last one is kept.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (ConstantsAPI.ACTION_HANDLE_APP_REGISTER.equals(sent.getAction())) {
				register = sent;
			}
		}
		assertNotNull(register);
		assertEquals("weixin://registerapp?appid=WECHAT_APP_ID_BAIDU", register.getStringExtra("_mmessage_content"));
		assertEquals(2, weChat.s3eIsWeChatAvailable());
		installWeChat(Build.MIN_SDK_INT);
		assertEquals(0, weChat.s3eIsWeChatAvailable());
		shadowOf(app.getPackageManager()).removePackage(WECHAT);
		assertEquals(1, weChat.s3eIsWeChatAvailable());
	}

	@Test
	public void aChannelWithoutAnAppIdHasNoWeChat() throws Exception {
		// A channel id of "1000" has no WeChat app id, and availability then answers 5.
		Host.setField(GameCombSDK.class, "instance", new TestImpl() {
			@Override
			public String getChannelId() {
				return "1000";
			}
		});

		assertEquals(5, startWeChat().s3eIsWeChatAvailable());
	}

	@Test
	public void loginAsksWeChatForTheUserInfoScope() throws Exception {
		installWeChat(Build.MIN_SDK_INT);
		s3eWeChatSDK weChat = startWeChat();

		weChat.s3eWeChatSDK_Login();

		Intent sent = sentToWeChat();
		assertEquals("weixin://sendreq?appid=WECHAT_APP_ID_BAIDU", sent.getStringExtra("_mmessage_content"));
		// The request is rebuilt from the sent extras so that its type and scope can be read.
		SendAuth.Req req = new SendAuth.Req(sent.getExtras());
		assertEquals(ConstantsAPI.COMMAND_SENDAUTH, req.getType());
		assertEquals("snsapi_userinfo", req.scope);
	}

	@Test
	public void shareInviteSendsTheInvitePageToAChat() throws Exception {
		installWeChat(Build.MIN_SDK_INT);
		s3eWeChatSDK weChat = startWeChat();

		weChat.s3eWeChatSDK_ShareInvite(42, "来玩模拟城市", "一起建城市");

		SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat().getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		WXMediaMessage message = req.message;
		assertEquals("来玩模拟城市", message.title);
		assertEquals("一起建城市", message.description);
		// The player id 42 is appended to the invite page as its uid query parameter.
		assertEquals("http://share.example/activity/simcity/20171218/?uid=42",
				((WXWebpageObject) message.mediaObject).webpageUrl);
	}

	@Test
	public void weChatsAnswersReachTheEngine() throws Exception {
		startWeChat();
		SendAuth.Resp auth = new SendAuth.Resp();
		auth.errCode = BaseResp.ErrCode.ERR_OK;
		auth.code = "auth-code-1";
		auth.openId = "open-id-1";

		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer(auth)).setup();

		// A successful auth reply hands the engine the code and the open id, with a fixed
		// "token_id" as the third argument, and closes the screen.
		assertEquals(Arrays.asList("auth-code-1", "open-id-1", "token_id"), NativeCalls.last("native_loginResponse"));
		assertTrue(entry.get().isFinishing());

		SendMessageToWX.Resp share = new SendMessageToWX.Resp();
		share.errCode = BaseResp.ErrCode.ERR_OK;
		// newIntent delivers the next reply to the same activity instance, which covers how it
		// handles later intents.
		entry.newIntent(answer(share));

		// A successful share reports the success string, share way 100 and true.
		assertEquals(Arrays.asList("R.string.errcode_success", 100, true), NativeCalls.last("native_shareResponse"));
		SendAuth.Resp denied = new SendAuth.Resp();
		denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
		entry.newIntent(answer(denied));
		// A denied login sends an empty code and open id but still the fixed token.
		assertEquals(Arrays.asList("", "", "token_id"), NativeCalls.last("native_loginResponse"));
		share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		entry.newIntent(answer(share));
		// A cancelled share reports the cancel string and false, with the same share way.
		assertEquals(Arrays.asList("R.string.errcode_cancel", 100, false), NativeCalls.last("native_shareResponse"));

		// an answer to a process started anew, with nothing registered, only closes the screen
		Constants.wx_api = null;
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer(auth)).setup().get().isFinishing());
	}
}
