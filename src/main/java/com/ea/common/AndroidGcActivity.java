/*
 * Hosts the game's native engine inside the loader activity and connects it to Android services
 * and to GameCombSDK. Lifecycle callbacks forward to the SDK. They also save and restore system
 * sound settings around focus changes, keep a messenger bound to NetworkClientService, and show a
 * splash layer on pause. Native code calls the s3e-prefixed methods to show an overlaid text
 * field, queue service messages, show logo layers, and start SDK init, login, logout, payment and
 * reporting. SDK callbacks store their results in static fields that getters expose, and report
 * back through the native_ methods. The static current reference and isPlatformInitialized are set
 * in onCreate, and UI callbacks check the flag before calling native code.
 */
package com.ea.common;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bw.gamecomb.stub.Callback;
import com.bw.gamecomb.stub.GameCombSDK;
import com.bw.gamecomb.stub.LogoBitmap;
import com.ideaworks3d.marmalade.LoaderAPI;
import com.ideaworks3d.marmalade.LoaderActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the loader activity and uses its inherited m_FrameLayout (the root that splash, logo and
 * text-field layers are added to) and m_View (whose window token hides the keyboard).
 */
public class AndroidGcActivity extends LoaderActivity {
	private static final String TAG = "AndroidGcActivity";
	private static final boolean DEBUG = false;

	// This provides access to the Loader activity - useful when we can't pass a
	// context.
	private static AndroidGcActivity current = null;
	private static boolean isPlatformInitialized = false;

	/**
	 * Returns the instance stored by the most recent onCreate, or null before any onCreate has
	 * run. getResourceId, s3eGetReferrer and s3eShowPayingText use it in place of a passed
	 * context.
	 */
	protected static AndroidGcActivity current() {
		return current;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls return this one rather than the
		// launch intent. Only then is the intent handed to the SDK.
		setIntent(intent);
		GameCombSDK.getInstance().onNewIntent(this, intent);
    }
	
	/*
	 * Menu key opens the options menu on LG-E980; the search key is swallowed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Build.MODEL must match this exact string. On any other model the menu key falls through
		// to the loader's own key handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && Build.MODEL.equals("LG-E980"))
		{
			openOptionsMenu();
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Returns false without calling super, so the search key is reported as unhandled and
			// the loader never receives it. The three overrides below do the same for multiple,
			// long-press and key-up events.
			return false;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return false;
		}
		else {
			return super.onKeyMultiple(keyCode, repeatCount, event);
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return false;
		}
		else {
			return super.onKeyLongPress(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return false;
		}
		else {
			return super.onKeyUp(keyCode, event);
		}
	}

	private FrameLayout mFrameLayout = null;
    /**
     * Set to true on each pause that reaches showSplash. No method in this class sets it back to
     * false.
     */
    boolean mIsPausedSplash = false;
    private LinearLayout mSplashScreen;
    private LinearLayout mGclogoScreen;

    /**
     * Each listener receives every onActivityResult before super and the SDK do. Because this is a
     * HashSet, registering the same callback twice stores it once.
     */
    Set<IActivityCallback> activityCallbacks = new HashSet<IActivityCallback>();
	
    protected AndroidGcActivity() {
		Log.v(TAG, "AndroidGcActivity constructor - Loading bass library");
    }

    /**
     * Written by native code through s3eSetRunOnBackground. When true, onPause calls
     * LoaderThread().onResume() right after super.onPause.
     */
    protected boolean mRunOnBackground = false;
    /**
     * Set by finish(). Once true, onWindowFocusChanged skips fullscreen and native notification,
     * and onPause skips the loader-thread, queue and splash steps.
     */
    private boolean isFinished = false;

