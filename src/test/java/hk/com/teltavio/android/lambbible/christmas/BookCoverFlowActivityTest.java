/*
 * Checks the page strip opened from a chapter cover and from a book page. From the cover, picking
 * a page starts that page's activity. From a page, picking one moves the shared chapter manager to
 * it and closes the strip, and the page underneath shows the new picture when it comes back.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.ImageView;

import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookCoverFlowActivityTest {

	private ChapterManager chapterManager;

	@Before
	public void setUp() {
		chapterManager = TestSupport.openChapter(1, 1);
	}

	private BookCoverFlowActivity open(int comeFromCover) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCoverFlowActivity.class);
		intent.putExtra("comeFromCover", comeFromCover);
		// setup drives the activity through create, start and resume.
		return Robolectric.buildActivity(BookCoverFlowActivity.class, intent).setup().get();
	}

	private void pick(BookCoverFlowActivity coverFlow, int page) {
		Gallery strip = (Gallery) coverFlow.findViewById(R.id.coverflow);
		// Gallery positions are zero-based, so page n is at position n-1.
		strip.performItemClick(null, page - 1, page - 1);
	}

	@Test
	public void fromTheCoverPickingAPageOpensIt() {
		BookCoverFlowActivity coverFlow = open(1);
		Gallery strip = (Gallery) coverFlow.findViewById(R.id.coverflow);
		assertEquals(8, strip.getAdapter().getCount());
		ImageView third = (ImageView) strip.getAdapter().getView(2, null, strip);
		// The adapter's third view shows the third page's drawable, so views follow page order.
		assertEquals(TestSupport.drawable("ch1_p3"), shadowOf(third.getDrawable()).getCreatedFromResId());

		pick(coverFlow, 3);
		Intent next = shadowOf(coverFlow).getNextStartedActivity();
		assertEquals(BookPageActivity.class.getName(), next.getComponent().getClassName());
		// The chosen page number is passed under KEY, and the strip finishes itself.
		assertEquals(3, next.getExtras().getInt("KEY"));
		assertTrue(coverFlow.isFinishing());
	}

	@Test
	public void fromAPagePickingAPageTurnsThePageUnderneath() {
		Intent pageIntent = new Intent(RuntimeEnvironment.getApplication(), BookPageActivity.class);
		pageIntent.putExtra("KEY", 2);
		ActivityController<BookPageActivity> page = Robolectric.buildActivity(BookPageActivity.class, pageIntent).setup();
		page.get().findViewById(R.id.bookButton).performClick();
		Intent coverFlowIntent = shadowOf(page.get()).getNextStartedActivity();
		assertEquals(0, coverFlowIntent.getExtras().getInt("comeFromCover"));
		// Pausing and stopping the page mimics it being covered by the strip.
		page.pause().stop();

		BookCoverFlowActivity coverFlow = Robolectric.buildActivity(BookCoverFlowActivity.class, coverFlowIntent).setup().get();
		pick(coverFlow, 5);
		assertEquals(5, chapterManager.getCurrentPageNum());
		assertTrue(coverFlow.isFinishing());
		// No new activity is started; the page changes only through the chapter manager.
		assertEquals(null, shadowOf(coverFlow).getNextStartedActivity());

		page.restart().start().resume();
		// Restarting the page makes it show the page the strip picked.
		assertEquals(TestSupport.drawable("ch1_p5"), TestSupport.shown((ImageView) page.get().findViewById(R.id.bookPageImageView)));
	}
}
