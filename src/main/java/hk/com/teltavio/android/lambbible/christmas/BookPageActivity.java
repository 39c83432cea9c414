/*
 * Shows one page of a chapter. The page has a full-screen picture, story text placed from the
 * page's own layout data, a page number and optional narration, plus a pull-down panel of
 * navigation buttons. onCreate builds the views in a fixed order and stores the page index from
 * the launching intent in the shared ChapterManager. onStart and each page turn then call
 * reloadView, which reads the current chapter and page from that manager, redraws the page and
 * starts its audio. Horizontal flings turn pages, and stepping past either end of the chapter
 * leaves for a cover or debrief screen.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratevik.TransparentPanel;

import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionReadingMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionTextMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionVoiceMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptions;
import hk.com.teltavio.android.lambbible.christmas.audio.Audio;
import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;
import hk.com.teltavio.android.lambbible.christmas.data.Page;
import hk.com.teltavio.common.android.LocalizationHelper;

import java.io.IOException;

/**
 * The activity is its own listener for clicks, gestures and animations, so onAnimationEnd below
 * runs for page slides and for the button flashing animations alike.
 */
public class BookPageActivity extends Activity implements Animation.AnimationListener, GestureDetector.OnGestureListener, View.OnClickListener {
	protected static String TAG = BookPageActivity.class.getName();

	// gesture handler
	protected GestureDetector gestureDetector;

	/**
	 * Shared instance set in initContent; its current chapter and page numbers drive every file
	 * name, text lookup and page turn here.
	 */
	protected ChapterManager chapterManager;

	// book page image
	protected ImageView bookPageImageView;

	protected ImageButton showTextButton;
	protected ImageButton hideTextButton;
	protected RelativeLayout storyTextContainer;
	protected Resources resources;
	/**
	 * Panel holding the help, share, home, options and book buttons, opened and closed by
	 * bookMarkButton.
	 */
	protected TransparentPanel transparentPanel;
	protected BookOptions bookOptions;
	protected LocalizationHelper l10nHelper;
	protected ImageButton bookMarkButton;
	protected ImageButton helpButton;
	protected ImageButton facebookButton;
	protected ImageButton homeButton;
	protected ImageButton optionsButton;
	protected ImageButton bookButton;
	protected TextView pageNoLabel;

	/**
	 * Records whether the panel is down, because the code only ever calls slideUp or slideDown and
	 * never asks the panel for its state; initTransparentPanel and onResume reset it to false.
	 */
	protected boolean isBookMarkPulledDown;

	// story text on the page
	protected TextView storyTextView;

	// event handler for button click
	@Override
	public void onClick(View v) {
		// Every button registers this activity as its listener, so all taps arrive here and are
		// dispatched by which view was tapped.
		processBookMarkButtonClickEvent(v);
	}

	/**
	 * Must run after setContentView, since it looks views up by id; it starts the panel raised
	 * with slideUp(false) so the flag and the panel agree from the start.
	 */
	public void initTransparentPanel() {
		transparentPanel = (TransparentPanel) findViewById(R.id.bookMark);
		transparentPanel.slideUp(false);
		bookMarkButton = (ImageButton) findViewById(R.id.bookMarkButton);
		bookMarkButton.setOnClickListener(this);
		this.isBookMarkPulledDown = false;

		helpButton = (ImageButton) this.findViewById(R.id.helpButton);
		helpButton.setOnClickListener(this);

		facebookButton = (ImageButton) this.findViewById(R.id.facebookButton);
		facebookButton.setOnClickListener(this);

		homeButton = (ImageButton) this.findViewById(R.id.homeButton);
		homeButton.setOnClickListener(this);

		optionsButton = (ImageButton) this.findViewById(R.id.optionsButton);
		optionsButton.setOnClickListener(this);

		bookButton = (ImageButton) this.findViewById(R.id.bookButton);
		bookButton.setOnClickListener(this);

	}