    private AudioManager mAudioManager;
    /**
     * Sound state captured by saveSoundSettings. Of these values, loadSoundSettings writes back
     * only the system volume and the ringer mode.
     */
    private int mRingerMode = AudioManager.RINGER_MODE_SILENT;
    private int mSystemVolume = 0;
    private int mRingVolume = 0;
    private int mVoiceCallVolume = 0;
    private int mMusicVolume = 0;
    private int mNotificationVolume = 0;
    private int mAlarmVolume = 0;
    private int mDTMFVolume = 0;
    /**
     * True only while this activity has muted the system stream itself, so loadSoundSettings
     * restores only a mute it applied.
     */
    private boolean mSystemAudioMuted = false;
    /**
     * Pairs saving with restoring. Save runs once and then does nothing until load clears the
     * flag, so a second focus gain cannot overwrite the saved values with already-muted ones.
     */
    private boolean mSoundSettingsSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "AndroidGcActivity.onCreate");

        Log.i(TAG, "=====AndroidGcActivity.onCreate");

        // While this activity is in front, the hardware volume keys adjust the media stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Reads the ringer mode and two volumes before super.onCreate runs. saveSoundSettings
        // reads them again later, before it mutes anything.
        mRingerMode = mAudioManager.getRingerMode();
        mSystemVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        mRingVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
        
        super.onCreate(savedInstanceState);

        // Keeps the loader's frame layout, which the splash and logo layers are added to and
        // removed from.
        mFrameLayout = m_FrameLayout;

        // From this point on, static callers of current() reach this instance.
        current = this;
        // The engine's library is loaded by the loader's onCreate, so native calls may be made.
        isPlatformInitialized = true;
       
        // Starts the service through NetworkClientService's own helper, then binds. The bind uses
        // BIND_AUTO_CREATE, so the service is created for the binding even if it was never
        // started.
        NetworkClientService.maybeRunService(this);
        maybeConnectToNetworkClientService();
        // Recorded once here and used only in the log line of onConfigurationChanged.
        mCurrentOrientation = getResources().getConfiguration().orientation;

        Log.i(TAG, "=====AndroidGcActivity.onCreate s3eGcSDKInitSDK");
		// The result arrives later through initCallback, which fills InitStatus, mInitState,
		// InitParamData and the login flags.
		s3eGcSDKInitSDK();

		Log.i(TAG, "=====AndroidGcActivity.onCreate startActivity SplashActivity");
        // SplashActivity is started on top of this activity on every onCreate.
        startActivity(new Intent(this, SplashActivity.class));

        Log.i(TAG, "=====AndroidGcActivity.onCreate end");
    }

    /**
     * Holds the last intent used to start the service. Only maybeRunService writes it.
     */
    private static Intent sIntent = null;

    /**
     * Starts NetworkClientService unless isServiceRunning finds it. On API 26 and later it uses
     * startForegroundService, otherwise startService. Any failure is logged and not rethrown.
     */
    private void maybeRunService() {
        Log.i(TAG, "maybeRunService");
        try {
            if (!isServiceRunning(AndroidGcActivity.this)) {
                Log.i(TAG, "starting service...");
                Intent newIntent = new Intent(this, NetworkClientService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.startForegroundService(newIntent);
                } else {
                    this.startService(newIntent);
                }
                sIntent = newIntent;
            }
        } catch (Throwable t) {
            Log.e(TAG, "maybeRunService " + t.getMessage(), t);
        }
    }

    /**
     * Walks the running-services list and returns true at the first entry whose class name equals
     * NetworkClientService's name. Returns false when nothing matches or when the lookup throws.
     */
    public static boolean isServiceRunning(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (NetworkClientService.class.getName()
                        .equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "isServiceRunning " + t.getMessage(), t);
        }
        return false;
    }
	
	/**
	 * Set in onServiceConnected and cleared on disconnect. While it is null,
	 * sendMessageToNetworkClientService throws inside its own try, so the message is logged and
	 * dropped.
	 */
	private Messenger mClientMessenger;
    /**
     * Non-null from the moment a bind is attempted. maybeConnectToNetworkClientService returns at
     * once while it is set.
     */
    private ServiceConnection mConnection;

    private void maybeConnectToNetworkClientService() {
        Log.i(TAG, "maybeConnectToNetworkClientService");

        // This guard lets onCreate and every onResume call the method, while binding happens only
        // once per connection.
        if (mConnection == null) {
            // Create a connection to the service as a client
            try {
                mConnection = new ServiceConnection() {
                    public void onServiceConnected(ComponentName className, IBinder service) {
                        Log.i(TAG, "onServiceConnected");

                        try {
                            mClientMessenger = new Messenger(service);
                        } catch (Throwable t) {
                            Log.e(TAG, "serviceClientConnect onServiceConnected " + t.getMessage());
                        }

                        // As soon as the messenger exists, asks the service for its stored
                        // post-success flags. The reply handler is created without a Looper
                        // argument, so it uses the looper of the thread running
                        // onServiceConnected, which Android calls on the main thread.
                        AndroidGcActivity.this.networkClientServiceSendMessageWithReply(NetworkClientService.MSG_GET_POST_SUCCESS, new Messenger(new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(android.os.Message msg) {
                                Log.i("", "networkClientServiceSendMessageWithReply handleMessage");
                                Bundle bundle = msg.getData();
                                Set<String> keys = bundle.keySet();
                                for (String key : keys) {
                                    // Each value is cast to Boolean. A reply value of any other
                                    // type throws out of the handler.
                                    Log.i("", "networkClientServiceSendMessageWithReply handleMessage " + key + " " + ((Boolean) bundle.get(key)).booleanValue());
                                    mNetworkClientServicePostSuccess.put(key, (Boolean) bundle.get(key));
                                }
                                return true;
                            }
                        })));
                    }

                    // Unbinds and clears both fields, so the next onResume binds again.
                    public void onServiceDisconnected(ComponentName className) {
                        try {
                            Log.i(TAG, "onServiceDisconnected");
                            disconnectFromNetworkClientService();
                            mConnection = null;
                            mClientMessenger = null;
                        } catch (Throwable t) {
                            Log.e(TAG, "onServiceConnected " + t.getMessage());
                        }
                    }

                    protected void finalize() {
                        Log.i(TAG, "ServiceConnection finalize");
                    }
                };

                // Create the connection
                bindService(new Intent(this, NetworkClientService.class), mConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable t) {
                Log.e(TAG, "maybeConnectToNetworkClientService " + t.getMessage());
            }
        }
    }

    /**
     * Does nothing when mConnection is null. Errors from unbindService are logged, and the fields
     * then keep their values.
     */
    private void disconnectFromNetworkClientService() {
        Log.i(TAG, "disconnectFromNetworkClientService");
        try {
            if (mConnection != null) {
                unbindService(mConnection);
                mConnection = null;
                mClientMessenger = null;
            }
        } catch (Throwable t) {
            Log.e(TAG, "disconnectFromNetworkClientService " + t.getMessage());
        }
    }

    /**
     * Holds bundles built by s3eNetworkClientServiceSendMessage. A ConcurrentLinkedQueue lets
     * callers on other threads add entries while onPause drains the queue.
     */
    private ConcurrentLinkedQueue<Bundle> mNetworkClientServiceMessagesQueue = new ConcurrentLinkedQueue<Bundle>();
    /**
     * Maps "postSuccess_" plus a post id to the last known result. It is filled by service replies
     * and by s3eNetworkClientServiceSetPostSuccess, and read by
     * s3eNetworkClientServiceCheckPostSuccess.
     */
    private HashMap<String, Boolean> mNetworkClientServicePostSuccess = new HashMap<String, Boolean>();

    private void processNetworkClientServiceQueue() {
        Logger.i("processNetworkClientServiceQueue");
        try {
            // Drains until the queue is empty. Each bundle is polled, that is removed, before it
            // is sent, so a send that fails because the service is not connected does not put it
            // back.
            while (!mNetworkClientServiceMessagesQueue.isEmpty()) {
                Bundle bundle = mNetworkClientServiceMessagesQueue.poll();
                if (bundle != null)
                    sendMessageToNetworkClientService(bundle, null);
            }
        } catch (Throwable t) {
            Logger.e("processNetworkClientServiceQueue", t);
        }
    }

    private void sendMessageToNetworkClientService(Bundle bundle, Messenger messenger) {
        Log.i(TAG, "sendMessageToNetworkClientService");
        try {
            // The message's what field is read back from _messageType, and arg1 and arg2 are 0. A
            // null messenger means no reply is expected.
            Message msg = Message.obtain(null, bundle.getInt("_messageType"), 0, 0);
            msg.setData(bundle);
            msg.replyTo = messenger;
            // Throws NullPointerException while the service is not connected; the catch below logs
            // it.
            mClientMessenger.send(msg);
        } catch (Throwable t) {
            Log.e(TAG, "sendMessageToNetworkClientService " + t.getMessage());
        }
    }

    @Override
    protected void onStart() {
        Log.v(TAG, "AndroidGcActivity.onStart");
        super.onStart();
        try {
            // SDK lifecycle hooks run inside a try here and in onResume, so an exception from the
            // SDK does not abort the activity's start.
            GameCombSDK.getInstance().onStart(this);
        } catch (Exception e) {
            Log.e(TAG, "GameCombSDK  onStart " + e.getMessage());
        }
        isPaused=false;
    }

    /**
     * Does not call super, so views never get their saved state back after the activity is
     * recreated.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Intentionally does not restore the saved state.
        Log.v(TAG, "AndroidGcActivity.onRestoreInstanceState");
    }
     

    @Override
    protected void onResume() {
        Log.v(TAG, "AndroidGcActivity.onResume");

        // Runs in this order: save the sound settings and mute, make sure the service is started
        // and bound, then let the loader resume, then tell the SDK.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        saveSoundSettings();
        // Unlike onCreate, onResume uses this class's own check-and-start helper rather than
        // NetworkClientService's.
        maybeRunService();
        maybeConnectToNetworkClientService();
        super.onResume();
        try {
            GameCombSDK.getInstance().onResume(this);
        } catch (Exception e) {
            Log.e(TAG, "GameCombSDK  onResume " + e.getMessage());
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.v("onWindowFocusChanged hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);

        // Gaining focus saves the settings and may mute the system stream; losing focus restores
        // them. Because of mSoundSettingsSaved, a gain that follows another gain leaves the
        // settings as they are.
        if (hasFocus) {
            saveSoundSettings();
        } else {
            loadSoundSettings();
        }

    	if( !isFinished )
    	{
    		if( hasFocus )
    		{
                // Fullscreen is applied again on every focus gain while the activity is not
                // finishing.
                setFullScreenMode();
    		}

        	if( isPlatformInitialized )
        	{
        		// Native code is told about focus only after onCreate has set
        		// isPlatformInitialized.
        		native_onWindowFocusChanged( hasFocus );
        	}
    	}
    }

    private void saveSoundSettings() {
        try {
            if (!mSoundSettingsSaved) {
                mSoundSettingsSaved = true;
                mRingerMode = mAudioManager.getRingerMode();
                mSystemVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                mRingVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
                mVoiceCallVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

                mMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mNotificationVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                mAlarmVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                mDTMFVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_DTMF);

                // Silent and vibrate modes leave every stream as it is. Any other ringer mode
                // leads to muting. For example, in normal mode the system stream is muted unless
                // isVivoChannel() is true, and voice call, DTMF and notification are unmuted.
                if (mRingerMode == AudioManager.RINGER_MODE_SILENT || mRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    // Do nothing
                } else {
                    mSystemAudioMuted = true;
                    if (!isVivoChannel()) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                    }

                    // Make sure these streams are not muted
                    mAudioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
                    mAudioManager.setStreamMute(AudioManager.STREAM_DTMF, false);
                    mAudioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                }
            }
        } catch (Throwable t) {
            Logger.e("saveSoundSettings", t);
        }
    }

    private void loadSoundSettings() {
        try {
            if (mSoundSettingsSaved) {
                mSoundSettingsSaved = false;
                if (mSystemAudioMuted) {
                    mSystemAudioMuted = false;
                    mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                    // Restores the volume read at save time with flags 0, so no volume panel
                    // appears, and then restores the saved ringer mode.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, mSystemVolume, 0);
                    mAudioManager.setRingerMode(mRingerMode);
                }
            }
        } catch (Throwable t) {
            Logger.e("loadSoundSettings", t);
        }
    }
    
    private void setFullScreenMode()
    {
        // The immersive sticky flag needs API 19, so on older versions this method changes
        // nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                View decorView = getWindow().getDecorView();

                // Re-apply the fullscreen flags whenever the system clears any of them
                if (!visibilityListenerSet) {
                    visibilityListenerSet = true;
                    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if (
                                    ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) ||
                                        ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == 0) ||
                                        ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) ||
                                        ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) ||
                                        ((visibility & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == 0)) {
                                setFullScreenMode();
                            }
                        }
                    });
                }

                // ORs the new flags into the current visibility, so bits set elsewhere are kept.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean visibilityListenerSet = false;

    /**
     * The orientation of the display. Should be either
     * Configuration#ORIENTATION_LANDSCAPE or Configuration#ORIENTATION_PORTRAIT.
     */
    private int mCurrentOrientation;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs and calls super. mCurrentOrientation is not updated here, so the logged old
        // value is always the one read in onCreate.
        Log.d(TAG, "onConfigurationChanged orientation old:new " + mCurrentOrientation + ":" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    public void showSplash(){
        // Needs successGetInitState, which only s3eGcSDKGetInitSuccess sets, and a splash already
        // built by createSplash. If either is missing, nothing is shown.
        if (successGetInitState && mSplashScreen != null) {
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // indexOfChild keeps the same view from being added twice; addView throws for
                    // a view that already has a parent.
                    if (mFrameLayout.indexOfChild(mSplashScreen) == -1) {
                        mFrameLayout.addView(mSplashScreen);
                        mSplashScreen.requestLayout();
                        Log.d("showSplash","showSplash"+String.valueOf(mSplashScreen));
                    }
                }
            });
        }
    }

    public void hideSplash(){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                    // Only detaches the layer and keeps mSplashScreen, so the next showSplash can
                    // add it again.
                    if (mSplashScreen != null) {
                        try {
                            if ( mFrameLayout.indexOfChild(mSplashScreen) != -1 )
                            {
                                mFrameLayout.removeView(mSplashScreen);
                                Log.d("hideSplash","hideSplash:"+String.valueOf(mSplashScreen));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

            }
        });
    }

    public void showGcLogo(){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Requires createGcLogo to have run since the last hideGcLogo, because hideGcLogo
                // sets the field to null and addView rejects null.
                if (mFrameLayout.indexOfChild(mGclogoScreen) == -1) {
                    mFrameLayout.addView(mGclogoScreen);
                    mGclogoScreen.requestLayout();
                    // Written here only; nothing in this class reads it.
                    finishShowGCLogo = true;
                }
            }
        });
    }

    public void hideGcLogo(){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                    if (mGclogoScreen != null) {

                        try {
                            if ( mFrameLayout.indexOfChild(mGclogoScreen) != -1 ){
                                // Unlike the splash, the logo layer is emptied and dropped, so
                                // every showing needs a fresh createGcLogo.
                                mGclogoScreen.removeAllViews();
                                mFrameLayout.removeView(mGclogoScreen);
                                mGclogoScreen = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
        }
        });
    }

    /**
     * Decodes an image from the APK assets. Returns null when the asset cannot be opened.
     */
    private Bitmap getBitmap(String fileName) {
        Bitmap image = null;
        AssetManager am = getAssets();
        try {

            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * These image views are static, so they keep the views of whichever instance last built the
     * splash or logo.
     */
    private static ImageView logoImage = null;
    private static ImageView overlayImage = null;
    private static ImageView gcLogoImage = null;
    
    /**
     * Built only by s3eShowPayingText. Once it exists, later calls to that method leave it as it
     * is.
     */
    public static TextView loadingText = null;
    
    /**
     * Builds the splash layer the first time it is called; while mSplashScreen is set, later calls
     * do nothing. If a step throws, the catch keeps whatever was built so far, including a
     * non-null mSplashScreen.
     */
    public void createSplash(){
        try {
            if ( mSplashScreen == null ){
                mSplashScreen = new LinearLayout(this);
                LinearLayout.LayoutParams screenParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                );
                mSplashScreen.setLayoutParams(screenParams);
                mSplashScreen.setGravity(Gravity.CENTER);
                mSplashScreen.setOrientation(LinearLayout.VERTICAL);

                // A null bitmap still yields a drawable here. A null logo or overlay bitmap,
                // however, throws at getWidth below, and that aborts the rest of the build.
                Bitmap bgBitmap = getBitmap("blue_bg.png");
                BitmapDrawable bgBd = new BitmapDrawable(getResources(), bgBitmap);
                bgBd.setGravity(Gravity.FILL);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mSplashScreen.setBackground(bgBd);
                }
                else
                {
                    mSplashScreen.setBackgroundDrawable(bgBd);
                }

                Bitmap logoBitmap = getBitmap("game_logo.png");

                logoImage = new ImageView(this);
                logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                logoParams.gravity = Gravity.CENTER;
                logoImage.setLayoutParams(logoParams);
                logoImage.setImageBitmap(logoBitmap);

                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                //screen widthPixels and heightPixels
                float proportion = 0.26f;
                // Fits the logo inside 26% of the screen on both axes while keeping its aspect
                // ratio. For example, a 1920x1080 screen and a 500x200 logo give targets of 499.2
                // and 280.8 and rates of 0.9984 and 1.404. The smaller rate wins, so the logo
                // becomes 499x199.
                float targetWidth = dm.widthPixels * proportion;
                float targetHeight = dm.heightPixels * proportion;
                float logoWidth = (float)logoBitmap.getWidth();
                float logoHeight = (float)logoBitmap.getHeight();
                float rateWidth = targetWidth/logoWidth;
                float rateHeight = targetHeight/logoHeight;
                float rate = 0.0f;
                rate = (rateWidth < rateHeight ? rateWidth : rateHeight);
                logoImage.getLayoutParams().width = (int)(rate*logoWidth);
                logoImage.getLayoutParams().height = (int)(rate*logoHeight);
                logoImage.requestLayout();
                // This shifts the logo up by 1.3 times its scaled height.
                logoImage.setY(-rate*logoHeight*1.3f);

                Bitmap shadeBitmap = getBitmap("city_overlay.png");

                overlayImage = new ImageView(this);
                overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                overlayParams.gravity = Gravity.CENTER;
                overlayImage.setLayoutParams(overlayParams);
                overlayImage.setImageBitmap(shadeBitmap);
                // Moves the overlay down by one fifth of the logo's scaled height. With the
                // example above, that is 0.2 × 199.68 ≈ 39.9 pixels.
                overlayImage.setY(rate*logoHeight*0.2f);
                
                // Uses the same smaller-of-two-ratios fit, but sizes the overlay to 73% of the
                // screen.
                float bTargetWidth = dm.widthPixels * 0.73f;
                float bTargetHeight = dm.heightPixels * 0.73f;
                float bRateWidth = bTargetWidth/(float)shadeBitmap.getWidth();
                float bRateHeight = bTargetHeight/(float)shadeBitmap.getHeight();
                float bRate = 0.0f;
                bRate = (bRateWidth < bRateHeight ? bRateWidth : bRateHeight);
                overlayImage.getLayoutParams().width = (int)(bRate*shadeBitmap.getWidth());
                overlayImage.getLayoutParams().height = (int)(bRate*shadeBitmap.getHeight());
                overlayImage.requestLayout();

                // Below API 14, the MATCH_PARENT size is replaced by explicit screen pixels.
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                    mSplashScreen.getLayoutParams().width = dm.widthPixels;
                    mSplashScreen.getLayoutParams().height = dm.heightPixels;
                }

                // The overlay is added first, so in this vertical layout it sits above the logo
                // before the setY offsets move them.
                mSplashScreen.addView(overlayImage);
                mSplashScreen.addView(logoImage);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Builds a white, full-screen vertical layer with one centered ImageView. This method sets no
     * image on that view.
     */
    public void createGcLogo(){
        if (mGclogoScreen == null) {
            try {
                mGclogoScreen = new LinearLayout(this);
                LinearLayout.LayoutParams screenParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                );
                mGclogoScreen.setLayoutParams(screenParams);
                mGclogoScreen.setGravity(Gravity.CENTER);
                mGclogoScreen.setOrientation(LinearLayout.VERTICAL);
                mGclogoScreen.setBackgroundColor(Color.WHITE);
                
                gcLogoImage = new ImageView(this);
                gcLogoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                logoParams.gravity = Gravity.CENTER;
                gcLogoImage.setLayoutParams(logoParams);
                mGclogoScreen.addView(gcLogoImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void minimizeApp(){
        try {
            // Passing true moves the whole task to the back, even when this activity is not the
            // task's root.
            moveTaskToBack(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * If parsing fails or no activity can handle the view intent, the error is printed and
     * ignored.
     */
    public void openUriView(String uriString){
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(uriString));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        GameCombSDK.getInstance().onRestart(this);
    }

    /**
     * Set to false by onStart and s3eShowLogo, and to true by onStop.
     */
    private boolean isPaused = true;
    /**
     * Time when the instance was created. onPause checks it once and then sets it to zero.
     */
    private long m_tStart = System.currentTimeMillis();

	@Override
	protected void onPause() {
        Log.v(TAG, "AndroidGcActivity.onPause");
		
        // Hides the keyboard and, if a text field is showing, clears its focus and tells native
        // code that editing has finished, all before the loader pauses.
        hideKeyboard();
        try
        {
            if( mEditTextVisible && mEditText != null )
            {
            	Log.v(TAG, "onPause mEditText clearFocus");
            	mEditText.clearFocus();

            	if( isPlatformInitialized )
            	{
            		native_onEditTextBecameInactive( true );
            	}
            }
        }
        catch( Throwable t )
        {
        	Log.e(TAG, "onPause mEditText clearFocus");
        }

        Log.v(TAG, "AndroidGcActivity.onPause 1");

        if( m_tStart > 0 )
        {
            // If the first pause comes less than a second after construction, the loader is asked
            // to lock for suspend, because its thread may not be initialized yet. Later pauses
            // skip this check, since m_tStart is zero by then.
            if( System.currentTimeMillis() - m_tStart < 1000 )
            {
                Log.v(TAG, "setLockedForSuspend as LoaderThread has not initialized yet");
                LoaderAPI.getActivity().setLockedForSuspend();
            }

            m_tStart = 0;
        }


        Log.v(TAG, "AndroidGcActivity.onPause 1.5 ");
		super.onPause();
        Log.v(TAG, "AndroidGcActivity.onPause 2");

        // Restores the saved sound settings after the loader has paused.
        loadSoundSettings();

        Log.v(TAG, "AndroidGcActivity.onPause 3");

        if( !isFinished )
        {
        	if( mRunOnBackground )
        	{
        		// In background mode the loader thread is resumed right after super.onPause.
        		LoaderThread().onResume();
        	}

            Log.v(TAG, "AndroidGcActivity.onPause 4");

            // Messages from s3eNetworkClientServiceSendMessage are only queued. This is the only
            // place that sends them, so they wait until the next pause.
            processNetworkClientServiceQueue();
            Log.v(TAG, "AndroidGcActivity.onPause 5");

            // The splash covers the game while it is paused. showSplash itself still needs the
            // init state and a built splash layer.
            showSplash();
            mIsPausedSplash = true;
        }

        Log.v(TAG, "AndroidGcActivity.onPause 6");

        GameCombSDK.getInstance().onPause(this);

        Log.v(TAG, "AndroidGcActivity.onPause end");
    }
    /**
     * Logs the id, description, top activity and activity count of each task that getRunningTasks
     * returns.
     */
    private void printActivityInfo(){
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo rti : list) {
            int  id = rti.id;
            CharSequence description = rti.description;
            String topActivity = rti.topActivity.getShortClassName();
            int  num = rti.numActivities;
            Log.d(TAG,"printActivityInfo,id:"+id+"desc"+
                    (description != null ? description.toString() : " ")
                    +",topActivity:"+topActivity+",num:"+num);
        }
    }

	@Override
	protected void onStop() {
        Log.v(TAG, "AndroidGcActivity.onStop");

        super.onStop();

        GameCombSDK.getInstance().onStop(this);
        isPaused = true;

	}

	@Override
	protected void onDestroy() {
        Log.v(TAG, "AndroidGcActivity.onDestroy");

        super.onDestroy();

        GameCombSDK.getInstance().onDestory(this);

        // Kills the process once the SDK has been told, so no static state such as current, the
        // init results or the login status carries over to the next launch.
        System.gc();
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void finish() {
        Log.v(TAG, "AndroidGcActivity.finish");
        // Set before super.finish, so focus and pause callbacks that follow skip their work.
        isFinished = true;
        super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Pass to interested listeners.
		for (IActivityCallback listener : activityCallbacks) {
			listener.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
        GameCombSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Registers an activity callback
	 *
	 * @param callback
	 *           The callback to be registered
	 */
	public void registerActivityCallback(IActivityCallback callback) {
		activityCallbacks.add(callback);
	}

	/**
	 * Unregisters an activity callback
	 *
	 * @param callback
	 *           The callback to be unregistered
	 */
	public void unregisterActivityCallback(IActivityCallback callback) {
		activityCallbacks.remove(callback);
	}

	// Define native interface
	public static native void native_onWindowFocusChanged( boolean hasFocus );
	
    /** core native methods */
    private static native void native_onEditTextBecameInactive( boolean editingFinished );
    private static native void native_onEditTextPressedDone();
    private static native void native_onShowLogoCallback();
    private static native void native_updateEditText(String value, int curpos);
	private static native void native_onGCSDKLoginSucceed(String userId, String oldUserId);
	private static native void native_onGCSDKLogoutSucceed();

    /**
     * Only stores the flag; onPause reads it each time it runs.
     */
    protected void s3eSetRunOnBackground(boolean runOnBackground) {
        Log.v(TAG, "s3eSetRunOnBackground called with " + runOnBackground);
    	mRunOnBackground = runOnBackground;
    }
    
    /**
     * Works out whether the screen rotation is locked
     * @return true if auto-rotation is turned off
     */
    protected boolean s3eGetLockRotation() {
    	// Defaults to 1, so when the setting cannot be read the rotation is reported as unlocked.
    	int autorotate=1;
    	try
    	{
    		autorotate = Settings.System.getInt(AndroidGcActivity.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
    	}
    	catch (Exception e)
    	{
    	}
    	
    	return (autorotate==0);
    }

    /**
     * returns referrer information
     * @return a String of the referrer information
     */
    protected String s3eGetReferrer()
    {
    	// Stays empty when ReferrerReceiver throws.
    	String referrer = "";
    	try
    	{
    		// Obtain the referrer details of the installed package
        	referrer = ReferrerReceiver.getReferrer(current());
    	}
    	catch (Exception e)
    	{
    		Log.e(TAG, "s3eGetReferrer failed");
    	}
    	return referrer;
    }
    
    /**
     * This method works out the available space left on the "data" partition
     * @return The amount of free byte on the "data" partition
     */
    public long s3eGetFreeDiskSpace()
    {
        // -1 is returned when the size cannot be read.
        long freeBytes = -1L;
        try
        {
            String filePath = Environment.getDataDirectory().getPath();
            StatFs stat = new StatFs(filePath);
            // The long-returning getters exist only from API 18. Older versions use the int
            // getters, whose values are stored in longs before multiplying, so the product cannot
            // overflow int. For example, 4096-byte blocks × 1,000,000 free blocks gives
            // 4,096,000,000 bytes.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                long sectorSize = stat.getBlockSize();
                long availableSectors = stat.getAvailableBlocks();
                freeBytes = availableSectors * sectorSize;
            }
            else
            {
                long blockSize = stat.getBlockSizeLong();
                long availableBlock = stat.getAvailableBlocksLong();
                freeBytes = availableBlock * blockSize;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "s3eGetFreeDiskSpace " + e.getMessage());
        }

        return freeBytes;
    }

    /*
     * Returns the custom input method for the soft keyboard
     * 
     * @return A true/false flag indicating if the user is using a custom input method
     */
    public boolean s3eHasCustomInput()
    {
        boolean usesCustomInput = false;
        try
        {
            // If the setting is null, contains throws and the empty catch leaves the result false.
            // The match is case-sensitive on the fixed lowercase substring.
            String curMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            Log.v(TAG, "s3eHasCustomInput " + curMethod);
            usesCustomInput = curMethod.contains("swiftkey");
        }
        catch (Throwable e)
        {
        }

        return usesCustomInput;
    }
    
	private LinearLayout mEditTextLayout;
    private EditText mEditText; 
    private TextWatcher mEditTextTextWatcher;
    
	public void hideKeyboard()
	{
		Log.v(TAG, "AndroidGcActivity.hideKeyboard");
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the window token of the loader's m_View. Any failure, such as m_View not yet
			// existing, is logged.
			imm.hideSoftInputFromWindow( m_View.getWindowToken(), 0);
		}
		catch( Throwable e )
		{
			Log.e(TAG, "AndroidGcActivity.hideKeyboard", e);
		}
		Log.v(TAG, "AndroidGcActivity.hideKeyboard end");
	}
    
    /**
     * Set in finally blocks, so a show that throws still counts as visible and a hide that throws
     * still counts as hidden.
     */
    private boolean mEditTextVisible = false;

	/**
	 * Overlays a single-line EditText at pixel position x,y, with width w (or full width when w is
	 * -1) and text height h, then focuses it to raise the keyboard. All of the work runs on the UI
	 * thread. A call made while a field is already visible does nothing. Text changes, the back
	 * key and the Done action are reported to native code.
	 */
	public void s3eShowEditText(final String visibleText, final int charMax, final int x, final int y, final int w, final int h, final int color)
    {
    	Log.i(TAG, "s3eShowEditText x=" + x + " y=" + y + " w=" + w + " h=" + h);
    	runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		try 
        		{
        			if( mEditTextVisible )
        				return;
        			
        			if( isPlatformInitialized )
                    {
                    	// Reports to native code that editing is active, passing editingFinished
                    	// as false.
                    	native_onEditTextBecameInactive( false );
                    }
        	        
        	        mEditTextLayout = new LinearLayout(AndroidGcActivity.this);
        	        LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(
        					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        		    );
        	        mEditTextLayout.setLayoutParams(layoutParamsText);
        	        mEditTextLayout.setGravity( Gravity.FILL_HORIZONTAL|Gravity.TOP);

        	        mEditText = new EditText(AndroidGcActivity.this)
        	        {
        	            @Override
        	            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        	                // A back key released while the field has the key event is reported as
        	                // the end of editing. The key still goes on to super.
        	                if (keyCode == KeyEvent.KEYCODE_BACK) {
        	                    if (event.getAction() == KeyEvent.ACTION_UP) {
        	                    	if( isPlatformInitialized )
        	                    	{
        	                    		native_onEditTextBecameInactive( true );
        	                    	}
        	                    }
        	                }
        	                return super.onKeyPreIme(keyCode, event);
        	            }
        	        };
        	        
        	        Log.i(TAG, "densityDpi="+getResources().getDisplayMetrics().densityDpi);
        	        
        	        // h is applied as raw pixels and is not scaled by screen density.
        	        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);
        	        mEditText.setGravity(Gravity.CENTER_HORIZONTAL);
        	        mEditText.setTextColor(color);
        	        mEditText.setBackgroundColor(0x00000000);
        	        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI); // Avoid fullscreen editor for actual device
        	        mEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        	        mEditText.setTransformationMethod(new SingleLineTransformationMethod());
        	        
        	        // charMax caps the length. The filter also applies to the setText call below,
        	        // so a longer visibleText is cut to charMax characters.
        	        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(charMax)});
        	        
        	        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        				@Override
        				public void onFocusChange(View v, boolean hasFocus) {
        					try 
        					{
        						Log.i(TAG, "EditText onFocusChange mEditText==null==" + (mEditText==null) + " hasFocus=" + hasFocus);
        						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        					if( hasFocus )
	        					{
	        						// Focus gained forces the soft keyboard open; focus lost hides
	        						// it through hideKeyboard.
	        						imm.showSoftInput( mEditText, InputMethodManager.SHOW_FORCED );
	        					}
	        					else
	        					{
	        						hideKeyboard();
	        					}
        					} 
        					catch(Throwable t) 
        					{
        						Log.e(TAG, "EditText onFocusChange: " + t.getMessage());				
        					}
        				}
        			});
        	        
        	        // On every change, sends native code the whole text, with its length passed as
        	        // the cursor position.
        	        mEditTextTextWatcher = new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}

						public void onTextChanged(CharSequence s, int start, int before, int count) {
							try 
	        					{
	        						if( mEditText != null )
	        						{
			        					String text = mEditText.getText().toString();
		        						
		        						if( isPlatformInitialized )
		        						{
		        							native_updateEditText( text, text.length());
		        						}
	        						}
	        					} 
	        					catch(Throwable t) 
	        					{
	        						Log.e(TAG, "EditText onTextChanged", t);
	        					}
						}

						public void afterTextChanged(Editable s) {
							
						}};
        	        mEditText.addTextChangedListener(mEditTextTextWatcher);

        			// The watcher is attached before this call, so the initial text is also
        			// reported to native code.
        			mEditText.setText( visibleText );
        			
        			mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							if( isPlatformInitialized )
        					{
        						native_onEditTextPressedDone();
        					}
							// Returning true consumes every editor action after native code has
							// been told.
							return true;
						}
					});

			        // The margins place the field inside a full-screen layout whose gravity is
			        // top, so x and y act as offsets from the top-left.
			        LinearLayout.LayoutParams subEditTextLayoutParams = new LinearLayout.LayoutParams( (w != -1) ? w : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        subEditTextLayoutParams.leftMargin = x;
			        subEditTextLayoutParams.topMargin = y;
			        mEditText.setLayoutParams(subEditTextLayoutParams);
			        mEditTextLayout.addView(mEditText);
			        
			        m_FrameLayout.addView(mEditTextLayout);
			        m_FrameLayout.requestLayout();
			        
			        mEditText.requestFocus();
        		} 
        		catch(Throwable t) 
        		{
        			Log.e(TAG, "s3eShowEditText: " + t.getMessage());				
        		} 
        		finally
        		{
        			mEditTextVisible = true;
        		}
        	}
        });
    }
    
    public void s3eHideEditText()
    {
    	Log.i(TAG, "s3eHideEditText" );
    	
    	runOnUiThread(new Runnable() {
            @Override
            public void run() {
		    	try {
	                if( !mEditTextVisible ) 
	                	return;
		    		
	                // clearFocus triggers the focus listener, which hides the keyboard. The
	                // watcher is removed before the view goes, so the removal sends no more
	                // updates to native code.
	                mEditText.clearFocus();
	                mEditText.removeTextChangedListener(mEditTextTextWatcher);
	                
		            m_FrameLayout.removeView(mEditTextLayout);
		            m_FrameLayout.requestLayout();
		                
		            mEditText = null;
		            mEditTextLayout = null;
		            mEditTextTextWatcher = null;
	            } 
	        	catch(Throwable t) 
	        	{
	        		Log.e(TAG, "s3eHideEditText: " + t.getMessage());				
	        	} 
	        	finally
	        	{
	        		mEditTextVisible = false;
	        	}
            }
        });
    }

    /**
     * Queues a message for the network client service; the queue is flushed on pause.
     */
	void s3eNetworkClientServiceSendMessage(int type, String[] textData, byte[] data) {
        Log.i(TAG, "s3eNetworkClientServiceSendMessage");
        try {
            // The type is stored under _messageType, which sendMessageToNetworkClientService later
            // reads back as the message's what field.
            Bundle bundle = new Bundle();
            bundle.putInt("_messageType", type);
            bundle.putByteArray("_data", data);
            bundle.putStringArray("_textData", textData);
            mNetworkClientServiceMessagesQueue.add(bundle);
        } catch (Throwable t) {
            Log.e(TAG, "s3eNetworkClientServiceSendMessage");
        }
    }

    /**
     * Sends at once, bypassing the queue, with empty data and text arrays; the service's reply
     * goes to replyMessenger. If the service is not connected, the message is dropped.
     */
    void networkClientServiceSendMessageWithReply(int type, Messenger replyMessenger) {
        Log.i(TAG, "networkClientServiceSendMessageWithReply " + type);
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("_messageType", type);
            bundle.putByteArray("_data", new byte[]{});
            bundle.putStringArray("_textData", new String[]{});
            sendMessageToNetworkClientService(bundle, replyMessenger);
        } catch (Throwable t) {
            Log.e(TAG, "networkClientServiceSendMessageWithReply");
        }
    }

    boolean s3eNetworkClientServiceCheckPostSuccess(int postID) {
        Log.i(TAG, "s3eNetworkClientServiceCheckPostSuccess " + postID);
        boolean success = false;
        try {
            // An id that was never stored gives null, and unboxing it throws; the catch turns that
            // into false.
            success = mNetworkClientServicePostSuccess.get("postSuccess_" + postID).booleanValue();
        } catch (Throwable t) {
            Log.e(TAG, "s3eNetworkClientServiceCheckPostSuccess");
        }
        return success;
    }

    /**
     * Updates the local map at once, but the service's copy changes only when the queue is next
     * flushed. The flag travels as a single byte, 1 or 0. For example, postID 7 with true stores
     * postSuccess_7 and queues MSG_SET_POST_SUCCESS with text {postSuccess_7} and data {1}.
     */
    private void s3eNetworkClientServiceSetPostSuccess(int postID, boolean success) {
        Log.i(TAG, "networkClientServiceSetPostSuccess " + postID);
        try {
            final String key = "postSuccess_" + postID;
            mNetworkClientServicePostSuccess.put(key, new Boolean(success));
            s3eNetworkClientServiceSendMessage(NetworkClientService.MSG_SET_POST_SUCCESS, new String[]{key}, new byte[]{(byte)(success ? 1 : 0)});
        } catch (Throwable t) {
            Log.e(TAG, "networkClientServiceSetPostSuccess " + postID);
        }
    }

    /**
     * Checks if the external storage is available for read and write
     * @return True if the external storage is available for read and write
     */
    boolean s3eIsExternalStorageStateMounted() {
        Log.i(TAG, "s3eIsExternalStorageStateMounted");
        try {
            // Get the external storage state
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                return true;
            }
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "s3eIsExternalStorageStateMounted", t);
        }

        return false;
    }
	
	private boolean finishloadGCLogo = false;
	private boolean finishShowGCLogo = false;

     /**
      * Removes the logo layer, tells native code the logo sequence is over, then marks loading as
      * finished. The removal is posted to the UI thread, while the native call runs on the
      * caller's thread.
      */
     void terminateShowGCLogo() {
        Log.d("GC_SHOWLOGO","No more Splash to display!");
        hideGcLogo();
        native_onShowLogoCallback();
        finishloadGCLogo = true;
    }

    final private int InitShowGCMsgCode = 0x1;
    final private int LoopShowGCMsgCode = 0x2;


     void s3eShowLogo(){
        // Asks the SDK for its logo bitmaps. An empty iterator ends the sequence at once through
        // terminateShowGCLogo; otherwise the white logo layer is built and shown.
        logoIter = GameCombSDK.getInstance().getLogoBitmap(this);
        if (!logoIter.hasNext()) {
            terminateShowGCLogo();
        } else {
            isPaused = false;
            finishloadGCLogo = false;
            createGcLogo();
            showGcLogo();
        }
    }
    
    void s3eShowPayingText(boolean showLoadingText){
        // Builds the text view only the first time it is asked to show. A false argument, or a
        // view that already exists, leaves everything unchanged.
        if(showLoadingText==true && loadingText == null)
        {
            loadingText= new TextView( AndroidGcActivity.current() );
            loadingText.setTextColor(Color.WHITE);
            loadingText.setGravity(Gravity.CENTER);
            loadingText.setTextSize(15);
            loadingText.setText("waiting...");
            {
                LinearLayout.LayoutParams loadingTextParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                loadingTextParams.gravity = Gravity.CENTER;
                loadingText.setLayoutParams(loadingTextParams);
            }
            
            // Moves the text up by 15% of the screen height; for example, a 1080-pixel-tall screen
            // gives a Y offset of -162.
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            //screen widthPixels and heightPixels
            loadingText.setY(-dm.heightPixels*0.15f);
        }
    }

    private Iterator<LogoBitmap> logoIter = null;
    private int _offset = -1;

    public void s3eShowMustLogin(){
    	// Shows a non-cancelable dialog whose only button starts login again, so the dialog can be
    	// left only by retrying login.
    	new AlertDialog.Builder(this).setMessage("必须登录才能进入游戏!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.v("s3eShowMustLogin", "click button");
				s3eGcSDKLogin();
			}
		}).setCancelable(false).show();
    }
    
    public void s3eShowSureLogin(){
    	// Shows the same message as s3eShowMustLogin with a different button label, and calls
    	// SDKLogin directly.
    	new AlertDialog.Builder(this).setMessage("必须登录才能进入游戏!").setPositiveButton("登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.v("s3eShowSureLogin", "click button");
				SDKLogin();
			}
		}).setCancelable(false).show();
    }
    
    public boolean isVivoChannel() { 	
    	// Like the other channel checks, compares the SDK's channel id with a fixed string.
    	return GameCombSDK.getInstance().getChannelId().equals("1273");
    }
    
    public boolean isHuaweiChannel() {
    	return GameCombSDK.getInstance().getChannelId().equals("1297");
    }
    
    //OPPO 联调渠道
    public boolean isOppoChannel() {
        return GameCombSDK.getInstance().getChannelId().equals("1159");
    }
    
    public boolean isJinliChannel() {
        return GameCombSDK.getInstance().getChannelId().equals("1307");
    }
    
    public static int getResourceId(Context context, String res_id) {		
		// Expects a dotted reference such as R.drawable.icon. It is split into at most three
		// parts: arr[1] is the resource type and arr[2] the name, looked up in this package
		// through current(). The context argument is not used. Fewer than three parts throws, and
		// getIdentifier returns 0 when no resource matches.
		String arr[] = res_id.split("\\.", 3);
		return current().getResources().getIdentifier(arr[2], arr[1], current().getPackageName());
	}

    public void s3eGcSDKInitSDK() {
        Log.i(TAG, "s3eGcSDKInitSDK");
		try {
	        // Passes a fixed app id string, the orientation field and initCallback, which receives
	        // the result.
	        GameCombSDK.getInstance().init(this, "251", orientation, initCallback);
	    } catch (Throwable t) {
				Log.e(TAG, "s3eGcSDKInitSDK: " + t.getMessage());
	    }
    }

    /**
     * -1 until initCallback runs, then 1 on success or 0 on failure. It is static, so it is shared
     * by all instances.
     */
    private static int InitStatus = -1;
    private static boolean isNeedLogin = false;
    private static boolean isPayNeedLogin = false;
    private static boolean successGetInitState = false;
    private static String InitParamData;
    /**
     * Passed to the SDK at init time, so any change must happen before onCreate runs.
     */
    protected int orientation = 2;

    public boolean s3eGcSDKGetIsNeedLogin() {
        return isNeedLogin;
    }
    public boolean s3eGcSDKGetIsPayNeedLogin() {
        return isPayNeedLogin;
    }

    public int s3eGcSDKGetInitSuccess() {
		// Reading the init status also enables showSplash. This is the only place
		// successGetInitState becomes true.
		successGetInitState = true;
        return InitStatus;
    }

    /**
     * Instance copy of InitStatus, with the same -1, 1 and 0 values.
     */
    private int mInitState = -1;
    private String mUpdateUrl = new String();

    public int s3eGcSDKGetInitResoult() {
        return mInitState;
    }
    
    public String s3eGcSDKGetUpdateUrl() {
		return mUpdateUrl;
    }
    
    public String s3eGcSDKGetInitData() {
        return InitParamData;
    }

    public void s3eGcSDKOpenExit() {
        try {
			// A responseCode of 0 sends 1 to native code, and 1 sends 0. Other codes send nothing.
			GameCombSDK.getInstance().openExitPopup( LoaderAPI.getActivity(), new Callback() {
				@Override
				public void onFinished(int responseCode, String eventId, String message) {
					if ( responseCode == 0 ) {
						native_onExitGame( 1 );
					} else if ( responseCode == 1) {
						native_onExitGame( 0 );
					}
				}
			});
        } catch (Exception e) {
            Log.v("s3eGcSDKOpenExit", "Got exception: " + e.toString());
        }
    }

    public void s3eGcSDKStartPayment(final String orderId, final int amount, final int paymentMethod,
			final String productName, final String cpData) {
    	// Focus-loss handling is switched off here and switched back on in payCallback.
    	LoaderAPI.getActivity().setIgnoreFocusLoss(true);
		final AndroidGcActivity activity = this;
		try {
			LoaderAPI.getActivity().runOnUiThread( new Runnable() {
				public void run() {
					try {
						GameCombSDK.getInstance().startPayment( activity,
								amount, productName, orderId,
								cpData, paymentMethod, payCallback );
					} catch (Exception e) {
						Log.d("s3eGcSDKStartPayment", "s3eGcSDKStartPayment::runOnUiThread" + e.toString());
					}
				}
			});
		} catch (Exception e) {
			Log.d("s3eGcSDKStartPayment", "Got Exception" + e.toString());
		}
	}

    /**
     * -1 before any login result, 1 after a successful login, 0 after a failed login (outside the
     * three checked channels) or a logout.
     */
    private static int gcLoginStatus = -1;

    public int s3eGcSDKGetLoginStatus() {
		Log.d("s3eGcSDKGetLoginStatus", "call" + gcLoginStatus);
        return gcLoginStatus;
    }

    public void s3eGcSDKLogin() {
		Log.d("loginCallback", "start call s3eGcSDKLogin");
		SDKLogin();
	}

	public void SDKLogin() {
		Log.d("loginCallback", "start call SDKLogin");
		try {
			// Focus-loss handling is switched off before login starts; the login callback does not
			// switch it back on.
			LoaderAPI.getActivity().setIgnoreFocusLoss(true);
			LoaderAPI.getActivity().runOnUiThread( new Runnable() {
				public void run() {
					try {
						GameCombSDK.getInstance().startLogin( AndroidGcActivity.this, new Callback() {
							@Override
							public void onFinished(int responseCode, String eventId, String message) {
								// Login ok or failed.
								if ( message != null ) {
									if ( responseCode == 0 ) {
										gcLoginStatus = 1;
										String userId = "";
										String oldUserId = "";
										try {
											JSONObject json = new JSONObject(message);
											if (json.has("userId")) {

												userId = json.getString("userId");
											}
											if (json.has("oldUserId")) {
												oldUserId = json.getString("oldUserId");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										native_onGCSDKLoginSucceed(userId, oldUserId);
									} else if ( isVivoChannel() || isOppoChannel() || isJinliChannel()){
										s3eShowMustLogin();
									} else {
										gcLoginStatus = 0;
									}
								} else {
									if ( isVivoChannel() || isOppoChannel() || isJinliChannel()){
										s3eShowMustLogin();
									} else {
										gcLoginStatus = 0;
									}
								}

								Log.d("loginCallback", "s3eGcSDKStartLogin" + message);
							}
						});
					} catch ( Exception e ) {
						Log.d("loginCallback", "Run on UIThread get Exception" + e.toString());
					}
				}
			});
		} catch (Exception e) {
			Log.d("loginCallback", "get Exception" + e.toString());
		}
	}

	/**
	 * Parses the init result. On success it fills the login flags and the update URL from the JSON
	 * message, builds InitParamData from the pay types and the music flag, and passes everything
	 * to native code.
	 */
	Callback initCallback = new Callback() {

		@Override
		public void onFinished(int responseCode, String eventId, String message) {
			String sPayType = "unknown";
			// 0 when isMusic is absent, 1 when it is true, and 2 when it is false.
			String sMusic = "0";
            
			if (responseCode == 0) {
				Log.d("initCallback", "Init success");
				InitStatus = 1;
                mInitState = 1;
				try {
					JSONObject json = new JSONObject(message);
                    Log.d("initCallback", "json object toString"
							+ json.toString());
					
					if (json.has("paytype_supported")) {
						sPayType = json.getString("paytype_supported");
					}
					
					if (json.has("isMusic")) {
						sMusic = json.getBoolean("isMusic") ? "1" : "2";
					}
					
					// isNeedLogin sets both flags. payNeedLogin is read afterwards, so it
					// overrides only the payment flag.
					if (json.has("isNeedLogin")) {
						boolean needLogin = json.getBoolean("isNeedLogin");
						isNeedLogin = needLogin;
						isPayNeedLogin = needLogin;
						Log.d("initCallback", "set Need Login");
					}

                    if (json.has("payNeedLogin")) {
                        isPayNeedLogin = json.getBoolean("payNeedLogin");
                        Log.d("initCallback", "set Pay Need Login");
                    }
					
					Log.d("initCallback", "has gameUpdateRule" + json.has("gameUpdateRule"));
					// gameUpdateRule holds a JSON string nested inside the message, which is
					// parsed a second time to read updateUrl.
					if(json.has("gameUpdateRule")){
						String jsonUpdate =json.getString("gameUpdateRule");
						JSONObject updateJson = new JSONObject(jsonUpdate);
						Log.d("initCallback", "set game update rule");
						if(updateJson.has("updateUrl")) {
							
							Log.d("initCallback", "set game update url");
			                mUpdateUrl = updateJson.getString("updateUrl");
			                Log.d("initCallback", "game update url"+mUpdateUrl);
			            }
					}
				} catch (JSONException e) {
					// A parse error keeps the values read before it, and the defaults for the
					// rest.
					e.printStackTrace();
				}
			} else {
				String s = "Init failed, payment can't use. detail msg:["
						+ eventId + "]";
				InitStatus = 0;
                
                mInitState = 0;
				Log.d("initCallback", s);
			}

			// For debug
			Log.d("initCallback", "initCallback:" + responseCode + ",message:" + eventId + ",data:" + message + "type:" + sPayType);
			Log.d("initCallback", "native_onInitCallback");
			// For example, paytype_supported "1,2" with isMusic false gives "1,2-2", while a
			// failed init gives "unknown-0".
			InitParamData = sPayType + "-" + sMusic;
			try {
				// A missing native binding is logged rather than crashing the callback.
				native_onInitCallback(responseCode, eventId, InitParamData);
			} catch (UnsatisfiedLinkError e) {
				Log.v("initCallback", "UnsatisfiedLinkError: " + responseCode);
			}
			Log.d("initCallback", "native_onInitCallback end");
		}
	};

	@SuppressWarnings("deprecation")
	public void s3eInstallApk(final String apkFileName) {
		Log.v("AndroidGcActivity", "s3eInstallApk t: "
				+ this.getExternalCacheDir() + "/downloads/" + apkFileName);
		// 设置intent的Action属性android.intent.action.VIEW
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 设置intent的data和Type属性
		intent.setDataAndType(Uri.fromFile(new File(getExternalCacheDir()
				+ "/downloads/" + apkFileName)),
				"application/vnd.android.package-archive");
		// The file: URI points to downloads/ inside the external cache folder, and the MIME type
		// marks the file as an installable package.
		startActivity(intent);
	}

	public void s3eClipboard(final String str) {
		Log.v("AndroidGcActivity", "s3eClipboard str : " + str);
		ClipboardManager clipboard = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has no label; it holds str as plain text.
		ClipData clip = ClipData.newPlainText(null, str);
		clipboard.setPrimaryClip(clip);
	}

	public void openDeviceSettings(int screen) {
		// 1 opens this app's details page in Settings, and 2 opens the add-account screen. Any
		// other value does nothing.
		switch (screen) {
		case 1:
			startActivity(new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + getBaseContext().getPackageName())));
			break;
		case 2:
			startActivity(new Intent(
					android.provider.Settings.ACTION_ADD_ACCOUNT));
			break;

		default:
			break;
		}
	}

	public void shotToast(final String text) {
		// The extra thread only posts to the UI thread, so the method can be called from any
		// thread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(AndroidGcActivity.this, text,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		thread.start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
			// Request code 1 matches s3eRequestPermission. If the first result is a denial, a
			// toast is shown.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				// 提示用户该权限是非常重要的
				shotToast("获取权限失败，您将无法使用原有数据进行游戏");
			}
			break;
		}
	}

	public void s3eRequestPermission() {
		// Asks for READ_PHONE_STATE only when it has not been granted yet; the answer arrives in
		// onRequestPermissionsResult with code 1.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			// 先判断有没有权限
			ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE },1);
		}
	}


	public void s3eGcSDKOpenForum() {
		Log.v("AndroidGcActivity", "s3eGcSDKOpenForum");
		try {
			GameCombSDK.getInstance().openForum(LoaderAPI.getActivity());
		} catch (Exception e) {
			Log.v("s3eGcSDKOpenForum", "Got exception: " + e.toString());
		}
	}
	
	/**
	 * Joins the channel id, the IMEI, and either the wlan0 MAC in uppercase hex without separators
	 * or, when there is no MAC, the IMSI. Returns an empty string when there is no telephony
	 * service, no IMEI, or neither a MAC nor an IMSI.
	 */
	public String s3eGcSDKGetDeviceId() {
		String channelId = GameCombSDK.getInstance().getChannelId();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (null == telephonyManager) {
			return "";
		}

		String imei = "";
		String imsi = "";

		try {
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			imsi = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String macAddressInfo = new String("");
		try {
			// If there is no wlan0 interface, wlan is null and the call below throws; the catch
			// leaves the MAC empty.
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] macAddress =wlan.getHardwareAddress();
			if (macAddress != null) {
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < macAddress.length; i++) {
					if (i != 0) {
						buf.append("-");
					}
					String s = Integer.toHexString(macAddress[i] & 0xFF);
					// A single hex digit is padded by string concatenation: 0 + s gives "0a" for
					// byte 0x0A.
					buf.append(s.length() == 1 ? 0 + s : s);
				}
				macAddressInfo = buf.toString().toUpperCase();
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		macAddressInfo = macAddressInfo.replace("-", "");

		Log.d("s3eGcSDKGetDeviceId", "channel id : " + channelId + ", IMEI : "
				+ imei + ", IMSI : " + imsi +  ", Mac address : " + macAddressInfo);

		String deviceId = "";

		// For example, channel "12", IMEI "35" and MAC bytes 0A 1B give "0A1B", so the result is
		// "12350A1B".
		if (imei != null && !imei.equals("")) {
			if( !macAddressInfo.equals("")) {
				deviceId =  channelId + imei + macAddressInfo;
			} else if (imsi != null && !imsi.equals("") ) {
				deviceId = channelId + imei + imsi;
			}
		}

		return deviceId;
	}

	public void s3eGcSDKLogout() {
		Log.d("logoutCallback", "start call s3eGcSDKLogout");
		try {
			LoaderAPI.getActivity().setIgnoreFocusLoss(true);
			LoaderAPI.getActivity().runOnUiThread( new Runnable() {
				public void run() {
					try {
						GameCombSDK.getInstance().startLogout( AndroidGcActivity.this, new Callback() {
							@Override
							public void onFinished(int responseCode, String eventId, String message) {
								// Logout ok or failed.
								if ( responseCode == 0 ) {
									// Only a successful logout resets the status and notifies
									// native code.
									gcLoginStatus = 0;
									Log.d("logoutCallback", "s3eGcSDKStartLogout is successful");
									native_onGCSDKLogoutSucceed();
								} else {
									Log.d("logoutCallback", "s3eGcSDKStartLogout is failed");
								}
							}
						});
					} catch ( Exception e ) {
						Log.d("loginCallback", "Run on UIThread get Exception" + e.toString());
					}
				}
			});
		} catch (Exception e) {
			Log.d("logoutCallback", "get Exception" + e.toString());
		}
	}

	public void s3eSimCityEvent(String[] aGameData, char sellid, char hwid, String jsonAdv, int account_status, String propsInfo, String playerid) {
		try {
			// sellid and hwid are chars cast to long, so each code is the char's numeric value;
			// char 65 becomes "65".
			String sellIdCode = String.valueOf((long)sellid);
			String hwIdCode = String.valueOf((long)hwid);
			Log.v("s3eSimCityEvent", "sellid:" + sellIdCode);
			Log.v("s3eSimCityEvent", "hwid:" + hwIdCode);
			Log.v("s3eSimCityEvent", "eventsJson:" + jsonAdv);
			Log.v("s3eSimCityEvent", "playerId:" + playerid);

			for(int i = 0; i < aGameData.length; i++) {
				Log.v("s3eSimCityEvent", "param [" + String.valueOf(i) + "]:" + aGameData[i]);
			}
			JSONArray events = new JSONArray(jsonAdv);

			// The event is forwarded only when exactly 14 values arrive. sellIdCode is inserted after
			// aGameData[4] and hwIdCode after aGameData[10]. An invalid jsonAdv throws before this
			// point, so nothing is sent.
			if (aGameData.length == 14) {
				GameCombSDK.getInstance().simcityEvent( this, aGameData[0], playerid,  aGameData[1],  aGameData[2],  aGameData[3],  aGameData[4],  sellIdCode,  aGameData[5],
						aGameData[6],  aGameData[7],  aGameData[8],  aGameData[9],  aGameData[10],  hwIdCode,  aGameData[11],  aGameData[12],  aGameData[13], 
						events, 
						account_status,
						propsInfo);
			}
			
		} catch (Exception e) {
			Log.v("s3eSimCityEvent", "get Exception" + e.toString());
		}
	}

	public void s3eSimCityArchiv(String serverid, String vip, int lv, int money, String playerid) {
		// An empty server id sends nothing.
		if("".equals(serverid))
			return;
		
		try {
			// vip must parse as a decimal long. Anything else throws, and nothing is sent.
			Long vipl = Long.parseLong(vip);
			Log.v("s3eSimCityArchiv", "uid:" + serverid);
			Log.v("s3eSimCityArchiv", "playerId:" + playerid);
			GameCombSDK.getInstance().simcityArchiv(this, serverid, playerid, vipl, lv, money);
		} catch (Exception e) {
			Log.v("s3eSimCityArchiv", "get Exception" + e.toString());
		}
	}

	public void s3eSubmitExtendData(String type, String data) {
		try {
			Log.i("s3eSubmitExtendData", "type:" + type);
			Log.i("s3eSubmitExtendData", "data:" + data);
			// Both strings are logged and passed to the SDK unchanged; an exception is logged.
			GameCombSDK.getInstance().submitExtendData(type, data);
		} catch (Exception e) {
			Log.i("s3eSubmitExtendData", "get Exception" + e.toString());
		}
	}

	public void s3eQueryGift(final String roleId, final String serverId, final String extra) {
		try {
			LoaderAPI.getActivity().setIgnoreFocusLoss(true);
			LoaderAPI.getActivity().runOnUiThread( new Runnable() {
				public void run() {
					try {
						GameCombSDK.getInstance().queryGift( AndroidGcActivity.this, roleId, serverId,
								extra, new Callback() {
									@Override
									public void onFinished(int responseCode, String eventId, String message) {
										// Only a successful result passes the message on to native
										// code; failures are only logged.
										if ( responseCode == 0 ) {
											native_onQueryGiftCallBack(message);
										} else {
											Log.d("s3eQueryGiftCallback", "s3eQueryGift is failed");
										}
									}
								});
					} catch ( Exception e ) {
						Log.i("s3eQueryGift", "Run on UIThread get Exception" + e.toString());
					}
				}
			});
		} catch (Exception e) {
			Log.i("s3eQueryGift", "get Exception" + e.toString());
		}
	}
	
	public void s3eUserCenter() {
		try {
			// Opens the SDK user center with this activity; an exception is logged.
			GameCombSDK.getInstance().userCenter(this);
		} catch (Exception e) {
			Log.i("s3eUserCenter", "get Exception"+e.toString());
		}
	}

	private static native void native_onInitCallback( int responseCode, String responseContent, String message );
    private static native void native_onExitGame( int result );
    private static native void native_onResponseCodeCallback( int responseCode, String responseContent, String message );
    private static native void native_onQueryGiftCallBack( String message );

    /**
     * Runs for every payment result. It first switches focus-loss handling back on, then forwards
     * the code, the event id and the message to native code.
     */
    Callback payCallback =  new Callback() {
		
		@Override
		public void onFinished(int responseCode, String eventId, String message) {
			LoaderAPI.getActivity().setIgnoreFocusLoss(false);
			
			try {
				native_onResponseCodeCallback(responseCode, eventId, message);
			} catch (UnsatisfiedLinkError e) {
				Log.v("GenericCallback", "UnsatisfiedLinkError: " + responseCode);
			} catch (Exception e) {
				Log.v("GenericCallback", "Got exception: " + responseCode);
			}
		}
	};

}
