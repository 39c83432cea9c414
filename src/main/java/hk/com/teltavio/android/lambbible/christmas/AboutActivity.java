/*
 * Shows a full-screen about page whose background image depends on the preferred language, with a
 * back button that returns to the main menu. onCreate sets window features, the layout and the
 * button listener; onStart then picks and loads the background, and does so each time the activity
 * becomes visible.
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

/*
	AboutActivity is the activity class that presents the about page.
*/

public class AboutActivity extends Activity implements View.OnClickListener{

	/**
	 * Drawable names looked up by string at runtime, so they must match drawable resource file
	 * names exactly.
	 */
	public static final String BACKGROUND_TRAD_CHINESE = "aboutbackground_trad_chinese";
	public static final String BACKGROUND_SIMP_CHINESE = "aboutbackground_simp_chinese";
	public static final String BACKGROUND_ENGLISH = "aboutbackground_english";	

	protected ImageButton backButton;
	protected ImageView backgroundView;

	@Override
	public void onClick(View v) {
		if(v == backButton) {
			tappedBack();
		}
	}
	
	protected void initFeatureRequests(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	protected void initUIElements(){
		backgroundView = (ImageView) findViewById(R.id.aboutBackground);
		
		backButton = (ImageButton) findViewById(R.id.goBackButton);
		backButton.setOnClickListener(this);
	}

	protected void localize(){
		LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
		String preferredLanguage = l10nHelper.getPreferredLanguage(); 
		
		String backgroundName;
		if(preferredLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
			backgroundName = BACKGROUND_TRAD_CHINESE;
		}
		else if(preferredLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
			backgroundName = BACKGROUND_SIMP_CHINESE;
		}
		else {
			// Any language other than the two Chinese variants falls back to the English image.
			backgroundName = BACKGROUND_ENGLISH;
		}    		

		setImageViewWithResource(backgroundView, backgroundName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws at runtime.
		initFeatureRequests();
		overridePendingTransition(R.anim.slide_right, R.anim.slide_right);
		
		setContentView(R.layout.about);
		
		initUIElements();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		localize();
	}

	protected void setImageViewWithResource(ImageView imageView, String resourceName){
		// getIdentifier returns 0 when no drawable has that name.
		int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
		imageView.setImageResource(resourceId);
	}

	public void tappedBack() {
		Intent mainMenuIntent = new Intent(this, MainMenuActivity.class);
		startActivity(mainMenuIntent);
		// Finishing removes this page from the back stack, so pressing back in the main menu does
		// not return here.
		finish();
	}
}
