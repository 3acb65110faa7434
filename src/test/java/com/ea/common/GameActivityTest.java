/*
 * Calls Main's engine-facing methods outside the SDK and checks their effects: device id, the text
 * field, the splash, NetworkClientService's queued HTTP posts, install and settings intents,
 * permissions, the install referrer, sound on focus changes, the clipboard and activity results.
 * Each test starts Main through startMain, which waits for the init callback, so init's work is
 * done before the call under test. Results are read from NativeCalls' record of engine calls, from
 * Robolectric shadows or from a local HttpServer.
 */
package com.ea.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ea.simcitymobile.baidu.Main;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.AppTest;
import testsupport.Host;
import testsupport.NativeCalls;

/** The engine's calls into the game activity besides the SDK: from the call to its result. */
public class GameActivityTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the controller rather than the activity, so tests can drive pause and resume.
	 */
	private ActivityController<Main> startMain() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Host.until(() -> NativeCalls.last("native_onInitCallback") != null);
		return controller;
	}

	@Test
	public void deviceIdIsChannelImeiAndMacOrImsiElseEmpty() throws Exception {
		Main main = startMain().get();
		// Telephony values can't be read without READ_PHONE_STATE, so it is granted before the ids
		// are set.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setDeviceId("866001");
		phone.setSubscriberId("460002");

		String id = main.s3eGcSDKGetDeviceId();
		// The MAC is the host's wlan0: where it has none, the IMSI stands in.
		NetworkInterface wlan = NetworkInterface.getByName("wlan0");
		if (wlan != null && wlan.getHardwareAddress() != null) {
			// The id is channel 1156, then the IMEI 866001, then 12 hex digits of the MAC; with no
			// MAC it is "1156" + "866001" + "460002".
			assertTrue(id, id.matches("1156866001[0-9A-F]{12}"));
		} else {
			assertEquals("1156866001460002", id);
		}

		// With no IMEI the whole id is empty, not the channel plus the rest.
		phone.setDeviceId(null);
		assertEquals("", main.s3eGcSDKGetDeviceId());

		phone.setDeviceId("866001");
		((ShadowContextImpl) Shadow.extract(main.getBaseContext())).removeSystemService(Context.TELEPHONY_SERVICE);
		// With no telephony service at all the id is empty too.
		assertEquals("", main.s3eGcSDKGetDeviceId());
	}

	@Test
	public void theTextFieldReportsTypingDoneAndBackToTheEngine() throws Exception {
		Main main = startMain().get();
		// The text field sits inside its own container added at the end of the frame, so its index
		// is the child count taken before the call.
		FrameLayout frame = (FrameLayout) Host.field(main, "m_FrameLayout");
		int before = frame.getChildCount();

		main.s3eShowEditText("hello world", 5, 10, 20, -1, 30, Color.WHITE);
		Host.settle();
		EditText field = (EditText) ((ViewGroup) frame.getChildAt(before)).getChildAt(0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) field.getLayoutParams();
		// Passing -1 as the width gives MATCH_PARENT, whose value is -1, and 10 and 20 become the
		// left and top margins.
		assertEquals(Arrays.asList(ViewGroup.LayoutParams.MATCH_PARENT, 10, 20),
				Arrays.asList(params.width, params.leftMargin, params.topMargin));
		assertTrue(field.isFocused());
		// The 5 caps the length, so "hello world" is cut to "hello", and the engine gets the cut
		// text and its length.
		assertEquals("hello", field.getText().toString());
		assertEquals(Arrays.asList(false), NativeCalls.last("native_onEditTextBecameInactive"));
		assertEquals(Arrays.asList("hello", 5), NativeCalls.last("native_updateEditText"));

		main.s3eShowEditText("again", 5, 0, 0, 100, 30, Color.WHITE);
		Host.settle();
		// A second show reuses the existing field, so the frame gains no further child.
		assertEquals(before + 1, frame.getChildCount());

		field.setText("hey");
		// Each edit is sent to the engine with the new text and its length.
		assertEquals(Arrays.asList("hey", 3), NativeCalls.last("native_updateEditText"));
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1, NativeCalls.of("native_onEditTextPressedDone").size());
		field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The back key ends editing and reports true, the second inactive report after the false
		// one from showing.
		assertEquals(2, NativeCalls.of("native_onEditTextBecameInactive").size());
		assertEquals(Arrays.asList(true), NativeCalls.last("native_onEditTextBecameInactive"));

		main.s3eHideEditText();
		Host.settle();
		// Hiding removes the container, bringing the child count back to where it started.
		assertEquals(before, frame.getChildCount());
	}

	@Test
	public void theSplashCoversTheGameOnPauseOnceInitWasAskedAndNoLogosCallBackAtOnce() throws Exception {
		// The flag is static, so it is reset first to make the splash depend on this test's own
		// init query.
		Host.setField(AndroidGcActivity.class, "successGetInitState", false);
		ActivityController<Main> controller = startMain();
		AndroidGcActivity main = controller.get();
		FrameLayout frame = (FrameLayout) Host.field(main, "m_FrameLayout");
		main.createSplash();
		LinearLayout splash = (LinearLayout) Host.field(main, "mSplashScreen");
		// Checks the background and both images were loaded as bitmaps.
		assertEquals(64, ((BitmapDrawable) splash.getBackground()).getBitmap().getWidth());
		assertEquals(300, ((BitmapDrawable) ((ImageView) splash.getChildAt(0)).getDrawable()).getBitmap().getWidth());
		assertEquals(200, ((BitmapDrawable) ((ImageView) splash.getChildAt(1)).getDrawable()).getBitmap().getWidth());

		controller.pause();
		Host.settle();
		// Before the engine has asked for the init state, pausing does not put the splash over the
		// game.
		assertEquals(-1, frame.indexOfChild(splash));

		controller.resume();
		// Asking for init success is what arms the splash for the next pause.
		main.s3eGcSDKGetInitSuccess();
		controller.pause();
		Host.settle();
		// Now the pause adds the splash as the frame's top child.
		assertEquals(frame.getChildCount() - 1, frame.indexOfChild(splash));

		main.hideSplash();
		Host.settle();
		assertEquals(-1, frame.indexOfChild(splash));

		main.s3eShowLogo();
		// With no logos, showing logos calls back to the engine at once, exactly once.
		assertEquals(1, NativeCalls.of("native_onShowLogoCallback").size());
	}

	@Test
	public void aQueuedPostGoesOutOnPauseUntilAUrlAnswers200AndTheServiceKeepsIt() throws Exception {
		// The handler runs on HttpServer's threads, so the hits list is synchronized.
		List<String> hits = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port, read back below to build the urls.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			hits.add(exchange.getRequestMethod() + " " + path + " " + new String(exchange.getRequestBody().readAllBytes()));
			// /first answers 500 and every other path 200, so the queue should stop after /second.
			exchange.sendResponseHeaders(path.equals("/first") ? 500 : 200, -1);
			exchange.close();
		});
		http.start();
		try {
			String base = "http://127.0.0.1:" + http.getAddress().getPort();
			NetworkClientService service = Robolectric.buildService(NetworkClientService.class).create().get();
			ComponentName component = new ComponentName(app, NetworkClientService.class);
			// Makes the activity's bindService hand over this service's binder, so the game talks
			// to the instance the test holds.
			shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent()));
			ActivityController<Main> controller = startMain();
			AndroidGcActivity main = controller.get();

			main.s3eNetworkClientServiceSendMessage(1, new String[]{base + "/first", base + "/second", base + "/third"},
					"save".getBytes());
			Host.settle();
			// Queued posts are not sent until the activity pauses.
			assertTrue(hits.isEmpty());
			assertFalse(main.s3eNetworkClientServiceCheckPostSuccess(0));

			controller.pause();
			// The service stores post 0's success as postSuccess_0 in its preferences; waiting on
			// that means the POSTs are done.
			Host.until(() -> service.getSharedPreferences("networkClientInfo", 0).contains("postSuccess_0"));
			Host.settle();
			// Urls are tried in order until one answers 200, so /third is never hit.
			assertEquals(Arrays.asList("POST /first save", "POST /second save"), hits);

			// The service drops the game; on resume the game binds again and the service replies
			// with the flags it keeps.
			shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(component);
			controller.resume();
			// The check turning true shows the kept flag reached the game again after rebinding.
			Host.until(() -> main.s3eNetworkClientServiceCheckPostSuccess(0));

			// a message may carry a single url; the service started with the game stops on exit
			Message get = Message.obtain(null, NetworkClientService.MSG_HTTP_GET);
			get.getData().putStringArray("_textData", new String[]{base + "/only"});
			// Sending through a Messenger on the service's binder runs the same handler the game
			// uses, here a GET of one url with an empty body.
			new Messenger(service.onBind(null)).send(get);
			Host.until(() -> hits.contains("GET /only "));
			NetworkClientService.exitService();
			// exitService stops the service started with the game.
			assertEquals(component, shadowOf(app).getNextStoppedService().getComponent());
		} finally {
			// Stops the local server even when an assertion failed.
			http.stop(0);
		}
	}

	@Test
	public void deviceHelpersStartTheirScreensAndADeniedPermissionToasts() throws Exception {
		Main main = startMain().get();
		main.s3eInstallApk("update.apk");
		Intent install = shadowOf(main).getNextStartedActivity();
		// The apk name is resolved under downloads in the external cache directory.
		assertEquals(Uri.fromFile(new File(main.getExternalCacheDir(), "downloads/update.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		main.openDeviceSettings(1);
		// Setting 1 opens this app's details page and setting 2 the add-account screen.
		assertEquals("package:" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
		main.openDeviceSettings(2);
		assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(main).getNextStartedActivity().getAction());

		String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
		main.s3eRequestPermission();
		assertArrayEquals(phoneState, shadowOf(main).getLastRequestedPermission().requestedPermissions);
		// A denied READ_PHONE_STATE answer shows a toast once posted work runs.
		main.onRequestPermissionsResult(1, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
		Host.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("获取权限失败，您将无法使用原有数据进行游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theReferrerIsWhatTheInstallBroadcastCarried() throws Exception {
		Main main = startMain().get();
		// The referrer is empty until an install broadcast arrives.
		assertEquals("", main.s3eGetReferrer());

		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(app.getPackageName()).putExtra("referrer", "utm_source=baidu"));
		Host.settle();

		assertEquals("utm_source=baidu", main.s3eGetReferrer());
	}

	@Test
	public void soundIsMutedWhileTheGameHasFocusAndRestoredWhenItLosesIt() throws Exception {
		Main main = startMain().get();
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Dropping focus first lets the next gain start from the volume and ringer mode set below.
		main.onWindowFocusChanged(false);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);

		main.onWindowFocusChanged(true);
		// Gaining focus mutes the system stream, with volume 5 and normal ringer in place.
		assertTrue(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 1, 0);
		// Changes made while focused are undone when focus is lost.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

		main.onWindowFocusChanged(false);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		// The values in place at focus gain, volume 5 and normal ringer, come back, and the engine
		// is told of the loss with false.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(Arrays.asList(false), NativeCalls.last("native_onWindowFocusChanged"));

		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// In silent mode, gaining focus leaves the stream unmuted.
		main.onWindowFocusChanged(true);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
	}

	@Test
	public void clipboardPagesAndActivityResultsReachTheirPlaces() throws Exception {
		Main main = startMain().get();
		main.s3eClipboard("invite-42");
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText());
		main.openUriView("http://help.example/city");
		assertEquals(Uri.parse("http://help.example/city"), shadowOf(main).getNextStartedActivity().getData());

		List<Integer> results = new ArrayList<>();
		main.registerActivityCallback((request, result, data) -> results.add(request));
		// Both callbacks get the result; the second records the request code negated.
		main.registerActivityCallback((request, result, data) -> results.add(-request));
		Intent pick = new Intent(Intent.ACTION_PICK);
		main.startActivityForResult(pick, 7);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		// Sorting keeps the check independent of the order the callbacks run in.
		Collections.sort(results);
		assertEquals(Arrays.asList(-7, 7), results);
	}
}
