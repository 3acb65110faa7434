package com.ideaworks3d.marmalade.event;

/** Stand-in for the Marmalade engine's activity result listener. */
public interface ActivityResultListener {
	void onActivityResultEvent(ActivityResultEvent event);
}
