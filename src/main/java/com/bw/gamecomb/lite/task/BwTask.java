package com.bw.gamecomb.lite.task;

import android.os.AsyncTask;

import com.bw.gamecomb.lite.GcSdkLite;
import com.bw.gamecomb.lite.util.SdkLog;

/**
 * Runs one API call off the main thread; the subclass hands its result to its listener on the
 * main thread. An exception gives GC_ERROR_EXCEPTION.
 */
public abstract class BwTask<Params> extends AsyncTask<Params, Void, Integer> {

	/** Gets the code and the message of one call. */
	public interface Listener {
		void onFinished(int code, String message);
	}

	protected abstract int call(Params[] params) throws Exception;

	@SafeVarargs
	@Override
	protected final Integer doInBackground(Params... params) {
		try {
			return call(params);
		} catch (Exception e) {
			if (SdkLog.enabled) {
				e.printStackTrace();
			}
			return GcSdkLite.GC_ERROR_EXCEPTION;
		}
	}
}
