package com.ea.common;

import android.content.Intent;

/**
 * Receives the activity results of the game activity; see AndroidGcActivity.registerActivityCallback.
 */
public interface IActivityCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
