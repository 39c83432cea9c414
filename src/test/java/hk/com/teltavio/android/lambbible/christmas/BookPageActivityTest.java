/*
 * Checks a storybook page: its picture, page number, story text and narration; how the text
 * language follows the text mode and default locale; where the text box is placed per page and
 * screen size; page turning with its broadcasts and the chapter's edges; and the hide and show
 * text buttons. BookOptions is one shared instance, so setUp sets all three modes before each
 * test. The default Locale is restored afterwards because the tests change it for the whole JVM.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionReadingMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionTextMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionVoiceMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptions;
import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;
import hk.com.teltavio.android.lambbible.christmas.data.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookPageActivityTest {

	private final Locale defaultLocale = Locale.getDefault();
	private final BookOptions bookOptions = BookOptions.getInstance();
	private ChapterManager chapterManager;

	@Before
	public void setUp() {
		chapterManager = TestSupport.openChapter(1, 1);
		bookOptions.setReadingMode(BookOptionReadingMode.kReadForMe);
		bookOptions.setTextMode(BookOptionTextMode.kTextChinese);
		bookOptions.setVoiceMode(BookOptionVoiceMode.kVoiceCantonese);
	}

	@After
	public void tearDown() {
		Locale.setDefault(defaultLocale);
	}

	private BookPageActivity open(int page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPageActivity.class);
		intent.putExtra("KEY", page);
		return Robolectric.buildActivity(BookPageActivity.class, intent).setup().get();
	}

	private TextView story(BookPageActivity activity) {
		return (TextView) activity.findViewById(R.id.storyTextView);
	}

	private RelativeLayout.LayoutParams placement(BookPageActivity activity) {
		return (RelativeLayout.LayoutParams) story(activity).getLayoutParams();
	}

	private int dp(int value) {
		// Rounds dp times density, so dp(10) at density 1.5 is 15 px.
		return Math.round(value * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
	}

	@Test
	public void pageShowsItsPictureNumberTextAndNarration() throws Exception {
		BookPageActivity activity = open(3);
		// The page list is zero-based, so page 3 is at index 2.
		Page row = chapterManager.getCurrentChapterPages().get(2);

		assertEquals(TestSupport.drawable("ch1_p3"), TestSupport.shown((ImageView) activity.findViewById(R.id.bookPageImageView)));
		assertEquals("3", ((TextView) activity.findViewById(R.id.pageNoLabel)).getText().toString());
		assertEquals(row.getTradChineseText(), story(activity).getText().toString());
		assertTrue(row.getTradChineseText().contains("驚慌"));
		// Cantonese narration files are named ch1_<page>.mp3.
		assertEquals(TestSupport.asset("ch1_3.mp3"), TestSupport.lastPlayed());
	}

	@Test
	public void storyTextFollowsTextModeAndLocale() {
		Locale.setDefault(Locale.CHINA);
		// A mainland China locale gives simplified characters (个) and a Taiwan locale traditional
		// ones (個), with the same opening words.
		assertTrue(story(open(1)).getText().toString().startsWith("神差天使加百列往拿撒勒去，到一个"));
		Locale.setDefault(Locale.TAIWAN);
		assertTrue(story(open(1)).getText().toString().startsWith("神差天使加百列往拿撒勒去，到一個"));
		bookOptions.setTextMode(BookOptionTextMode.kTextEnglish);
		// English text mode wins over the Chinese locale still in effect.
		assertTrue(story(open(1)).getText().toString().startsWith("God sent the angel Gabriel"));
	}

	@Test
	public void storyTextIsPlacedByTheRowsPhoneColumns() {
		RelativeLayout.LayoutParams centred = placement(open(1));
		assertEquals(RelativeLayout.TRUE, centred.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(RelativeLayout.TRUE, centred.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// Page 1 is centred along the bottom and spans the full width; its bottom margin of 16 is
		// compared as is, not converted from dp.
		assertEquals(16, centred.bottomMargin);
		assertEquals(RelativeLayout.LayoutParams.FILL_PARENT, centred.width);

		RelativeLayout.LayoutParams left = placement(open(2));
		assertEquals(RelativeLayout.TRUE, left.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(dp(10), left.leftMargin);
		assertEquals(dp(10), left.bottomMargin);
		// Page 2 is aligned left, with 10 dp left and bottom margins and a 300 dp width.
		assertEquals(dp(300), left.width);

		RelativeLayout.LayoutParams right = placement(open(3));
		assertEquals(RelativeLayout.TRUE, right.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(RelativeLayout.TRUE, right.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(dp(12), right.rightMargin);
		assertEquals(dp(60), right.topMargin);
		// Page 3 is aligned to the top right, 12 dp from the right and 60 dp from the top, and is
		// 280 dp wide.
		assertEquals(dp(280), right.width);
	}

	@Test
	@Config(qualifiers = "large")
	public void storyTextIsPlacedByTheRowsTabletColumnsOnALargeScreen() {
		// The chapter is opened again inside this test, under the large-screen configuration.
		TestSupport.openChapter(1, 1);
		RelativeLayout.LayoutParams left = placement(open(2));
		assertEquals(dp(20), left.leftMargin);
		assertEquals(dp(20), left.bottomMargin);
		// On a large screen, page 2 gets larger values: 20 dp margins and a 500 dp width.
		assertEquals(dp(500), left.width);
	}

	@Test
	public void swipesTurnPagesAndAnnounceThem() {
		final List<String> announced = new ArrayList<String>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Records each broadcast as its action followed by the currentChapter extra.
				announced.add(intent.getAction() + intent.getIntExtra("currentChapter", 0));
			}
		};
		IntentFilter filter = new IntentFilter("BookPage.NextPage");
		filter.addAction("BookPage.PreviousPage");
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);

		BookPageActivity activity = open(1);
		activity.tappedNextButton();
		assertEquals(2, chapterManager.getCurrentPageNum());
		assertEquals(TestSupport.drawable("ch1_p2"), TestSupport.shown((ImageView) activity.findViewById(R.id.bookPageImageView)));
		activity.tappedPreviousButton();
		assertEquals(1, chapterManager.getCurrentPageNum());
		// Local broadcasts are delivered through the main looper, so the receiver sees them only
		// after the looper is idled.
		ShadowLooper.idleMainLooper();
		// Both broadcasts carry chapter 1, whichever page was turned to.
		assertEquals("[BookPage.NextPage1, BookPage.PreviousPage1]", announced.toString());
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);

		activity.tappedPreviousButton();
		// Going back from page 1 leaves the book for the chapter cover and finishes the page.
		assertEquals(ChapterCoverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		activity = open(8);
		activity.tappedNextButton();
		// Going forward from the last page, 8, opens the chapter debrief.
		assertEquals(ChapterDebriefActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void narrationFollowsTheVoiceAndStopsWhenReadingByMyself() throws Exception {
		bookOptions.setVoiceMode(BookOptionVoiceMode.kVoiceMandarin);
		open(2);
		// Mandarin narration files carry an m before the page number, and English ones an e.
		assertEquals(TestSupport.asset("ch1_m2.mp3"), TestSupport.lastPlayed());
		bookOptions.setVoiceMode(BookOptionVoiceMode.kVoiceEnglish);
		open(2);
		assertEquals(TestSupport.asset("ch1_e2.mp3"), TestSupport.lastPlayed());

		bookOptions.setReadingMode(BookOptionReadingMode.kReadByMyself);
		int before = TestSupport.played.size();
		open(4);
		// Reading by myself plays nothing, so the played list doesn't grow.
		assertEquals(before, TestSupport.played.size());
	}

	@Test
	public void hideAndShowTextSwapTheButtons() {
		BookPageActivity activity = open(1);
		View hide = activity.findViewById(R.id.hideTextButton);
		View show = activity.findViewById(R.id.showTextButton);

		hide.performClick();
		// Advancing the looper by 600 ms lets the hide animation finish before visibility is
		// checked.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, hide.getVisibility());
		assertEquals(View.VISIBLE, show.getVisibility());
		assertEquals(View.INVISIBLE, story(activity).getVisibility());

		show.performClick();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, hide.getVisibility());
		assertEquals(View.INVISIBLE, show.getVisibility());
		// Showing the text reverses all three visibilities.
		assertEquals(View.VISIBLE, story(activity).getVisibility());
	}
}
