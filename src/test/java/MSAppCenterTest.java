/*
 * Robolectric tests that call MSAppCenter as the engine would and read back the events, session
 * logs and crash attachments the real App Center SDK stored. nextLaunch clears App Center's static
 * singletons and cached paths so each start behaves as in a new process, and stopAppCenter ends
 * its handler thread and puts back the default crash handler. Host.until polls until results
 * written on App Center's own thread appear, and NativeCalls gives the recorded calls of a named
 * native method with their arguments.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.HandlerThread;
import android.util.Base64;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.Constants;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.CrashesListener;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.utils.ErrorLogHelper;
import com.microsoft.appcenter.utils.context.SessionContext;
import com.microsoft.appcenter.utils.context.UserIdContext;
import com.microsoft.appcenter.utils.storage.FileManager;
import com.microsoft.appcenter.utils.storage.SharedPreferencesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import testsupport.AppTest;
import testsupport.Host;
import testsupport.NativeCalls;

/**
 * MSAppCenter as the engine calls it, over the real App Center kept offline: what it tracked is
 * read from App Center's own store of unsent logs.
 */
public class MSAppCenterTest extends AppTest {
	private Application app;
	/**
	 * Crashes installs its own uncaught-exception handler, so the one found before the test is
	 * restored after it to leave later tests unaffected.
	 */
	private Thread.UncaughtExceptionHandler crashHandler;

