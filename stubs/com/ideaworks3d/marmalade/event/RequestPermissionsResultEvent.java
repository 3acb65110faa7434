package com.ideaworks3d.marmalade.event;

/** Stand-in for the Marmalade engine's permission result event. */
public class RequestPermissionsResultEvent {
	public final int m_requestCode;
	public final int[] m_grantResults;

	public RequestPermissionsResultEvent(int requestCode, int[] grantResults) {
		m_requestCode = requestCode;
		m_grantResults = grantResults;
	}
}
