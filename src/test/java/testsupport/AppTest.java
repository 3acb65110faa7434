package testsupport;

import android.os.Environment;

import com.bw.gamecomb.lite.util.DataRS;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Base of the app's tests: a phone with its storage mounted, the game's server stand-in on
 * loopback, and a fresh record of native calls.
 *
 * Robolectric gives each test a new storage folder, while DataRS fixes its folder when it is first
 * loaded; that folder is made again for every test, and what a test leaves in it stays.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected GameServer server;

	@Before
	public void setUpHost() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(DataRS.BWGAMEDATA_PATH).mkdirs();
		NativeCalls.clear();
		server = GameServer.start();
	}

	@After
	public void tearDownHost() {
		server.stop();
	}
}
