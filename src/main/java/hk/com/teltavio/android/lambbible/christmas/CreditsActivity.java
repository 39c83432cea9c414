/*
 * Shows a full-screen credits screen whose title image and credits image are chosen by the user's
 * preferred language. onCreate sets up the window and layout and wires the back button, and
 * onStart then loads the language-specific drawables by name. Tapping back opens the main menu as
 * a new activity and closes this one.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import hk.com.teltavio.common.android.LocalizationHelper;

public class CreditsActivity extends Activity implements View.OnClickListener{
	/**
	 * Drawable resource names, looked up by string at runtime, so each must match a drawable file
	 * name exactly.
	 */
	public static final String BOOK_TEXT_ENGLISH = "book_title_english";
    public static final String BOOK_TEXT_TRAD_CHINESE = "book_title_trad_chinese";
    public static final String BOOK_TEXT_SIMP_CHINESE = "book_title_simp_chinese";
    public static final String CREDITS_TEXT_ENGLISH = "credits_label_english";
    public static final String CREDITS_TEXT_TRAD_CHINESE = "credits_label_trad_chinese";
    public static final String CREDITS_TEXT_SIMP_CHINESE = "credits_label_simp_chinese";
    
	private ImageButton backButton;
    private ImageView bookTitle;
    private ImageView creditsText;
	
	@Override
	public void onClick(View v) {
		// Compares by identity; the back button is the only view that registers this listener.
		if(v == backButton) {
            tappedBack();
        }	
		
	}

	/**
	 * Must run before setContentView in onCreate, since window features cannot be requested after
	 * content is set.
	 */
	protected void initFeatureRequests() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
	
	protected void initUIElements() {
		backButton = (ImageButton)findViewById(R.id.goBackButton);		
		bookTitle = (ImageView)findViewById(R.id.bookTitle);
	    creditsText = (ImageView)findViewById(R.id.creditsText);

        // Requires the credits layout to contain all three ids; otherwise the cast fields are null
        // and this call fails.
        backButton.setOnClickListener(this);
     }
	
	protected void localize() {
        LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
        String preferredLanguage = l10nHelper.getPreferredLanguage();
        String bookName;
        String creditsName;
        // equals is called on the returned value, so the helper must never return null here; any
        // language other than the two Chinese constants falls back to English.
        if (preferredLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
        	bookName = BOOK_TEXT_TRAD_CHINESE;
        	creditsName = CREDITS_TEXT_TRAD_CHINESE;
        } else if(preferredLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
        	bookName = BOOK_TEXT_SIMP_CHINESE;
        	creditsName = CREDITS_TEXT_SIMP_CHINESE;
        }else {
        	bookName = BOOK_TEXT_ENGLISH;
        	creditsName = CREDITS_TEXT_ENGLISH;
        }
        setImageViewWithResource(bookTitle,bookName);
        setImageViewWithResource(creditsText,creditsName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFeatureRequests();
		// Uses slide_right for both the entering and exiting side of the transition into this
		// screen.
		overridePendingTransition(R.anim.slide_right, R.anim.slide_right);
        setContentView(R.layout.credits);
        initUIElements();
	}
	
	 @Override
	 public void onStart() {
	        super.onStart();
	        // Localizing in onStart rather than onCreate reapplies the images each time the screen
	        // becomes visible, so a language change made elsewhere shows on return.
	        localize();
	    }

	protected void setImageViewWithResource(ImageView imageView, String resourceName) {
        // getIdentifier returns 0 when no drawable has that name, so a misspelt constant surfaces
        // here rather than at compile time.
        int resourceID = this.getResources().getIdentifier(resourceName, "drawable", this.getPackageName());
        imageView.setImageResource(resourceID);
    }
	
	public void tappedBack() {
		// Launches a fresh menu instance and then finishes, so Back from the menu will not return
		// to the credits.
		Intent mainMenuIntent = new Intent(this, MainMenuActivity.class);
	    startActivity(mainMenuIntent);
	  	finish();
	}

}
