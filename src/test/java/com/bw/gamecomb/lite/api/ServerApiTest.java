/*
 * Runs each lite-SDK API class against the server fixture inherited from AppTest, which records
 * every request by name with its host and decoded JSON and can be told to answer a name with given
 * JSON or fail it with an HTTP status. setUpLite initializes the SDK for the mainland server with
 * game 252 and channel 1156 before each test, which fixes the hosts and ids the requests carry.
 * The first tests check one call per host (main, log, platform) and what the APIs keep from the
 * answers. The rest check return codes: the server's own code handed back, -1 for a non-200 status
 * or a body that does not decrypt or parse, and how nulls and control characters are treated.
 */
package com.bw.gamecomb.lite.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.model.BwSimcityEventReq;
import com.bw.gamecomb.lite.model.UserPayInfo;
import com.bw.gamecomb.lite.util.DataRS;
import com.bw.gamecomb.lite.util.JsonAdapter;
import com.bw.gamecomb.lite.util.SDKHelper;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import testsupport.AppTest;

/** The lite SDK's calls against the game server's stand-in: one per host, then the rules they rest on. */
public class ServerApiTest extends AppTest {

	@Before
	public void setUpLite() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The locale is chosen before init, so the requests go to the main, log and platform hosts
		// asserted below; test mode is off.
		GcSdkLite.getInstance().setLocale(GcSdkLite.SERVER_MAINLAND, null);
		GcSdkLite.getInstance().init(activity, "252", "1156", false);
	}

	/**
	 * Recharge and consume are both 600 and only the id varies, so the requests of one test can be
	 * told apart.
	 */
	private static PayOrder order(String id) {
		PayOrder order = new PayOrder();
		order.orderId = id;
		order.product = "gold100";
		order.rechargeAmount = 600;
		order.consumeAmount = 600;
		return order;
	}

	/**
	 * Fails unless exactly one request was recorded under that name, so a duplicate send or a
	 * retry is caught.
	 */
	private static GameServer.Request only(GameServer server, String name) {
		assertEquals(1, server.requests(name).size());
		return server.requests(name).get(0);
	}

	@Test
	public void createOrderOnTheMainHostKeepsTheServersOrder() throws Exception {
		CreateOrderApi api = new CreateOrderApi();

		// On the server's default answer createOrder returns 20; the null-answer test shows the
		// same 20.
		assertEquals(20, api.createOrder("alipay", "252", "1156", order("o-1")));

		GameServer.Request sent = only(server, "json_order.do");
		assertEquals("main.sdk-host.example", sent.host);
		assertEquals("252", sent.json.getString("gameId"));
		assertEquals("alipay", sent.json.getString("payType"));
		// userId is the UDID and the Android id joined by an underscore.
		assertEquals(SDKHelper.getUDID() + "_" + SDKHelper.getAndroidId(), sent.json.getString("userId"));
		assertEquals("o-1", sent.json.getString("orderId"));
		assertEquals("gold100", sent.json.getString("product"));
		assertEquals(600, sent.json.getInt("rechargeAmount"));
		assertEquals("RMB", sent.json.getString("currency"));
		assertEquals("http://bwsdkwebviewclose", sent.json.getString("backUrl"));
		assertEquals("ok", api.getMessage());
		// From the default answer: the server's order id ("BW" before o-1), a notify URL on the
		// main host, and the result object as a map.
		assertEquals("BWo-1", api.getBwOrderId());
		assertEquals("http://main.sdk-host.example/notify/alipay", api.getNotifyUrl());
		assertEquals(Collections.singletonMap("productId", "gold100"), api.getResult());
	}

	@Test
	public void theLogCallsReachTheLogHostAndKeepItsErrCodeAndMessage() throws Exception {
		ArchiveApi archive = new ArchiveApi();
		assertEquals(0, archive.archive("u-1", "p-1", 5000L, 12, 3));
		JSONObject events = new JSONObject().put("name", "level_up");
		// EventApi's many nulls are optional fields; only network, time, zone, version, the event
		// list, level and role name are filled here.
		assertEquals(0, new EventApi().sendEvent("u-1", "p-1", "wifi", "1700000000", null, null, null,
				"+8", null, null, null, null, null, null, "2.0", null, null, new JSONArray().put(events), 3, "Mayor"));
		AppListParams params = new AppListParams();
		params.roleId = "r-7";
		params.appData = new JSONArray().put("com.example.app");
		assertEquals(0, new AppListQuery().queryAppList(params));

		GameServer.Request sent = only(server, "simcity_archiv");
		assertEquals("log.sdk-host.example", sent.host);
		assertEquals("u-1", sent.json.getString("uid"));
		assertEquals(5000L, sent.json.getLong("virtualCurrency"));
		assertEquals(12, sent.json.getInt("level"));
		assertEquals(3, sent.json.getInt("viplevel"));
		JSONObject event = only(server, "simcity_event").json;
		assertEquals("level_up", event.getJSONArray("events").getJSONObject(0).getString("name"));
		assertEquals("Mayor", event.getString("roleName"));
		JSONObject apps = only(server, "dsp_applist").json;
		assertEquals("r-7", apps.getString("roleId"));
		assertEquals("com.example.app", apps.getJSONArray("appData").getString(0));

		// Log-host answers use errCode and msg: a non-zero errCode, 4, is returned as it is and
		// "busy" becomes the message.
		server.answer("simcity_archiv", new JSONObject().put("errCode", 4).put("msg", "busy"));
		assertEquals(4, archive.archive("u-1", "p-1", 5000L, 12, 3));
		assertEquals("busy", archive.getMessage());
	}

	@Test
	public void thePlatformCallsReachThePlatformHostAndTheGiftKeepsItsData() throws Exception {
		GiftQuery gifts = new GiftQuery();

		assertEquals(0, gifts.queryGift("cu-1", "r-7", "s-2", "x"));
		assertEquals(0, new LoginTokenApi().pushLoginToken("1", "baidu", "cu-1", "Mayor", new JSONObject()));

		GameServer.Request sent = only(server, "queryGift");
		assertEquals("platform.sdk-host.example", sent.host);
		assertEquals("cu-1", sent.json.getString("channelUserId"));
		// The gift query's role and server ids come back in getData as JSON text, not as separate
		// getters.
		JSONObject data = new JSONObject(gifts.getData());
		assertEquals("r-7", data.getString("roleId"));
		assertEquals("s-2", data.getString("serverId"));
		GameServer.Request token = only(server, "pushToken");
		assertEquals("platform.sdk-host.example", token.host);
		assertEquals("baidu", token.json.getString("channelType"));
		assertEquals("Mayor", token.json.getString("channelUserName"));
	}

	@Test
	public void initPostsTwiceKeepsTheConfigAndClearsTheLocalAccount() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The preferences file is named by the game id from setUpLite followed by letvAccount.
		SharedPreferences shared = context.getSharedPreferences("252letvAccount", 0);
		shared.edit().putString("letvAccount", "mayor@letv").commit();
		server.answer("singleGame_updatePayInfo.do", new JSONObject().put("code", 0)
				.put("respDataPriority", "P").put("respDataLimit", "L").put("respDataUserLimit", "U"));
		InitApi api = new InitApi();

		// The second argument is sent as needLogin and the first as the pay-info request's
		// dataType.
		assertEquals(0, api.init(context, "1", "0"));

		JSONObject business = server.last("singleGame_initialBusiness.do");
		// The stored account travels in the business request's extra object, and is removed from
		// preferences once init is done.
		assertEquals("mayor@letv", business.getJSONObject("extra").getString("letvAccount"));
		assertEquals("0", business.getString("needLogin"));
		assertEquals("1", server.last("singleGame_updatePayInfo.do").getString("dataType"));
		assertEquals("{}", api.getExtra());
		// Priority and both limits come from the pay-info answer set above.
		assertEquals("P", api.getPriority());
		assertEquals("L", api.getLimit());
		assertEquals("U", api.getUserLimit());
		assertFalse(shared.contains("letvAccount"));
	}

	@Test
	public void theRecordsReachTheMainHostAndTheServersCodeComesBack() throws Exception {
		// The limit data is saved under bwlimitdata so uploadUserLimit can read it back by that
		// name.
		DataRS.saveFile("{\"deviceDay\":\"600\"}", "bwlimitdata");

		assertEquals(0, new PayQueryApi().queryPayResult(new UserPayInfo("BW1", "o-1", "alipay", 600)));
		assertEquals(0, new PayResultUploadApi().uploadPayResult("[{\"orderId\":\"o-1\"}]"));
		assertEquals(0, new UserLimitUploadApi().uploadUserLimit("bwlimitdata"));
		// bindPhone hands back the server's 10001 from its default answer rather than mapping it
		// to 0.
		assertEquals(10001, new BindPhoneApi().bindPhone("13800138000"));

		assertEquals("BW1", server.last("singleGame_queryPayResult.do").getJSONObject("userPayInfo").getString("bwOrderId"));
		// Pay results and limits go to the same endpoint: the first request carries userPayInfos,
		// the last userLimitData parsed from the saved file.
		GameServer.Request payResults = server.requests("singleGame_uploadPayResult.do").get(0);
		assertEquals("[{\"orderId\":\"o-1\"}]", payResults.json.getString("userPayInfos"));
		JSONObject limits = server.last("singleGame_uploadPayResult.do").getJSONObject("userLimitData");
		assertEquals("600", limits.getString("deviceDay"));
		assertEquals("13800138000", server.last("singleGame_upGcBindPhone.do").getString("gc_bindPhoneNum"));
	}

	@Test
	public void loginAndOrderMapOnlyTheirSuccessCodes() throws Exception {
		LoginApi login = new LoginApi();
		assertEquals(0, login.login());

		// Main-host answers use code and msg; a failure code such as 10024 or 21 is returned
		// unchanged, with msg as the message.
		server.answer("singleGame_accountBusiness.do", new JSONObject().put("code", 10024).put("msg", "frozen"));
		server.answer("json_order.do", new JSONObject().put("code", 21).put("msg", "refused"));
		CreateOrderApi order = new CreateOrderApi();

		assertEquals(10024, login.login());
		assertEquals("frozen", login.getMessage());
		assertEquals(21, order.createOrder("alipay", "252", "1156", order("o-2")));
		assertEquals("refused", order.getMessage());
	}

	@Test
	public void aNon200AnswerGivesMinusOne() throws Exception {
		PayQueryApi query = new PayQueryApi();
		ArchiveApi archive = new ArchiveApi();
		server.answer("singleGame_queryPayResult.do", new JSONObject().put("code", 0).put("msg", "paid"));
		// Succeeds first with msg "paid", so the empty message after the failure below shows the
		// message is reset, not kept.
		query.queryPayResult(new UserPayInfo("BW1", "o-1", "alipay", 600));
		assertEquals(0, archive.archive("u-1", "p-1", 5000L, 12, 3));
		server.fail("singleGame_queryPayResult.do", 500);
		server.fail("json_order.do", 503);
		server.fail("pushToken", 500);
		server.fail("simcity_archiv", 500);
		server.fail("dsp_applist", 502);

		assertEquals(-1, query.queryPayResult(new UserPayInfo("BW1", "o-1", "alipay", 600)));
		assertEquals("", query.getMessage());
		assertEquals(-1, new CreateOrderApi().createOrder("alipay", "252", "1156", order("o-3")));
		assertEquals(-1, new LoginTokenApi().pushLoginToken("1", "baidu", "cu-1", "Mayor", null));
		assertEquals(-1, archive.archive("u-1", "p-1", 5000L, 12, 3));
		assertEquals(-1, new AppListQuery().queryAppList(new AppListParams()));
		// Two requests: the failed query was still sent, once, with no retry.
		assertEquals(2, server.requests("singleGame_queryPayResult.do").size());
	}

	@Test
	public void anAnswerThatDoesNotDecryptOrParseGivesMinusOne() throws Exception {
		// A 200 status whose body does not decrypt; a code of "none" is not a number, so parsing
		// fails.
		server.fail("singleGame_upGcBindPhone.do", 200);
		server.answer("singleGame_uploadPayResult.do", new JSONObject().put("code", "none"));
		server.fail("singleGame_accountBusiness.do", 200);
		server.answer("queryGift", new JSONObject().put("errCode", "none"));

		assertEquals(-1, new BindPhoneApi().bindPhone("13800138000"));
		assertEquals(-1, new PayResultUploadApi().uploadPayResult("[]"));
		assertEquals(-1, new LoginApi().login());
		assertEquals(-1, new GiftQuery().queryGift("cu-1", "r-7", "s-2", null));
	}

	@Test
	public void nullsInAnAnswerAreLeftUnsetAndControlCharactersAreSentEscaped() throws Exception {
		// JSONObject.NULL for msg and result: code 0 still gives 20, msg stays an empty string and
		// the result stays null.
		server.answer("json_order.do", new JSONObject().put("code", 0).put("msg", JSONObject.NULL)
				.put("result", JSONObject.NULL));
		CreateOrderApi api = new CreateOrderApi();

		assertEquals(20, api.createOrder("alipay", "252", "1156", order("o-4")));
		assertEquals("", api.getMessage());
		assertNull(api.getResult());

		BwSimcityEventReq event = new BwSimcityEventReq();
		event.setRoleName("Mayor\n\t1");
		String json = JsonAdapter.toJson(event);
		// JsonAdapter writes the newline and tab as escapes, so the text has no raw control
		// characters yet reads back to the same string.
		assertFalse(json.contains("\n") || json.contains("\t"));
		assertEquals("Mayor\n\t1", new JSONObject(json).getString("roleName"));
	}
}
