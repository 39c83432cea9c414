/*
 * Shows a full-screen help screen with one background image chosen by the preferred language.
 * onCreate prepares the window and wires the back button, and the image is refreshed by
 * updateBackgroundView. Tapping back only finishes, returning to whichever activity lies below in
 * the stack.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import hk.com.teltavio.common.android.LocalizationHelper;

public class HelpActivity extends Activity implements View.OnClickListener {
    /**
     * Drawable names resolved by string at runtime; each must exist as a drawable.
     */
    public static final String BACKGROUND_TRAD_CHINESE = "helpbackground_trad_chinese";
    public static final String BACKGROUND_SIMP_CHINESE = "helpbackground_simp_chinese";
    public static final String BACKGROUND_ENGLISH = "helpbackground_english";

    protected ImageButton backButton;
    protected ImageView backgroundView;
    /**
     * Fetched once when the activity object is built, before onCreate runs.
     */
    protected LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
    /**
     * Must precede setContentView, which is why onCreate calls it first.
     */
    protected void initFeatureRequests() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void initUIElements() {
		backButton = (ImageButton)findViewById(R.id.goBackButton);
        backgroundView = (ImageView)findViewById(R.id.helpBackground);

        backButton.setOnClickListener(this);
    }

    /**
     * Any language other than the two Chinese constants gets the English image;
     * getPreferredLanguage must not return null, since equals is called on it.
     */
    protected void updateBackgroundView() {
        String preferredLanguage = l10nHelper.getPreferredLanguage();
        if(preferredLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
            setImageViewWithResource(backgroundView, BACKGROUND_TRAD_CHINESE);
        } else if(preferredLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
            setImageViewWithResource(backgroundView, BACKGROUND_SIMP_CHINESE);
        } else {
            setImageViewWithResource(backgroundView, BACKGROUND_ENGLISH);
        }
        
    }
    
	@Override
	public void onClick(View v) {
		if(v == backButton) {
            tappedClose();
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        initFeatureRequests();
		setContentView(R.layout.help);

        initUIElements();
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
    protected void onResume() {
        super.onResume();
        // onStart also calls this, so a normal launch sets the image twice, once per callback.
        updateBackgroundView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateBackgroundView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void setImageViewWithResource(ImageView imageView, String resourceName) {
        // getIdentifier yields 0 when the name has no matching drawable.
        int resourceID = this.getResources().getIdentifier(resourceName, "drawable", this.getPackageName());
        imageView.setImageResource(resourceID);
    }

    protected void tappedClose() {
    	// Starts no new activity, unlike the credits screen's back action.
    	finish();
    }
}
