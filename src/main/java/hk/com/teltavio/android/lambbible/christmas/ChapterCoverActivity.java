/*
 * Cover screen for the current chapter. The layout is chosen from ChapterManager's chapter number,
 * and a bookmark panel slides down and up over buttons for help, sharing, options, home and the
 * book view. The start button or a leftward fling opens page 1 and finishes the cover. Background
 * music plays while the activity is resumed and stops on pause. onCreate and onRestart both run
 * setContentView, initTransparentPanel and initUIElements in that order, because each step looks
 * up views in the newly set layout.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.dratevik.TransparentPanel;

import hk.com.teltavio.android.lambbible.christmas.audio.Audio;
import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;

public class ChapterCoverActivity extends OptionsActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener {
	protected ImageButton startButton;
	protected ImageButton bookMarkButton;
	protected ImageButton helpButton;
	protected ImageButton homeButton;
	protected ImageButton bookButton;
	protected ImageButton facebookButton;
	protected ImageButton optionsButton;
	/**
	 * True while the panel is slid down. onStart and onResume slide it back up, so the cover
	 * always reappears with the bookmark closed.
	 */
	protected boolean isBookMarkPulledDown;
	protected TransparentPanel transparentPanel;
	protected GestureDetector gestureDetector;

	protected String TAG = this.getClass().getName();

	public void initTransparentPanel() {
		transparentPanel = (TransparentPanel) findViewById(R.id.bookMark);
		// Starts the panel hidden, which matches isBookMarkPulledDown being set to false below.
		transparentPanel.slideUp(false);

		bookMarkButton = (ImageButton) findViewById(R.id.bookMarkButton);
		bookMarkButton.setOnClickListener(this);
		isBookMarkPulledDown = false;

		helpButton = (ImageButton) findViewById(R.id.helpButton);
		helpButton.setOnClickListener(this);

		facebookButton = (ImageButton) findViewById(R.id.facebookButton);
		facebookButton.setOnClickListener(this);

		homeButton = (ImageButton) findViewById(R.id.homeButton);
		homeButton.setOnClickListener(this);

		optionsButton = (ImageButton) findViewById(R.id.optionsButton);
		optionsButton.setOnClickListener(this);

		bookButton = (ImageButton) findViewById(R.id.bookButton);
		bookButton.setOnClickListener(this);
	}

	public void processBookMarkButtonClickEvent(View v) {
		// Views are matched by reference; any view not listed, such as startButton, falls through
		// without action.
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
		} else if (v == optionsButton) {
			tappedOption();
		} else if (v == facebookButton) {
			tappedFacebook();
		} else if (v == bookButton) {
			tappedBook();
		}
	}

	public void tappedHelp() {
		Intent helpIntent = new Intent(this, HelpActivity.class);
		startActivity(helpIntent);
	}

	public void tappedFacebook(){
		Intent facebookIntent = new Intent(this, FacebookShareActivity.class);
		startActivity(facebookIntent);
	}
	
	public void tappedOption(){

		Intent optionsIntent=new Intent(this, OptionsActivity.class);
		startActivity(optionsIntent);
	}
	public void tappedHome() {
		finish();
	}

	public void initUIElements() {
		super.initUIElements();
		// Created together with the other UI elements, so onTouchEvent depends on initUIElements
		// having run.
		gestureDetector = new GestureDetector(this);

		startButton = (ImageButton) findViewById(R.id.startButton);
		startButton.setOnClickListener(this);

	}

	public void tappedBook() {

		ChapterManager chapterManager = ChapterManager.getInstance();
		// Resets the reading position to page 1 before the cover-flow view opens. That view also
		// receives a comeFromCover extra of 1.
		chapterManager.setCurrentPageNum(1);

		Intent bookIntent = new Intent(this, BookCoverFlowActivity.class);
		Bundle b = new Bundle();
		b.putInt("comeFromCover", 1);
		bookIntent.putExtras(b);
		startActivity(bookIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// OptionsActivity's click handling runs first, then this class routes the click by view.
		super.onClick(v);
		if (v == startButton) {
			tappedStart();
		}
		processBookMarkButtonClickEvent(v);
	}

	public void tappedStart() {
		Intent bookPageIntent = new Intent(this, BookPageActivity.class);
		// The page is always 1, passed under the key "KEY". Calling finish removes the cover from
		// the back stack.
		int page = 1;
		Bundle b = new Bundle();
		b.putInt("KEY", page);
		bookPageIntent.putExtras(b);
		startActivity(bookPageIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_right, R.anim.slide_right);

		int viewLayout = getViewLayout();
		setContentView(viewLayout);

		initTransparentPanel();
		initUIElements();
	}

	@Override
	protected int getViewLayout() {
		ChapterManager chapterManager = ChapterManager.getInstance();
		int viewLayout;
		// Any chapter number other than 1, 2 or 3 falls back to the chapter 1 cover.
		switch (chapterManager.getCurrentChapterNum()) {
		case 1:
			viewLayout = R.layout.chapter1_cover;
			break;
		case 2:
			viewLayout = R.layout.chapter2_cover;
			break;
		case 3:
			viewLayout = R.layout.chapter3_cover;
			break;
		default:
			viewLayout = R.layout.chapter1_cover;
			break;
		}
		return viewLayout;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (isBookMarkPulledDown) {
			Log.d(TAG, "! book mark is pulled down");
			transparentPanel.slideUp(true);
			isBookMarkPulledDown = false;
		} else {
			Log.d(TAG, "! book mark is pulled up");
		}
	}

	private void playPageAudio() {
		try {
			Audio audio = Audio.getInstance();
			// A failure is only logged, so the cover still shows without music.
			audio.playAudioWithFileName("bgm.mp3", getAssets());
		} catch (Exception ex) {
			Log.e(TAG, "! failed to play bgm", ex);
		}
	}

	private void stopPageAudio() {
		Audio audio = Audio.getInstance();
		audio.stop();
	}

	public void onPause() {
		super.onPause();

		// Stopping here pairs with playPageAudio in onResume.
		stopPageAudio();
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// Rebuilding the content view on restart reads the current chapter again and rebinds every
		// view field.
		int viewLayout = getViewLayout();
		setContentView(viewLayout);

		initTransparentPanel();
		initUIElements();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touch events that child views leave unhandled go to the gesture detector; onFling is the
		// only callback that acts on them.
		return gestureDetector.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// a leftward swipe starts the chapter
		if(e1.getX() - e2.getX() > 0 ){
			// Any positive horizontal difference counts, however small, e.g. a fling from x = 300
			// to x = 290 opens the chapter.
			tappedStart();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
			
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

    @Override
    protected void onResume(){
    	super.onResume();
    	
    	playPageAudio();
    	if(isBookMarkPulledDown){
    		transparentPanel.slideUp(true);
			isBookMarkPulledDown = false;
		}
    }
}
