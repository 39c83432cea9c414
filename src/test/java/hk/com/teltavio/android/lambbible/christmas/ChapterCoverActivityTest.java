/*
 * Robolectric tests of the chapter cover screen, always for chapter 3 page 1 because setUp calls
 * TestSupport.openChapter(3, 1) before each test. They check the title picture chosen by the
 * default locale, the background music, that both the start button and a leftward swipe open page
 * 1, and that the bookmark panel slides down and its buttons start their screens. Tests change the
 * default locale, so tearDown puts back the value captured when the test object was made.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratevik.TransparentPanel;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterCoverActivityTest {

	/**
	 * Captured when the test instance is created, before any test changes the default locale, so
	 * tearDown can restore it.
	 */
	private final Locale defaultLocale = Locale.getDefault();

	@Before
	public void setUp() {
		TestSupport.openChapter(3, 1);
	}

	@After
	public void tearDown() {
		Locale.setDefault(defaultLocale);
	}

	private ChapterCoverActivity open() {
		return Robolectric.buildActivity(ChapterCoverActivity.class).setup().get();
	}

	private void assertStarted(ChapterCoverActivity cover, Class<?> screen) {
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	@Test
	public void coverShowsTheChapterTitleInTheLanguageAndPlaysMusic() throws Exception {
		Locale[] locales = { Locale.ENGLISH, Locale.TAIWAN, Locale.CHINA };
		// Paired by index with the locales: English gives the English title, Locale.TAIWAN the
		// traditional Chinese one and Locale.CHINA the simplified one.
		String[] titles = { "chapter3_title_english", "chapter3_title_trad_chinese", "chapter3_title_simp_chinese" };
		for (int i = 0; i < locales.length; i++) {
			Locale.setDefault(locales[i]);
			ChapterCoverActivity cover = open();
			assertEquals(TestSupport.drawable(titles[i]), TestSupport.shown((ImageView) cover.findViewById(R.id.chapterTitle)));
		}
		// Checked once after the loop; each opened cover plays bgm.mp3, so the last file played is
		// that asset.
		assertEquals(TestSupport.asset("bgm.mp3"), TestSupport.lastPlayed());
	}

	@Test
	public void startButtonOrLeftwardSwipeOpensPageOne() {
		ChapterCoverActivity cover = open();
		cover.findViewById(R.id.startButton).performClick();
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(BookPageActivity.class.getName(), next.getComponent().getClassName());
		// The page to open travels as the int extra "KEY"; 1 means the first page.
		assertEquals(1, next.getExtras().getInt("KEY"));
		assertTrue(cover.isFinishing());

		// A fresh cover is needed because the start button finished the previous one.
		cover = open();
		long t = SystemClock.uptimeMillis();
		// A swipe from x 300 through 200 to 100 at the same height over 20 ms: a 200 pixel move to
		// the left, which must also open page 1.
		cover.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		cover.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		cover.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		next = shadowOf(cover).getNextStartedActivity();
		assertEquals(BookPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getExtras().getInt("KEY"));
	}

	@Test
	public void bookmarkPanelSlidesAndItsButtonsOpenTheirScreens() {
		ChapterCoverActivity cover = open();
		TransparentPanel panel = (TransparentPanel) cover.findViewById(R.id.bookMark);
		// The panel starts hidden above the screen through a negative top margin.
		int hidden = ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin;
		assertTrue(hidden < 0);
		cover.findViewById(R.id.bookMarkButton).performClick();
		// Runs the main looper 600 ms ahead so the slide animation can move the margin before the
		// checks.
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(cover.isBookMarkPulledDown);
		assertNotEquals(hidden, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin);

		cover.findViewById(R.id.helpButton).performClick();
		// Help, Facebook and Options are only checked for the screen they start; the book button
		// also finishes the cover and passes comeFromCover = 1.
		assertStarted(cover, HelpActivity.class);
		cover.findViewById(R.id.facebookButton).performClick();
		assertStarted(cover, FacebookShareActivity.class);
		cover.findViewById(R.id.optionsButton).performClick();
		assertStarted(cover, OptionsActivity.class);
		cover.findViewById(R.id.bookButton).performClick();
		Intent coverFlow = shadowOf(cover).getNextStartedActivity();
		assertEquals(BookCoverFlowActivity.class.getName(), coverFlow.getComponent().getClassName());
		assertEquals(1, coverFlow.getExtras().getInt("comeFromCover"));
		assertTrue(cover.isFinishing());

		// Reopened because the book button finished the previous cover.
		cover = open();
		cover.findViewById(R.id.homeButton).performClick();
		assertTrue(cover.isFinishing());
	}
}
