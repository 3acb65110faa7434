/*
 * Records the engine's native callbacks in a single static list so tests can read back what the
 * app sent. Each @Implements shadow replaces the native_* methods of one app class with a body
 * that calls record. The static readers hand out copies: all gives every call, of gives one
 * method's calls, and last gives the newest arguments. AppTest clears the list before each test.
 */
package testsupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The engine's native half, for tests and the start: robolectric.properties instruments the
 * classes that declare native_* methods, and these shadows record each call with its arguments.
 */
public class NativeCalls {

	/** One native call: its method name and arguments. */
	public static class Call {
		public final String name;
		/**
		 * Arguments in call order, boxed, so native_onExitGame(0) is kept as the list [0].
		 */
		public final List<Object> args;

		Call(String name, Object[] args) {
			this.name = name;
			// Arrays.asList wraps the varargs array itself and gives a fixed-size list.
			this.args = Arrays.asList(args);
		}

		@Override
		public String toString() {
			// Prints as the name followed by the list, for example native_onExitGame[0].
			return name + args;
		}
	}

	/**
	 * Every access goes through a synchronized method holding the class lock, so calls recorded on
	 * background threads do not interleave with reads by the test.
	 */
	private static final List<Call> calls = new ArrayList<Call>();

	public static synchronized void clear() {
		calls.clear();
	}

	public static synchronized List<Call> all() {
		// A copy, so callers can iterate over it while new calls are recorded.
		return new ArrayList<Call>(calls);
	}

	/** The calls of the named method, oldest first. */
	public static synchronized List<Call> of(String name) {
		List<Call> found = new ArrayList<Call>();
		for (Call call : calls) {
			if (call.name.equals(name)) {
				found.add(call);
			}
		}
		return found;
	}

	/** The arguments of the last call of the named method, or null when there was none. */
	public static List<Object> last(String name) {
		List<Call> found = of(name);
		// The list comes from of, which already returns a copy, so no lock is needed here.
		return found.isEmpty() ? null : found.get(found.size() - 1).args;
	}

	/**
	 * Package-private and called by the shadows below.
	 */
	static synchronized void record(String name, Object... args) {
		calls.add(new Call(name, args));
	}

	/**
	 * Shadows AndroidGcActivity and extends ShadowActivity, so the rest of the activity keeps
	 * Robolectric's usual shadow behaviour.
	 */
	@Implements(className = "com.ea.common.AndroidGcActivity")
	public static class GameActivity extends ShadowActivity {
		@Implementation
		protected static void native_onWindowFocusChanged(boolean hasFocus) {
			record("native_onWindowFocusChanged", hasFocus);
		}

		@Implementation
		protected static void native_onEditTextBecameInactive(boolean editingFinished) {
			record("native_onEditTextBecameInactive", editingFinished);
		}

		@Implementation
		protected static void native_onEditTextPressedDone() {
			record("native_onEditTextPressedDone");
		}

		@Implementation
		protected static void native_onShowLogoCallback() {
			record("native_onShowLogoCallback");
		}

		@Implementation
		protected static void native_updateEditText(String value, int curpos) {
			record("native_updateEditText", value, curpos);
		}

		@Implementation
		protected static void native_onGCSDKLoginSucceed(String userId, String oldUserId) {
			record("native_onGCSDKLoginSucceed", userId, oldUserId);
		}

		@Implementation
		protected static void native_onGCSDKLogoutSucceed() {
			record("native_onGCSDKLogoutSucceed");
		}

		@Implementation
		protected static void native_onInitCallback(int responseCode, String responseContent, String message) {
			record("native_onInitCallback", responseCode, responseContent, message);
		}

		@Implementation
		protected static void native_onExitGame(int result) {
			record("native_onExitGame", result);
		}

		@Implementation
		protected static void native_onResponseCodeCallback(int responseCode, String responseContent, String message) {
			record("native_onResponseCodeCallback", responseCode, responseContent, message);
		}

		@Implementation
		protected static void native_onQueryGiftCallBack(String message) {
			record("native_onQueryGiftCallBack", message);
		}
	}

	/**
	 * The WeChat bridge's login and share answers, which WeChatTest reads.
	 */
	@Implements(className = "com.ea.common.wxapi.s3eWeChatSDK")
	public static class WeChat {
		@Implementation
		protected static void native_loginResponse(String errmsg, String openid, String token) {
			record("native_loginResponse", errmsg, openid, token);
		}

		@Implementation
		protected static void native_shareResponse(String errmsg, int shareWay, boolean isSuccess) {
			record("native_shareResponse", errmsg, shareWay, isSuccess);
		}
	}

	/**
	 * Shadows classes named s3eCommon and MSAppCenter in the default package, matched by name
	 * only.
	 */
	@Implements(className = "s3eCommon")
	public static class Common {
		@Implementation
		protected static void native_screenshotShared(String uri) {
			record("native_screenshotShared", uri);
		}

		@Implementation
		protected static void native_licenseResult(int result) {
			record("native_licenseResult", result);
		}
	}

	@Implements(className = "MSAppCenter")
	public static class AppCenter {
		@Implementation
		protected static void native_setupNativeCrashesListener(String minidumpPath) {
			record("native_setupNativeCrashesListener", minidumpPath);
		}

		@Implementation
		protected static boolean native_is64BitMode() {
			record("native_is64BitMode");
			// Records the call and always answers false.
			return false;
		}
	}
}
