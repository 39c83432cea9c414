package hk.com.teltavio.android.lambbible.christmas;

import android.content.Context;

import hk.com.teltavio.android.lambbible.christmas.data.BookPageDatabaseHelper;
import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared setup: the current ebook.db, the host's media, the chapter the menu would choose. */
public final class TestSupport {

	private static boolean databaseRefreshed = false;

	/** Drops the copy of ebook.db left by an earlier run, once, so the current asset is read. */
	public static synchronized void refreshDatabase() {
		if (!databaseRefreshed) {
			new File(BookPageDatabaseHelper.DB_FULLPATH).delete();
			databaseRefreshed = true;
		}
	}

	/** The host's part: every asset can be played, for a second. */
	public static void registerMedia() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Does what the main menu does when a chapter is picked. */
	public static ChapterManager openChapter(int chapter, int page) {
		refreshDatabase();
		registerMedia();
		Context context = RuntimeEnvironment.getApplication();
		ChapterManager chapterManager = ChapterManager.getInstance();
		chapterManager.setContext(context);
		chapterManager.setCurrentChapter(chapter);
		chapterManager.setCurrentPageNum(page);
		return chapterManager;
	}
}
