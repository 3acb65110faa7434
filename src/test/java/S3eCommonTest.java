/*
 * Drives s3eCommon the way the engine does, over a loader activity that startLoader builds fresh
 * for each test, and checks what lands in the window, the notification manager, the media store,
 * the started intents and the recorded native calls. Values handed back to native code are read
 * through NativeCalls by native method name, so a test can both read the last arguments and count
 * the calls. Work that finishes later is waited on with Host.until or Host.settle before
 * asserting. Device facts are switched case by case through the Build, Environment, connectivity
 * and account shadows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import testsupport.AppTest;
import testsupport.Host;
import testsupport.NativeCalls;

/** s3eCommon as the engine creates and calls it, over the loader activity. */
public class S3eCommonTest extends AppTest {
	/**
	 * The permission the screenshot tests grant or deny; the share asks for it, and its answer
	 * decides whether the image is also saved to the gallery.
	 */
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * s3eCommon is built with no activity, yet its effects are read from this one, which is why
	 * the insets test makes a new s3eCommon after it replaces the activity.
	 */
	private LoaderActivity activity;
	private Application app;

	@Before
	public void startLoader() throws Exception {
		// FileProvider keeps each authority's folders for the process; each test has new ones
		((Map<?, ?>) Host.field(FileProvider.class, "sCache")).clear();
		// setup() runs the activity through create, start and resume, so its window is attached
		// when s3eCommon starts; the insets test uses create() alone to get a window without
		// insets.
		activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void initializeKeepsTheScreenOnAndTakesTheCutouts() {
		// The model is set before the object is made and initialized, so the cutout table is
		// consulted for this model.
		ShadowBuild.setModel("SM-M305F");
		s3eCommon common = new s3eCommon();
		common.s3eCommonInitialize();

		// FLAG_KEEP_SCREEN_ON is one bit among the window's layout flags, so it is masked rather
		// than compared with the whole value.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(common.s3eCommonIsDispCutoutsPresent());
		// Left, top, right, bottom: with no system cutout reported yet, this model's 35 on each
		// side comes from the table.
		assertEquals(Arrays.asList(35, 0, 35, 0), insets(common));

		// the system cutout, once the window has one, wins over the model's table
		DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null);
		// Insets dispatched through the decor view reach the window's listeners; afterwards the
		// same object reports the system's top 80 and zero on the sides, so the table values are
		// replaced, not added to.
		activity.getWindow().getDecorView().dispatchApplyWindowInsets(
				new WindowInsets.Builder().setDisplayCutout(cutout).build());
		assertEquals(Arrays.asList(0, 80, 0, 0), insets(common));

		// A model that is not in the table, with no system cutout, gives false and four zeros.
		ShadowBuild.setModel("Pixel 4");
		common = new s3eCommon();
		common.s3eCommonInitialize();
		assertFalse(common.s3eCommonIsDispCutoutsPresent());
		assertEquals(Arrays.asList(0, 0, 0, 0), insets(common));

		// a window not yet attached has no insets: the cutout comes once they are applied
		activity = Robolectric.buildActivity(LoaderActivity.class).create().get();
		common = new s3eCommon();
		common.s3eCommonInitialize();
		activity.getWindow().getDecorView().dispatchApplyWindowInsets(
				new WindowInsets.Builder().setDisplayCutout(cutout).build());
		assertEquals(Arrays.asList(0, 80, 0, 0), insets(common));
	}

	/**
	 * One fixed order, left, top, right, bottom, so a single assertEquals compares every side and
	 * a failure shows all four.
	 */
	private static List<Integer> insets(s3eCommon common) {
		return Arrays.asList(common.s3eCommonGetDispSafeInsetLeft(), common.s3eCommonGetDispSafeInsetTop(),
				common.s3eCommonGetDispSafeInsetRight(), common.s3eCommonGetDispSafeInsetBottom());
	}

