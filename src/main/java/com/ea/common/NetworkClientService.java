/*
 * Runs a background service that clients bind to and drive with Messages, which `MessageHandler`
 * decodes into HTTP requests or into reads and writes of boolean "postSuccess_" flags.
 * `MessageHandler` reads two Bundle extras from each message: "_textData" (a String array) and
 * "_data" (a byte array). HTTP requests run on a new thread per message and try each URL in order.
 * The first 200 response writes `postSuccess_0 = true` into the "networkClientInfo"
 * SharedPreferences, which clients can later read back or overwrite. Static helpers start the
 * service only when it is not already running, and stop it through the instance recorded in
 * `onCreate`.
 */
package com.ea.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

public class NetworkClientService extends Service
{
	/**
	 * Set in `onCreate` and cleared in `onDestroy`, so static code can reach a Context able to
	 * call `stopService`.
	 */
	private static NetworkClientService sInstance = null;
	/**
	 * Only assigned by `maybeRunService`, so `exitService` does nothing when the service was
	 * started some other way.
	 */
	private static Intent sIntent = null;

	//Messenger to receive messages from clients
	private final  MessageHandler mMessageHandler = new MessageHandler();
	/**
	 * Its binder is what `onBind` returns, so every bound client's `Message` lands in
	 * `mMessageHandler`, on the looper of the thread that built the service.
	 */
	private final Messenger mMessenger = new Messenger(mMessageHandler);

	public static final int S3E_BACKGROUND_SAVE = 0x0;

	public static final String TAG = "NetworkClientService";

	// send data(urls, data, 'post') to each url in turn until one returns a 200,
	// then mark 'postSuccess_0' in shared preferences as true
	public static final int MSG_HTTP_POST = 1;

	// send data(urls, null, 'get') to each url in turn until one returns a 200,
	// then mark 'postSuccess_0' in shared preferences as true
	public static final int MSG_HTTP_GET  = 2;

	// reply with the stored 'postSuccess_' flags
	public static final int MSG_GET_POST_SUCCESS = 3;

	// set the key given in the text data to the value of the first data byte
	public static final int MSG_SET_POST_SUCCESS = 4;
	
	/**
	 * Any failure, including a missing ActivityManager, is logged and swallowed, so callers never
	 * see an exception.
	 */
	public static void maybeRunService(Context context)
	{
		Log.i(TAG, "maybeRunService");
		try
		{
			if (!isServiceRunning(context))
			{
				Log.i(TAG, "starting service...");
				Intent intent = new Intent(context, NetworkClientService.class);
				context.startService(intent);
				sIntent = intent;
			}
		}
		catch (Throwable t)
		{
			Log.e(TAG, "maybeRunService " + t.getMessage());
		}
	}

	/**
	 * Needs both a recorded start intent and a live instance; after `onDestroy` clears both,
	 * repeated calls are no-ops.
	 */
	public static void exitService()
	{
		try
		{
			if (sIntent != null && sInstance != null)
			{
				sInstance.stopService(sIntent);
				sIntent = null;
			}
		}
		catch (Throwable t)
		{
			Log.e(TAG, "exitService " + t.getMessage());
		}
	}

	/**
	 * Matches by class name against every running service in the process list; any error falls
	 * through to false, which makes `maybeRunService` try to start it.
	 */
	public static boolean isServiceRunning(Context context)
	{
		try
		{
			ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
			{
				if (com.ea.common.NetworkClientService.class.getName().equals(service.service.getClassName()))
					return true;
			}
		}
		catch (Throwable t)
		{
			Log.e(TAG, "isServiceRunning " + t.getMessage());
		}

		return false;
	}

	public class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				Log.i(TAG, "MessageHandler handleMessage " + msg.what);
				String[] textData = msg.getData().getStringArray("_textData");
				byte[] data = msg.getData().getByteArray("_data");

