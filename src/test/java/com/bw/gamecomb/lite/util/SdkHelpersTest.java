/*
 * Checks the SDK's helpers one at a time, from the lite SDK's locale and init through device
 * facts, radix conversion, province lookup, the payment sample and the exit dialog. GcSdkLite is a
 * process-wide singleton, so restoreTheLocale puts the mainland server back after every test for
 * the tests that assume it. PaymentTypesInfo.main replaces a static table, which its test saves
 * and restores around the call. SDKHelper.init runs again after each subscriber id change so the
 * new id is read.
 */
package com.bw.gamecomb.lite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.nto1.PaymentTypesInfo;
import com.bw.gamecomb.nto1.util.ProvinceMapUtil;
import com.bw.gamecomb.stub.util.CommonDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTest;
import testsupport.Host;

/** The SDK's helpers: the lite SDK's locale, device facts, radix conversions, province table, sample table and dialog. */
public class SdkHelpersTest extends AppTest {

	@After
	public void restoreTheLocale() {
		// Mainland with no language, the setting the server tests initialize with.
		GcSdkLite.getInstance().setLocale(GcSdkLite.SERVER_MAINLAND, null);
	}

	@Test
	public void theTaskTextFollowsTheRegionUnlessALanguageIsSet() {
		GcSdkLite lite = GcSdkLite.getInstance();
		// Without a language the text follows the region; a set language overrides it, traditional
		// for Taiwan becoming simplified.
		lite.setLocale(GcSdkLite.SERVER_TAIWAN, null);
		assertEquals("處理中,請稍候...", lite.getTaskText());
		lite.setLocale(GcSdkLite.SERVER_NORTH_AMERICA, null);
		assertEquals("Loading...", lite.getTaskText());
		lite.setLocale(GcSdkLite.SERVER_TAIWAN, GcSdkLite.LANGUAGE_CHINESE_SIMPLIFIED);
		assertEquals("处理中,请稍候...", lite.getTaskText());
		// -3 is not a known server, so mainland is kept, while the explicit English still sets the
		// text.
		lite.setLocale(-3, GcSdkLite.LANGUAGE_ENGLISH_AMERICA);
		assertEquals(GcSdkLite.SERVER_MAINLAND, lite.getServerId());
		assertEquals("Loading...", lite.getTaskText());
	}

	@Test
	public void initRefusesEmptyIdsAndKeepsTheEarlierOnes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GcSdkLite.getInstance().init(activity, "252", "1156", false);

