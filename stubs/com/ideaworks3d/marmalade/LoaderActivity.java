package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ideaworks3d.marmalade.event.RequestPermissionsResultEvent;

/**
 * Stand-in for the Marmalade engine's loader activity (the engine is not rebuilt here). It sets up
 * a frame layout holding a plain view in place of the engine's surface, keeps itself as the loader
 * activity, and hands permission results to the listeners that LoaderAPI holds.
 */
public class LoaderActivity extends Activity {
	public static LoaderActivity m_Activity;

	protected FrameLayout m_FrameLayout;
	protected View m_View;

	private final LoaderThread m_LoaderThread = new LoaderThread();
	private boolean m_IgnoreFocusLoss = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Activity = this;
		m_FrameLayout = new FrameLayout(this);
		m_View = new View(this);
		m_FrameLayout.addView(m_View);
		setContentView(m_FrameLayout);
	}

	public LoaderThread LoaderThread() {
		return m_LoaderThread;
	}

	/** The engine keeps its thread alive through a suspend; there is no engine thread here. */
	public void setLockedForSuspend() {
	}

	/** While set, a focus loss does not suspend the engine. */
	public void setIgnoreFocusLoss(boolean ignore) {
		m_IgnoreFocusLoss = ignore;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LoaderAPI.notifyRequestPermissionsResult(new RequestPermissionsResultEvent(requestCode, grantResults));
	}
}
