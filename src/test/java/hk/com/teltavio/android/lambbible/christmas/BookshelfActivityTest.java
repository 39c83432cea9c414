/*
 * Robolectric tests of the bookshelf screen, which lists related apps served by a local CwsServer,
 * loads their cover thumbnails in the background and, on a tap, launches an installed app or opens
 * its store page. Each test gets its screen from open(), which waits for the adapter before any
 * assertion reads it. The first test installs one fake app in the shadow package manager before
 * opening, so the shelf can find it. The second test shows the empty view both with no server and
 * with a server whose answer lists no apps.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import cws.CwsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookshelfActivityTest {

	/**
	 * Set only by tests that start a CwsServer; it stays null otherwise, which tearDown checks
	 * before calling stop.
	 */
	private CwsServer server;
	/**
	 * Set by open() and read by the tests afterwards to find views and to check which activity it
	 * started.
	 */
	private BookshelfActivity shelf;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Builds the activity through setup, so it is created and resumed, then blocks in
	 * TestSupport.await until the shelf view has an adapter. Reading getCount earlier could see no
	 * adapter at all.
	 */
	private BookshelfView open() throws Exception {
		shelf = Robolectric.buildActivity(BookshelfActivity.class).setup().get();
		final BookshelfView view = (BookshelfView) shelf.findViewById(R.id.bookshelfView);
		TestSupport.await(() -> view.getAdapter() != null);
		return view;
	}

	/** Waits until every shelf shows a picture, as the thumbnails arrive. */
	private void awaitCovers(final BookshelfView view) throws Exception {
		TestSupport.await(() -> {
			// Starts true only when one child is laid out per adapter entry; the loop then stops
			// at the first cover that has no drawable yet.
			boolean all = view.getChildCount() == view.getAdapter().getCount();
			for (int c = 0; all && c < view.getChildCount(); c++) {
				all = ((ImageView) view.getChildAt(c).findViewById(R.id.bookshelf_item_cover)).getDrawable() != null;
			}
			return all;
		});
	}

	private View item(BookshelfView view, int position) {
		return view.getChildAt(position);
	}

	@Test
	public void shelfListsTheRelatedAppsWithTheirThumbnailsAndOpensThem() throws Exception {
		// Started before open(), because the shelf asks the service for its list while the
		// activity starts up.
		server = new CwsServer(80, CwsServer.DATA);
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Registers the Easter app as installed with a MAIN/LAUNCHER activity, so the shelf can
		// resolve a launch intent for it. Noah and Jonah stay uninstalled, which is why their taps
		// lead to store pages below.
		PackageInfo easter = new PackageInfo();
		easter.packageName = "hk.com.teltavio.android.lambbible.easter";
		packages.installPackage(easter);
		ComponentName easterMain = new ComponentName(easter.packageName, easter.packageName + ".SplashActivity");
		packages.addActivityIfNotPresent(easterMain);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(easterMain, launcher);

		BookshelfView view = open();
		assertEquals(3, view.getAdapter().getCount());
		awaitCovers(view);
		String[] names = { "Lamb Bible: The Story of Easter", "Lamb Bible: Noah's Ark", "小羊聖經：約拿" };
		for (int i = 0; i < names.length; i++) {
			TextView label = (TextView) item(view, i).findViewById(R.id.bookshelf_item_label);
			assertEquals(names[i], label.getText().toString());
			// the whole name shows, within the shelf's margins
			assertTrue(label.getHeight() >= label.getLayout().getHeight());
			assertTrue(label.getBottom() <= item(view, i).getHeight() - item(view, i).getPaddingBottom());
			ImageView cover = (ImageView) item(view, i).findViewById(R.id.bookshelf_item_cover);
			// Each cover is expected as a 48 by 64 pixel bitmap once loaded.
			assertEquals(48, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
			assertEquals(64, ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight());
		}
		assertEquals(View.GONE, shelf.findViewById(R.id.empty).getVisibility());

		item(view, 0).findViewById(R.id.bookshelf_item_cover).performClick();
		assertEquals(easterMain, shadowOf(shelf).getNextStartedActivity().getComponent());
		item(view, 1).findViewById(R.id.bookshelf_item_cover).performClick();
		Intent market = shadowOf(shelf).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=hk.com.teltavio.android.lambbible.noah", market.getDataString());

		// a shelf scrolled out of sight comes back for another app
		View reused = view.getAdapter().getView(2, item(view, 0), view);
		assertEquals(names[2], ((TextView) reused.findViewById(R.id.bookshelf_item_label)).getText().toString());
		reused.findViewById(R.id.bookshelf_item_cover).performClick();
		assertEquals("market://details?id=hk.com.teltavio.android.lambbible.jonah", shadowOf(shelf).getNextStartedActivity().getDataString());
	}

	@Test
	public void shelfIsEmptyWhenTheServiceIsDownOrAnswersWithoutResult() throws Exception {
		// No server is running here, so the request fails; the shelf must show the empty view and
		// have zero entries.
		BookshelfView view = open();
		assertEquals(0, view.getAdapter().getCount());
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.empty).getVisibility());

		// Serves a data folder holding only a relatedapps/android JSON file whose apps array is
		// empty, so a successful answer with no apps also leaves the shelf empty.
		File data = Files.createTempDirectory("cws").toFile();
		new File(data, "relatedapps/android").mkdirs();
		Files.write(new File(data, "relatedapps/android/10.json").toPath(), "{\"apps\": []}".getBytes());
		server = new CwsServer(80, data);
		view = open();
		assertEquals(0, view.getAdapter().getCount());
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void homeGoesBackToTheMenu() throws Exception {
		open();
		// Home starts the main menu and finishes the shelf.
		shelf.findViewById(R.id.homeButton).performClick();
		assertEquals(MainMenuActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shelf.isFinishing());
	}
}
