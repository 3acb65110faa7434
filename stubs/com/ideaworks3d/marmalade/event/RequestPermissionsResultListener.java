package com.ideaworks3d.marmalade.event;

/** Stand-in for the Marmalade engine's permission result listener. */
public interface RequestPermissionsResultListener {
	void onRequestPermissionsResultEvent(RequestPermissionsResultEvent event);
}
