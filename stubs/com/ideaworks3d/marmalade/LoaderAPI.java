package com.ideaworks3d.marmalade;

import com.ideaworks3d.marmalade.event.RequestPermissionsResultEvent;
import com.ideaworks3d.marmalade.event.RequestPermissionsResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Marmalade engine's loader API: the loader activity and the listeners for
 * permission results.
 */
public class LoaderAPI {
	private static final List<RequestPermissionsResultListener> permissionsListeners = new ArrayList<RequestPermissionsResultListener>();

	public static LoaderActivity getActivity() {
		return LoaderActivity.m_Activity;
	}

	public static synchronized void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
		permissionsListeners.add(listener);
	}

	public static synchronized void removeRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
		permissionsListeners.remove(listener);
	}

	static void notifyRequestPermissionsResult(RequestPermissionsResultEvent event) {
		List<RequestPermissionsResultListener> listeners;
		synchronized (LoaderAPI.class) {
			// A listener may remove itself while it is told.
			listeners = new ArrayList<RequestPermissionsResultListener>(permissionsListeners);
		}
		for (RequestPermissionsResultListener listener : listeners) {
			listener.onRequestPermissionsResultEvent(event);
		}
	}
}
