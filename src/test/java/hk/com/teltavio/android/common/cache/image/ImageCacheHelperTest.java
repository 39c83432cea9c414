/*
 * Checks the image cache helper against a local web server. A picture is downloaded once, then
 * served from memory, and then from disk after a new helper is built; a failed download yields the
 * default drawable. The handler appends each bitmap it receives to finished.
 */
package hk.com.teltavio.android.common.cache.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import hk.com.teltavio.android.lambbible.christmas.R;
import hk.com.teltavio.android.lambbible.christmas.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cws.CwsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheHelperTest {

	private static final String THUMBNAIL = "http://cws.example/relatedapps/android/thumbnails/noah.png";

	private CwsServer server;
	private final List<Bitmap> finished = new ArrayList<Bitmap>();
	private final ImageCacheHelperHandler handler = new ImageCacheHelperHandler() {
		public void onFinish(Bitmap bitmap) {
			finished.add(bitmap);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new CwsServer(80, CwsServer.DATA);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ImageCacheHelper newHelper() {
		// Clearing the static singleton field makes getInstance build a fresh helper with an empty
		// memory cache, while files already on disk remain.
		ReflectionHelpers.setStaticField(ImageCacheHelper.class, "helper", null);
		return ImageCacheHelper.getInstance(RuntimeEnvironment.getApplication(), true);
	}

	private Bitmap awaitFinish() throws InterruptedException {
		TestSupport.await(() -> !finished.isEmpty());
		return finished.remove(0);
	}

	@Test
	public void downloadsOnceThenServesFromMemoryAndDisk() throws Exception {
		ImageCacheHelper helper = newHelper();
		ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
		helper.setImageView(THUMBNAIL, R.drawable.ch1_p1, imageView, handler);
		Bitmap downloaded = awaitFinish();
		assertEquals(48, downloaded.getWidth());
		assertEquals(64, downloaded.getHeight());

		server.stop();
		// With the server down, only memory can supply this. The handler has already run when
		// getBitmap returns, since no wait is used, and it gets the very same object.
		helper.getBitmap(THUMBNAIL, R.drawable.ch1_p1, handler);
		assertSame(downloaded, finished.remove(0));

		// A new helper has no memory entry and the server is stopped, so this 48-pixel-wide bitmap
		// comes from the disk copy.
		newHelper().getBitmap(THUMBNAIL, R.drawable.ch1_p1, handler);
		assertEquals(48, finished.remove(0).getWidth());
	}

	@Test
	public void failedDownloadHandsOnTheDefaultPicture() throws Exception {
		newHelper().getBitmap("http://cws.example/relatedapps/android/thumbnails/none.png", R.drawable.ch1_p1, handler);
		Bitmap fallback = awaitFinish();
		// The missing file yields the 240x160 picture of the fallback drawable that was passed in.
		assertEquals(240, fallback.getWidth());
		assertEquals(160, fallback.getHeight());
	}
}
