/*
 * Launches LaunchActivity under Robolectric with a "push" extra and checks that it starts the
 * game's Main activity, carries that extra across unchanged, and finishes itself.
 */
package com.ea.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTest;

public class LaunchActivityTest extends AppTest {

	@Test
	public void startsMainWithItsExtrasAndCloses() {
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
				.putExtra("push", "gift-42");
		Activity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();

		// Robolectric records the activities the launcher starts, and the first one recorded is
		// taken as the hand-off to Main.
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals("com.ea.simcitymobile.baidu.Main", started.getComponent().getClassName());
		assertEquals("gift-42", started.getStringExtra("push"));
		assertTrue(launcher.isFinishing());
	}
}
