/*
 * End-of-chapter screen that shows the chapter debrief text in the language picked from the book
 * text mode and the preferred language, with buttons to go home or on to the next chapter.
 * onCreate sets full-screen mode before setting the layout, binds the views, then fetches
 * ChapterManager. onStart fills in the text and shows the next button only when there is a next
 * chapter. Moving on either warns and closes the screen when that chapter is locked, or advances
 * ChapterManager and opens the chapter cover.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionTextMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptions;
import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;
import hk.com.teltavio.android.lambbible.christmas.data.Debrief;
import hk.com.teltavio.common.android.LocalizationHelper;

public class ChapterDebriefActivity extends Activity implements View.OnClickListener {
	public final static String BACKGROUND_TRAD_CHINESE = "endofchapterbg_trad_chinese";
	public final static String BACKGROUND_SIMP_CHINESE = "endofchapterbg_simp_chinese";
	public final static String BACKGROUND_ENGLISH = "endofchapterbg_english";

	protected ImageView backgroundView;
	protected ImageButton homeButton;
	protected ImageButton nextChapterButton;
	protected TextView debriefTextView;

	protected ChapterManager chapterManager;
	protected BookOptions bookOptions;

	protected void backToMenu() {
	}

	protected void initContent() {
		chapterManager = ChapterManager.getInstance();
	}

	protected void initFeatureRequests() {
		// setup for full screen mode
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected void initUIElements() {
		backgroundView = (ImageView) findViewById(R.id.debriefBackground);
		homeButton = (ImageButton) findViewById(R.id.homeButton);
		nextChapterButton = (ImageButton) findViewById(R.id.forwardButton);
		homeButton.setOnClickListener(this);
		nextChapterButton.setOnClickListener(this);

		debriefTextView = (TextView) findViewById(R.id.debriefTextView1);
	}

	protected void localize() {
		bookOptions = BookOptions.getInstance();
		LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
		String preferredLanguage = l10nHelper.getPreferredLanguage();
		Debrief debrief = chapterManager.getDebrief();
		// The three texts are logged under the tag "chapterManager" each time onStart runs.
		Log.d("chapterManager", debrief.getEnglishText());
		Log.d("chapterManager", debrief.getTradChineseText());
		Log.d("chapterManager", debrief.getSimpChineseText());

		switch (bookOptions.getTextMode()) {
		// Chinese text follows the preferred language, traditional by default
		case kTextChinese:
			if (preferredLanguage
					.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
				debriefTextView.setText(debrief.getTradChineseText());
			} else if (preferredLanguage
					.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
				debriefTextView.setText(debrief.getSimpChineseText());
			} else {
				debriefTextView.setText(debrief.getTradChineseText());
			}
			break;

		// Every text mode other than Chinese, including English, shows the English text.
		case kTextEnglish:
			debriefTextView.setText(debrief.getEnglishText());
			break;

		default:
			debriefTextView.setText(debrief.getEnglishText());
			break;
		}
	}

	protected void nextChapter() {
		// The check is on the chapter after the current one. When that chapter is locked, a toast
		// is shown and this screen closes without changing the chapter.
		if (chapterManager.isLockedChapter(chapterManager.getCurrentChapterNum()+1)) {
			Toast toast = Toast.makeText(
					this.getApplicationContext(),
					this.getString(R.string.chapterLockedAlertBackToMainMenu),
					Toast.LENGTH_LONG);
			toast.show();
			this.finish();
		} else {
			// Only a positive result from nextChapter opens the new cover; otherwise the debrief
			// screen stays open.
			if (chapterManager.nextChapter() > 0) {
				Intent chapterCoverIntent = new Intent(this,
						ChapterCoverActivity.class);
				startActivity(chapterCoverIntent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.homeButton) {
			finish();
		} else if (v == this.nextChapterButton) {
			nextChapter();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFeatureRequests();

		overridePendingTransition(R.anim.slide_right, R.anim.slide_right);
		this.setContentView(R.layout.chapter_debrief);

		initUIElements();
		// Runs before onStart, which needs chapterManager for localize and for hasNextChapter.
		initContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Localizing in onStart refreshes the text each time the screen becomes visible.
		localize();

		if (chapterManager.hasNextChapter()) {
			nextChapterButton.setVisibility(View.VISIBLE);
		} else {
			nextChapterButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
