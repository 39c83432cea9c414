/*
 * Opens StoryReadActivity on chapter 1 with the media hooks from TestSupport, where every
 * narration lasts 1000 ms. It then checks how swipes, the end of a narration, and a
 * leave-and-return cycle move between scenes. Scene n counts as shown when the image is drawable
 * chapter1_0n and the last source played is asset n.mp3, matched by its offset in the package.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoryReadActivityTest {

	private ActivityController<StoryReadActivity> controller;
	private StoryReadActivity reader;

	@Before
	public void setUp() {
		TestSupport.registerMedia();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryReadActivity.class);
		// Tells the activity which chapter to read.
		intent.putExtra(BundleIdentifiers.selectedChapterIdentifier, 1);
		controller = Robolectric.buildActivity(StoryReadActivity.class, intent).setup();
		reader = controller.get();
	}

	/**
	 * Sends a down, move and up 20 ms apart at y = 100. In these tests, right to left (300 to 100)
	 * moves forward and left to right moves back.
	 */
	private void fling(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		reader.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		reader.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		reader.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private void assertScene(int scene) throws Exception {
		ImageView image = (ImageView) reader.findViewById(R.id.storyImage);
		// %02d pads the number, so scene 7 becomes chapter1_07.
		assertEquals(TestSupport.drawable(String.format("chapter1_%02d", scene)), TestSupport.shown(image));
		assertEquals(TestSupport.asset(scene + ".mp3"), TestSupport.lastPlayed());
	}

	@Test
	public void opensOnTheFirstSceneAndSwipesTurnScenesWithinTheStory() throws Exception {
		assertScene(1);
		fling(300, 100);
		assertScene(2);
		fling(100, 300);
		assertScene(1);
		// Swiping back on scene 1 stays on scene 1.
		fling(100, 300);
		assertScene(1);
		// Eight forward swipes from scene 1 would pass 9, yet the story stays at 7, so extra
		// swipes on the last scene are ignored.
		for (int i = 0; i < 8; i++) {
			fling(300, 100);
		}
		assertScene(7);
	}

	@Test
	public void theEndOfANarrationTurnsThePage() throws Exception {
		// Idling 1100 ms lets the 1000 ms narration complete, and its completion turns to scene 2.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertScene(2);
	}

	@Test
	public void leavingAfterTheLastNarrationAndComingBackKeepsTheScene() throws Exception {
		// the player refuses a call in a state that does not allow it
		shadowOf((MediaPlayer) ReflectionHelpers.getField(reader, "narrationPlayer"))
				.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// Six forward swipes from scene 1 reach scene 7, the last. The idle below then ends its
		// narration with no scene after it.
		for (int i = 0; i < 6; i++) {
			fling(300, 100);
		}
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		controller.pause().stop().restart().start().resume();
		assertScene(7);
	}
}
