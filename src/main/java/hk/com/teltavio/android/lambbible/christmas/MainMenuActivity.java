/*
 * Full-screen main menu of seven image buttons: three open chapters and four open other screens.
 * All seven buttons share one click listener, which finds the tapped button by comparing the
 * clicked view with the stored fields. Chapter taps consult the shared ChapterManager, which
 * initContent gives the application context. The other four buttons start their screen and finish
 * the menu, while an unlocked chapter starts the chapter cover and leaves the menu underneath.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import hk.com.teltavio.android.common.AndroidUIHelper;
import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;

public class MainMenuActivity extends Activity implements View.OnClickListener {

	protected ImageButton chapter1Button;
	protected ImageButton chapter2Button;
	protected ImageButton chapter3Button;
	protected ImageButton bookshelfButton;
	protected ImageButton creditsButton;
	protected ImageButton aboutButton;
	protected ImageButton referenceButton;

	protected ChapterManager chapterManager;

	/**
	 * Must run before setContentView, since window features cannot be requested once content is
	 * set.
	 */
	protected void initFeatureRequests() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected void initUIElements() {
		chapter1Button = (ImageButton) findViewById(R.id.chapter1Button);
		chapter2Button = (ImageButton) findViewById(R.id.chapter2Button);
		chapter3Button = (ImageButton) findViewById(R.id.chapter3Button);
		bookshelfButton = (ImageButton) findViewById(R.id.bookshelfButton);
		creditsButton = (ImageButton) findViewById(R.id.creditsButton);
		aboutButton = (ImageButton) findViewById(R.id.aboutButton);
		referenceButton = (ImageButton) findViewById(R.id.referenceButton);

		chapter1Button.setOnClickListener(this);
		chapter2Button.setOnClickListener(this);
		chapter3Button.setOnClickListener(this);
		bookshelfButton.setOnClickListener(this);
		creditsButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		referenceButton.setOnClickListener(this);
	}

	protected void initContent() {
		// Passes the application context rather than the activity, so the singleton holds a
		// context that outlives this screen.
		chapterManager = ChapterManager.getInstance();
		chapterManager.setContext(getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initFeatureRequests();
		overridePendingTransition(R.anim.slide_right, R.anim.slide_right);
		setContentView(R.layout.main);

		initUIElements();
		// Runs after initUIElements; clicks can only arrive once onCreate returns, so
		// chapterManager is set before any tap reads it.
		initContent();
	}

	@Override
	public void onClick(View v) {
		// Compares view references, so each field must hold the same object findViewById returned;
		// a click from any other view is ignored.
		if (v == chapter1Button) {
			tappedChapter(1);
		} else if (v == chapter2Button) {
			tappedChapter(2);
		} else if (v == chapter3Button) {
			tappedChapter(3);
		} else if (v == bookshelfButton) {
			openAndFinish(BookshelfActivity.class);
		} else if (v == creditsButton) {
			openAndFinish(CreditsActivity.class);
		} else if (v == aboutButton) {
			openAndFinish(AboutActivity.class);
		} else if (v == referenceButton) {
			openAndFinish(ReferenceActivity.class);
		}
	}

	public void tappedChapter(int chapterNum) {
		// A locked chapter only shows an alert with an OK button and no title; the current chapter
		// is left unchanged.
		if (chapterManager.isLockedChapter(chapterNum)) {
			AndroidUIHelper.getInstance().showAlert(this, null, getString(R.string.chapterLockedAlert),
					getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, null, null, true);
		} else {
			chapterManager.setCurrentChapter(chapterNum);
			startActivity(new Intent(this, ChapterCoverActivity.class));
		}
	}

	protected void openAndFinish(Class<?> activityClass) {
		startActivity(new Intent(this, activityClass));
		// Finishing removes the menu from the back stack, unlike a chapter tap.
		finish();
	}
}
