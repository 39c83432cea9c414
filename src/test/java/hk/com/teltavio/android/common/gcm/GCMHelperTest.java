/*
 * Checks registering and unregistering a device id with the registration server, and the callback
 * reports for success, refusal and an unreachable server. The results are checked right after each
 * call, so the calls complete before they return.
 */
package hk.com.teltavio.android.common.gcm;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cws.CwsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCMHelperTest {

	private CwsServer server;
	private GCMHelper gcmHelper;
	private final List<String> outcomes = new ArrayList<String>();
	private Throwable failure;

	private final GCMRegServerCallback callback = new GCMRegServerCallback() {
		public void onFailedGCMRegistration(String logMessage, Throwable tr) {
			outcomes.add(logMessage);
			failure = tr;
		}

		public void onSuccessfulGCMRegistration() {
			outcomes.add("registered");
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new CwsServer(80, CwsServer.DATA);
		gcmHelper = new GCMHelper(RuntimeEnvironment.getApplication());
		gcmHelper.setRegServer("http://cws.example" + CwsServer.REGISTRATION_PATH);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registersKeepsTheIdAndUnregisters() {
		gcmHelper.registerRegId(10, " device-1 ", callback);
		assertEquals("[registered]", outcomes.toString());
		// The preference keeps the id exactly as given, spaces included, while the server's record
		// holds it trimmed, as projectId:regId.
		assertEquals(" device-1 ", gcmHelper.getRegIdFromPref());
		assertTrue(server.registrations().contains("10:device-1"));

		gcmHelper.unregisterRegId(10, "device-1", callback);
		assertFalse(server.registrations().contains("10:device-1"));
		// Unregistering adds no callback outcome.
		assertEquals(1, outcomes.size());
	}

	@Test
	public void refusalOrNoServerReportsTheFailure() {
		gcmHelper.registerRegId(10, "", callback);
		// The server refuses an empty id, and its result text is appended to the log message; the
		// stored id reads back empty.
		assertEquals("! failed to register GCM - result = missing regId", outcomes.remove(0));
		assertEquals("", gcmHelper.getRegIdFromPref());

		server.stop();
		gcmHelper.registerRegId(10, "device-2", callback);
		assertEquals("! failed to register GCM", outcomes.remove(0));
		// With no server, the exception itself is handed to the callback.
		assertTrue(failure instanceof java.io.IOException);
	}
}
