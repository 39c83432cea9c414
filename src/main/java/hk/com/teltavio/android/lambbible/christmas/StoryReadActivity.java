/*
 * Plays a seven-page story, showing one drawable per page and playing a matching mp3 asset as
 * narration. Horizontal flings and finished narration both move currentPage through previousPage
 * and nextPage. These keep it within 0 to storyImages.size()-1 and call updatePageContent to swap
 * the image, reposition the text and restart narration. onCreate builds the views, the player and
 * the image names before firstPage, because firstPage uses all three. Narration pauses in onPause
 * and stops in onStop, and onDestroy releases the player.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

public class StoryReadActivity extends Activity {

	private MediaPlayer narrationPlayer;

	private TextView narrationTextView;

	private Resources resources;

	private RelativeLayout storyLayout;

	private ImageView storyImageView;

	private ArrayList<String> storyImages;

	private int currentPage;

	private int selectedChapter;

	private GestureDetector gestureDetector;

	/**
	 * Minimum horizontal fling distance, in pixels, for a page change; shorter flings change
	 * nothing.
	 */
	private final float swipeSensitivity = 50;

	private ImageButton menuButton;

	private String logTag = StoryReadActivity.class.getSimpleName();

	private View.OnClickListener menuButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent evt1, MotionEvent evt2,
								float velocityX, float velocityY) {
			// Positive xMoved means the finger moved right. A fling from x=300 to x=200 gives
			// -100, which is at most -50, so the next page shows; 300 to 330 gives 30 and no
			// change.
			float xMoved = evt2.getX() - evt1.getX();
			if (xMoved >= StoryReadActivity.this.swipeSensitivity) {
				previousPage();
			} else if (xMoved <= -1 * StoryReadActivity.this.swipeSensitivity) {
				nextPage();
			}
			return super.onFling(evt1, evt2, velocityX, velocityY);
		}
	};

	private MediaPlayer.OnErrorListener narrationErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer narrationPlayer, int what,
								int extra) {
			Log.e(logTag, "! failed to play narration");
			narrationPlayer.stop();
			// Returning false makes MediaPlayer call the completion listener as well, which moves
			// on to the next page.
			return false;
		}
	};

	private MediaPlayer.OnCompletionListener narrationCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer narrationPlayer) {
			Log.d(logTag, "! narration complete");
			narrationPlayer.stop();
			// Narration thus advances the story on its own until the last page, where nextPage
			// does nothing and playback ends.
			nextPage();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.story_read);
		this.initUIElements();
		this.initNarrationPlayer();
		this.updateStoryContent();
		this.firstPage();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(logTag, "! StoryReadActivity.onStart()");
		this.updateSelectedChapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(logTag, "! StoryReadActivity.onResume()");
		this.updateSelectedChapter();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(logTag, "! StoryReadActivity.onPause()");
		this.pauseNarration();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(logTag, "! StoryReadActivity.onStop()");
		this.stopNarration();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.narrationPlayer.release();
	}

	protected void updateStoryContent() {
		this.storyImages = new ArrayList<String>();

		for (int i = 0; i < 7; i++) {
			// Yields chapter1_01 through chapter1_07, the drawable names that updatePageContent
			// looks up by index.
			this.storyImages.add(String.format("chapter1_%02d", i + 1));
		}
	}

	protected void initNarrationPlayer() {
		this.narrationPlayer = new MediaPlayer();
		this.narrationPlayer
				.setOnCompletionListener(this.narrationCompletionListener);
		this.narrationPlayer.setOnErrorListener(this.narrationErrorListener);
	}

	protected void initUIElements() {
		this.resources = this.getResources();
		this.storyLayout = (RelativeLayout) this
				.findViewById(R.id.storyLayout);
		this.storyImageView = (ImageView) this
				.findViewById(R.id.storyImage);
		this.narrationTextView = (TextView) this
				.findViewById(R.id.narrationTextView);
		this.narrationTextView
				.setText("This is an example text for the story narration; it will change in according to the page");
		this.gestureDetector = new GestureDetector(this.gestureListener);
		this.menuButton = (ImageButton) this.findViewById(R.id.menuButton);
		this.menuButton.setOnClickListener(menuButtonClickListener);
	}

	protected void firstPage() {
		Log.d(logTag, "! first page");
		this.currentPage = 0;
		this.updatePageContent();
	}

	protected void previousPage() {
		Log.d(logTag, "! previous page");
		if (this.currentPage <= 0) {
			Log.d(logTag, "! at first page, skipping previous page process...");
		} else {
			this.currentPage -= 1;
			this.updatePageContent();
			this.startPageBackwardTransitionEffect();
		}
	}

	protected void nextPage() {
		Log.d(logTag, "! next page");
		// The upper bound is the last index of storyImages, 6 for the seven names.
		if (this.currentPage >= (this.storyImages.size() - 1)) {
			Log.d(logTag, "! at last page, skipping next page process...");
		} else {
			this.currentPage += 1;
			this.updatePageContent();
			this.startPageForwardTransitionEffect();
		}
	}

	protected void pauseNarration() {
		if (this.narrationPlayer.isPlaying()) {
			this.narrationPlayer.pause();
		}
	}

	protected void playNarration() {
		// Narration files are numbered from 1, so page index 0 plays 1.mp3 and index 6 plays
		// 7.mp3.
		String narrationFileName = String.format("%d.mp3",
				this.currentPage + 1);
		Log.d(logTag, String.format("! play narration: %s", narrationFileName));
		// MediaPlayer lets the caller close the descriptor once setDataSource returns, so closing
		// it when this block ends is allowed.
		try (AssetFileDescriptor assetFile = this.getAssets().openFd(
					narrationFileName)) {
			if (this.narrationPlayer.isPlaying()) {
				this.narrationPlayer.stop();
			}
			// setDataSource needs the idle state that reset gives from started, stopped or
			// completed; without reset, the second page's narration would throw
			// IllegalStateException.
			this.narrationPlayer.reset();
			this.narrationPlayer.setDataSource(assetFile.getFileDescriptor(),
					assetFile.getStartOffset(), assetFile.getLength());
			this.narrationPlayer.prepare();
			this.narrationPlayer.start();
		} catch (IllegalArgumentException argException) {
			Log.e(logTag, String.format("! failed to play narration %s",
					narrationFileName), argException);
		} catch (IllegalStateException stateException) {
			Log.e(logTag, String.format("! failed to play narration %s",
					narrationFileName), stateException);
		} catch (IOException ioException) {
			Log.e(logTag, String.format("! failed to play narration %s",
					narrationFileName), ioException);
		}
	}

	protected void startPageBackwardTransitionEffect() {
		// Starts the image one parent width to the left and slides it into place over 500 ms,
		// speeding up as it goes; the forward effect below enters from the right.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		this.storyImageView.startAnimation(animation);
	}

	protected void startPageForwardTransitionEffect() {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		this.storyImageView.startAnimation(animation);
	}

	protected void stopNarration() {
		this.narrationPlayer.stop();
	}

	protected void updateNarrationText(String content, Point contentLocation) {
		Rect imageFrame = new Rect();
		Rect textFrame = new Rect();
		this.storyImageView.getLocalVisibleRect(imageFrame);
		this.narrationTextView.getLocalVisibleRect(textFrame);

		this.narrationTextView.setText(content);
		// Puts the text view's top-left at the image's visible top-left, passing the text frame's
		// width and height as the right and bottom edges.
		this.narrationTextView.layout(imageFrame.left, imageFrame.top 
				, textFrame.width(), textFrame.height());
	}

	protected void updatePageContent() {
		String currentPageFileName = this.storyImages.get(this.currentPage);
		int resourceId = this.resources.getIdentifier(currentPageFileName,
				"drawable", this.getPackageName());
		// getIdentifier gives 0 for a missing name, and getDrawable then throws
		// Resources.NotFoundException.
		Drawable storyImageDrawable = resources.getDrawable(resourceId);
		this.storyImageView.setImageDrawable(storyImageDrawable);
		// The current text is passed back unchanged, so this call only moves the text view over
		// the image.
		this.updateNarrationText(this.narrationTextView.getText().toString(), new Point(5, 5));
		this.playNarration();
	}

	protected void updateSelectedChapter() {
		int currentlySelectedChapter = this
				.getIntent()
				.getExtras()
				.getInt(BundleIdentifiers.selectedChapterIdentifier);
		// selectedChapter starts at 0, so for any other chapter the first onStart goes back to
		// page 0 and restarts narration; later onResume calls find the same value and do nothing.
		if (currentlySelectedChapter != this.selectedChapter) {
			this.selectedChapter = currentlySelectedChapter;
			this.firstPage();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the activity go to the detector, which calls gestureListener.onFling when it
		// recognises a fling.
		return this.gestureDetector.onTouchEvent(event);
	}
}
