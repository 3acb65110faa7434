/*
 * Starts App Center crash reporting and analytics once, then passes game calls on to it. Each
 * public method first runs MSAppCenterStart while isInit is false, so any of them can be the first
 * call. Start registers the crash listener, turns new minidumps into summary text in
 * extraMinidumpInfo, starts the SDK, tracks session and root events, hooks activity lifecycle
 * events and hands the minidump folder to native code. When a crash report is sent, the listener
 * builds one text attachment from the description file in external storage, device details and
 * that stored summary. Root detection combines a build tag, known su paths and a which lookup.
 */
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ea.common.Logger;
import com.ideaworks3d.marmalade.LoaderAPI;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.Constants;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.AbstractCrashesListener;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;
import com.microsoft.appcenter.crashes.utils.ErrorLogHelper;
import com.microsoft.appcenter.utils.async.AppCenterConsumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MSAppCenter {
    private static final String APP_ID_Android = "<APP_CENTER_APP_SECRET>";

    private static final String APP_ID_Amazon = "<APP_CENTER_APP_SECRET>";

    /**
     * Used to rebase crash addresses as address - iwMain + IW_BASE_OFFSET, so with iwMain
     * 0x12300000 a PC of 0x12345678 prints as 0x4A045678.
     */
    private static final long IW_BASE_OFFSET = 0x4A000000L;
    /**
     * Read from the app's external files folder both when building attachments and when searching
     * for the IwMain address; it also names the attachment.
     */
    private static final String DESCRIPTION_FILE = "dynamic_old.txt";
    /**
     * Finds the first 0x or 0X prefixed hex number in a line, a form Long.decode accepts with its
     * prefix.
     */
    private static final String HEX_PATTERN_STRING = "0[xX][0-9a-fA-F]+";

    /**
     * Becomes true only at the end of a complete start; while it is false, every public method
     * calls MSAppCenterStart.
     */
    private boolean isInit = false;
    /**
     * Refreshed from native code on every MSAppCenterStart call, even after init, and only used
     * for logging.
     */
    private boolean is64BitMode = false;
    private StringBuilder extraMinidumpInfo = new StringBuilder();

    /**
     * Receives App Center's minidump folder path once the SDK reports it.
     */
    private static native void native_setupNativeCrashesListener(String minidumpPath);
    private static native boolean native_is64BitMode();

    /**
     * Starting first puts the crash listener in place before the throw; the exception is not
     * caught here and goes up to the caller.
     */
    public void MSAppCenterGenerateTestCrash() {
        if (!isInit) {
            MSAppCenterStart();
        }
        throw new RuntimeException("MSAppCenterGenerateTestCrash");
    }

    /**
     * Always returns 0; after the first complete run, a call only re-reads the bitness and logs
     * it.
     */
    public int MSAppCenterStart() {
        this.is64BitMode = native_is64BitMode();

        Logger.v("MSAppCenterStart: " + (this.is64BitMode ? "64bit mode" : "32bit mode"));

        if (!isInit) {
            Crashes.setListener(getCrashesListener());

            if (Logger.isEnabled()) {
                AppCenter.setLogLevel(Log.VERBOSE);
            }

            String appSecret = APP_ID_Android;
            // A package name containing "_azn" after its first character selects APP_ID_Amazon; a
            // match at index 0 or no match (-1) keeps APP_ID_Android.
            if (LoaderAPI.getActivity().getPackageName().indexOf("_azn") > 0) {
                appSecret = APP_ID_Amazon;
            }

            // App Center learns its files folder on its own thread; the minidump folder is read
            // below, so it learns it here first.
            Constants.loadFromContext(LoaderAPI.getActivity().getApplication());
            // Fills extraMinidumpInfo, which getErrorAttachments appends to every crash
            // attachment; the buffer is never cleared. It is filled before start, as App Center
            // takes in the new dumps and asks for attachments on its own thread.
            processNewMinidumpFiles();
            // The listener was set before this call, so it is in place when App Center handles
            // reports left by the previous session.
            AppCenter.start(LoaderAPI.getActivity().getApplication(), appSecret, Analytics.class, Crashes.class);
            // CreateSession is sent once per start; StartSession is also sent by onActivityStarted
            // each time the game activity starts.
            Analytics.trackEvent("CreateSession");

            Analytics.trackEvent("StartSession");

            // Both checks answer asynchronously, and an event is tracked only when the answer is
            // true.
            Crashes.hasCrashedInLastSession()
                .thenAccept(new AppCenterConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasCrashes) {
                        if (hasCrashes) {
                            Analytics.trackEvent("hasCrashedInLastSession");
                        }
                    }
                });

            Crashes.hasReceivedMemoryWarningInLastSession()
                    .thenAccept(new AppCenterConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean hasReceivedMemoryWarningInLastSession) {
                            if (hasReceivedMemoryWarningInLastSession) {
                                Analytics.trackEvent("hasReceivedMemoryWarningInLastSession");
                            }
                        }
                    });

            // Every callback compares against the single activity from LoaderAPI, so transitions
            // of other activities send no events.
            LoaderAPI.getActivity().getApplication().registerActivityLifecycleCallbacks(getActivityLifecycleCallbacks());

            // Answered asynchronously; a null path leaves the native crash listener unset.
            Crashes.getMinidumpDirectory().thenAccept(new AppCenterConsumer<String>() {
                @Override
                public void accept(String path) {
                    if (path != null) {
                        native_setupNativeCrashesListener(path);
                    }
                }
            });

            // Runs on the calling thread and may spawn a which process through isDeviceRooted.
            if (isDeviceRooted()) {
                Analytics.trackEvent("Rooted");
            }

            // An exception thrown earlier in this block leaves isInit false, so the next public
            // call runs the whole start again.
            isInit = true;
        }
        return 0;
    }

    public void MSAppCenterSetUserId(String userId) {
        Logger.v("MSAppCenterSetUserId(" + userId + ")");

        if (!isInit) {
            MSAppCenterStart();
        }
        // Starting first means an id set before any other call still reaches a started SDK.
        AppCenter.setUserId(userId);
    }

    public void MSAppCenterSetEnabled(boolean enabled) {
        Log.i("MSAppCenter", "=======MSAppCenterSetEnabled(" + enabled + ")");
        Logger.v("MSAppCenterSetEnabled(" + enabled + ")");

        if (!isInit) {
            MSAppCenterStart();
        }
        // Called with false before any other call, this still starts App Center and sends the
        // start events, and only then disables it.
        AppCenter.setEnabled(enabled);
    }

    public void MSAppCenterTrackEvent(String eventName) {
        Logger.v("MSAppCenterTrackEvent(" + eventName + ")");

        if (!isInit) {
            MSAppCenterStart();
        }
        Analytics.trackEvent(eventName);
    }

    /**
     * Maps start and stop of the game activity to StartSession and StopSession, and resume and
     * pause to events of their own names; create, save and destroy are ignored.
     */
    private Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (LoaderAPI.getActivity() == activity) {
                    Log.i("MSAppCenter", "=======onActivityStarted");
                    Logger.v("onActivityStarted");
                    Analytics.trackEvent("StartSession");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (LoaderAPI.getActivity() == activity) {
                    Logger.v("onActivityResumed");
                    Analytics.trackEvent("onActivityResumed");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (LoaderAPI.getActivity() == activity) {
                    Logger.v("onActivityPaused");
                    Analytics.trackEvent("onActivityPaused");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (LoaderAPI.getActivity() == activity) {
                    Log.i("MSAppCenter", "=======onActivityStopped");
                    Logger.v("onActivityStopped");
                    Analytics.trackEvent("StopSession");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    private AbstractCrashesListener getCrashesListener() {
        return new AbstractCrashesListener() {
            @Override
            public Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report) {
                Log.i("MSAppCenter", "=======getErrorAttachments");
                Logger.v("getErrorAttachments");

                Date curDate = new Date();
                StringBuilder atachedData = new StringBuilder();

                try {
                    BufferedReader reader = new BufferedReader(new FileReader(LoaderAPI.getActivity().getExternalFilesDir(null) + "/" + DESCRIPTION_FILE));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        atachedData.append(line).append("\n");
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    atachedData.append(e.toString()).append("\n");
                }

                // isDeviceRooted runs again for each report and may spawn a which process.
                atachedData.append("Rooted: " + (isDeviceRooted() ? "True" : "False")).append("\n");
                atachedData.append("Locale: " + Locale.getDefault().toString()).append("\n");
                atachedData.append("Fingerprint: " + Build.FINGERPRINT).append("\n");
                atachedData.append("Date of uploading: " + curDate).append("\n");
                atachedData.append(extraMinidumpInfo.toString());

                Logger.i("==========ATTACHED TEXT==========");
                Logger.i(atachedData.toString());
                Logger.i("=================================");

                Log.i("MSAppCenter", "==========ATTACHED TEXT==========");
                Log.i("MSAppCenter", atachedData.toString());
                Log.i("MSAppCenter", "==========ATTACHED TEXT END==========");

                // Returns one text attachment whose file name is DESCRIPTION_FILE.
                return Arrays.asList(ErrorAttachmentLog.attachmentWithText(atachedData.toString(), DESCRIPTION_FILE));
            }

            @Override
            public void onBeforeSending(ErrorReport report) {
                Logger.v("onBeforeSending");
                Log.i("MSAppCenter", "=========onBeforeSending");
            }

            @Override
            public void onSendingFailed(ErrorReport report, Exception e) {
                Logger.v("onSendingFailed");
                Log.i("MSAppCenter", "=========onSendingFailed");
            }

            @Override
            public void onSendingSucceeded(ErrorReport report) {
                String msg = String.format("Crash ID: %s", report.getId());
                // The throwable line is added only when the report carries one.
                if (report.getThrowable() != null) {
                    msg += String.format("\nThrowable: %s", report.getThrowable().toString());
                }

                Logger.v("onSendingSucceeded msg: " + msg);
                Log.i("MSAppCenter", "=========onSendingSucceeded msg: " + msg);
            }
        };
    }

    /**
     * For each new minidump App Center lists, appends its file name. When MinidumpReader parses
     * the dump, it also appends the crash time and the LR and PC registers, both raw and rebased.
     * Files that fail to parse add only their name line.
     */
    private void processNewMinidumpFiles() {
        Logger.v("processNewMinidumpFiles");
        Log.i("MSAppCenter", "=========processNewMinidumpFiles");

        // Zero means not yet found; once found, the value is kept for later dumps.
        long iwMain = 0;

        for (File file : ErrorLogHelper.getNewMinidumpFiles()) {
            extraMinidumpInfo.append("Dump file: " + file.getName()).append("\n");

            MinidumpReader minidump = new MinidumpReader(file.getPath());
            if (minidump.isParsedSuccessfully()) {
                extraMinidumpInfo.append("Date of crashing: " + minidump.getCrashTime()).append("\n");

                // Re-reads the description file for each parsed dump until a line containing
                // IwMain with a hex number turns up; if none does, iwMain stays 0 and each decoded
                // value is the address plus IW_BASE_OFFSET.
                if (iwMain == 0) {
                    try (BufferedReader reader = new BufferedReader(new FileReader(LoaderAPI.getActivity().getExternalFilesDir(null) + "/" + DESCRIPTION_FILE))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (line.contains("IwMain")) {
                                Pattern pattern = Pattern.compile(HEX_PATTERN_STRING);
                                Matcher matcher = pattern.matcher(line);
                                if (matcher.find()) {
                                    // A hex number too large for a long makes Long.decode throw,
                                    // and the catch below records that in the summary.
                                    iwMain = Long.decode(matcher.group(0));
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        extraMinidumpInfo.append("Exception: " + e.toString()).append("\n");
                    }
                }

                // Registers come back as signed ints; the mask keeps them as unsigned 32-bit
                // values, so 0x80001000 stays 0x80001000 instead of 0xFFFFFFFF80001000.
                long crashPCRegAddr = minidump.getCrashPCRegAddr() & 0xFFFFFFFFL;
                long crashLRRegAddr = minidump.getCrashLRRegAddr() & 0xFFFFFFFFL;

                extraMinidumpInfo.append("IwMain: " + Long.toHexString(iwMain)).append("\n");
                // When an address is below iwMain the difference is negative, and Long.toHexString
                // prints it as a 16-digit two's complement value.
                extraMinidumpInfo.append("LR: " + Long.toHexString(crashLRRegAddr) + " Decoded: " + Long.toHexString(crashLRRegAddr - iwMain + IW_BASE_OFFSET)).append("\n");
                extraMinidumpInfo.append("PC: " + Long.toHexString(crashPCRegAddr) + " Decoded: " + Long.toHexString(crashPCRegAddr - iwMain + IW_BASE_OFFSET)).append("\n");
            }
        }
    }

    private static boolean isDeviceRooted() {
        // Ordered cheapest first; the short-circuit spawns the process in whichFindsSu only
        // when both other checks fail.
        return hasTestKeysTag() || hasSuFile() || whichFindsSu();
    }

    private static boolean hasTestKeysTag() {
        // A null Build.TAGS counts as not rooted.
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuFile() {
        // Returns true at the first listed path that exists.
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean whichFindsSu() {
        Process process = null;
        try {
            // A missing which binary or any other error throws and yields false; the process is
            // destroyed in every case.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Any line of output from which counts as finding su.
            if (in.readLine() != null) return true;
            else return false;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
