package com.ideaworks3d.marmalade;

/**
 * Stand-in for the Marmalade engine's loader thread: there is no engine here, so resuming it
 * resumes nothing.
 */
public class LoaderThread {
	public void onResume() {
	}
}
