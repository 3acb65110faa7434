/*
 * Exercises the account calls Main forwards to the SDK singleton: login and logout, exit, calls
 * passed to every loaded plugin, gift query and phone binding. Several tests replace GameCombSDK's
 * instance with a TestImpl to script a channel, and restoreSdk puts the original back. Answer
 * records what a callback received and on which thread, and click presses a dialog button and then
 * lets posted work run.
 */
package com.ea.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.nto1.GameCombSDKSub;
import com.bw.gamecomb.stub.Callback;
import com.bw.gamecomb.stub.GameCombSDK;
import com.bw.gamecomb.stub.TestImpl;
import com.bw.gamecomb.stub.impl.GameCombSDKBase;
import com.ea.simcitymobile.baidu.Main;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTest;
import testsupport.Host;
import testsupport.NativeCalls;

/** Login, logout, exit, the calls handed to the plugins, gift query and phone binding. */
public class AccountTest extends AppTest {
	/**
	 * The singleton as it was when the test object was made, kept so tests that swap the instance
	 * can be undone.
	 */
	private final GameCombSDK sdk = GameCombSDK.getInstance();

	/** What an SDK callback was given, and whether on the main thread. */
	static class Answer implements Callback {
		List<Object> args;

		@Override
		public void onFinished(int code, String msg, String data) {
			// The last element is true when the callback ran on the main looper.
			args = Arrays.asList(code, msg, data, Looper.myLooper() == Looper.getMainLooper());
		}
	}

	@After
	public void restoreSdk() throws Exception {
		Host.setField(GameCombSDK.class, "instance", sdk);
	}

