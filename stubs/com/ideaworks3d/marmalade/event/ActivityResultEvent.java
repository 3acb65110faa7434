package com.ideaworks3d.marmalade.event;

/** Stand-in for the Marmalade engine's activity result event. */
public class ActivityResultEvent {
}