				switch (msg.what)
				{
				case MSG_HTTP_POST:
					// For both HTTP messages the text array is the ordered URL list; a GET never
					// sends a body, even when "_data" is present.
					sendHttpRequestAsync(textData, data, Method.POST);
					break;

				case MSG_HTTP_GET:
					sendHttpRequestAsync(textData, null, Method.GET);
					break;

				case MSG_GET_POST_SUCCESS:
					Log.i(TAG, "MSG_GET_POST_SUCCESS data");
					Message reply = Message.obtain();
					// `getAll` returns every key in the preference file, so the prefix check below
					// keeps only the success flags in the reply.
					Map<String, ?> sharedPrefs = getPostSuccess();
					Bundle replyData = new Bundle();
					for (String key : sharedPrefs.keySet()) {
						Log.i("", "MSG_GET_POST_SUCCESS key='" + key + "'");
						if (key.startsWith("postSuccess_"))
						{
							// `setPostSuccess` writes only with `putBoolean`, so values under
							// these keys are Booleans.
							Boolean succeeded = (Boolean)sharedPrefs.get(key);
							Log.i(TAG, "MSG_GET_POST_SUCCESS " + key + " " + succeeded);
							replyData.putBoolean(key, succeeded);
						}
					}
					reply.setData(replyData);
					// The reply goes to the Messenger the client put in `replyTo`; without one
					// this throws and the catch below logs it.
					msg.replyTo.send(reply);
					break;

				case MSG_SET_POST_SUCCESS:
					{
						String key = textData[0];
						// Only a first byte of exactly 1 means true; for example a byte of 2 or 0
						// stores false.
						Boolean value = Boolean.valueOf(data[0] == 1);
						Log.i(TAG, "MSG_SET_POST_SUCCESS data '" + key + "' " + value);
						setPostSuccess(key, value);
					}
					break;

				default:
					Log.i(TAG, "Unknown message type " + msg.what);
					super.handleMessage(msg);
					break;
				}
			}
			catch (Throwable t)
			{
				Log.e(TAG, "MessageHandler handleMessage " + t.getMessage());
				t.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i(TAG, "onStartCommand " + flags + " " + startId);
		// The system will not recreate the service after killing it unless it receives a new start
		// request.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate()
	{
		Log.i(TAG, "onCreate");
		super.onCreate();
		sInstance = this;
	}

	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy");
		try
		{
			sInstance = null;
			sIntent = null;
			System.gc();
		}
		catch (Throwable t)
		{
			Log.e(TAG, "onDestroy " + t.getMessage());
		}

		super.onDestroy();
	}

	// --------------------------------------------------------------------------------------------

	private enum Method
	{
		POST,
		GET
	}

	/**
	 * Blocking; only call it from `sendHttpRequestAsync`'s worker thread, because Android rejects
	 * network I/O on the main thread.
	 */
	private void sendHttpRequest(final String[] urls, final byte[] data, Method method)
	{
		HttpURLConnection connection = null;

		Log.i(TAG, "sendHttpRequest urls :" + Arrays.toString(urls));

		// Try each url in turn until one answers with a 200
		int statusCode = 0;
		// `statusCode` is declared outside the loop, so a URL that fails before getting a response
		// keeps the previous URL's code, and the loop only stops early on 200.
		for (int i = 0; i < urls.length; i++)
		{
			try
			{
				URL url = new URL(urls[i]);
				Log.i(TAG, "sendHttpRequest 1: " + url);

				connection = (HttpURLConnection) url.openConnection();
				connection.setInstanceFollowRedirects(true);
				connection.setReadTimeout(10 * 1000);
				connection.addRequestProperty("User-Agent", "NetworkClientService/1.0");
				connection.setUseCaches(false);

				connection.setDoInput(true);

				Log.i(TAG, "sendHttpRequest 2");
				// The method must be set before `getOutputStream`, which opens the connection and
				// freezes the request line and headers.
				connection.setRequestMethod(method.name());

				if (method == Method.POST)
				{
					Log.i(TAG, "sendHttpRequest 3");
					connection.setRequestProperty("Content-Type", "application/octet-stream");
					if (data != null)
					{
						Log.i(TAG, "sendHttpRequest 4");
						connection.setDoOutput(true);
						connection.getOutputStream().write(data);
					}
					else
					{
						Log.i(TAG, "sendHttpRequest 5 data=null");
					}
				}

				Log.i(TAG, "sendHttpRequest 6");
				// Already a no-op when the body write above opened the connection; it matters for
				// GET and for body-less POST.
				connection.connect();

				Log.i(TAG, "sendHttpRequest 7");
				// The status is stored before `getInputStream`, which throws for codes of 400 and
				// above; the catch then skips the body but the 200 check below still sees the
				// code.
				statusCode = connection.getResponseCode();
				Log.i(TAG, "sendHttpRequest 8 status=" + statusCode);
				
				BufferedReader in = new BufferedReader(
				                        new InputStreamReader(connection.getInputStream()));
				String inputLine;
				StringBuffer responseClient = new StringBuffer();
				Log.i(TAG, "sendHttpRequest 10");
				while ((inputLine = in.readLine()) != null) { 
					responseClient.append(inputLine);
				}
				Log.i(TAG, "sendHttpRequest 11");
				in.close();
				Log.i(TAG, "sendHttpRequest 12");	
			}
			catch (Throwable t)
			{
				Log.e(TAG, "sendHttpRequest: " + t.getMessage());
				t.printStackTrace();
			}
			finally
			{
				// Runs for success and failure alike, so each URL attempt releases its connection
				// before the next URL is tried.
				if (connection != null)
				{
					connection.disconnect();
				}
			}

			if (statusCode == HttpURLConnection.HTTP_OK)
			{
				// The key is fixed whichever URL succeeded, so the stored flag records only that
				// some URL in the list returned 200.
				String postSuccessKey = "postSuccess_0";

				// since we got a 200, the attempt succeeded, mark the post as success
				setPostSuccess(postSuccessKey, true);
				return;
			}
		}
	}

	/**
	 * Each call starts its own thread, so concurrent requests can overlap and can race on the same
	 * preference key.
	 */
	private void sendHttpRequestAsync(final String[] urls, final byte[] data, final Method method)
	{
		try
		{
			// An empty URL array throws here; the catch logs it and no thread is started.
			Log.i(TAG, "sendHttpRequestAsync: " + urls[0]);
			Thread t = new Thread(new Runnable()
			{
				@Override
				public void run() 
				{
					sendHttpRequest(urls, data, method);
				}
			});

			t.start();
		}
		catch (Throwable t)
		{
			Log.e(TAG, "sendHttpRequestAsync: " + t.getMessage());
		}
	}


	private void setPostSuccess(String key, boolean succeeded)
	{
		Log.i(TAG, "setPostSuccess '" + key + "' " + succeeded);
		try
		{
			SharedPreferences sharedPref = getSharedPreferences("networkClientInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean(key, succeeded);
			// `commit` writes synchronously, so a later `MSG_GET_POST_SUCCESS` handled after this
			// returns sees the new value.
			editor.commit();
		}
		catch (Throwable t)
		{
			Log.e(TAG, "Failed to save SharedPreferences");
		}
	}
	
	/**
	 * Returns null when the preferences cannot be read, and the whole preference file otherwise,
	 * not only the success keys.
	 */
	private Map<String, ?> getPostSuccess()
	{
		Log.i(TAG, "getPostSuccess");
		Map<String, ?> result = null;
		try
		{
			SharedPreferences sharedPref = getSharedPreferences("networkClientInfo", Context.MODE_PRIVATE);
			result = sharedPref.getAll(); 
		}
		catch (Throwable t)
		{
			Log.e(TAG, "getPostSuccess " + t.getMessage());
		}
		return result;
	}
}