		// A refused init throws before changing anything: the ids and test mode of the first call
		// remain.
		assertThrows(IllegalArgumentException.class, () -> GcSdkLite.getInstance().init(activity, "", "1156", true));
		assertThrows(IllegalArgumentException.class, () -> GcSdkLite.getInstance().init(activity, "252", null, true));
		assertEquals("252", GcSdkLite.getInstance().getGameId());
		assertEquals("1156", GcSdkLite.getInstance().getChannelId());
		assertFalse(GcSdkLite.getInstance().isTestMode());
	}

	@Test
	public void theOperatorIsNamedByTheImsiPrefix() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Known prefixes give an operator name; an unknown one such as 310260000000001 gives its
		// first six digits, and an empty id gives a fixed not-found text.
		String[][] cases = {{"460030912121001", "中国电信"}, {"460020912121001", "中国移动"},
				{"460060912121001", "中国联通"}, {"310260000000001", "310260"}, {"", "未获取到运营商信息"}};
		for (String[] c : cases) {
			shadowOf(phone).setSubscriberId(c[0]);
			SDKHelper.init(activity);
			assertEquals(c[0], c[1], SDKHelper.getOperator());
		}
	}

	@Test
	public void theImeiKeepsFifteenDigitsAndReadsHexIds() {
		// A decimal id longer than fifteen digits keeps its first fifteen, a shorter one is kept
		// whole, and "ff" is read as hex, 255.
		assertEquals("862012345678901", SDKHelper.getTheImei("86201234567890123"));
		assertEquals("35201", SDKHelper.getTheImei("35201"));
		assertEquals("255", SDKHelper.getTheImei("ff"));
		// a1000049b2c3d4 is 45317472486867924 in decimal
		assertEquals("317472486867924", SDKHelper.getTheImei("a1000049b2c3d4"));
	}

	@Test
	public void radixConversionsRoundTrip() {
		// Digits run 0-9, a-z, A-Z: 61 is Z, 62 is "10", and base-36 "1z" is 1 × 36 + 35 = 71.
		assertEquals("a", BaseConverter.toRadixString(BigInteger.TEN, 16));
		assertEquals("Z", BaseConverter.toRadixString(BigInteger.valueOf(61), 62));
		assertEquals("10", BaseConverter.toRadixString(BigInteger.valueOf(62), 62));
		assertEquals("0", BaseConverter.toRadixString(BigInteger.ZERO, 62));
		assertEquals(BigInteger.valueOf(71), BaseConverter.parseRadix("1z", 36));
		BigInteger imei = new BigInteger("862012345678901");
		String order = BaseConverter.toRadixString(imei, 62);
		// A fifteen-digit IMEI written in base 62 parses back to the same number.
		assertEquals(imei, BaseConverter.parseRadix(order, 62));
	}

	@Test
	public void theProvinceComesFromEachOperatorsIccid() {
		// Both tables are built before the lookups; the telecom lookup is used here without an
		// init.
		ProvinceMapUtil.mobileProvinceMapInit();
		ProvinceMapUtil.unicomProvinceMapInit();

		assertEquals("江苏", ProvinceMapUtil.getProvinceFromMobileICCID("8986000010"));
		assertEquals("北京", ProvinceMapUtil.getProvinceFromMobileICCID("8986000001"));
		assertEquals("江苏", ProvinceMapUtil.getProvinceFromUnicomICCID("89860100034"));
		assertEquals("北京", ProvinceMapUtil.getProvinceFromUnicomICCID("89860100011"));
		String[][] telecom = {{"025", "江苏"}, {"512", "江苏"}, {"520", "江苏"}, {"021", "上海"}, {"024", "辽宁"},
				{"551", "安徽"}, {"881", "云南"}, {"891", "西藏"}, {"990", "新疆"}, {"000", "北京"}};
		for (String[] c : telecom) {
			// The three digits after 8986031100 pick the province; an unlisted code such as 000
			// falls back to 北京.
			assertEquals(c[0], c[1], ProvinceMapUtil.getProvinceFromTelecomICCID("8986031100" + c[0]));
		}
	}

	@Test
	public void paymentTypesInfoMainPrintsTheSampleTableAndItsLookups() throws Exception {
		// main replaces the static provinceToTypes table, so the original is saved here and put
		// back along with System.out in the finally block.
		Object table = Host.field(PaymentTypesInfo.class, "provinceToTypes");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			PaymentTypesInfo.main(new String[0]);
		} finally {
			System.setOut(out);
			Host.setField(PaymentTypesInfo.class, "provinceToTypes", table);
		}

		String[] lines = printed.toString("UTF-8").split("\n");
		assertEquals(4, lines.length);
		// The first line's label is cut off to get the table text, which the second line must
		// print again under another label.
		String sample = lines[0].substring("provinceToTypesx---->   ".length());
		assertTrue(sample, sample.contains("上海={BWMMFirst=true"));
		assertEquals("provinceToTypes ---->   " + sample, lines[1]);
		assertEquals("上海getMMFirst --- >  true", lines[2]);
		assertEquals("true", lines[3]);
	}

	@Test
	public void eachDialogButtonDismissesThenCallsTheListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> calls = new ArrayList<>();
		// Only the positive text is set; the message and the negative text are the dialog's
		// defaults.
		CommonDialog dialog = new CommonDialog(activity).setPositive("继续");
		dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
			@Override
			public void onPositiveClick() {
				calls.add("positive, showing " + dialog.isShowing());
			}

			@Override
			public void onNegtiveClick() {
				calls.add("negative, showing " + dialog.isShowing());
			}
		});

		dialog.show();
		// Back does not close the dialog.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertEquals("请确认是否要退出游戏？", ((TextView) Host.field(dialog, "messageView")).getText().toString());
		Button positive = (Button) Host.field(dialog, "positiveButton");
		Button negative = (Button) Host.field(dialog, "negativeButton");
		assertEquals("继续", positive.getText().toString());
		assertEquals("取消", negative.getText().toString());
		// Each listener call sees isShowing false, so the dialog is dismissed before the listener
		// runs; it is shown again so the negative click acts on a showing dialog.
		positive.performClick();
		dialog.show();
		negative.performClick();

		assertEquals(Arrays.asList("positive, showing false", "negative, showing false"), calls);
	}
}
