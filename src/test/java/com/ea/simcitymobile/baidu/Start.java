/*
 * Runs the app's launch path once and prints what happened without asserting anything.
 * LaunchActivity is started as the launcher would start it, and the intent it starts is used to
 * build Main. After the init callback, the test prints the server's last init and pay-info
 * requests, every recorded native call, the view tree and a screenshot. NATIVE graphics mode lets
 * the decor view draw real pixels into the bitmap.
 */
package com.ea.simcitymobile.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.ea.common.LaunchActivity;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.Host;
import testsupport.NativeCalls;

/**
 * Starts the app as Android would, with the game's server stand-in on loopback, and prints what
 * the app handed the engine and what it shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		GameServer server = GameServer.start();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class)
					.putExtra("launchedFrom", "launcher");
			Activity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
			Intent main = shadowOf(launcher).getNextStartedActivity();
			System.out.println("LaunchActivity started " + main.getComponent().getClassName()
					+ " with " + main.getExtras() + (launcher.isFinishing() ? " and closed itself" : ""));

			// Main is built from the launcher's own intent, so the extras the launcher added reach
			// the game.
			Activity game = Robolectric.buildActivity(Main.class, main).setup().get();
			Host.until(() -> !NativeCalls.of("native_onInitCallback").isEmpty());

			System.out.println("The game's server received:");
			for (String name : new String[] { "singleGame_initialBusiness.do", "singleGame_updatePayInfo.do" }) {
				// server.last gives the latest request under that name and prints as null when
				// none arrived.
				System.out.println("  " + name + " " + server.last(name));
			}
			System.out.println("Native calls the app made:");
			for (NativeCalls.Call call : NativeCalls.all()) {
				System.out.println("  " + call);
			}
			System.out.println("Views on screen:");
			print(game.getWindow().getDecorView(), "  ");

			View root = game.getWindow().getDecorView();
			// The bitmap matches the decor view's laid-out size.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File("target/start-screenshot.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth first, adding two spaces of indent per level.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
