/*
 * Follows a payment from the engine's start call on Main through the order request to the fake
 * server, then to the Baidu pay centre or an operator plugin, and back to the engine's response
 * callback. DKPlatform's payStatus field chooses the pay centre's answer, and Plugin lets a test
 * install an operator plugin or call startConfirm. The tests change singleton state (payStatus,
 * GameCombSDK fields, SDKHelper's SIM ids and saved files), so restore puts it back after each
 * test to give the next one the same start.
 */
package com.bw.gamecomb.nto1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.bw.gamecomb.lite.model.UserPayInfo;
import com.bw.gamecomb.lite.util.DataRS;
import com.bw.gamecomb.lite.util.SDKHelper;
import com.bw.gamecomb.lite.util.TimeLimit;
import com.bw.gamecomb.nto1.util.BwR;
import com.bw.gamecomb.stub.Callback;
import com.bw.gamecomb.stub.GameCombSDK;
import com.bw.gamecomb.stub.TestImpl;
import com.duoku.platform.single.DKPlatform;
import com.ea.simcitymobile.baidu.Main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTest;
import testsupport.Host;
import testsupport.NativeCalls;

/** Payment from the engine's call through nto1 and the Baidu plugin to the engine's callback. */
public class PaymentTest extends AppTest {

	/** An operator plugin that pays every order, and a way to reach startConfirm. */
	public static class Plugin extends TestImpl {
		/**
		 * Counts the orders this plugin paid, so a test can tell how many went to the operator
		 * rather than the channel.
		 */
		int paid;

		@Override
		protected void doStartPayment(Activity act, int amount, String product, String orderId,
				String extra, int method, Callback callback) {
			paid++;
			// Reports success at once with the order id as data, which is why the engine then sees
			// 0, "operator" and "cp-1".
			notifyFinished(callback, 0, "operator", orderId);
		}

		/**
		 * Turns the callback-based startConfirm into a return value: the lambda stores code,
		 * message and data in a one-slot array, and the helper waits until that slot is filled.
		 */
		List<Object> confirm(Activity act, UserPayInfo info) throws Exception {
			Object[] result = new Object[1];
			startConfirm(act, info, "data", (code, msg, data) -> result[0] = Arrays.asList(code, msg, data));
			Host.until(() -> result[0] != null);
			return (List<Object>) result[0];
		}
	}

	/**
	 * The disk file behind DataRS's "confirm" entry; whether it exists shows if unsent
	 * confirmations are still held.
	 */
	private final File confirmFile = new File(DataRS.BWGAMEDATA_PATH, "confirm.data");

	/**
	 * Puts back every singleton field and saved file these tests change, since they outlive a
	 * single test; payStatus returns to 3014 and imsi and iccid to "0".
	 */
	@After
	public void restore() throws Exception {
		Host.setField(DKPlatform.getInstance(), "payStatus", 3014);
		GameCombSDK sdk = GameCombSDK.getInstance();
		Host.setField(sdk, "INSTSUB", null);
		Host.setField(sdk, "mOperatorsType", null);
		Host.setField(sdk, "mPaymentTypesInfoJsonstr", null);
		Host.setField(SDKHelper.class, "imsi", "0");
		Host.setField(SDKHelper.class, "iccid", "0");
		DataRS.delFile(TimeLimit.LIMIT_FILE);
		DataRS.delFile("confirm");
	}

