/*
 * Drives the two report entry points the engine calls on Main, s3eSimCityEvent and
 * s3eSimCityArchiv, and checks the JSON bodies the server records for them. Each test builds Main,
 * waits for the init callback and then calls a report method directly. It then either waits for
 * the named request or runs the looper for a while and expects none. The event report mixes the
 * values passed in with device facts from SDKHelper, and it also produces a role report; malformed
 * input must send neither.
 */
package com.ea.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bw.gamecomb.lite.util.SDKHelper;
import com.ea.simcitymobile.baidu.Main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import gameserver.GameServer;
import testsupport.AppTest;
import testsupport.Host;
import testsupport.NativeCalls;

/** The game's event and archive reports, from the engine's call to the log host. */
public class ReportTest extends AppTest {

	/**
	 * Fourteen positional values, which the first test maps in this order to the fourteen event
	 * keys; the count matters, since 13 or 15 values send nothing.
	 */
	private static final String[] VALUES = { "uid-1", "wifi", "1700000000", "cfg", "origin", "+8",
			"fw-9", "adv-1", "com.ea.sim", "j", "p", "sdk-2", "dev-3", "cmcc" };
	/**
	 * A JSON array that the event report must carry back as the same array.
	 */
	private static final String EVENTS = "[{\"eventValue04\":\"12\"},{\"eventValue04\":\"99\"}]";

	private Main startMain() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Waiting for the init callback means each test starts once Main has finished
		// initialising.
		Host.until(() -> NativeCalls.last("native_onInitCallback") != null);
		return main;
	}

	@Test
	public void anEventGoesToTheLogHostWithTheRoleReport() throws Exception {
		Main main = startMain();

		// The two chars are reported by their numeric codes, so (char) 65 arrives as sellid "65",
		// not "A".
		main.s3eSimCityEvent(VALUES, (char) 65, (char) 66, EVENTS, 3, "Mayor", "player-1");
		// One event call produces two requests, the event itself and the role report, so both are
		// awaited.
		Host.until(() -> server.last("simcity_event") != null && server.last("dsp_applist") != null);

		GameServer.Request eventRequest = server.requests("simcity_event").get(0);
		assertEquals("log.sdk-host.example", eventRequest.host);
		JSONObject event = eventRequest.json;
		String[] keys = { "uid", "networkAccess", "now_timestamp", "sdkCfg", "originUser", "timezone",
				"firmwareVer", "advertiserID", "bundleID", "jflag", "pflag", "sdkVer", "deviceID", "carrier" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], VALUES[i], event.getString(keys[i]));
		}
		assertEquals("player-1", event.getString("playerId"));
		assertEquals("65", event.getString("sellid"));
		assertEquals("66", event.getString("hwId"));
		assertEquals(new JSONArray(EVENTS).toString(), event.getJSONArray("events").toString());
		assertEquals(3, event.getInt("vipLevel"));
		assertEquals("Mayor", event.getString("roleName"));
		// The device id joins the UDID and the Android id with an underscore, and the role report
		// reuses the same value.
		String deviceId = SDKHelper.getUDID() + "_" + SDKHelper.getAndroidId();
		assertEquals(deviceId, event.getString("deviceIdGc"));
		assertEquals(SDKHelper.getOsAndVersion(), event.getString("osVersion"));
		assertEquals(SDKHelper.getModel(), event.getString("brandType"));
		assertEquals(SDKHelper.getResolution(), event.getString("resolution"));
		assertEquals(SDKHelper.getNetwork(), event.getString("netenvir"));
		assertEquals(SDKHelper.getOperator(), event.getString("teleComoper"));

		GameServer.Request roleRequest = server.requests("dsp_applist").get(0);
		assertEquals("log.sdk-host.example", roleRequest.host);
		JSONObject role = roleRequest.json;
		assertEquals("player-1", role.getString("userId"));
		assertEquals("", role.getString("serverId"));
		assertEquals("player-1", role.getString("roleId"));
		assertEquals("Mayor", role.getString("roleName"));
		// Role level 12 comes from the first entry of EVENTS, not from the second entry's 99.
		assertEquals(12, role.getInt("roleLevel"));
		assertEquals(3, role.getInt("viplevel"));
		assertEquals(deviceId, role.getString("deviceId"));
		assertEquals(SDKHelper.getModel(), role.getString("brandtype"));
		assertEquals(SDKHelper.getOsAndVersion(), role.getString("osversion"));
		assertEquals(SDKHelper.getResolution(), role.getString("resolution"));
		assertEquals(SDKHelper.getNetwork(), role.getString("netenvir"));
		assertEquals(SDKHelper.getOperator(), role.getString("telecomoper"));
		assertTrue(role.getJSONArray("appData").toString().contains("\"" + main.getPackageName() + "\""));
	}

	@Test
	public void anEventWithAnotherValueCountOrBadJsonSendsNothing() throws Exception {
		Main main = startMain();

		main.s3eSimCityEvent(Arrays.copyOf(VALUES, 13), 'A', 'B', EVENTS, 3, "Mayor", "player-1");
		main.s3eSimCityEvent(Arrays.copyOf(VALUES, 15), 'A', 'B', EVENTS, 3, "Mayor", "player-1");
		main.s3eSimCityEvent(VALUES, 'A', 'B', "not json", 3, "Mayor", "player-1");
		// Nothing is awaited here, so the looper runs for a fixed stretch before the test checks
		// that no request arrived.
		Host.settle();

		assertTrue(server.requests("simcity_event").isEmpty());
		assertTrue(server.requests("dsp_applist").isEmpty());
	}

	@Test
	public void theArchiveGoesToTheLogHostInTheOrderTheCallHandsItOn() throws Exception {
		Main main = startMain();

		main.s3eSimCityArchiv("srv-9", "7", 15, 2000, "player-1");
		Host.until(() -> server.last("simcity_archiv") != null);

		GameServer.Request request = server.requests("simcity_archiv").get(0);
		assertEquals("log.sdk-host.example", request.host);
		assertEquals("srv-9", request.json.getString("uid"));
		assertEquals("player-1", request.json.getString("playerId"));
		// The currency arrives as the string "7" and is sent as the number 7.
		assertEquals(7, request.json.getLong("virtualCurrency"));
		assertEquals(15, request.json.getInt("level"));
		assertEquals(2000, request.json.getInt("viplevel"));
	}

	@Test
	public void anArchiveWithNoServerIdOrANonNumericVipSendsNothing() throws Exception {
		Main main = startMain();

		main.s3eSimCityArchiv("", "7", 15, 2000, "player-1");
		// A separate String object with empty content, so the rejection is shown to depend on the
		// content and not on the literal's identity.
		main.s3eSimCityArchiv(new String(""), "7", 15, 2000, "player-1");
		// The second argument becomes virtualCurrency, as the previous test shows, and "gold" is
		// not numeric, so nothing is sent.
		main.s3eSimCityArchiv("srv-9", "gold", 15, 2000, "player-1");
		Host.settle();

		assertTrue(server.requests("simcity_archiv").isEmpty());
	}
}
