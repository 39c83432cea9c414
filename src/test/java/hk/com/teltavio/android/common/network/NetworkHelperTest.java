/*
 * Checks the network helper's text and byte GETs, a raw POST task and the connectivity check
 * against a local server on port 8089 that serves a temporary directory. setUp writes a UTF-8
 * greeting mixing Chinese and English into that directory and rebuilds the helper singleton. The
 * handlers collect results in answers, and awaitAnswer polls until one arrives and then removes
 * the oldest.
 */
package hk.com.teltavio.android.common.network;

import android.content.Context;
import android.net.ConnectivityManager;

import hk.com.teltavio.android.common.network.task.HttpGetStringTask;
import hk.com.teltavio.android.common.network.task.HttpGetTask;
import hk.com.teltavio.android.common.network.task.HttpPostStringTask;
import hk.com.teltavio.android.lambbible.christmas.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cws.CwsServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

	private static final String URL = "http://127.0.0.1:8089/greeting.txt";
	/**
	 * Mixing multi-byte characters with ASCII makes a wrong decoding show up in the result.
	 */
	private static final String GREETING = "平安夜 Silent night";

	private CwsServer server;
	private NetworkHelper networkHelper;
	private final List<String> answers = new ArrayList<String>();

	private final HttpGetStringTask.HttpGetStringTaskHandler stringHandler = new HttpGetStringTask.HttpGetStringTaskHandler() {
		public void onTaskFailed(String errorMessage) {
			answers.add("failed: " + errorMessage);
		}

		public void onTaskSuccessful(String message) {
			answers.add(message);
		}
	};

	@Before
	public void setUp() throws Exception {
		File data = Files.createTempDirectory("cws").toFile();
		Files.write(new File(data, "greeting.txt").toPath(), GREETING.getBytes(StandardCharsets.UTF_8));
		server = new CwsServer(8089, data);
		ReflectionHelpers.setStaticField(NetworkHelper.class, "networkHelper", null);
		networkHelper = NetworkHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String awaitAnswer() throws InterruptedException {
		TestSupport.await(() -> !answers.isEmpty());
		return answers.remove(0);
	}

	@Test
	public void networkIsAvailableOnlyWithAConnectedNetwork() {
		assertTrue(networkHelper.isNetworkAvailable());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the helper reports no network, while Robolectric's default
		// setup reports one.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(networkHelper.isNetworkAvailable());
	}

	@Test
	public void getsTextWithOrWithoutParametersAndCharset() throws Exception {
		List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("q", "a b"));
		networkHelper.execHttpGetString(URL, "UTF-8", stringHandler);
		assertEquals(GREETING, awaitAnswer());
		// Query parameters don't change which file is served, so the same text comes back.
		networkHelper.execHttpGetString(URL, params, "UTF-8", stringHandler);
		assertEquals(GREETING, awaitAnswer());
		networkHelper.execHttpGetString(URL, params, stringHandler);
		// Without a charset, the UTF-8 bytes are decoded as ISO-8859-1. Each Chinese character,
		// three bytes in UTF-8, turns into three Latin-1 characters, while the English part
		// survives.
		assertEquals(new String(GREETING.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1), awaitAnswer());
	}

	@Test
	public void failedRequestsReachOnTaskFailed() throws Exception {
		networkHelper.execHttpGetString("http://127.0.0.1:8089/missing.txt", stringHandler);
		// A missing file reaches onTaskFailed with a null message, hence "failed: null".
		assertEquals("failed: null", awaitAnswer());
		server.stop();
		networkHelper.execHttpGetString(URL, stringHandler);
		String answer = awaitAnswer();
		// With the server stopped, the message is the connection error, which mentions the
		// refusal.
		assertTrue(answer, answer.startsWith("failed: ") && answer.contains("refused"));
	}

	@Test
	public void getsBytesAndReportsAFailedGet() throws Exception {
		final List<byte[]> bytes = new ArrayList<byte[]>();
		HttpGetTask.HttpGetTaskHandler handler = new HttpGetTask.HttpGetTaskHandler() {
			public void onTaskFailed() {
				bytes.add(null);
			}

			public void onTaskSuccessful(byte[] message) {
				bytes.add(message);
			}
		};
		networkHelper.execHttpGet(URL, handler);
		TestSupport.await(() -> !bytes.isEmpty());
		// The byte GET returns the file's UTF-8 bytes untouched.
		assertArrayEquals(GREETING.getBytes(StandardCharsets.UTF_8), bytes.remove(0));
		networkHelper.execHttpGet(URL + "/none", Arrays.<NameValuePair>asList(new BasicNameValuePair("q", "1")), handler);
		TestSupport.await(() -> !bytes.isEmpty());
		// A failed byte GET reports through onTaskFailed, recorded here as a null entry.
		assertEquals(null, bytes.remove(0));
	}

	@Test
	public void postsAMessageAndReadsTheAnswer() throws Exception {
		HttpPostStringTask.HttpPostStringTaskHandler handler = new HttpPostStringTask.HttpPostStringTaskHandler() {
			public void onTaskFailed() {
				answers.add("failed");
			}

			public void onTaskSuccessful(String message) {
				answers.add(message);
			}
		};
		HttpPostStringTask.Request request = new HttpPostStringTask.Request();
		request.Url = "http://127.0.0.1:8089" + CwsServer.REGISTRATION_PATH;
		// The body is sent as written; the server answers with JSON and records the pair as
		// 10:abc.
		request.Message = "action=reg&projectId=10&regId=abc";
		HttpPostStringTask task = new HttpPostStringTask();
		task.setTaskHandler(handler);
		task.execute(request);
		assertEquals("{\"result\": \"ok\"}", awaitAnswer());
		assertTrue(server.registrations().contains("10:abc"));

		request.Url = "http://127.0.0.1:8089/missing";
		// An AsyncTask can be executed only once, so a new task is needed; the request object
		// itself is reused with a new URL.
		task = new HttpPostStringTask();
		task.setTaskHandler(handler);
		task.execute(request);
		// A POST to a missing path reaches onTaskFailed.
		assertEquals("failed", awaitAnswer());
	}
}
