/*
 * Bridges native engine calls to Android device services: device and network details, licence
 * checking, root detection, download notifications, screenshot sharing and display-cutout insets.
 * s3eCommonInitialize stores the activity in mActivity, keeps the screen on and caches cutout
 * insets. s3eCommonCheckLicense then starts an asynchronous licence check whose callback fills the
 * expansion-file fields and reports to native_licenseResult. Screenshot sharing may first wait for
 * a runtime-permission result. It ends by reporting to native_screenshotShared unless it returns
 * early. The root check result and the cutout insets are cached in fields, so repeated queries
 * reuse them.
 */
import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.ea.common.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.ideaworks3d.marmalade.LoaderAPI;
import com.ideaworks3d.marmalade.LoaderActivity;
import com.ideaworks3d.marmalade.event.ActivityResultEvent;
import com.ideaworks3d.marmalade.event.ActivityResultListener;
import com.ideaworks3d.marmalade.event.RequestPermissionsResultEvent;
import com.ideaworks3d.marmalade.event.RequestPermissionsResultListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Package private class that provides native code with access to LicenceChecker
 */
class s3eCommon implements ActivityResultListener
{
	/**
	 * Tri-state cache for the root check: unknown until the first query, then found or not found
	 * for the rest of this object's life.
	 */
	private static final int ROOT_UNKNOWN = 0;
	private static final int ROOT_NOT_FOUND = 1;
	private static final int ROOT_FOUND = 2;

	/**
	 * Attempt ids run in order from 0 up to ATTEMPT_MAX; determineRootedDevice switches on them,
	 * and some cases fall through into the next one.
	 */
	private static final int ATTEMPT_BUILDTAGS = 0;
	private static final int ATTEMPT_SUPERUSER = 1;
	private static final int ATTEMPT_SEARCH_SU = 2;
	private static final int ATTEMPT_MALICIOUS_SW = 3;
	private static final int ATTEMPT_MAX = 4;

	/**
	 * Starts as ROOT_UNKNOWN, so the first s3eCommonIsJailbroken call runs the checks and later
	 * calls return the cached answer.
	 */
	private int rootCheckState = ROOT_UNKNOWN;

