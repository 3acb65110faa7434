/*
 * Checks the application class named in the manifest: creating it hands it to the Baidu platform,
 * and after initapp a connectivity broadcast uploads the saved limit data and the saved
 * confirmations. The files are saved through DataRS before the broadcast and removed after each
 * test so other tests see none.
 */
package com.bw.gamecomb.stub.ctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bw.gamecomb.lite.util.DataRS;
import com.duoku.platform.single.DKPlatform;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import testsupport.AppTest;
import testsupport.Host;

/** The manifest's application: the plugins it loads, and the saved data it sends on reconnect. */
public class GamecombApplicationTest extends AppTest {

	/**
	 * The disk file of the "confirm" entry; its removal marks that upload as done.
	 */
	private final File confirm = new File(DataRS.BWGAMEDATA_PATH, "confirm.data");

	@After
	public void forgetTheFiles() {
		DataRS.delFile("bwlimitdata");
		DataRS.delFile("confirm");
	}

	@Test
	public void theBaiduPluginRunsItsApplicationInitOnCreate() throws Exception {
		// Robolectric creates the manifest's application before the test, so its onCreate has
		// already run here.
		GamecombApplication app = (GamecombApplication) RuntimeEnvironment.getApplication();

		assertSame(app, Host.field(DKPlatform.getInstance(), "application"));
	}

	@Test
	public void initappLoadsThePluginAndAReconnectSendsBothFilesAndDeletesTheConfirmFile() throws Exception {
		GamecombApplication app = (GamecombApplication) RuntimeEnvironment.getApplication();
		// Clearing the field first shows that initapp itself sets it again.
		Host.setField(DKPlatform.getInstance(), "application", null);
		DataRS.saveFile("{\"deviceDay\":\"600\"}", "bwlimitdata");
		DataRS.saveFile("[{\"orderId\":\"o-1\"}]", "confirm");

		app.initapp();
		assertSame(app, Host.field(DKPlatform.getInstance(), "application"));
		// Loading alone uploads nothing; only the broadcast below starts the uploads.
		assertTrue(server.requests("singleGame_uploadPayResult.do").isEmpty());
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// Both files go to the same endpoint, one request each, and the confirm file is removed
		// once sent.
		Host.until(() -> server.requests("singleGame_uploadPayResult.do").size() == 2 && !confirm.exists());

		JSONObject limits = null;
		JSONObject results = null;
		// The two requests are told apart by the userLimitData key, so the test does not rely on
		// their order.
		for (GameServer.Request request : server.requests("singleGame_uploadPayResult.do")) {
			if (request.json.has("userLimitData")) {
				limits = request.json.getJSONObject("userLimitData");
			} else {
				results = request.json;
			}
		}
		assertEquals("600", limits.getString("deviceDay"));
		assertEquals("[{\"orderId\":\"o-1\"}]", results.getString("userPayInfos"));
	}
}
