/*
 * Drives the game activity Main through Robolectric and checks what the SDK's start-up reports to
 * the engine and sends to the fake game server inherited from AppTest. Each test builds Main,
 * waits for the engine's init callback, then reads Main's getters, the recorded native calls and
 * the server's last requests. The server can be stopped or given a scripted answer before Main
 * starts, so the same path is checked with no server and with an update rule.
 */
package com.bw.gamecomb.nto1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ea.common.SplashActivity;
import com.ea.simcitymobile.baidu.Main;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import testsupport.AppTest;
import testsupport.Host;
import testsupport.NativeCalls;

/** The SDK's init, from Main's start to the engine. */
public class InitTest extends AppTest {

	/**
	 * Init finishes off the main thread, so Main is returned only once the engine's init callback
	 * has been recorded; every assertion on init results depends on this wait.
	 */
	private Main startMain() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Host.until(() -> NativeCalls.last("native_onInitCallback") != null);
		return main;
	}

	@Test
	public void initReachesTheBaiduPluginThroughTheServer() throws Exception {
		Main main = startMain();

		// The engine's callback carries the code, the message and the init data, and the same data
		// string comes back from the getter below.
		assertEquals(Arrays.asList(0, "初始化成功", "1-0"), NativeCalls.last("native_onInitCallback"));
		assertEquals(1, main.s3eGcSDKGetInitSuccess());
		assertEquals(1, main.s3eGcSDKGetInitResoult());
		assertEquals("1-0", main.s3eGcSDKGetInitData());
		assertFalse(main.s3eGcSDKGetIsNeedLogin());
		// The init request names the game and the channel; needLogin "0" matches the false
		// returned by the getter above.
		JSONObject business = server.last("singleGame_initialBusiness.do");
		assertEquals("252", business.getString("gameId"));
		assertEquals("1156", business.getString("channelId"));
		assertEquals("0", business.getString("needLogin"));
		assertEquals("1", server.last("singleGame_updatePayInfo.do").getString("dataType"));
	}

	@Test
	public void initGoesOnWithTheLocalConfigWhenTheServerIsDown() throws Exception {
		// With the server stopped before start-up, init still reports success with the same data,
		// so the local configuration alone is enough to finish it.
		server.stop();

		Main main = startMain();

		assertEquals(Arrays.asList(0, "初始化成功", "1-0"), NativeCalls.last("native_onInitCallback"));
		assertEquals(1, main.s3eGcSDKGetInitSuccess());
	}

	@Test
	public void theUpdateUrlComesFromTheServersRule() throws Exception {
		// The rule travels as a JSON string nested inside the init answer's extra string, so both
		// levels are serialised with toString.
		JSONObject rule = new JSONObject().put("updateUrl", "http://update.example/simcity.apk");
		server.answer("singleGame_initialBusiness.do", new JSONObject().put("code", 0)
				.put("extra", new JSONObject().put("gameUpdateRule", rule.toString()).toString()));

		Main main = startMain();

		assertEquals("http://update.example/simcity.apk", main.s3eGcSDKGetUpdateUrl());
	}

	@Test
	public void mainOpensTheSplashWhichClosesWithNoLogos() throws Exception {
		Main main = startMain();
		// Main itself launches the splash, so the started intent is read from Main's shadow and
		// then used to build the splash activity.
		Intent splash = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		// Lets posted work run so the splash can finish itself; with no logos to show it closes
		// straight away.
		Host.settle();

		assertTrue(activity.isFinishing());
	}
}