	@Test
	public void theLicenceServerRefusesAndNothingIsUnlocked() throws Exception {
		s3eCommon common = new s3eCommon();
		common.s3eCommonCheckLicense("placeholder-public-key");
		// The result arrives asynchronously; Host.until polls until native_licenseResult has been
		// recorded, so the assertions below see a finished check.
		Host.until(() -> NativeCalls.last("native_licenseResult") != null);

		// The last call carries one argument, 0x0231, and with that answer no expansion URL, file
		// name or size is kept (null, null, 0).
		assertEquals(Arrays.asList(0x0231), NativeCalls.last("native_licenseResult"));
		assertNull(common.s3eCommonGetApkExpansionURL());
		assertNull(common.s3eCommonGetApkExpansionFileName());
		assertEquals(0, common.s3eCommonGetApkExpansionFileSize());

		// an answer that comes while the activity closes is not handed on
		common.s3eCommonCheckLicense("placeholder-public-key");
		// Finishing the activity before Host.settle lets the second check's pending work run out;
		// the count staying at one shows its answer was dropped.
		activity.finish();
		Host.settle();
		assertEquals(1, NativeCalls.of("native_licenseResult").size());
	}

	@Test
	public void theDownloadNotificationIsOngoingThenDismissableThenGone() {
		s3eCommon common = new s3eCommon();
		common.s3eCommonInitialize();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// Status 0 posts notification 100 as ongoing, with the given progress and text.
		common.s3eCommonSetAPKExtensionDownloadStatus(0, 42, "Downloading");
		Notification notification = shadowOf(manager).getNotification(100);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(42, notification.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals("Downloading", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Status 3 keeps notification 100 but clears FLAG_ONGOING_EVENT, so the user can swipe it
		// away.
		common.s3eCommonSetAPKExtensionDownloadStatus(3, 100, "Done");
		notification = shadowOf(manager).getNotification(100);
		assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
		assertEquals("Done", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Status 4 cancels it, leaving the manager with no notifications at all.
		common.s3eCommonSetAPKExtensionDownloadStatus(4, 0, "");
		assertEquals(0, shadowOf(manager).size());
	}

	/**
	 * A 4x4 PNG named shot.png in the app's external files folder, the name the share calls pass
	 * and the last part of the content URI they share.
	 */
	private void screenshot() throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(app.getExternalFilesDir(null), "shot.png"))) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The share the app started, past the system's permission dialog. */
	private Intent shared() {
		// Each call to getNextStartedActivity consumes the start it returns, so this skips the
		// permission dialog and other starts and returns the first ACTION_SEND, or null when none
		// is left.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_SEND.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void withPermissionTheScreenshotIsSavedAndShared() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		screenshot();
		s3eCommon common = new s3eCommon();

		// An empty file name shares nothing and makes no native call.
		common.s3eCommonShareScreenshot("My city", "", 0, 0);
		assertTrue(NativeCalls.all().isEmpty());
		assertNull(shared());

		// the bytes of the media store's first entry: on Java 17 without --add-opens java.io,
		// Robolectric cannot close the media store's own file
		ByteArrayOutputStream gallery = new ByteArrayOutputStream();
		// Row 1 is the first entry inserted into this fresh store; whatever the save writes to it
		// is captured in gallery.
		shadowOf(app.getContentResolver()).registerOutputStream(
				Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);

		common.s3eCommonShareScreenshot("My city", "shot.png", 0, 0);

		byte[] jpeg = gallery.toByteArray();
		// FF D8 opens a JPEG, so the gallery copy is re-encoded as JPEG even though shot.png is a
		// PNG, while the share itself stays image/png.
		assertEquals(Arrays.asList(0xFF, 0xD8), Arrays.asList(jpeg[0] & 0xFF, jpeg[1] & 0xFF));
		try (Cursor entry = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { "relative_path", "is_pending", "mime_type" }, null, null, null)) {
			assertTrue(entry.moveToFirst());
			// is_pending back at 0 means the entry was marked finished after its bytes were
			// written.
			assertEquals(Arrays.asList("Pictures/SimCityBuildIt", "0", "image/jpeg"),
					Arrays.asList(entry.getString(0), entry.getString(1), entry.getString(2)));
		}
		Intent share = shared();
		// A FileProvider content URI over files/shot.png, with FLAG_GRANT_READ_URI_PERMISSION so
		// the receiving app can open it.
		assertEquals(Uri.parse("content://com.ea.game.simcitymobile.fileprovider/files/shot.png"),
				share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("My city", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/png", share.getType());
		assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The single argument "savedToGallery" reports that the gallery save happened; the denied
		// test gets null instead.
		assertEquals(Arrays.asList("savedToGallery"), NativeCalls.last("native_screenshotShared"));
	}

	@Test
	public void withoutPermissionItIsAskedAndTheShareGoesOnUnsaved() throws Exception {
		shadowOf(app).denyPermissions(WRITE);
		screenshot();
		s3eCommon common = new s3eCommon();

		common.s3eCommonShareScreenshot("My city", "shot.png", 0, 0);

		// The request goes out with code 8492, and only results carrying that code are taken as
		// its answer.
		assertEquals(8492, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(shared());

		// another request's answer is not this one's
		activity.onRequestPermissionsResult(1, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
		// The result with code 1 starts no share and makes no native call.
		assertTrue(NativeCalls.of("native_screenshotShared").isEmpty());

		// With the matching code the share goes on even though the answer is a denial: same URI,
		// but nothing saved, reported as a null argument.
		activity.onRequestPermissionsResult(8492, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
		Intent share = shared();
		assertEquals(Uri.parse("content://com.ea.game.simcitymobile.fileprovider/files/shot.png"),
				share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(Arrays.asList((Object) null), NativeCalls.last("native_screenshotShared"));

		// the listener went with its answer
		activity.onRequestPermissionsResult(8492, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
		// The repeated result finds nothing waiting, so there is still one call.
		assertEquals(1, NativeCalls.of("native_screenshotShared").size());
	}

	@Test
	public void reachabilityIsWifiOrEthernetElseMobileElseNone() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		s3eCommon common = new s3eCommon();
		// Each row is network type, state and expected answer: wifi or ethernet connected gives
		// "W", mobile connected or connecting gives "G", a disconnected wifi gives "N".
		Object[][] cases = {
				{ ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED, "W" },
				{ ConnectivityManager.TYPE_ETHERNET, NetworkInfo.State.CONNECTED, "W" },
				{ ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED, "G" },
				{ ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTING, "G" },
				{ ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED, "N" } };
		for (Object[] c : cases) {
			NetworkInfo.State state = (NetworkInfo.State) c[1];
			// DetailedState.valueOf(state.name()) works because CONNECTED, CONNECTING and
			// DISCONNECTED exist in both enums.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
					(Integer) c[0], 0, true, state));
			assertEquals(c[0] + " " + state, c[2], common.s3eCommonGetReachability());
		}
		// With no active network at all the answer is also "N".
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("N", common.s3eCommonGetReachability());
	}

	@Test
	public void deviceFactsFollowTheDevice() throws Exception {
		s3eCommon common = new s3eCommon();

		// With no account the email is an empty string, not null; after a com.google account is
		// added its name is returned.
		assertEquals("", common.s3eCommonGetEmail());
		shadowOf(AccountManager.get(activity)).addAccount(new Account("mayor@example.com", "com.google"));
		assertEquals("mayor@example.com", common.s3eCommonGetEmail());

		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), common.s3eCommonGetExternalStorageDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Once storage is unmounted the directory is null rather than a path.
		assertNull(common.s3eCommonGetExternalStorageDirectory());

		ShadowBuild.setTags("test-keys");
		// A build tagged test-keys counts as jailbroken; the next call shows the answer is cached.
		assertTrue(common.s3eCommonIsJailbroken());
		ShadowBuild.setTags("release-keys");
		assertTrue(common.s3eCommonIsJailbroken()); // known once, kept
		assertFalse(common.s3eCommonIsPirated());

		// the engine asks from its own thread; there are no Google Play services here
		ExecutorService engine = Executors.newSingleThreadExecutor();
		try {
			// Called from a separate thread as the engine does; the ten-second bound makes a hang
			// fail instead of blocking, and the id is null here.
			assertNull(engine.submit(common::s3eCommonGetAdvertisingId).get(10, TimeUnit.SECONDS));
		} finally {
			engine.shutdown();
		}
	}

	@Test
	public void theDeviceNameIsCapitalisedAndKeepsHtc() {
		// Each row is manufacturer, model, expected name: the manufacturer's first letter is
		// upper-cased, htc becomes HTC, and a model that already starts with the manufacturer
		// (motorola one) is not prefixed again.
		String[][] cases = { { "samsung", "SM-G960F", "Samsung SM-G960F" }, { "Google", "Pixel 3", "Google Pixel 3" },
				{ "motorola", "motorola one", "Motorola one" }, { "htc", "One M8", "HTC One M8" } };
		s3eCommon common = new s3eCommon();
		for (String[] c : cases) {
			ShadowBuild.setManufacturer(c[0]);
			ShadowBuild.setModel(c[1]);
			assertEquals(c[2], common.s3eCommonGetDeviceName());
		}
	}
}