	private Main startMain() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Host.until(() -> NativeCalls.last("native_onInitCallback") != null);
		return main;
	}

	private List<Object> pay(Main main, int method, String product) throws Exception {
		// Clearing the recorded calls first makes the wait below see only this payment's callback,
		// not one left from an earlier payment.
		NativeCalls.clear();
		main.s3eGcSDKStartPayment("cp-1", 600, method, product, "cb-data");
		Host.until(() -> NativeCalls.last("native_onResponseCodeCallback") != null);
		return NativeCalls.last("native_onResponseCodeCallback");
	}

	/**
	 * The SDK's toast uses its own layout, so its text is read from the bw_logintoasttext view
	 * rather than from the toast's message.
	 */
	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(BwR.id.bw_logintoasttext))
				.getText().toString();
	}

	@Test
	public void aPaidOrderGoesFromTheEngineThroughTheServerAndThePayCentreBack() throws Exception {
		server.answer("json_order.do", new JSONObject().put("code", 0).put("msg", "ok").put("bwOrderId", "BW-77")
				.put("notifyUrl", "http://n").put("result", new JSONObject().put("productId", "bd-coins")));
		// Status 3010 makes the pay centre report a completed payment.
		Host.setField(DKPlatform.getInstance(), "payStatus", 3010);
		Main main = startMain();

		main.s3eGcSDKStartPayment("cp-1", 600, 1, "coins", "cb-data");
		// While the pay centre is open the activity ignores focus loss; the flag is cleared once
		// the result reaches the engine, as checked below.
		assertEquals(true, Host.field(main, "m_IgnoreFocusLoss"));
		Host.until(() -> NativeCalls.last("native_onResponseCodeCallback") != null);

		List<Object> result = NativeCalls.last("native_onResponseCodeCallback");
		assertEquals(Arrays.asList(0, "支付成功"), result.subList(0, 2));
		JSONObject data = new JSONObject((String) result.get(2));
		assertEquals("baidu", data.getString("PayType"));
		assertEquals("cb-data", data.getString("cbData"));
		assertEquals(600, data.getInt("amount"));
		assertEquals("cp-1", data.getString("cpOrderId"));
		assertEquals("1156", data.getString("channelId"));
		assertEquals(false, Host.field(main, "m_IgnoreFocusLoss"));

		JSONObject order = server.last("json_order.do");
		assertEquals("baidusingle", order.getString("payType"));
		assertEquals("252", order.getString("gameId"));
		assertEquals("1156", order.getString("channelId"));
		// The order id starts with the game id 252 followed by the channel id 1156, giving the
		// prefix "2521156".
		assertTrue(order.getString("orderId").startsWith("2521156"));
		assertEquals("coins", order.getString("product"));
		assertEquals(600, order.getInt("rechargeAmount"));
		assertEquals(600, order.getInt("consumeAmount"));
		assertEquals("cb-data", order.getString("extra"));
		assertEquals("", order.getString("gameServerZone"));
		assertEquals("RMB", order.getString("currency"));

		Object props = Host.field(DKPlatform.getInstance(), "lastProps");
		assertEquals("bd-coins", Host.field(props, "propsId"));
		// The pay centre is given a price of 6.0 for the 600 passed by the engine, the product id
		// from the order answer's result and the server's bwOrderId as user data.
		assertEquals("6.0", Host.field(props, "price"));
		assertEquals("coins", Host.field(props, "title"));
		assertEquals("BW-77", Host.field(props, "userData"));
	}

	@Test
	public void anUnpaidOrderOfMethodTwoGoesToTheChannelWhenNoOperatorIsKnown() throws Exception {
		List<Object> result = pay(startMain(), 2, "coins");

		// With no operator plugin, method 2 goes to the channel; the pay centre's starting status
		// makes it answer code 1, and the order still reached the server.
		assertEquals(Arrays.asList(1, "玩家关闭支付中心"), result.subList(0, 2));
		assertEquals("coins", server.last("json_order.do").getString("product"));
	}

	@Test
	public void thePayCentresOtherAnswersMapToTheEnginesCodes() throws Exception {
		Main main = startMain();
		// Each pair is a pay centre status and the engine code it must become, e.g. 3012 gives 1
		// and 4000 gives 9.
		int[][] answers = { { 3011, 32 }, { 3012, 1 }, { 3013, 32 }, { 3015, 32 }, { 4000, 9 } };
		for (int[] answer : answers) {
			Host.setField(DKPlatform.getInstance(), "payStatus", answer[0]);
			// The same activity is reused, so only payStatus changes between rounds.
			assertEquals("status " + answer[0], answer[1], pay(main, 1, "coins").get(0));
		}
	}

	@Test
	public void withoutANetworkTheChannelIsNotAskedAndAToastSaysSo() throws Exception {
		Main main = startMain();
		ConnectivityManager cm = (ConnectivityManager) main.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the SDK treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		for (int method : new int[] { 1, 2 }) {
			assertEquals(Arrays.asList(32, "请链接网络。。。", null), pay(main, method, "coins"));
			assertEquals("请链接网络。。。", toastText());
		}
		// Offline, neither method 1 nor method 2 sends an order.
		assertTrue(server.requests("json_order.do").isEmpty());
	}

	@Test
	public void withNoChannelLoadedAChannelPaymentFailsInsteadOfCrashing() throws Exception {
		Main main = startMain();
		((List<?>) Host.field(GameCombSDK.getInstance(), "INSTARRAY")).clear();

		// With INSTARRAY emptied, the payment ends with the same code 32 and message as the
		// offline case.
		assertEquals(Arrays.asList(32, "请链接网络。。。", null), pay(main, 1, "coins"));
	}

	@Test
	public void smsPaymentWithoutAnOperatorPluginFails() throws Exception {
		Main main = startMain();

		// Method 0 needs an operator plugin; with none it fails with 32 before any order is sent.
		assertEquals(Arrays.asList(32, "支付失败", null), pay(main, 0, "coins"));
		assertTrue(server.requests("json_order.do").isEmpty());
	}

	@Test
	public void anOrderTheServerRefusesFailsWithoutThePayCentre() throws Exception {
		server.answer("json_order.do", new JSONObject().put("code", 3).put("msg", "refused"));
		Main main = startMain();

		List<Object> result = pay(main, 1, "coins");

		assertEquals(Arrays.asList(32, "支付失败"), result.subList(0, 2));
		// A refused order yields 32, yet the data still carries the engine's cbData.
		assertEquals("cb-data", new JSONObject((String) result.get(2)).getString("cbData"));
	}

	@Test
	public void whereTheOperatorGoesFirstTimeLimitAndTheTableChooseWhoPays() throws Exception {
		// A China Mobile SIM from Shanghai (ICCID digits 9-10 "09"); the server's table sends
		// "gift" to the channel there.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The IMSI and ICCID come from the telephony manager, which needs READ_PHONE_STATE granted
		// first.
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setSimSerialNumber("89860000091234567890");
		// "gift" differs from BWDefault only in M being false, and that is what sends this SIM's
		// gift orders to the channel.
		String table = "{\"上海\":{\"BWMMFirst\":false,\"BWDefault\":{\"M\":true,\"U\":true,\"T\":true},"
				+ "\"gift\":{\"M\":false,\"U\":true,\"T\":true}}}";
		server.answer("singleGame_updatePayInfo.do", new JSONObject().put("code", 0).put("respDataPriority", table));
		Main main = startMain();
		// A device day of 39999, below the limit of 40000, leaves the operator free to pay.
		DataRS.saveFile("{\"deviceDay\":\"39999\"}", TimeLimit.LIMIT_FILE);

		// No operator plugin: the channel pays.
		assertEquals(1, pay(main, 2, "coins").get(0));
		// A channel payment sends one order to the server.
		assertEquals(1, server.requests("json_order.do").size());

		Plugin operator = new Plugin();
		// Setting INSTSUB gives the operator routing a plugin to pay with.
		Host.setField(GameCombSDK.getInstance(), "INSTSUB", operator);
		assertEquals(Arrays.asList(0, "operator", "cp-1"), pay(main, 2, "coins"));
		// The operator's success is also shown to the player in the SDK's toast.
		assertEquals("支付完成", toastText());
		assertEquals(1, pay(main, 2, "gift").get(0));
		// The operator payment sent no order, so only the gift payment raised the count from one
		// to two.
		assertEquals(2, server.requests("json_order.do").size());

		// At the device's daily limit (40000) the channel pays.
		DataRS.saveFile("{\"deviceDay\":\"40000\"}", TimeLimit.LIMIT_FILE);
		assertEquals(1, pay(main, 2, "coins").get(0));
		assertEquals(3, server.requests("json_order.do").size());
		// Of the four payments, only the "coins" one made while under the limit went to the
		// operator.
		assertEquals(1, operator.paid);
	}

	@Test
	public void startConfirmReportsWhatTheServerSaysOfThePayment() throws Exception {
		// Deleting saved confirmations first keeps entries left by other tests out of the upload
		// checks.
		DataRS.delFile("confirm");
		Main main = startMain();
		Plugin plugin = new Plugin();
		UserPayInfo info = new UserPayInfo("BW-1", "cp-1", "baidusingle", 600);

		server.answer("singleGame_queryPayResult.do", new JSONObject().put("code", 0).put("msg", "paid"));
		// Server code 0 passes through with its message, and the data given to startConfirm comes
		// back unchanged.
		assertEquals(Arrays.asList(0, "paid", "data"), plugin.confirm(main, info));
		JSONObject asked = server.last("singleGame_queryPayResult.do").getJSONObject("userPayInfo");
		assertEquals("BW-1", asked.getString("bwOrderId"));
		assertEquals("cp-1", asked.getString("orderId"));
		assertEquals(600, asked.getInt("amount"));

		server.answer("singleGame_queryPayResult.do", new JSONObject().put("code", 34).put("msg", "unpaid"));
		// Code 34 becomes 32, and such an answer is neither kept in the file nor uploaded.
		assertEquals(Arrays.asList(32, "unpaid", "data"), plugin.confirm(main, info));
		assertFalse(confirmFile.exists());
		assertNull(server.last("singleGame_uploadPayResult.do"));
	}

	@Test
	public void anUnansweredConfirmIsKeptAndSentUntilTheServerTakesIt() throws Exception {
		DataRS.delFile("confirm");
		Main main = startMain();
		Plugin plugin = new Plugin();
		UserPayInfo info = new UserPayInfo("BW-1", "cp-1", "baidusingle", 600);
		// Code 7 still lets confirm answer 0, but the payment is also saved and an upload is
		// tried.
		server.answer("singleGame_queryPayResult.do", new JSONObject().put("code", 7).put("msg", "later"));

		// Upload code 1 is not taken as accepted, so the entry must stay in the file.
		server.answer("singleGame_uploadPayResult.do", new JSONObject().put("code", 1));
		assertEquals(Arrays.asList(0, "later", "data"), plugin.confirm(main, info));
		Host.until(() -> server.last("singleGame_uploadPayResult.do") != null);
		// Lets the upload's answer be handled before the file is read.
		Host.settle();
		// The file holds a JSON array of JSON strings, one per kept payment.
		JSONArray kept = new JSONArray(DataRS.readFile("confirm"));
		assertEquals("BW-1", new JSONObject(kept.getString(0)).getString("bwOrderId"));

		server.answer("singleGame_uploadPayResult.do", new JSONObject().put("code", 0));
		plugin.confirm(main, info);
		// An accepted upload sends the kept entry together with the new one and then deletes the
		// file, so the wait covers both.
		Host.until(() -> server.requests("singleGame_uploadPayResult.do").size() == 2 && !confirmFile.exists());
		JSONArray sent = new JSONArray(server.last("singleGame_uploadPayResult.do").getString("userPayInfos"));
		assertEquals(2, sent.length());
		assertEquals("cp-1", new JSONObject(sent.getString(1)).getString("orderId"));
	}
}
