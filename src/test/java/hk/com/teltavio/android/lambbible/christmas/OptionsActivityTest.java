/*
 * Runs OptionsActivity under Robolectric and taps its option buttons. After each tap it checks two
 * things: the mode stored in the shared BookOptions instance, and the drawable resource each
 * ImageView shows. Before every test, TestSupport.openChapter readies chapter 1, page 1. Each test
 * then calls open to set the JVM default locale and build a fresh activity. tearDown puts the
 * locale back because Locale.setDefault affects the whole JVM.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.widget.ImageView;

import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionReadingMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionTextMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptionVoiceMode;
import hk.com.teltavio.android.lambbible.christmas.BookOptions.BookOptions;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	/**
	 * Captured when the test instance is built, before open changes it, so tearDown can restore
	 * it.
	 */
	private final Locale defaultLocale = Locale.getDefault();
	/**
	 * The activity writes to this same instance, so a mode chosen in one activity is still set in
	 * the next one opened in the same test.
	 */
	private final BookOptions bookOptions = BookOptions.getInstance();
	private OptionsActivity options;

	@Before
	public void setUp() {
		TestSupport.openChapter(1, 1);
	}

	@After
	public void tearDown() {
		Locale.setDefault(defaultLocale);
	}

	private void open(Locale locale) {
		Locale.setDefault(locale);
		// setup() takes the activity through create, start and resume, so its views exist. The
		// locale is set first so the pictures follow it.
		options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
	}

	private void tap(int button) {
		options.findViewById(button).performClick();
	}

	private void assertShows(int button, String picture) {
		// The picture name is the failure message. Both sides are resource ids: getIdentifier
		// gives 0 for an unknown name, and shown gives the id the drawable was created from.
		assertEquals(picture, TestSupport.drawable(picture), TestSupport.shown((ImageView) options.findViewById(button)));
	}

	@Test
	public void eachOptionSetsTheBookAndItsButtonsShowTheState() {
		open(Locale.ENGLISH);
		assertShows(R.id.optionsLabel, "coverpagelabel_english");

		// Tapping each button of a pair in turn shows both its on and its off picture.
		tap(R.id.readByMyselfButton);
		assertEquals(BookOptionReadingMode.kReadByMyself, bookOptions.getReadingMode());
		assertShows(R.id.readByMyselfButton, "mute_on");
		assertShows(R.id.readForMeButton, "not_mute_off");
		tap(R.id.readForMeButton);
		assertEquals(BookOptionReadingMode.kReadForMe, bookOptions.getReadingMode());
		assertShows(R.id.readByMyselfButton, "mute_off");
		assertShows(R.id.readForMeButton, "not_mute_on");

		tap(R.id.englishTextButton);
		assertEquals(BookOptionTextMode.kTextEnglish, bookOptions.getTextMode());
		assertShows(R.id.chineseTextButton, "options_chinese_eng_off");
		assertShows(R.id.englishTextButton, "options_english_on");
		tap(R.id.chineseTextButton);
		assertEquals(BookOptionTextMode.kTextChinese, bookOptions.getTextMode());
		assertShows(R.id.chineseTextButton, "options_chinese_eng_on");
		assertShows(R.id.englishTextButton, "options_english_off");

		// With three voice buttons, the taps go mandarin, english, cantonese. Each button is on
		// once, and the one before it is seen turning off.
		tap(R.id.mandarinButton);
		assertEquals(BookOptionVoiceMode.kVoiceMandarin, bookOptions.getVoiceMode());
		assertShows(R.id.mandarinButton, "options_pth_eng_on");
		assertShows(R.id.cantoneseButton, "options_canto_eng_off");
		assertShows(R.id.englishButton, "options_english_off");
		tap(R.id.englishButton);
		assertEquals(BookOptionVoiceMode.kVoiceEnglish, bookOptions.getVoiceMode());
		assertShows(R.id.mandarinButton, "options_pth_eng_off");
		assertShows(R.id.englishButton, "options_english_on");
		tap(R.id.cantoneseButton);
		assertEquals(BookOptionVoiceMode.kVoiceCantonese, bookOptions.getVoiceMode());
		assertShows(R.id.cantoneseButton, "options_canto_eng_on");
		assertShows(R.id.englishButton, "options_english_off");
	}

	@Test
	public void chineseLocalesShowTheirOwnPictures() {
		// TAIWAN selects the _trad_ pictures. The CHINA half below selects the _simp_ ones.
		open(Locale.TAIWAN);
		assertShows(R.id.optionsLabel, "coverpagelabel_trad_chinese");
		tap(R.id.chineseTextButton);
		assertShows(R.id.chineseTextButton, "options_chinese_trad_on");
		tap(R.id.mandarinButton);
		assertShows(R.id.mandarinButton, "options_pth_trad_on");
		assertShows(R.id.cantoneseButton, "options_canto_trad_off");

		// A new activity is built here, but mandarin was chosen above. So the mandarinButton shows
		// on without another tap.
		open(Locale.CHINA);
		assertShows(R.id.optionsLabel, "coverpagelabel_simp_chinese");
		assertShows(R.id.mandarinButton, "options_pth_simp_on");
		tap(R.id.englishTextButton);
		assertShows(R.id.chineseTextButton, "options_chinese_simp_off");
		tap(R.id.cantoneseButton);
		assertShows(R.id.cantoneseButton, "options_canto_simp_on");
	}

	@Test
	public void backFinishes() {
		open(Locale.ENGLISH);
		tap(R.id.goBackButton);
		assertTrue(options.isFinishing());
	}
}
