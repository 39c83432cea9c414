/*
 * Shows a full-screen, title-less page that loads a bundled HTML reference file into a WebView and
 * offers a back button to the main menu. onCreate requests window features, then sets the layout,
 * then initUIElements looks up the views and builds the asset URL. The URL depends on the
 * preferred language and on whether the device counts as a tablet.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import hk.com.teltavio.android.common.AndroidUIHelper;
import hk.com.teltavio.common.android.LocalizationHelper;

/**
 * Activity for Displaying Reference Page.
 *
 */
public class ReferenceActivity extends Activity implements View.OnClickListener{

	private ImageButton backButton;
	protected ImageView backgroundView;
	
	private WebView wv;

	private String langCode;
	private String sizeSuffix;
	private String url;

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			tappedBack();
		}		
	}

	/**
	 * Window features must be requested before setContentView, so onCreate calls this first.
	 */
	protected void initFeatureRequests()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);        
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);	
	}

	protected void initUIElements()
	{
		AndroidUIHelper uiHelper = AndroidUIHelper.getInstance();
	    
		backButton = (ImageButton) findViewById(R.id.backToHomeButton);
		backgroundView = (ImageView) findViewById(R.id.referenceBackground);
		
		LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
		String preferredLanguage = l10nHelper.getPreferredLanguage();
		// Traditional Chinese maps to zh_tw and Simplified Chinese to zh_cn. Any other language
		// falls back to en.
		if(preferredLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE))
		{
			langCode = "zh_tw";
		}
		else if(preferredLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE))
		{
			langCode = "zh_cn";
		}
		else
		{
			langCode = "en";
		}
		
		// Tablets get the "_large" variant of the page; other devices get the plain name.
		if (uiHelper.isTabletDevice(getResources().getConfiguration()))
	    	sizeSuffix = "_large";
	    else 
	    	sizeSuffix = "";
		
		this.url = String.format("file:///android_asset/reference_%s%s.html", this.langCode, this.sizeSuffix);
		
		wv = (WebView) findViewById(R.id.mybrowser);		
		// A transparent WebView lets whatever lies beneath it in the layout show through the page.
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.loadUrl(this.url);
		wv.getSettings().setJavaScriptEnabled(true);

		backButton.setOnClickListener(this);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFeatureRequests();
		setContentView(R.layout.reference);   	     
		initUIElements();
	}   

	@Override
	public void onStart()
	{
		super.onStart();		
	}
	
	/**
	 * Starts a new main menu activity and finishes this one, so the reference page is not left on
	 * the back stack.
	 */
	public void tappedBack()
	{
		Intent mainMenuIntent = new Intent(this, MainMenuActivity.class);
		this.startActivity(mainMenuIntent);
		this.finish();
	}
}