	/**
	 * Compares the tapped view by reference against the stored button fields; a view matching none
	 * of them is ignored.
	 */
	public void processBookMarkButtonClickEvent(View v) {

		if (v == bookMarkButton) {
			if (isBookMarkPulledDown) {
				transparentPanel.slideUp(true);
				isBookMarkPulledDown = false;
			} else {
				transparentPanel.slideDown(true);
				isBookMarkPulledDown = true;
			}
		} else if (v == helpButton) {
			tappedHelp();
		} else if (v == homeButton) {
			tappedHome();
		} else if (v == facebookButton) {
			tappedFacebook();
		} else if (v == optionsButton) {
			tappedOption();
		} else if (v == bookButton) {
			tappedBook();
		} else if (v == showTextButton) {
			tappedShowTextButton();
		} else if (v == hideTextButton) {
			tappedHideTextButton();
		}
	}

	public void tappedHelp() {
		Intent helpIntent = new Intent(BookPageActivity.this, HelpActivity.class);
		startActivity(helpIntent);
	}

	public void tappedFacebook() {
		Intent facebookIntent = new Intent(BookPageActivity.this, FacebookShareActivity.class);
		startActivity(facebookIntent);
	}

	/**
	 * Opens BookCoverFlowActivity with comeFromCover set to 0 in its extras.
	 */
	public void tappedBook() {
		Intent bookIntent = new Intent(BookPageActivity.this, BookCoverFlowActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("comeFromCover", 0);
		bookIntent.putExtras(bundle);
		startActivity(bookIntent);
	}

	public void tappedOption() {
		Intent optionsIntent = new Intent(BookPageActivity.this, OptionsActivity.class);
		startActivity(optionsIntent);
	}

	/**
	 * Finishing returns to whichever activity lies below this one on the back stack.
	 */
	public void tappedHome() {
		finish();
	}

	/**
	 * Converts density-independent pixels to pixels and truncates, e.g. 10dp at density 1.5 gives
	 * 15px.
	 */
	protected int dp2Pixel(int dp) {
		Resources r = this.getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return px;
	}

	protected void initContent() {
		this.chapterManager = ChapterManager.getInstance();
		this.bookOptions = BookOptions.getInstance();
		this.l10nHelper = LocalizationHelper.getInstance();
		this.resources = this.getResources();
	}

	/**
	 * Window features must be requested before setContentView adds content, which is why onCreate
	 * calls this first.
	 */
	protected void initFeatureRequests() {
		// set up the window to hide title bar and show in fullscreen mode
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected void initUIElements() {
		bookPageImageView = (ImageView) findViewById(R.id.bookPageImageView);
		// Uses this activity as the gesture listener; onTouchEvent feeds it every touch so onFling
		// can turn pages.
		gestureDetector = new GestureDetector(this);

		pageNoLabel = (TextView) findViewById(R.id.pageNoLabel);

		storyTextView = (TextView) findViewById(R.id.storyTextView);
		storyTextView.setEnabled(false);

		showTextButton = (ImageButton) findViewById(R.id.showTextButton);
		showTextButton.setOnClickListener(this);

		hideTextButton = (ImageButton) findViewById(R.id.hideTextButton);
		hideTextButton.setOnClickListener(this);
		// The story text starts out shown, so the hide button flashes from the start.
		startFlashingEffect(hideTextButton);

		storyTextContainer = (RelativeLayout) findViewById(R.id.storyTextContainer);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initFeatureRequests();
		this.overridePendingTransition(R.anim.slide_right, R.anim.slide_right);
		setContentView(R.layout.book_page);
		this.initContent();
		this.initTransparentPanel();
		this.initUIElements();
		// getExtras() returns null when the intent carries no extras, which makes this line throw;
		// if extras exist without KEY, getInt returns 0.
		int idxInCurrentChapter = this.getIntent().getExtras().getInt("KEY");
		// The index must be stored before onStart calls reloadView, which reads it back from the
		// manager.
		chapterManager.setCurrentPageNum(idxInCurrentChapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloading in onStart redraws the page after another activity, such as options, returns,
		// so changed text or voice settings take effect and the narration restarts.
		reloadView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return this.gestureDetector.onTouchEvent(me);
	}

	@Override
	public void onPause() {
		super.onPause();
		// stop the audio
		stopPageAudio();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.i(TAG, "! onFling@BookPageActivity");
		// Positive deltaX means the finger moved left, e.g. from x 400 to x 100 gives 300, which
		// turns to the next page; a negative value goes back, and exactly zero does nothing.
		float deltaX = e1.getX() - e2.getX();
		if (deltaX > 0.0f) {
			this.tappedNextButton();
		} else if (deltaX < 0.0f) {
			this.tappedPreviousButton();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Log.i(TAG, "! onScroll@BookPageActivity");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void playPageAudio() {

		// No narration is played in the read-by-myself reading mode.
		if (bookOptions.getReadingMode() != BookOptionReadingMode.kReadByMyself) {
			Audio audio = Audio.getInstance();
			try {
				String voiceStr = "";
				// Picks the voice code for the audio file name: "m" for Mandarin, "e" for English,
				// and an empty code for Cantonese and any other mode.
				switch ( bookOptions.getVoiceMode()) {
				case kVoiceMandarin:
					voiceStr = "m";
					break;
				case kVoiceCantonese:
					voiceStr = "";
					break;
				case kVoiceEnglish:
					voiceStr = "e";
					break;
				default:
					voiceStr = "";
					break;
				}
				// For example, chapter 2, page 3 in Mandarin gives ch2_m3.mp3, and in Cantonese
				// gives ch2_3.mp3; the file is looked up in the app's assets.
				audio.playAudioWithFileName(String.format("ch%d_%s%d.mp3", chapterManager
						.getCurrentChapterNum(), voiceStr,  chapterManager.getCurrentPageNum()), this.getAssets());
			} catch (IOException ioEx) {
				// A missing or unreadable file is only logged, and the page stays on screen
				// without sound.
				Log.e(TAG, "! failed to play page audio", ioEx);
			}
		}
	}

	public void reloadView() {

		String preferredLanguage = l10nHelper.getPreferredLanguage();
		// Builds the drawable name from chapter and page, e.g. ch2_p3 for chapter 2, page 3.
		String filename = String.format("ch%d_p%d", this.chapterManager.getCurrentChapterNum(),  this.chapterManager.getCurrentPageNum());
		Log.d(TAG, String.format("! looking up for file: %s", filename));

		// getIdentifier returns 0 when no such drawable exists, and getDrawable(0) then throws
		// Resources.NotFoundException.
		int resID = resources.getIdentifier(filename, "drawable", this.getPackageName());
		Drawable image = resources.getDrawable(resID);

		Page currentPage = chapterManager.getCurrentPage();
		bookPageImageView.setImageDrawable(image);
		Log.i(TAG, String.format("! preferredLanguaage = %s", preferredLanguage));

		// In Chinese text mode, simplified text is used only when simplified Chinese is the
		// preferred language; any other language falls back to traditional text.
		switch (bookOptions.getTextMode()) {
			case kTextChinese:
				if (preferredLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
					Log.i(TAG, "! set story text to trad chinese");
					storyTextView.setText(currentPage.getTradChineseText());
				} else if (preferredLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
					Log.i(TAG, "! set story text to simp chinese");
					storyTextView.setText(currentPage.getSimpChineseText());
				} else {
					Log.i(TAG, "! set story text to default trad chinese");
					storyTextView.setText(currentPage.getTradChineseText());
				}
				break;
			case kTextEnglish:
					storyTextView.setText(currentPage.getEnglishText());
					break;
			default:
						// Any text mode other than Chinese or English shows the English text.
						storyTextView.setText(chapterManager.getCurrentPage().getEnglishText());
						break;

			}


		// Fresh params on every reload, so alignment rules and margins from the previous page do
		// not carry over.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// "left" aligns left and "center" centres, while any other value aligns right. Padding
		// ending in "dp" is converted by screen density, e.g. "20dp" at density 2 gives 40px;
		// otherwise any "px" suffix is removed and the number is used as pixels, so "15px" and
		// "15" both give 15.
		if (currentPage.getHJustification().equals("left")) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if (currentPage.gethPadding().trim().endsWith("dp")) {
				// The "dp" check trims the string but parseInt gets it untrimmed, so surrounding
				// whitespace makes parseInt throw NumberFormatException.
				params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(
						currentPage.gethPadding().replace("dp", ""), 10), resources.getDisplayMetrics());
			} else {
				params.leftMargin = Integer.parseInt(currentPage.gethPadding().replace("px", ""), 10);
			}

		} else if (currentPage.getHJustification().equals("center")) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (currentPage.gethPadding().trim().endsWith("dp")) {
				params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(
						currentPage.gethPadding().replace("dp", ""), 10), resources.getDisplayMetrics());
			} else {
				params.rightMargin = Integer.parseInt(currentPage.gethPadding().replace("px", ""), 10);
			}
		}

		// "top" aligns to the top edge with a top margin; any other value aligns to the bottom
		// with a bottom margin, using the same dp or px parsing.
		if (currentPage.getVJustification().equals("top")) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if (currentPage.getvPadding().trim().endsWith("dp")) {
				params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(
						currentPage.getvPadding().replace("dp", ""), 10), resources.getDisplayMetrics());
			} else {
				params.topMargin = Integer.parseInt(currentPage.getvPadding().replace("px", ""), 10);
			}
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if (currentPage.getvPadding().trim().endsWith("dp")) {
				params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(
						currentPage.getvPadding().replace("dp", ""), 10), resources.getDisplayMetrics());
			} else {
				params.bottomMargin = Integer.parseInt(currentPage.getvPadding().replace("px", ""), 10);
			}
		}
		// A width of "0dp", "0px" or "0" makes the text fill the parent's width; any other width
		// is parsed like the paddings, except the dp check is not trimmed.
		if (currentPage.getTextWidth().equals("0dp") || currentPage.getTextWidth().equals("0px") || currentPage.getTextWidth().equals("0")) {
			Log.d(TAG, "! fill story text to screen width (%s)");
			params.width = RelativeLayout.LayoutParams.FILL_PARENT;
		} else {
			if (currentPage.getTextWidth().endsWith("dp")) {
				params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(currentPage.getTextWidth().replace("dp", ""), 10),
						resources.getDisplayMetrics());
			} else {
				params.width = Integer.parseInt(currentPage.getTextWidth().replace("px", ""), 10);
			}
			Log.d(TAG, String.format("! set story text to %d pixel width", params.width));
		}

		// The label shows the number stored in the Page data, not the manager's page index.
		pageNoLabel.setText(String.format("%d",  currentPage.getPage()));

		storyTextView.setLayoutParams(params);

		// Narration starts on every reload, so each page turn and each onStart plays the new
		// page's audio.
		this.playPageAudio();
	}

	/**
	 * Slides the page picture in from one parent width to the left over 500 ms. The story text is
	 * hidden until onAnimationEnd shows it again.
	 */
	protected void startPageBackwardTransitionEffect() {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		anim.setDuration(500);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setAnimationListener(this);
		storyTextView.setVisibility(View.INVISIBLE);
		bookPageImageView.startAnimation(anim);
	}

	/**
	 * Same as the backward effect, but the picture enters from the right.
	 */
	protected void startPageForwardTransitionEffect() {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		anim.setDuration(500);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setAnimationListener(this);
		storyTextView.setVisibility(View.INVISIBLE);
		bookPageImageView.startAnimation(anim);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Also fires when a flashing button animation ends, because startFlashingEffect registers
		// this activity as that animation's listener too.
		storyTextView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Loads the flashing animation from resources and runs it on the given view until
	 * clearAnimation stops it.
	 */
	protected void startFlashingEffect(View view) {
		Animation flashingAnim = AnimationUtils.loadAnimation(this, R.anim.showhide_button_flashing);
		flashingAnim.setAnimationListener(this);
		view.startAnimation(flashingAnim);
	}

	protected void stopPageAudio() {
		Audio audio = Audio.getInstance();
		audio.stop();
	}

	public void tappedPreviousButton() {
		Log.d(TAG, "! tappedPreviousButton();");
		// The broadcast is sent before the page changes, carrying only the chapter number, for any
		// local receivers listening for page turns.
		Intent localIntent = new Intent("BookPage.PreviousPage");
		localIntent.putExtra("currentChapter", chapterManager.getCurrentChapterNum());
		LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
		// A negative index means there is no earlier page, so the chapter cover opens for this
		// chapter. finish() removes this page from the back stack.
		int pageIdx = this.chapterManager.previousPageNum();

		if (pageIdx < 0) {
			// BEGINNING OF CHAPTER, BACK TO THE CHAPTER COVER.
			Intent chapterCoverIntent = new Intent(this, ChapterCoverActivity.class);
			chapterCoverIntent
					.putExtra(BundleIdentifiers.selectedChapterIdentifier, chapterManager
							.getCurrentChapterNum());
			this.startActivity(chapterCoverIntent);
			finish();
		} else {
			this.reloadView();
		}
	}

	public void tappedNextButton() {
		Log.d(TAG, "! tappedNextButton();");
		Intent localIntent = new Intent("BookPage.NextPage");
		localIntent.putExtra("currentChapter", chapterManager.getCurrentChapterNum());
		LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

		// A negative index means the chapter's last page was passed, so the debrief screen opens
		// and this activity finishes.
		int pageIdx = this.chapterManager.nextPageNum();
		if (pageIdx < 0) {
			// end of chapter reached.
			Intent chapterEndIntent = new Intent(this, ChapterDebriefActivity.class);
			this.startActivity(chapterEndIntent);
			finish();
		} else {
			this.reloadView();
		}
	}

	/**
	 * The text and hide button are only hidden when the slide-down ends, so the text stays visible
	 * while it slides; the show button then appears and starts flashing.
	 */
	public void tappedHideTextButton() {
		Log.d(TAG, "! tappedHideTextButton();");
		Animation slideDownAnim = AnimationUtils.loadAnimation(BookPageActivity.this, R.anim.storytext_slide_down);
		slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Stops the hide button's flashing so it does not run alongside the slide.
				hideTextButton.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				storyTextView.setVisibility(View.INVISIBLE);
				hideTextButton.setVisibility(View.INVISIBLE);
				showTextButton.setVisibility(View.VISIBLE);
				startFlashingEffect(showTextButton);

			}
		});
		storyTextContainer.startAnimation(slideDownAnim);
	}

	/**
	 * Visibility is swapped at the start of the slide-up so the text is visible while it slides
	 * in; the hide button only starts flashing once the slide finishes.
	 */
	public void tappedShowTextButton() {
		Log.d(TAG, "! tappedShowTextButton();");
		Animation slideUpAnim = AnimationUtils.loadAnimation(BookPageActivity.this, R.anim.storytext_slide_up);
		slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				showTextButton.clearAnimation();
				showTextButton.setVisibility(View.INVISIBLE);
				storyTextView.setVisibility(View.VISIBLE);
				hideTextButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startFlashingEffect(hideTextButton);
			}
		});
		storyTextContainer.startAnimation(slideUpAnim);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Raises the panel if it was left open, e.g. when returning from help or options opened
		// from the panel, and keeps the flag in step with it.
		if (isBookMarkPulledDown) {
			transparentPanel.slideUp(true);
			isBookMarkPulledDown = false;
		}

	}
}
