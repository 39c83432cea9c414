/*
 * Robolectric tests of the main menu. setUp refreshes the book database and builds a new menu
 * before each test. Chapter 1 opens its cover with its pages and debrief loaded into
 * ChapterManager, and the menu stays open. Chapter 2 is locked, so the menu only shows an alert.
 * The other buttons each start their own screen and close the menu.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.AlertDialog;
import android.content.Intent;

import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	private MainMenuActivity menu;

	@Before
	public void setUp() {
		TestSupport.refreshDatabase();
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	private String nextStarted() {
		Intent next = shadowOf(menu).getNextStartedActivity();
		// Returns null when the menu started nothing, as with a locked chapter.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void chapterOneOpensItsCoverWithItsPagesFromTheDatabase() {
		menu.findViewById(R.id.chapter1Button).performClick();

		assertEquals(ChapterCoverActivity.class.getName(), nextStarted());
		// A chapter button leaves the menu open, unlike the buttons in the last test.
		assertFalse(menu.isFinishing());
		ChapterManager chapterManager = ChapterManager.getInstance();
		assertEquals(1, chapterManager.getCurrentChapterNum());
		// Chapter 1 has 8 pages from the database; its first page mentions Gabriel and its debrief
		// starts with Mary.
		assertEquals(8, chapterManager.getCurrentChapterPages().size());
		assertTrue(chapterManager.getCurrentChapterPages().get(0).getEnglishText().contains("Gabriel"));
		assertTrue(chapterManager.getDebrief().getEnglishText().startsWith("Mary"));
	}

	@Test
	public void lockedChapterTwoSaysSoAndOpensNothing() {
		menu.findViewById(R.id.chapter2Button).performClick();

		assertNull(nextStarted());
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		// The alert must carry the locked chapter message, and ChapterManager must still report
		// chapter 2 as locked.
		assertEquals(menu.getString(R.string.chapterLockedAlert), shadowOf(alert).getMessage().toString());
		assertTrue(ChapterManager.getInstance().isLockedChapter(2));
	}

	@Test
	public void otherButtonsOpenTheirScreensAndCloseTheMenu() {
		int[] buttons = { R.id.bookshelfButton, R.id.creditsButton, R.id.aboutButton, R.id.referenceButton };
		Class<?>[] screens = { BookshelfActivity.class, CreditsActivity.class, AboutActivity.class, ReferenceActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// A fresh menu for each button, because each click finishes the one before.
			menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted());
			assertTrue(menu.isFinishing());
		}
	}
}