	private Main startMain() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Host.until(() -> NativeCalls.last("native_onInitCallback") != null);
		return main;
	}

	/**
	 * The phone flag travels in the init answer's extra string; "0" gives the dialog and "1" gives
	 * code 105 with no dialog.
	 */
	private Main startMainWithPhoneBinding(String showBindPhone) throws Exception {
		server.answer("singleGame_initialBusiness.do", new JSONObject().put("code", 0)
				.put("extra", new JSONObject().put("showBindPhone", showBindPhone).toString()));
		return startMain();
	}

	/**
	 * INSTARRAY is the list calls are forwarded to; tests add to or clear this same list to change
	 * what the SDK reaches.
	 */
	@SuppressWarnings("unchecked")
	private List<GameCombSDKBase> plugins() throws Exception {
		return (List<GameCombSDKBase>) Host.field(sdk, "INSTARRAY");
	}

	private static void click(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		// Settling after the click lets the dialog's handlers and anything they post finish before
		// the asserts.
		Host.settle();
	}

	@Test
	public void loginAndLogoutReachTheEngine() throws Exception {
		Main main = startMain();

		main.s3eGcSDKLogin();
		Host.until(() -> NativeCalls.last("native_onGCSDKLoginSucceed") != null);

		// The Baidu login reports an empty user id and an empty old user id.
		assertEquals(Arrays.asList("", ""), NativeCalls.last("native_onGCSDKLoginSucceed"));
		assertEquals(1, main.s3eGcSDKGetLoginStatus());
		// A channel that signs in later reports through nto1's hook, with the user in the JSON.
		((GameCombSDKSub) sdk).notifyLoginCallback(0, "", "{\"userId\":\"u-2\",\"oldUserId\":\"u-1\"}");
		// The two engine arguments are the userId and oldUserId fields of the JSON.
		assertEquals(Arrays.asList("u-2", "u-1"), NativeCalls.last("native_onGCSDKLoginSucceed"));

		main.s3eGcSDKLogout();
		Host.until(() -> NativeCalls.last("native_onGCSDKLogoutSucceed") != null);
		assertEquals(0, main.s3eGcSDKGetLoginStatus());
	}

	@Test
	public void aFailedLoginClearsTheStatusOrAsksAgainOnAMustLoginChannel() throws Exception {
		Main main = startMain();
		main.s3eGcSDKLogin();
		((GameCombSDKSub) sdk).notifyLoginCallback(1, "", null);
		// A failed login (code 1) leaves the status 0 and, on this channel, shows no dialog.
		assertEquals(0, main.s3eGcSDKGetLoginStatus());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A channel on the must-login list (vivo) whose first login fails.
		int[] tries = { 0 };
		// Channel 1273 is on the must-login list; this fake fails the first try and succeeds on
		// every later one.
		Host.setField(GameCombSDK.class, "instance", new TestImpl() {
			@Override
			public String getChannelId() {
				return "1273";
			}

			@Override
			public void startLogin(Activity act, Callback callback) {
				callback.onFinished(++tries[0] == 1 ? 1 : 0, "", "{\"userId\":\"vivo-1\"}");
			}
		});
		main.s3eGcSDKLogin();
		AlertDialog mustLogin = ShadowAlertDialog.getLatestAlertDialog();
		// On a must-login channel the failure shows a dialog instead of only clearing the status.
		assertEquals("必须登录才能进入游戏!", shadowOf(mustLogin).getMessage().toString());
		assertEquals(0, main.s3eGcSDKGetLoginStatus());

		// The positive button retries login; the second try succeeds and its user id reaches the
		// engine with an empty old user id.
		click(mustLogin, AlertDialog.BUTTON_POSITIVE);

		assertEquals(2, tries[0]);
		assertEquals(1, main.s3eGcSDKGetLoginStatus());
		assertEquals(Arrays.asList("vivo-1", ""), NativeCalls.last("native_onGCSDKLoginSucceed"));
	}

	@Test
	public void exitGoesThroughBaidu() throws Exception {
		startMain().s3eGcSDKOpenExit();

		// The Baidu exit reports 1 to the engine without any dialog of the SDK's own.
		assertEquals(Arrays.asList(1), NativeCalls.last("native_onExitGame"));
	}

	@Test
	public void theBasesExitDialogAnswersExitOrKeepPlaying() throws Exception {
		Main main = startMain();
		// A plain TestImpl falls back to the base class's exit dialog.
		Host.setField(GameCombSDK.class, "instance", new TestImpl());

		main.s3eGcSDKOpenExit();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		// The negative button keeps playing and reports 0; the positive one exits and reports 1.
		assertEquals(Arrays.asList(0), NativeCalls.last("native_onExitGame"));

		main.s3eGcSDKOpenExit();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(1), NativeCalls.last("native_onExitGame"));
	}

	@Test
	public void userCenterForumAndExtendDataGoToEveryPlugin() throws Exception {
		Main main = startMain();
		List<String> got = new ArrayList<String>();
		GameCombSDKBase recorder = new TestImpl() {
			@Override
			public void userCenter(Activity act) {
				got.add("userCenter");
			}

			@Override
			public void openForum(Activity act) {
				got.add("openForum");
			}

			@Override
			public void submitExtendData(String type, String data) {
				got.add(type + "=" + data);
			}
		};
		// The recorder is added to the live list and removed in finally, so later tests never
		// forward to it.
		plugins().add(recorder);
		// Counting native calls before and after shows these three calls send nothing to the
		// engine.
		int calls = NativeCalls.all().size();
		try {
			main.s3eUserCenter();
			main.s3eGcSDKOpenForum();
			main.s3eSubmitExtendData("enterServer", "{\"roleId\":\"r1\"}");
		} finally {
			plugins().remove(recorder);
		}

		assertEquals(Arrays.asList("userCenter", "openForum", "enterServer={\"roleId\":\"r1\"}"), got);
		assertEquals(calls, NativeCalls.all().size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void giftQueryAsksThePlatformForTheChannelUsersRole() throws Exception {
		Main main = startMain();
		// The first plugin is the Baidu one, and its channelUserId is what the gift query sends.
		Host.setField(plugins().get(0), "channelUserId", "bd-user-7");

		main.s3eQueryGift("role-3", "server-2", "{\"level\":9}");
		Host.until(() -> NativeCalls.last("native_onQueryGiftCallBack") != null);

		JSONObject sent = server.last("queryGift");
		assertEquals("bd-user-7", sent.getString("channelUserId"));
		assertEquals("role-3", sent.getString("roleId"));
		assertEquals("server-2", sent.getString("serverId"));
		assertEquals("{\"level\":9}", sent.getString("extra"));
		JSONObject gifts = new JSONObject((String) NativeCalls.last("native_onQueryGiftCallBack").get(0));
		assertEquals("role-3", gifts.getString("roleId"));
		assertEquals("server-2", gifts.getString("serverId"));
	}

	@Test
	public void aRefusedOrFailedGiftQueryGivesTheEngineNothing() throws Exception {
		Main main = startMain();
		// errCode 3 is a refusal: the engine's query gets nothing, while the direct caller below
		// gets the code and message.
		server.answer("queryGift", new JSONObject().put("errCode", 3).put("msg", "no gifts").put("data", "{}"));
		main.s3eQueryGift("role-3", "server-2", "");
		Answer refused = new Answer();
		sdk.queryGift(main, "role-3", "server-2", "", refused);
		// Waits for both requests, the engine's and the direct one, and for the direct callback.
		Host.until(() -> refused.args != null && server.requests("queryGift").size() == 2);
		Host.settle();

		// The callback gets the server's code and message with null data, on the main thread.
		assertEquals(Arrays.asList(3, "no gifts", null, true), refused.args);
		assertNull(NativeCalls.last("native_onQueryGiftCallBack"));

		server.fail("queryGift", 500);
		Answer failed = new Answer();
		sdk.queryGift(main, "role-3", "server-2", "", failed);
		Host.until(() -> failed.args != null);
		// An HTTP 500 reaches the caller as GC_ERROR_EXCEPTION.
		assertEquals(GcSdkLite.GC_ERROR_EXCEPTION, failed.args.get(0));
	}

	@Test
	public void aBoundPhoneNumberComesBackFromTheServer() throws Exception {
		Main main = startMainWithPhoneBinding("0");
		Answer answer = new Answer();

		GameCombSDK.getInstance().submitPhone(main, answer);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is the number field itself.
		EditText number = (EditText) shadowOf(dialog).getView();
		// Ten digits are rejected locally: a toast, no request, no callback, and the dialog stays
		// open.
		number.setText("1380013800");
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		assertNull(answer.args);
		assertNull(server.last("singleGame_upGcBindPhone.do"));
		// Still attached means the positive click did not dismiss the dialog.
		assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());

		// Eleven digits pass the check and are sent to the server.
		number.setText("13800138000");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Host.until(() -> answer.args != null);

		assertEquals("13800138000", server.last("singleGame_upGcBindPhone.do").getString("gc_bindPhoneNum"));
		assertEquals(0, answer.args.get(0));
		// The callback data is JSON holding the bound number.
		assertEquals("13800138000", new JSONObject((String) answer.args.get(2)).getString("phoneNum"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theServersPhoneCodesMapToTheCallersCodes() throws Exception {
		Main main = startMainWithPhoneBinding("0");
		// Each pair is a server code and the code the caller receives, e.g. 10003 gives 102, while
		// 10100 and 500 both give 9.
		int[][] codes = { { 10002, 101 }, { 10003, 102 }, { 10004, 103 }, { 10005, 104 }, { 10100, 9 }, { 500, 9 } };
		for (int[] code : codes) {
			server.answer("singleGame_upGcBindPhone.do", new JSONObject().put("code", code[0]));
			Answer answer = new Answer();
			GameCombSDK.getInstance().submitPhone(main, answer);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText("13800138000");
			click(dialog, AlertDialog.BUTTON_POSITIVE);
			Host.until(() -> answer.args != null);
			assertEquals("server code " + code[0], code[1], answer.args.get(0));
		}
	}

	@Test
	public void cancellingThePhoneDialogAnswers1() throws Exception {
		Main main = startMainWithPhoneBinding("0");
		Answer answer = new Answer();

		GameCombSDK.getInstance().submitPhone(main, answer);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);

		// Cancelling answers 1 and sends nothing to the server.
		assertEquals(1, answer.args.get(0));
		assertNull(server.last("singleGame_upGcBindPhone.do"));
	}

	@Test
	public void withBindingOffNoDialogAndTheAnswerIs105() throws Exception {
		Main main = startMainWithPhoneBinding("1");
		Answer answer = new Answer();

		GameCombSDK.getInstance().submitPhone(main, answer);

		// Code 105 comes back at once, with no dialog shown.
		assertEquals(105, answer.args.get(0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
