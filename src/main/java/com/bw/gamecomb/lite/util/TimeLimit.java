package com.bw.gamecomb.lite.util;

import android.content.Context;
import android.text.TextUtils;

import com.bw.gamecomb.lite.model.OperatorsLimit;
import com.bw.gamecomb.lite.model.UserLimitData;

import java.util.Map;

/**
 * 运营商支付限额: 比较 bwlimitdata 中记录的消费与 OperatorsLimit 的日/月限额
 */
public class TimeLimit {
	public static final String LIMIT_FILE = "bwlimitdata";

	public interface LimitListener {
		/**
		 * @param state 0 未超限, 1 超限
		 */
		void onFinish(int state);
	}

	/**
	 * Answers 0 while the spend of the device and of payType is under every limit; an empty limit
	 * is no limit.
	 */
	public static void needLimit(Context context, String payType, OperatorsLimit limit, LimitListener listener) {
		Map<String, String> spent = new UserLimitData(DataRS.readFile(LIMIT_FILE)).sendData;
		String[] keys = { "deviceDay", "deviceMonth", payType + "Day", payType + "Month" };
		int state = 0;
		for (String key : keys) {
			String max = limit.getLimit(key);
			if (!TextUtils.isEmpty(max) && amount(spent.get(key)) >= amount(max)) {
				state = 1;
				break;
			}
		}
		listener.onFinish(state);
	}

	private static long amount(String value) {
		try {
			return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
