/*
 * Robolectric tests of the chapter debrief screen, which shows a chapter's reflection text and
 * moves on to the next chapter. Each test opens a chapter through TestSupport.openChapter before
 * building the activity, so ChapterManager points at that chapter. The text follows the
 * BookOptions text mode and, for Chinese, the default locale; a database copy with a lower version
 * must be replaced by the bundled book. BookOptions is a singleton and the locale is global, so
 * tearDown restores both for later tests.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionTextMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptions;
import hk.com.teltavio.android.lambbible.christmas.data.BookPageDatabaseHelper;
import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterDebriefActivityTest {

	private final Locale defaultLocale = Locale.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(defaultLocale);
		// Without resetting the shared singleton, a test that switched to English would leave
		// English in force for the next one.
		BookOptions.getInstance().setTextMode(BookOptionTextMode.kTextChinese);
	}

	private ChapterDebriefActivity open(int chapter) {
		TestSupport.openChapter(chapter, 1);
		return Robolectric.buildActivity(ChapterDebriefActivity.class).setup().get();
	}

	private String reflection(ChapterDebriefActivity debrief) {
		return ((TextView) debrief.findViewById(R.id.debriefTextView1)).getText().toString();
	}

	@Test
	public void reflectionFollowsTextModeAndLocale() {
		BookOptions.getInstance().setTextMode(BookOptionTextMode.kTextChinese);
		Locale.setDefault(Locale.ENGLISH);
		// Chinese text mode with an English locale gives the traditional Chinese text;
		// Locale.CHINA switches it to simplified. English text mode gives the English text.
		assertEquals("馬利亞信靠神，順服祂的話。今天你可以怎樣信靠神？", reflection(open(1)));
		Locale.setDefault(Locale.CHINA);
		assertEquals("马利亚信靠神，顺服祂的话。今天你可以怎样信靠神？", reflection(open(1)));
		BookOptions.getInstance().setTextMode(BookOptionTextMode.kTextEnglish);
		assertTrue(reflection(open(3)).startsWith("The wise men gave Jesus"));
	}

	@Test
	public void aCopyLeftByAnOlderVersionGivesWayToTheBundledBook() {
		BookOptions.getInstance().setTextMode(BookOptionTextMode.kTextEnglish);
		open(3);
		// Edits the on-disk copy directly and sets its version to DB_VERSION - 1. Reopening
		// chapter 3 must then show the bundled text again, not 'Older text'.
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(BookPageDatabaseHelper.DB_FULLPATH, null, SQLiteDatabase.OPEN_READWRITE);
		copy.execSQL("UPDATE reflections SET english_text = 'Older text' WHERE chapter = 3");
		copy.setVersion(BookPageDatabaseHelper.DB_VERSION - 1);
		copy.close();
		assertTrue(reflection(open(3)).startsWith("The wise men gave Jesus"));
	}

	@Test
	public void nextMeetsTheLockedChapterOrOpensTheNextCover() {
		ChapterDebriefActivity debrief = open(1);
		// Chapter 2 is locked: the toast appears, nothing is started, the debrief finishes and the
		// current chapter stays 1.
		debrief.findViewById(R.id.forwardButton).performClick();
		assertEquals(debrief.getString(R.string.chapterLockedAlertBackToMainMenu), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(debrief).getNextStartedActivity());
		assertTrue(debrief.isFinishing());
		assertEquals(1, ChapterManager.getInstance().getCurrentChapterNum());

		debrief = open(2);
		// From chapter 2 the next button loads chapter 3, with its 6 pages, and opens its cover.
		debrief.findViewById(R.id.forwardButton).performClick();
		Intent next = shadowOf(debrief).getNextStartedActivity();
		assertEquals(ChapterCoverActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, ChapterManager.getInstance().getCurrentChapterNum());
		assertEquals(6, ChapterManager.getInstance().getCurrentChapterPages().size());
		assertTrue(debrief.isFinishing());
	}

	@Test
	public void lastChapterHidesNextAndHomeFinishes() {
		ChapterDebriefActivity debrief = open(3);
		// Chapter 3 is the last one here, so the next button is hidden with INVISIBLE, which keeps
		// its place in the layout.
		assertEquals(View.INVISIBLE, debrief.findViewById(R.id.forwardButton).getVisibility());
		debrief.findViewById(R.id.homeButton).performClick();
		assertTrue(debrief.isFinishing());
	}
}