	/**
	 * Built fresh on each licence check; the callback reads the expansion URL, name and size from
	 * this same policy instance.
	 */
	private APKExpansionPolicy mPolicy;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
	private String mLicensedAppId;
	private final static byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
													0 };

	/**
	 * One notification id is shared by every download status, so each update replaces or cancels
	 * the same notification.
	 */
	private static final int apkExtensionNotificationId = 100;
	private static final int APK_EXT_STATUS_DOWNLOADING = 0;
	private static final int APK_EXT_STATUS_PAUSED = 1;
	private static final int APK_EXT_STATUS_FAILED = 2;
	private static final int APK_EXT_STATUS_COMPLETED = 3;
	private static final int APK_EXT_STATUS_CLEAR = 4;

	/**
	 * Set by s3eCommonSetKeepScreenOn; the licence callback, the notifications and the licence
	 * check all dereference it.
	 */
	private Activity mActivity;
	
	/**
	 * Filled only by the licence callback's allow(); until then these getters return null or 0.
	 */
	private String mApkURL;
	private String mApkFileName;
	private long mApkFileSize;

	/**
	 * System-reported cutout from API 28 on, refreshed by the insets listener; when present it
	 * takes precedence over the manual insets.
	 */
	private DisplayCutout mDisplayCutout;
	/**
	 * Fixed insets chosen by model name, or null when the model matches none of the known
	 * substrings.
	 */
	private Rect mManualDisplayCutouts;

	/**
	 * Call before the cutout or licence getters: it is what first assigns mActivity and the cutout
	 * fields.
	 */
	public void s3eCommonInitialize()
	{
		Logger.v("s3eCommonInitialize");
		// Clearing the id makes the next licence check read the Android ID again.
		mLicensedAppId = null;
		
		// keep screen ON
		s3eCommonSetKeepScreenOn(true);
		
		// cache manual display cutouts
		setManualDisplayCutouts();

		// Runs after the manual cutouts are cached, but the getters prefer the system value
		// whenever one is found.
		setDisplayCutout();
	}

	/**
	 * Looks up the Wi-Fi service through the application context rather than the activity.
	 */
	public String s3eCommonGetMacAddress()
	{
		WifiManager wimanager = (WifiManager)((Application) LoaderActivity.m_Activity.getApplicationContext()).getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wimanager.getConnectionInfo();
		// getConnectionInfo can return null, in which case null is passed back to native code.
		return wifiInfo == null ? null : wifiInfo.getMacAddress();
	}

	public String s3eCommonGetVendorId()
	{
		return null;
	}

	public String s3eCommonGetFirmwareVersion()
	{
		// Get the software version or firmware version.
		// e.g. the example value: "2.2" which is obtained by android.os.Build.VERSION.RELEASE.
		// The value can be used to determine if your app is running on a newer or older system than a particular major or minor release.
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns a one-letter code: "N" for no active connected network, "W" for Wi-Fi or Ethernet,
	 * and "G" for any other connected type such as mobile data.
	 */
	public String s3eCommonGetReachability()
	{
		String reachability = "N"; // Network unreachable
		Context ctx = (Application)LoaderActivity.m_Activity.getApplicationContext();
		if (ctx == null)
			return reachability;

		ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return reachability;

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null)
			return reachability;
		
		if (!networkInfo.isConnectedOrConnecting())
			return reachability;
		
		// A network that is still connecting already counts as reachable here.
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
			reachability = "W"; // Reachable via WiFi or Ethernet
		else
			reachability = "G"; // Reachable via WWAN

		return reachability;
	}

	/**
	 * Returns the MCC and MNC as one string, e.g. MCC 310 and MNC 260 give "310260"; null only
	 * when the application context is null.
	 */
	public String s3eCommonGetNetworkOperator()
	{
		// gives operator code (MCC + MNC)
		TelephonyManager telephonyManager = null;
		Context ctx = ((Application)LoaderActivity.m_Activity.getApplicationContext());
		if (ctx == null)
			return null;

		telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkOperator();
	}

	/**
	 * Returns the external storage root path only when its state is exactly MEDIA_MOUNTED;
	 * read-only or absent storage gives null.
	 */
	public String s3eCommonGetExternalStorageDirectory()
	{
		Logger.v("s3eCommonGetExternalStorageDirectory");
		
		String root = null;
		
		// check if external storage - SDCard is mounted
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File file = Environment.getExternalStorageDirectory();
			if(file != null)
			{
				root = file.getAbsolutePath();
				Logger.v("absolute path: " + root);
			}
			else
				Logger.v("no external storage root found");
		}
		else
			Logger.v("no media mounted!");
		
		return root;
	}

	/**
	 * Starts an asynchronous licence check; the outcome arrives later through
	 * MyLicenseCheckerCallback and native_licenseResult, not through a return value.
	 */
	public void s3eCommonCheckLicense(String key)
	{
		// Initializing here sets mActivity, which every following line dereferences.
		if(mActivity == null)
			s3eCommonInitialize();
		if(mLicensedAppId == null)
		{
			mLicensedAppId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			Logger.v("Licensed app id: " + mLicensedAppId);
		}
		
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();

		mPolicy = new APKExpansionPolicy(mActivity.getApplicationContext(), new AESObfuscator(SALT, mActivity.getPackageName(),
																						mLicensedAppId));

		Logger.v("Policy for: " + mActivity.getPackageName() + " created");

		// Construct the LicenseChecker with a policy.
		mChecker = new LicenseChecker(mActivity, mPolicy, key);
		
		// Returns at once; allow, dontAllow or applicationError runs when the licence server
		// responds.
		mChecker.checkAccess(mLicenseCheckerCallback);

		Logger.v("CheckLicense done");
	}

	/**
	 * Meaningful only after allow() has run; before that it is null.
	 */
	public String s3eCommonGetApkExpansionURL()
	{
		return mApkURL;
	}

	public String s3eCommonGetApkExpansionFileName()
	{
		return mApkFileName;
	}

	public long s3eCommonGetApkExpansionFileSize()
	{
		return mApkFileSize;
	}

	/**
	 * Returns the name of the first account of type "com.google", or an empty string when there is
	 * none or reading accounts throws.
	 */
	public String s3eCommonGetEmail()
	{
		String email = "";
		
		AccountManager accountManager = AccountManager.get(LoaderAPI.getActivity());
		
		try
		{
			Account account = getAccount(accountManager);
			if(account != null)
			{
				email = account.name;
			}
		}
		catch (Exception e)
		{
			// this will be thrown if security exception happen, in case we do not have permission to read accounts
			Logger.i("Permission isn't granted");
		}
		
	    return email;
	}

	/**
	 * Status values 0 to 2 show an ongoing progress notification with percent out of 100, 3
	 * replaces it with a dismissable one, 4 removes it, and any value above 4 does nothing.
	 */
	public void s3eCommonSetAPKExtensionDownloadStatus(int status, int percent, String description)
	{
		Context ctx = ((Application)LoaderActivity.m_Activity.getApplicationContext());
		NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so tapping the notification
		// opens the activity with its current intent.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, mActivity.getIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
		
		// if downloading, paused or failed
		if (status < APK_EXT_STATUS_COMPLETED)
		{
			// Any status below 3, including negative values, takes this branch; setOngoing(true)
			// keeps the user from dismissing it while the download runs.
			Notification notification = new Notification.Builder(mActivity)
					.setContentTitle(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()))
					.setSmallIcon(android.R.drawable.stat_sys_download)
					.setContentText(description)
					.setOngoing(true)
					.setProgress(100, percent, false)
					.setContentIntent(contentIntent)
					.getNotification();

			notificationManager.notify(apkExtensionNotificationId, notification);

			Logger.v("notified about apk expansion downloading with progress " + percent + " and desc " + description);
		}
		else if(status == APK_EXT_STATUS_COMPLETED) // complete
		{
			// The ongoing notification is cancelled first, then reposted under the same id as
			// dismissable and without a progress bar.
			notificationManager.cancel(apkExtensionNotificationId);
			
			// sends a final, dismissable notification
			Notification notification = new Notification.Builder(mActivity)
					.setContentTitle(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()))
					.setSmallIcon(android.R.drawable.stat_sys_download)
					.setContentText(description)
					.setOngoing(false)
					.setContentIntent(contentIntent)
					.getNotification();

			notificationManager.notify(apkExtensionNotificationId, notification);
			
			Logger.v("last notification of apk expansion download set!");
		}
		else if(status == APK_EXT_STATUS_CLEAR)
		{
			// Status 4 only removes the notification and posts nothing new.
			notificationManager.cancel(apkExtensionNotificationId);
		}
	}
	
	/**
	 * Picks the first account of the given type, e.g. of two Google accounts the one at index 0;
	 * returns null for an empty array.
	 */
	static private Account getAccount(AccountManager accountManager)
	{
	    Account[] accounts = accountManager.getAccountsByType("com.google");
	    Account account;
	    if(accounts.length > 0)
	    {
	        account = accounts[0];
	    } 
	    else
	    {
	        account = null;
	    }
	    
	    return account;
	}

	/**
	 * Each callback does nothing when the activity is finishing, so native code then gets no
	 * licence result at all.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback
	{

		@Override public void allow(int reason)
		{
			Logger.v("Allow start");

			if(mActivity.isFinishing())
			{
				return;
			}
			
			// Only the main expansion file index is read; the values stay in fields for the three
			// getters.
			mApkURL = mPolicy.getExpansionURL(APKExpansionPolicy.MAIN_FILE_URL_INDEX);
			mApkFileName = mPolicy.getExpansionFileName(APKExpansionPolicy.MAIN_FILE_URL_INDEX);
			mApkFileSize = mPolicy.getExpansionFileSize(APKExpansionPolicy.MAIN_FILE_URL_INDEX);

			if(mApkURL != null)
				Logger.v("APK URL: " + mApkURL);
			if(mApkFileName != null)
				Logger.v("APK name: " + mApkFileName);
			if(mApkFileSize > 0)
				Logger.v("APK size: " + mApkFileSize);
			
			Logger.v("Allow end");

			// Zero reports success to native code; the other callbacks pass the licence library's
			// reason or error code instead.
			native_licenseResult(0);
		}

		@Override public void dontAllow(int reason)
		{
			if(mActivity.isFinishing())
			{
				return;
			}
			Logger.v("Don't allow");
			// The library's reason code is forwarded unchanged, so native code must tell it apart
			// from the 0 used for success.
			native_licenseResult(reason);
		}

		@Override public void applicationError(int errorCode)
		{
			if(mActivity.isFinishing())
			{
				return;
			}
			Logger.v("Application error");
			// The error code shares the same native channel as dontAllow's reason.
			native_licenseResult(errorCode);
		}
	}
	
	/**
	 * Returns the locale of the last used input method subtype, not the system locale, or null
	 * when it cannot be found or any Throwable occurs.
	 */
	public String s3eCommonGetLanguage()
	{
		Logger.v("s3eCommonGetLanguage");
		try
		{
			String lang = null;
			InputMethodManager imm = (InputMethodManager)((Application)LoaderActivity.m_Activity.getApplicationContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm == null)
			{
				Logger.v("s3eCommonGetLanguage failed - imm null!");
				return null;
			}

			InputMethodSubtype ims = null;

			// getLastInputMethodSubtype exists only from ICE_CREAM_SANDWICH; on older versions ims
			// stays null and the method returns null.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				ims = imm.getLastInputMethodSubtype();
			}

			if (ims == null)
			{
				Logger.v("s3eCommonGetLanguage failed - ims null!");
				return null;
			}

			lang = ims.getLocale();
			Logger.v("s3eCommonGetLanguage: " + lang);
			if (lang != null)
			{
				return lang;
			}
			else
			{
				return null;
			}
		}
		catch (Throwable t)
		{
			Logger.e("s3eCommonGetLanguage exception: " + t.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Caches the verdict, so checks run at most once per object; the state moves to ROOT_NOT_FOUND
	 * before the loop, and only a positive check raises it to ROOT_FOUND.
	 */
	public boolean s3eCommonIsJailbroken()
	{
		if(rootCheckState == ROOT_UNKNOWN)
		{	
			rootCheckState = ROOT_NOT_FOUND;
			
			// Stops at the first attempt that reports root, so later, costlier checks such as
			// spawning a process are skipped.
			for (int i = ATTEMPT_BUILDTAGS; i < ATTEMPT_MAX; i++)
			{
				if(determineRootedDevice(i))
				{
					rootCheckState = ROOT_FOUND;
					break;
				}
			}
			
				Logger.v(rootCheckState == ROOT_NOT_FOUND ? "Good device." : "Good device");
		}
		return rootCheckState == ROOT_FOUND;
	}

	/**
	 * Returns the first of eight fixed directories that contains the named file, e.g. "su" found
	 * in /system/xbin/ gives "/system/xbin/su"; an empty string means no match.
	 */
	private String getPathToExecutable(String file)
	{
		String[] paths = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
		try
		{
			int len = paths.length;
			for(int i=0; i<len; i++)
			{
				String pathToFile = paths[i] + file;
				if(new File(pathToFile).exists() == true)
				{
					return pathToFile;
				}
			}
		}
		catch (Throwable t)
		{
		}
		
		// Callers test isEmpty() on this value, so the empty string is the "not found" signal
		// rather than null.
		return "";
	}

	/**
	 * Runs one detection step for the given attempt id; a case that finds nothing may fall through
	 * into the next step instead of returning.
	 */
	private boolean determineRootedDevice(int attempt)
	{
		switch(attempt)
		{
			// A build signed with test keys shows up as "test-keys" in Build.TAGS.
			case ATTEMPT_BUILDTAGS:
			{
		   	String buildTags = Build.TAGS;
		   	if (buildTags != null && buildTags.toLowerCase().contains("test-keys"))
		   	{
		   		return true;
		   	}
				break;
			}
			case ATTEMPT_SUPERUSER:
			{
		   	try
		   	{
					File file = new File("/system/app/Superuser.apk");
					// Returns the existence result directly; only an exception falls through to
					// the su search below.
					return file.exists();
		   	}
		   	catch (Exception e)
		   	{
			   	// on failure go on with the su search
		   	}
			}
			case ATTEMPT_SEARCH_SU:
			{
		   	if(!getPathToExecutable("su").isEmpty())
		   	{
		   		return true;
		   	}
				else
				{
					// When no su binary sits in the fixed directories, a which binary from those
					// same directories is used to look su up on the PATH.
					String pathToWhich = getPathToExecutable("which");
		   		if(!pathToWhich.isEmpty())
		   		{
		   			Process process = null;
		   			try {
		   				// Runs "which su"; any line of output means su was resolved.
		   				process = Runtime.getRuntime().exec(new String[] { pathToWhich, "su" });
		   				BufferedReader in = new BufferedReader(new InputStreamReader(
		   						process.getInputStream()));
		   				// No output leaves this block and falls through into the package check
		   				// below.
		   				if (in.readLine() != null)
		   					return true;
		   			}
		   			catch (Exception e)
		   			{
		   				return false;
		   			} finally 
		   			{
		   				if (process != null)
		   					process.destroy();
		   			}
					}
		   	}
				// no su found, go on with the package check
			}
			// Checks whether any of four fixed package names is installed.
			case ATTEMPT_MALICIOUS_SW:
			{
		   	String[] mallisousPackages = {	"cc.cz.madkite.freedom",
																				"cn.mc1.sq",
																				"com.cih.game_cih",
																				"idv.aqua.bulldog"
		   	};
		    
		   	
		   	PackageManager pm = (PackageManager)LoaderActivity.m_Activity.getPackageManager();
		   	int len = mallisousPackages.length;
		   	for(int i=0; i < len; i++)
		   	{
			   	try
			   	{
					  // getPackageInfo throws for a package that is not installed; the catch turns
					  // that into "keep looking".
					  PackageInfo info = pm.getPackageInfo(mallisousPackages[i], 0);
					  if(info != null) return true;
			   	}
			   	catch (Exception e)
			   	{
			   		// nothing to do - we just catch the exception not to crash :)
			   	}
		   	}
				break;
			}
		}
		return false;
	}
	
	public boolean s3eCommonIsPirated()
	{
		Logger.v("s3eCommonIsPirated");
		return false;
	}

	/**
	 * Returns the advertising id from Google Play services, or null when the lookup throws.
	 */
	public String s3eCommonGetAdvertisingId()
	{
		Logger.v("s3eCommonGetAdvertisingId");
		String id = null;
		AdvertisingIdClient.Info info;
		try
		{
				info = AdvertisingIdClient.getAdvertisingIdInfo((Application)LoaderActivity.m_Activity.getApplicationContext());
		} catch (IOException e)
		{
			// Unrecoverable error connecting to Google Play services
			return id;
		} catch (Exception exception)
		{
			return id;
		}
		// The lookup blocks while it queries Play services, so this call can be slow on the
		// calling thread.
		id = info.getId();
		return id;
	}

	public String s3eCommonGetDeviceBrand()
	{
		Logger.v("s3eCommonGetDeviceBrand");
		return Build.MANUFACTURER;
	}

	/**
	 * Upper-cases only the first character, e.g. "samsung" gives "Samsung"; null or empty input
	 * gives an empty string.
	 */
	private String capitalize(String s)
	{
		if (s == null || s.length() == 0)
		{
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first))
		{
			return s;
		} 
		else
		{
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Builds a display name from manufacturer and model, e.g. "google" and "Pixel 3" give "Google
	 * Pixel 3".
	 */
	public String s3eCommonGetDeviceName()
	{
		Logger.v("s3eCommonGetDeviceName");
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The prefix test is case-sensitive, so the model alone is used only when it begins with
		// the exact manufacturer string.
		if (model.startsWith(manufacturer))
		{
			return capitalize(model);
		} 
		else if(manufacturer.equalsIgnoreCase("HTC"))
		{
			// make sure "HTC" is fully capitalized.
			return "HTC " + model;
		} 
		else
		{
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Milliseconds since boot, sleep included, cut to whole seconds, e.g. 3,723,456 ms gives 3723.
	 */
	public int s3eCommonGetUptimeSeconds()
	{
		return (int) (SystemClock.elapsedRealtime() / 1000);
	}

	/**
	 * Returns the default zone id string, such as "Europe/Paris".
	 */
	public String s3eCommonGetTimezoneName()
	{
		Logger.v("s3eCommonGetTimezoneName");
	  return TimeZone.getDefault().getID();
	}
	
	/**
	 * Returns only the language code, such as "en", without the country part.
	 */
	public String s3eCommonGetFullLanguage()
	{
		Logger.v("s3eCommonGetFullLanguage");
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Also stores the current activity in mActivity, which is why initialization goes through
	 * here; returns false if any step throws.
	 */
	public boolean s3eCommonSetKeepScreenOn(boolean enable)
	{
		try
		{
			// need to add flag that keeps device screen ON
			mActivity = LoaderAPI.getActivity();
			
			if(enable)
			{
				mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			else
			{
				mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Request code matched in the permission listener to tell its result apart from other
	 * permission requests.
	 */
	final static int SAVE_TO_GALLERY_REQUEST_WRITE_EXTERNAL_STORAGE = 8492;
	/**
	 * Passed to native_screenshotShared when the image was also written to the gallery.
	 */
	final static String kSavedToGalleryTag = "savedToGallery";

	/**
	 * Does nothing for a null or empty image name; otherwise shares the file now, or after the
	 * storage-permission answer arrives.
	 */
	public void s3eCommonShareScreenshot(final String text, final String image, final int x, final int y) {
		Logger.v("s3eCommonShareScreenshot(" + "text:" + text + ", image:" + image + ", x:" + x + ", y:" + y);

		if (image == null || image.isEmpty()) {
			return;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
				isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// Permissions granted, start the share flow.
			internal_s3eCommonShareScreenshot(text, image, x, y);
		} else {
			// Permissions aren't granted, request them.

			RequestPermissionsResultListener listener = new RequestPermissionsResultListener() {
				// The listener ignores results for other request codes and stays registered until
				// its own code arrives.
				@Override
				public void onRequestPermissionsResultEvent(RequestPermissionsResultEvent event) {
					switch (event.m_requestCode) {
						case SAVE_TO_GALLERY_REQUEST_WRITE_EXTERNAL_STORAGE: {
							// Unregistering first means a later request with the same code starts
							// a fresh listener rather than reusing this one.
							LoaderAPI.removeRequestPermissionsResultListener(this);
							if (event.m_grantResults.length > 0 && event.m_grantResults[0] == PackageManager.PERMISSION_GRANTED) {
								Logger.d("SAVE_TO_GALLERY_REQUEST_WRITE_EXTERNAL_STORAGE granted");
							} else {
								Logger.d("SAVE_TO_GALLERY_REQUEST_WRITE_EXTERNAL_STORAGE denied");
							}
							// Go on with the share flow whether the permission granted or not. The
							// app will still be able to share the image even if it wasn't saved.
							internal_s3eCommonShareScreenshot(text, image, x, y);
							break;
						}
					}
				}
			};
			// The listener must be registered before the request is made so the result cannot
			// arrive unheard.
			LoaderAPI.addRequestPermissionsResultListener(listener);

			android.app.Activity activity = LoaderAPI.getActivity();
			String [] permissions = new String [1];
			permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			// Below API 23 the branch above is taken instead, since earlier versions grant
			// permissions at install time.
			ActivityCompat.requestPermissions(activity, permissions, SAVE_TO_GALLERY_REQUEST_WRITE_EXTERNAL_STORAGE);
		}
	}

	/**
	 * Checks whether the given runtime permission is granted for the game.
	 * 
	 * @param permission Permission string defined in the Manifest.permission class.
	 * @return Returns true if the permission was already granted.
	 */
	private boolean isPermissionGranted(String permission) {
		// A permission the manifest never declares also comes back as not granted.
		android.app.Application application = (android.app.Application) LoaderActivity.m_Activity.getApplicationContext();
		if (application != null) {
			int permissionStatus = ContextCompat.checkSelfPermission(application, permission);
			if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
				return true; // Permission already granted.
			}		
		}
		return false; // Not granted or not requested by the game's manifest.
	}

	/**
	 * Copies the screenshot into the gallery when storage permission is held, then opens the
	 * system share sheet and reports the outcome to native code.
	 */
	private void internal_s3eCommonShareScreenshot(final String text, final String image, final int x, final int y) {		
		Logger.v("internal_s3eCommonShareScreenshot(" + "text:" + text + ", image:" + image + ", x:" + x + ", y:" + y);
		
		boolean savedToGallery = false;
		Application application = null;
		Uri imageUri = null;

		try {
			application = (Application) LoaderActivity.m_Activity.getApplicationContext();

			if (application == null) {
				return;
			}

			// The image name is resolved inside the app's external files directory.
			File imageFile = new File(application.getExternalFilesDir(null), image);
			Logger.d("Image: " + imageFile.getAbsolutePath());
			// The authority must match a FileProvider declared in the manifest, otherwise
			// getUriForFile throws and the catch at the bottom skips sharing.
			imageUri = FileProvider.getUriForFile(application, "com.ea.game.simcitymobile.fileprovider", imageFile);

			if (imageUri == null) {
				return;
			}
			Logger.d("Uri: " + imageUri.toString());

			// A failure inside this block only deletes the gallery row; sharing the original file
			// still goes ahead.
			if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// We don't care about failing to save into the gallery, we continue with
				// the sharing flow.
				Uri savedUri = null;
				try {
					ContentResolver contentResolver = application.getContentResolver();
					Date date = new Date(System.currentTimeMillis());
					// The timestamp pattern gives a file-name-safe title, with hyphens in place of
					// colons.
					String timeStamp = "scbi-screenshot-" + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(date);

					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, timeStamp);
					values.put(MediaStore.Images.Media.DISPLAY_NAME, timeStamp);
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					values.put(MediaStore.Images.Media.DATE_ADDED, date.getTime());
					values.put(MediaStore.Images.Media.DATE_TAKEN, date.getTime());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					{
						// From Q on the row is marked pending so other apps cannot see it until
						// the bytes are written.
						values.put(MediaStore.Images.Media.IS_PENDING, 1);
						values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/SimCityBuildIt");
					}

					// The row is created first; its URI is where the compressed bytes are written.
					savedUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

					// Decodes the shared file through the FileProvider URI rather than a plain
					// file path.
					android.graphics.Bitmap bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri);

					OutputStream oStream = contentResolver.openOutputStream(savedUri);
					try {
						// Quality 50 of 100 keeps the gallery copy small; the finally block
						// flushes and closes the stream even if compression throws.
						bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 50, oStream);
					} finally {
						oStream.flush();
						oStream.close();
					}

					// Clearing IS_PENDING publishes the finished image to the gallery.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						values.clear();
						values.put(MediaStore.Images.Media.IS_PENDING, 0);
						contentResolver.update(savedUri, values, null, null);
					}

					if (savedUri != null) {
						Logger.d("savedUri: " + savedUri.toString());
						savedToGallery = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The row inserted above would stay behind empty (and pending from Q on).
					if (savedUri != null)
						application.getContentResolver().delete(savedUri, null, null);
				}
			}

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			// The MIME type comes from the FileProvider for this URI.
			shareIntent.setType(application.getContentResolver().getType(imageUri));
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			// The read grant lets the receiving app open the FileProvider URI.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The activity is started from the application context, which Android allows only with
			// FLAG_ACTIVITY_NEW_TASK.
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Logger.d("shareIntent: " + shareIntent.toString());
			application.startActivity(shareIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even after a caught exception, but not after the early returns above for a null
		// application or URI.
		native_screenshotShared(savedToGallery ? kSavedToGalleryTag : null);
	}
	
	@Override
	public void onActivityResultEvent(ActivityResultEvent event)
	{
	}

	public static native void native_screenshotShared(String URI);

	/**
	 * True when either the system cutout or a manual model match is known.
	 */
	public boolean s3eCommonIsDispCutoutsPresent()
	{
		return mDisplayCutout != null || mManualDisplayCutouts != null;
	}

	/**
	 * Prefers the system cutout, then the manual rectangle, then 0, e.g. a model containing
	 * "SM-G96" with no system cutout gives 10.
	 */
	public int s3eCommonGetDispSafeInsetBottom()
	{
		return  mDisplayCutout != null ? mDisplayCutout.getSafeInsetBottom() :
				mManualDisplayCutouts != null ? mManualDisplayCutouts.bottom : 0;
	}

	public int s3eCommonGetDispSafeInsetLeft()
	{
		return  mDisplayCutout != null ? mDisplayCutout.getSafeInsetLeft() :
				mManualDisplayCutouts != null ? mManualDisplayCutouts.left : 0;
	}

	public int s3eCommonGetDispSafeInsetRight()
	{
		return  mDisplayCutout != null ? mDisplayCutout.getSafeInsetRight() :
				mManualDisplayCutouts != null ? mManualDisplayCutouts.right : 0;
	}

	public int s3eCommonGetDispSafeInsetTop()
	{
		return  mDisplayCutout != null ? mDisplayCutout.getSafeInsetTop() :
				mManualDisplayCutouts != null ? mManualDisplayCutouts.top : 0;
	}

	/**
	 * Does nothing below API 28; any exception is printed and the cutout keeps its previous value.
	 */
	@TargetApi(28)
	private void setDisplayCutout()
	{
		try
		{
			if (Build.VERSION.SDK_INT >= 28)
			{
				Logger.v("setDisplayCutout");
				View decorView = LoaderAPI.getActivity().getWindow().getDecorView();
				// getRootWindowInsets returns null while the view is not attached; then only the
				// listener below sets the cutout.
				if (decorView.getRootWindowInsets() != null)
					mDisplayCutout = decorView.getRootWindowInsets().getDisplayCutout();
				if (mDisplayCutout != null)
				{
					Logger.v("mDisplayCutout: " + mDisplayCutout.toString());
				}

				// Each insets dispatch replaces mDisplayCutout, which may set it back to null; the
				// insets are returned unchanged so the view's normal handling continues.
				decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
					@TargetApi(21)
					@Override
					public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
						mDisplayCutout = insets.getDisplayCutout();
						if (mDisplayCutout != null) {
							Logger.v("onApplyWindowInsetsk: mDisplayCutout = " + mDisplayCutout.toString());
							Logger.v("cutout size: top: " + s3eCommonGetDispSafeInsetTop() + ", bottom: " + s3eCommonGetDispSafeInsetBottom() + ", left: " + s3eCommonGetDispSafeInsetLeft() + ", right: " + s3eCommonGetDispSafeInsetRight());
						}
						return insets;
					}
				});
			}
		} catch (java.lang.Exception e) { e.printStackTrace(); }
	}

	/**
	 * Matches Build.MODEL by substring in order, so the first matching branch wins.
	 */
	private void setManualDisplayCutouts()
	{
		// fixed insets for models matched by Build.MODEL
		Logger.d("setManulaDisplayCutouts Model: " + Build.MODEL);
		if (Build.MODEL.contains("SM-G96"))
		{
			// Rect arguments are left, top, right, bottom.
			mManualDisplayCutouts = new Rect(20, 10, 20, 10);
			Logger.d("mManualDisplayCutouts: " + mManualDisplayCutouts);

		}
		else if (Build.MODEL.contains("Pixel 2"))
		{
			mManualDisplayCutouts = new Rect(20, 10, 20, 10);
		}
		else if (Build.MODEL.contains("Pixel 3"))
		{
			mManualDisplayCutouts = new Rect(20, 10, 20, 10);

		}
		else if (Build.MODEL.contains("SM-G95"))
		{
			mManualDisplayCutouts = new Rect(20, 20, 20, 20);
		}
		else if (Build.MODEL.contains("SM-M"))
		{
			mManualDisplayCutouts = new Rect(35, 0, 35, 0);
		}
	}

	/**
	 * Receives 0 for an allowed licence, otherwise the reason or error code from the licence
	 * callbacks.
	 */
	public static native void native_licenseResult(int result);
}

// EOF: s3eCommon.java
