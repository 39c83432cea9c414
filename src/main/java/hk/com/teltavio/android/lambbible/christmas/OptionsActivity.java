/*
 * Runs the options screen of a picture book, where the user picks a reading mode (read for me or
 * by myself), a text language and a voice language. Each choice is written to the BookOptions
 * instance, and its button group is then redrawn as on/off images. onCreate sets up a fullscreen
 * window, inflates the layout, binds views and listeners, and fetches the options object. onStart
 * redraws every button and swaps in language-specific images for the preferred language from
 * LocalizationHelper. All images are found by drawable name at runtime, and subclasses can reuse
 * the logic with another layout by overriding getViewLayout.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionReadingMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionTextMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionVoiceMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptions;
import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;
import hk.com.teltavio.common.android.LocalizationHelper;

public class OptionsActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Log tag, the fully qualified class name; used by tappedReadForMe.
	 */
	protected static String TAG = OptionsActivity.class.getName();
	
	protected ImageButton backButton;
	protected ImageButton readForMeButton;
	protected ImageButton readByMyselfButton;
	protected ImageButton chineseTextButton;
	protected ImageButton englishTextButton;
	protected ImageButton mandarinButton;
	protected ImageButton cantoneseButton;
	protected ImageButton englishButton;
	
	protected ImageView chapterTitleView;
	protected ImageView optionsBackgroundView;
	protected ImageView optionsLabel;
	
	/**
	 * Cached by initUIElements and read by updateImageButtonWithFilename, so it is null until
	 * initUIElements has run; every button refresh must come after that call.
	 */
	protected Resources resources;
	
	/**
	 * Set once in initContent from BookOptions.getInstance(); the tapped methods write to it and
	 * the update methods read it.
	 */
	protected BookOptions bookOptions;
	
	/**
	 * The %d is filled with ChapterManager's current chapter number; for example, chapter 3 in
	 * English gives the drawable name "chapter3_title_english".
	 */
	public static final String CHAPTER_TITLE_FORMAT_ENGLISH = "chapter%d_title_english";
	public static final String CHAPTER_TITLE_FORMAT_SIMP_CHINESE = "chapter%d_title_simp_chinese";
	public static final String CHAPTER_TITLE_FORMAT_TRAD_CHINESE = "chapter%d_title_trad_chinese";
	
	public static final String OPTIONS_LABEL_ENGLISH = "coverpagelabel_english";
	public static final String OPTIONS_LABEL_SIMP_CHINESE = "coverpagelabel_simp_chinese";
	public static final String OPTIONS_LABEL_TRAD_CHINESE = "coverpagelabel_trad_chinese";
	
	/**
	 * All three languages name the same drawable, so the background looks the same whichever
	 * branch localize takes.
	 */
	public static final String BACKGROUND_ENGLISH = "background_setting";
	public static final String BACKGROUND_SIMP_CHINESE = "background_setting";
	public static final String BACKGROUND_TRAD_CHINESE = "background_setting";
	
	/**
	 * The unsuffixed names are the defaults used for any language other than the two Chinese ones;
	 * the read-mode names are the same in every language.
	 */
	protected final String READ_FOR_ME_ON = "not_mute_on";
	protected final String READ_FOR_ME_OFF = "not_mute_off";
	
	protected final String READ_FOR_ME_SIMP_CHINESE_ON = "not_mute_on";
	protected final String READ_FOR_ME_SIMP_CHINESE_OFF = "not_mute_off";
	
	protected final String READ_FOR_ME_TRAD_CHINESE_ON = "not_mute_on";
	protected final String READ_FOR_ME_TRAD_CHINESE_OFF = "not_mute_off";
	
	protected final String READ_BY_MYSELF_ON = "mute_on";
	protected final String READ_BY_MYSELF_OFF = "mute_off";
	
	protected final String READ_BY_MYSELF_SIMP_CHINESE_ON = "mute_on";
	protected final String READ_BY_MYSELF_SIMP_CHINESE_OFF = "mute_off";
	
	protected final String READ_BY_MYSELF_TRAD_CHINESE_ON = "mute_on";
	protected final String READ_BY_MYSELF_TRAD_CHINESE_OFF = "mute_off";
	
	/**
	 * The "eng" suffix marks the image shown when the preferred language is neither traditional
	 * nor simplified Chinese.
	 */
	protected final String CHINESE_TEXT_ON = "options_chinese_eng_on";
	protected final String CHINESE_TEXT_OFF = "options_chinese_eng_off";
	
	protected final String CHINESE_TEXT_SIMP_ON = "options_chinese_simp_on";
	protected final String CHINESE_TEXT_SIMP_OFF = "options_chinese_simp_off";
	
	protected final String CHINESE_TEXT_TRAD_ON = "options_chinese_trad_on";
	protected final String CHINESE_TEXT_TRAD_OFF = "options_chinese_trad_off";
	
	protected final String ENGLISH_TEXT_ON = "options_english_on";
	protected final String ENGLISH_TEXT_OFF = "options_english_off";
	
	protected final String MANDARIN_VOICE_ON = "options_pth_eng_on";
	protected final String MANDARIN_VOICE_OFF = "options_pth_eng_off";
	
	protected final String MANDARIN_VOICE_SIMP_ON = "options_pth_simp_on";
	protected final String MANDARIN_VOICE_SIMP_OFF = "options_pth_simp_off";
	
	protected final String MANDARIN_VOICE_TRAD_ON = "options_pth_trad_on";
	protected final String MANDARIN_VOICE_TRAD_OFF = "options_pth_trad_off";
	
	protected final String CANTONESE_VOICE_ON = "options_canto_eng_on";
	protected final String CANTONESE_VOICE_OFF = "options_canto_eng_off";
	
	protected final String CANTONESE_VOICE_SIMP_ON = "options_canto_simp_on";
	protected final String CANTONESE_VOICE_SIMP_OFF = "options_canto_simp_off";
	
	protected final String CANTONESE_VOICE_TRAD_ON = "options_canto_trad_on";
	protected final String CANTONESE_VOICE_TRAD_OFF = "options_canto_trad_off";
	
	/**
	 * Shares drawable names with ENGLISH_TEXT_ON/OFF and has no Chinese variants, so the English
	 * voice button looks the same in every language.
	 */
	protected final String ENGLISH_VOICE_ON = "options_english_on";
	protected final String ENGLISH_VOICE_OFF = "options_english_off";
	
	/**
	 * Must run after setContentView, since findViewById only searches the inflated layout. Only
	 * the back button is null-checked; the other seven buttons must exist in the layout, or
	 * registering the listener fails.
	 */
	protected void initUIElements() {
		backButton = (ImageButton)findViewById(R.id.goBackButton);
		chapterTitleView = (ImageView)findViewById(R.id.chapterTitle);
		optionsBackgroundView = (ImageView)findViewById(R.id.optionsBackground);
		optionsLabel = (ImageView)findViewById(R.id.optionsLabel);
		readForMeButton = (ImageButton)findViewById(R.id.readForMeButton);
		readByMyselfButton = (ImageButton)findViewById(R.id.readByMyselfButton);
		chineseTextButton = (ImageButton)findViewById(R.id.chineseTextButton);
		englishTextButton = (ImageButton)findViewById(R.id.englishTextButton);
		mandarinButton = (ImageButton)findViewById(R.id.mandarinButton);
		cantoneseButton = (ImageButton)findViewById(R.id.cantoneseButton);
		englishButton = (ImageButton)findViewById(R.id.englishButton);
		
		if (backButton != null) {
			backButton.setOnClickListener(this);	
		}
		readForMeButton.setOnClickListener(this);
		readByMyselfButton.setOnClickListener(this);
		chineseTextButton.setOnClickListener(this);
		englishTextButton.setOnClickListener(this);
		mandarinButton.setOnClickListener(this);
		cantoneseButton.setOnClickListener(this);
		englishButton.setOnClickListener(this);
		resources = getResources();
	}
	
	/**
	 * Must run before onStart, because refreshOptionButtons reads bookOptions.
	 */
	protected void initContent() {
		bookOptions = BookOptions.getInstance();
	}
	
	/**
	 * requestWindowFeature must be called before setContentView, or Android throws, which is why
	 * onCreate calls this first.
	 */
	protected void initFeatureRequests() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
	}
	
	/**
	 * Chooses drawable names for the current language, with any language other than traditional or
	 * simplified Chinese falling to English. Each view is null-checked so that layouts lacking a
	 * title, label or background still work.
	 */
	protected void localize() {
		LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
		String currentLanguage = l10nHelper.getPreferredLanguage();
		
		String currentChapterTitleFormat = "";
		String currentOptionsLabel = "";
		String currentBackground = "";
		
		if (currentLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
			currentBackground = BACKGROUND_TRAD_CHINESE;
			currentChapterTitleFormat = CHAPTER_TITLE_FORMAT_TRAD_CHINESE;
			currentOptionsLabel = OPTIONS_LABEL_TRAD_CHINESE;
		} else if (currentLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
			currentBackground = BACKGROUND_SIMP_CHINESE;
			currentChapterTitleFormat = CHAPTER_TITLE_FORMAT_SIMP_CHINESE;
			currentOptionsLabel = OPTIONS_LABEL_SIMP_CHINESE;
		} else {
			currentBackground = BACKGROUND_ENGLISH;
			currentChapterTitleFormat = CHAPTER_TITLE_FORMAT_ENGLISH;
			currentOptionsLabel = OPTIONS_LABEL_ENGLISH;
		}
		
		if (optionsBackgroundView != null) {
			setImageViewWithResource(optionsBackgroundView, currentBackground);
		}
		
		if (chapterTitleView != null) {
			// The chapter number is read at each onStart, so the title follows the chapter that is
			// current when the screen becomes visible.
			setImageViewWithResource(chapterTitleView, String.format(currentChapterTitleFormat, ChapterManager.getInstance().getCurrentChapterNum()));	
		}
		
		if (optionsLabel != null) {
			setImageViewWithResource(optionsLabel, currentOptionsLabel);
		}
	}
	
	/**
	 * Matches the clicked view by reference against the bound fields; a view that matches none of
	 * them is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == readForMeButton) {
			tappedReadForMe();
		} else if (v == readByMyselfButton) {
			tappedReadByMyself();
		} else if (v == chineseTextButton) {
			tappedChineseTextButton();
		} else if (v == englishTextButton) {
			tappedEnglishTextButton();
		} else if (v == mandarinButton) {
			tappedMandarinButton();
		} else if (v == cantoneseButton) {
			tappedCantoneseButton();
		} else if (v == englishButton) {
			tappedEnglishButton();
		} else if (v == backButton) {
			tappedBack();
		}
	}
 
	/**
	 * The order matters: window features before setContentView, views bound after it, and content
	 * loaded before onStart calls refreshOptionButtons.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		initFeatureRequests();
		
		// Plays the slide_right animation for both sides of the transition into this screen.
		overridePendingTransition(R.anim.slide_right, R.anim.slide_right);
		
		int viewLayout = getViewLayout();
		setContentView(viewLayout); 
		
		initUIElements();
		
		initContent();
	}
	
	/**
	 * Runs on every return to the foreground, so choices or a language changed elsewhere are shown
	 * again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		refreshOptionButtons();
		localize();
	}
	
	/**
	 * Hook that subclasses override to supply a different layout; that layout must contain the
	 * same button ids.
	 */
	protected int getViewLayout() {
		return R.layout.options;
	}
	
	/**
	 * Redraws all three option groups from the current bookOptions values.
	 */
	public void refreshOptionButtons() {
		updateReadByButtons();
		updateTextModeButtons();
		updateVoiceModeButtons();
	}
	
	
	/**
	 * Looks the name up in this package's drawables through getResources(), so unlike
	 * updateImageButtonWithFilename it does not depend on the cached resources field.
	 */
	protected void setImageViewWithResource(ImageView imageView, String resourceName) {
		int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
		imageView.setImageResource(resourceId);	
	}
	
	/**
	 * Closes the screen; the selections have already been written to bookOptions at each tap.
	 */
	public void tappedBack() {
		finish();
	}
	
	/**
	 * Each tapped method writes one option and then redraws only that option's group.
	 */
	public void tappedReadByMyself() {
		bookOptions.setReadingMode(BookOptionReadingMode.kReadByMyself);
		updateReadByButtons();
	}
	
	/**
	 * Selects read-for-me, logs the tap, and redraws the two reading-mode buttons.
	 */
	public void tappedReadForMe() {
		Log.d(TAG, "read for me!");
		bookOptions.setReadingMode(BookOptionReadingMode.kReadForMe);
		updateReadByButtons();
	}
	
	/**
	 * Selects Chinese text and redraws the Chinese/English text pair.
	 */
	public void tappedChineseTextButton() {
		bookOptions.setTextMode(BookOptionTextMode.kTextChinese);
		updateTextModeButtons();
	}
	
	public void tappedEnglishTextButton() {
		bookOptions.setTextMode(BookOptionTextMode.kTextEnglish);
		updateTextModeButtons();
	}
	
	/**
	 * Selects Mandarin voice; the three voice buttons act as one group.
	 */
	public void tappedMandarinButton() {
		bookOptions.setVoiceMode(BookOptionVoiceMode.kVoiceMandarin);
		updateVoiceModeButtons();
	}
	
	public void tappedCantoneseButton() {
		bookOptions.setVoiceMode(BookOptionVoiceMode.kVoiceCantonese);
		updateVoiceModeButtons();
	}
	
	public void tappedEnglishButton() {
		bookOptions.setVoiceMode(BookOptionVoiceMode.kVoiceEnglish);
		updateVoiceModeButtons();
	}
	
	/**
	 * Uses the cached resources field, so it must not be called before initUIElements.
	 */
	public void updateImageButtonWithFilename(ImageButton button, String filename) {
		int resourceId = resources.getIdentifier(filename, "drawable", getPackageName());
		button.setImageResource(resourceId);
	}
	
	/**
	 * Starts from the default image names and replaces them with Chinese variants when that is the
	 * preferred language. It then marks the selected mode "on" and the other "off".
	 */
	public void updateReadByButtons() {
		LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
		String currentLanguage = l10nHelper.getPreferredLanguage();
		
		String readForOffButtonImage = READ_FOR_ME_OFF;
		String readForOnButtonImage = READ_FOR_ME_ON;
		String readByOffButtonImage = READ_BY_MYSELF_OFF;
		String readByOnButtonImage = READ_BY_MYSELF_ON;
		
		if (currentLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
			readForOffButtonImage = READ_FOR_ME_TRAD_CHINESE_OFF;
			readForOnButtonImage = READ_FOR_ME_TRAD_CHINESE_ON;
			readByOffButtonImage = READ_BY_MYSELF_TRAD_CHINESE_OFF;
			readByOnButtonImage = READ_BY_MYSELF_TRAD_CHINESE_ON;
		} else if (currentLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
			readForOffButtonImage = READ_FOR_ME_SIMP_CHINESE_OFF;
			readForOnButtonImage = READ_FOR_ME_SIMP_CHINESE_ON;
			readByOffButtonImage = READ_BY_MYSELF_SIMP_CHINESE_OFF;
			readByOnButtonImage = READ_BY_MYSELF_SIMP_CHINESE_ON;
		}
		
		
		switch (bookOptions.getReadingMode()) {
			case kReadByMyself:
				updateImageButtonWithFilename(readByMyselfButton, readByOnButtonImage);
				updateImageButtonWithFilename(readForMeButton, readForOffButtonImage);
				break;
				
			case kReadForMe:
				updateImageButtonWithFilename(readByMyselfButton, readByOffButtonImage);
				updateImageButtonWithFilename(readForMeButton, readForOnButtonImage);
				break;
				
			// A reading mode other than the two known ones shows both buttons off.
			default:
				updateImageButtonWithFilename(readByMyselfButton, readByOffButtonImage);
				updateImageButtonWithFilename(readForMeButton, readForOffButtonImage);
				break;
		}
	}
	
	/**
	 * Only the Chinese button has language variants; the English text button keeps its default
	 * images in every language.
	 */
	public void updateTextModeButtons() {
		LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
		String currentLanguage = l10nHelper.getPreferredLanguage();
		
		String chineseOffButtonImage = CHINESE_TEXT_OFF;
		String chineseOnButtonImage = CHINESE_TEXT_ON;
		String englishOffButtonImage = ENGLISH_TEXT_OFF;
		String englishOnButtonImage = ENGLISH_TEXT_ON;
		
		if (currentLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
			chineseOffButtonImage = CHINESE_TEXT_TRAD_OFF;
			chineseOnButtonImage = CHINESE_TEXT_TRAD_ON;
		} else if (currentLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
			chineseOffButtonImage = CHINESE_TEXT_SIMP_OFF;
			chineseOnButtonImage = CHINESE_TEXT_SIMP_ON;
		}
		
		switch (bookOptions.getTextMode()) {
			case kTextChinese:
				updateImageButtonWithFilename(chineseTextButton, chineseOnButtonImage);
				updateImageButtonWithFilename(englishTextButton, englishOffButtonImage);
				break;
				
			case kTextEnglish:
				updateImageButtonWithFilename(chineseTextButton, chineseOffButtonImage);
				updateImageButtonWithFilename(englishTextButton, englishOnButtonImage);
				break;
				
			// A text mode other than the two known ones is drawn as if English were selected.
			default:
				updateImageButtonWithFilename(chineseTextButton, chineseOffButtonImage);
				updateImageButtonWithFilename(englishTextButton, englishOnButtonImage);
				break;
		}
	
	}
	
	/**
	 * Mandarin and Cantonese images vary by language, and English uses its defaults. Exactly one
	 * of the three buttons is drawn "on".
	 */
	public void updateVoiceModeButtons() {
		LocalizationHelper l10nHelper = LocalizationHelper.getInstance();
		String currentLanguage = l10nHelper.getPreferredLanguage();
		
		String cantoneseOffButtonImage = CANTONESE_VOICE_OFF;
		String cantoneseOnButtonImage = CANTONESE_VOICE_ON;
		String mandarinOffButtonImage = MANDARIN_VOICE_OFF;
		String mandarinOnButtonImage = MANDARIN_VOICE_ON;
		String englishOffButtonImage = ENGLISH_VOICE_OFF;
		String englishOnButtonImage = ENGLISH_VOICE_ON;
		
		if (currentLanguage.equals(LocalizationHelper.TRADITIONAL_CHINESE)) {
			cantoneseOffButtonImage = CANTONESE_VOICE_TRAD_OFF;
			cantoneseOnButtonImage = CANTONESE_VOICE_TRAD_ON;
			mandarinOffButtonImage = MANDARIN_VOICE_TRAD_OFF;
			mandarinOnButtonImage = MANDARIN_VOICE_TRAD_ON;
		} else if (currentLanguage.equals(LocalizationHelper.SIMPLIFIED_CHINESE)) {
			cantoneseOffButtonImage = CANTONESE_VOICE_SIMP_OFF;
			cantoneseOnButtonImage = CANTONESE_VOICE_SIMP_ON;
			mandarinOffButtonImage = MANDARIN_VOICE_SIMP_OFF;
			mandarinOnButtonImage = MANDARIN_VOICE_SIMP_ON;
		}
		
		// For example, kVoiceEnglish under traditional Chinese draws options_canto_trad_off,
		// options_english_on and options_pth_trad_off.
		switch (bookOptions.getVoiceMode()) {
			case kVoiceMandarin:
				updateImageButtonWithFilename(cantoneseButton, cantoneseOffButtonImage);
				updateImageButtonWithFilename(englishButton, englishOffButtonImage);
				updateImageButtonWithFilename(mandarinButton, mandarinOnButtonImage);
				break;
				
			case kVoiceCantonese:
				updateImageButtonWithFilename(cantoneseButton, cantoneseOnButtonImage);
				updateImageButtonWithFilename(englishButton, englishOffButtonImage);
				updateImageButtonWithFilename(mandarinButton, mandarinOffButtonImage);
				break;
				
			case kVoiceEnglish:
				updateImageButtonWithFilename(cantoneseButton, cantoneseOffButtonImage);
				updateImageButtonWithFilename(englishButton, englishOnButtonImage);
				updateImageButtonWithFilename(mandarinButton, mandarinOffButtonImage);
				break;
				
			// A voice mode other than the three known ones is drawn as if Cantonese were selected.
			default:
				updateImageButtonWithFilename(cantoneseButton, cantoneseOnButtonImage);
				updateImageButtonWithFilename(englishButton, englishOffButtonImage);
				updateImageButtonWithFilename(mandarinButton, mandarinOffButtonImage);
				break;
		}
	}
}
