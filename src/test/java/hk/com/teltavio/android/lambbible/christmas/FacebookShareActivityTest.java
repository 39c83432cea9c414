/*
 * Robolectric tests of sharing the current page, chapter 1 page 3, to Facebook with a typed
 * message. setUp selects that page and clears ShadowLog, and post() reads the upload result back
 * from the log. The first test signs in from nothing and checks the cached image, the access token
 * and the uploaded picture's size. The second stores a token in preferences first and expects it
 * to be used as is.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.android.Facebook;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareActivityTest {

	private FacebookShareActivity share;

	@Before
	public void setUp() {
		TestSupport.openChapter(1, 3);
		ShadowLog.clear();
	}

	private void open() {
		share = Robolectric.buildActivity(FacebookShareActivity.class).setup().get();
	}

	/**
	 * Types the message and taps post, then polls the "Facebook-Example" log up to 50 times, 100
	 * ms apart (about 5 s), for a line starting "Response: ". It then idles the main looper so
	 * work posted back to the UI thread runs, and parses the rest of the line as JSON. If no such
	 * line appears it returns null.
	 */
	private JSONObject post(String message) throws Exception {
		((EditText) share.findViewById(R.id.textField)).setText(message);
		share.findViewById(R.id.postButton).performClick();
		for (int i = 0; i < 50; i++) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook-Example")) {
				if (item.msg.startsWith("Response: ")) {
					ShadowLooper.idleMainLooper();
					return new JSONObject(item.msg.substring("Response: ".length()));
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	private String accessToken() {
		// Reads the activity's private Facebook object and its accessToken field by reflection.
		Facebook facebook = ReflectionHelpers.getField(share, "facebook");
		return ReflectionHelpers.getField(facebook, "accessToken");
	}

	@Test
	public void postSignsInAndUploadsTheCurrentPageWithTheMessage() throws Exception {
		open();
		assertEquals(TestSupport.drawable("ch1_p3"), TestSupport.shown((ImageView) share.findViewById(R.id.imageView)));

		JSONObject response = post("Merry Christmas");

		// The page is first written to LBSinaShare.jpg in the cache directory and must not be
		// empty.
		assertTrue(new File(share.getCacheDir(), "LBSinaShare.jpg").length() > 0);
		assertNotNull(accessToken());
		assertEquals("Merry Christmas", response.getString("name"));
		// The response's src is a file path; the decoded upload must match the page drawable's
		// width and height.
		Bitmap uploaded = BitmapFactory.decodeFile(response.getString("src"));
		Bitmap page = BitmapFactory.decodeResource(share.getResources(), TestSupport.drawable("ch1_p3"));
		assertEquals(page.getWidth(), uploaded.getWidth());
		assertEquals(page.getHeight(), uploaded.getHeight());
		assertEquals(share.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void savedSessionPostsWithoutSigningIn() throws Exception {
		// Saves a token that expires one minute from now in the lamBibile_fb preferences, so the
		// activity sees a live session.
		RuntimeEnvironment.getApplication().getSharedPreferences("lamBibile_fb", Context.MODE_PRIVATE).edit()
				.putString("access_token", "saved-token")
				.putLong("access_expires", System.currentTimeMillis() + 60000).commit();
		open();

		JSONObject response = post("Peace on earth");

		assertEquals("saved-token", accessToken());
		assertEquals("Peace on earth", response.getString("name"));
		assertTrue(share.isFinishing());
	}

	@Test
	public void backFinishes() {
		open();
		share.findViewById(R.id.goBackButton).performClick();
		assertTrue(share.isFinishing());
	}
}
