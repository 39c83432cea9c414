package hk.com.teltavio.android.lambbible.christmas;

import android.content.Context;
import android.widget.ImageView;

import hk.com.teltavio.android.lambbible.christmas.data.BookPageDatabaseHelper;
import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup: the current ebook.db, the host's media, the chapter the menu would choose. */
public final class TestSupport {

	/**
	 * Static, and read only under the class lock, so the file is deleted at most once per test
	 * process.
	 */
	private static boolean databaseRefreshed = false;

	/** What the media players were given to play, in order. */
	public static final List<DataSource> played = new ArrayList<DataSource>();

	/** Drops the copy of ebook.db left by an earlier run, once, so the current asset is read. */
	public static synchronized void refreshDatabase() {
		if (!databaseRefreshed) {
			new File(BookPageDatabaseHelper.DB_FULLPATH).delete();
			databaseRefreshed = true;
		}
	}

	/** The host's part: every asset can be played, for a second; an asset is known by its place in the package. */
	public static void registerMedia() {
		// Cleared on each registration, so lastPlayed only sees media played since this call.
		played.clear();
		// An asset is known by its offset in the package, so asset() can build the same key from
		// openFd.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// Every source reports a duration of 1000 ms and a preparation delay of 0.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	public static DataSource asset(String name) throws IOException {
		return DataSource.toDataSource("asset@" + context().getAssets().openFd(name).getStartOffset());
	}

	public static DataSource lastPlayed() {
		// Null when nothing has been played.
		return played.isEmpty() ? null : played.get(played.size() - 1);
	}

	public static int drawable(String name) {
		return context().getResources().getIdentifier(name, "drawable", context().getPackageName());
	}

	/** The drawable resource an ImageView shows. */
	public static int shown(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Does what the main menu does when a chapter is picked. */
	public static ChapterManager openChapter(int chapter, int page) {
		refreshDatabase();
		registerMedia();
		ChapterManager chapterManager = ChapterManager.getInstance();
		chapterManager.setContext(context());
		chapterManager.setCurrentChapter(chapter);
		chapterManager.setCurrentPageNum(page);
		return chapterManager;
	}

	/** Lets background work finish on its real threads, and its results reach the main looper, for up to 10 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// 200 turns × 50 ms = 10 s; on timeout it returns quietly, so callers must check the
		// condition themselves.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