	@Before
	public void freshAppCenter() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Captured before nextLaunch so the handler restored in stopAppCenter is the one from
		// before App Center started.
		crashHandler = Thread.getDefaultUncaughtExceptionHandler();
		nextLaunch();
	}

	/** App Center keeps itself in statics: each launch gets a new one, as a new process would. */
	private void nextLaunch() throws Exception {
		// quitSafely lets messages already queued on the old handler thread run before that thread
		// ends.
		stopAppCenter();
		// Each of these five classes keeps a static singleton; unsetInstance is called through
		// reflection with setAccessible so a non-public method works too.
		for (Class<?> c : new Class<?>[] { AppCenter.class, Analytics.class, Crashes.class, SessionContext.class, UserIdContext.class }) {
			Method unset = c.getDeclaredMethod("unsetInstance");
			unset.setAccessible(true);
			unset.invoke(null);
		}
		// Cleared so the next start binds these helpers to the current application context again.
		Host.setField(SharedPreferencesManager.class, "sContext", null);
		Host.setField(FileManager.class, "sContext", null);
		// Cached crash folders, cleared so the new launch does not reuse paths set by the previous
		// one.
		for (String folder : new String[] { "sErrorLogDirectory", "sNewMinidumpDirectory", "sPendingMinidumpDirectory" }) {
			Host.setField(ErrorLogHelper.class, folder, null);
		}
		// Reset together with the other cached paths.
		Constants.FILES_PATH = null;
		// nothing listens there: App Center keeps its logs to send later
		AppCenter.setLogUrl("https://127.0.0.1:9");
	}

	@After
	public void stopAppCenter() throws Exception {
		// Host.field reads the private handler thread, which is null when App Center was never
		// started.
		HandlerThread thread = (HandlerThread) Host.field(AppCenter.getInstance(), "mHandlerThread");
		if (thread != null) {
			thread.quitSafely();
		}
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	/** The logs App Center holds to send, oldest first. */
	private List<JSONObject> logs() throws Exception {
		List<JSONObject> logs = new ArrayList<>();
		// App Center's persistence database in the Robolectric app's database folder.
		File db = app.getDatabasePath("com.microsoft.appcenter.persistence");
		// No file yet means nothing was stored, so the list stays empty.
		if (db.exists()) {
			try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
					Cursor c = d.rawQuery("SELECT log FROM logs ORDER BY oid", null)) {
				while (c.moveToNext()) {
					// Each row holds one log serialized as JSON.
					logs.add(new JSONObject(c.getString(0)));
				}
			} catch (SQLiteException e) {
				// the table is not made yet
			}
		}
		return logs;
	}

	private List<String> events() throws Exception {
		List<String> names = new ArrayList<>();
		for (JSONObject log : logs()) {
			// Every other log type is dropped, leaving the custom event names in store order.
			if (log.getString("type").equals("event")) {
				names.add(log.getString("name"));
			}
		}
		return names;
	}

	@Test
	public void startTracksTheSessionAndTheLoadersLifeOnly() throws Exception {
		// Created but not started, so the first MSAppCenterStart runs when only onCreate has
		// happened.
		ActivityController<LoaderActivity> loader = Robolectric.buildActivity(LoaderActivity.class).create();
		MSAppCenter center = new MSAppCenter();

		center.MSAppCenterStart();
		loader.start().resume().pause().stop();
		// A second, unrelated activity goes through its lifecycle; the expected list shows it adds
		// no events.
		Robolectric.buildActivity(Activity.class).setup().pause().stop();
		center.MSAppCenterStart();
		center.MSAppCenterTrackEvent("Done");

		// Events are written on App Center's thread, so the test waits for the last one before
		// reading the whole list.
		Host.until(() -> events().contains("Done"));
		// Exact order matters: one CreateSession, two StartSession, then the loader's resume and
		// pause, StopSession, then Done.
		assertEquals(Arrays.asList("CreateSession", "StartSession", "StartSession", "onActivityResumed",
				"onActivityPaused", "StopSession", "Done"), events());
		// Across both starts the native crash listener is set up once, with the new-minidump
		// folder under filesDir as its argument.
		assertEquals(1, NativeCalls.of("native_setupNativeCrashesListener").size());
		assertEquals(new File(app.getFilesDir(), "error/minidump/new").getPath(), NativeCalls.last("native_setupNativeCrashesListener").get(0));
	}

	@Test
	public void theOtherCallsStartItFirst() throws Exception {
		// setup takes the loader through create, start and resume before any MSAppCenter call.
		Robolectric.buildActivity(LoaderActivity.class).setup();

		assertThrows(RuntimeException.class, () -> new MSAppCenter().MSAppCenterGenerateTestCrash());
		new MSAppCenter().MSAppCenterSetUserId("mayor-7");
		new MSAppCenter().MSAppCenterSetEnabled(true);
		new MSAppCenter().MSAppCenterTrackEvent("Tapped");

		Host.until(() -> events().contains("Tapped"));
		// Four CreateSession events, one per call above including the throwing one: each new
		// MSAppCenter starts App Center before its own work.
		assertEquals(4, events().stream().filter("CreateSession"::equals).count());
		// The user id given to MSAppCenter ends up in App Center's UserIdContext.
		assertEquals("mayor-7", UserIdContext.getInstance().getUserId());

		new MSAppCenter().MSAppCenterSetEnabled(false);
		// get blocks until App Center's thread answers, so the disable is seen without polling.
		assertFalse(AppCenter.isEnabled().get());
	}

	@Test
	public void eachCrashCarriesTheReportWithTheNewMinidumps() throws Exception {
		LoaderActivity activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		// The engine's module description in the external files folder; its lines are expected to
		// open the crash attachment.
		File description = new File(activity.getExternalFilesDir(null), "dynamic_old.txt");
		Files.write(description.toPath(), "Modules:\nlibIwMain.so at 0xE1000000 (IwMain at 0xE1000400)\n".getBytes());
		new MSAppCenter().MSAppCenterStart();
		// Waits for the listener setup, whose first argument is the folder the engine writes new
		// dumps to.
		Host.until(() -> !NativeCalls.of("native_setupNativeCrashesListener").isEmpty());
		// the engine crashes and writes its dump where it was told to
		MinidumpReaderTest.dump(new File((String) NativeCalls.last("native_setupNativeCrashesListener").get(0), "crash.dmp"),
				MinidumpReaderTest.SIGNATURE, MinidumpReaderTest.VERSION, MinidumpReaderTest.EXCEPTION_STREAM);

		// App Center's own start takes the dump in on its thread: once App Center runs,
		// MSAppCenter's reading of the new dumps waits until they are taken in (or two seconds)
		nextLaunch();
		// ShadowLog.stream receives Robolectric's log lines; swapping it lets the test hold the
		// thread that logs a chosen line.
		PrintStream stream = ShadowLog.stream;
		// The replacement prints nothing; only println is overridden, to add the wait.
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String line) {
				// For the line naming processNewMinidumpFiles, holds the logging thread while App
				// Center is configured and new minidumps remain, giving up after 2000 ms; any
				// other line, or that line before App Center is configured, passes at once.
				long end = System.currentTimeMillis() + 2000;
				while (line.contains("=processNewMinidumpFiles") && AppCenter.isConfigured()
						&& ErrorLogHelper.getNewMinidumpFiles().length > 0 && System.currentTimeMillis() < end) {
					Thread.yield();
				}
			}
		};
		try {
			new MSAppCenter().MSAppCenterStart();
		} finally {
			// Restored in finally so later tests log normally even if the start throws.
			ShadowLog.stream = stream;
		}

		// App Center makes the dump a crash report and asks MSAppCenter's listener what to attach
		Host.until(() -> logs().stream().anyMatch(l -> "dynamic_old.txt".equals(l.optString("fileName"))));
		JSONObject attachment = logs().stream().filter(l -> "dynamic_old.txt".equals(l.optString("fileName"))).findFirst().get();
		// The attachment log's data field holds the report as Base64 text.
		String text = new String(Base64.decode(attachment.getString("data"), Base64.DEFAULT));
		List<String> lines = Arrays.asList(text.split("\n"));
		assertEquals(Arrays.asList("Modules:", "libIwMain.so at 0xE1000000 (IwMain at 0xE1000400)", lines.get(2),
				"Locale: " + Locale.getDefault(), "Fingerprint: " + Build.FINGERPRINT, lines.get(5),
				"Dump file: crash.dmp", "Date of crashing: " + new Date(MinidumpReaderTest.CRASH_SECONDS * 1000L),
				"IwMain: e1000000", "LR: e1000f00 Decoded: 4a000f00", "PC: e1001234 Decoded: 4a001234"), lines);
		assertTrue(lines.get(2), lines.get(2).matches("Rooted: (True|False)"));
		assertTrue(lines.get(5), lines.get(5).startsWith("Date of uploading: "));

		// without the description, the report says why and keeps the dump's lines
		description.delete();
		// The listener App Center holds, taken out to be called directly once the description file
		// is gone.
		CrashesListener listener = (CrashesListener) Host.field(Crashes.getInstance(), "mCrashesListener");
		// Called with a null report; the first attachment it yields is checked.
		ErrorAttachmentLog log = listener.getErrorAttachments(null).iterator().next();
		text = new String(log.getData());
		// The missing-file exception text takes the place of the description lines, while the
		// dump's lines still end the report.
		assertTrue(text, text.startsWith("java.io.FileNotFoundException: " + description.getPath()));
		assertTrue(text, text.endsWith("PC: e1001234 Decoded: 4a001234\n"));
	}
}
