/*
 * Robolectric tests of the help, about, credits and reference screens. Each one opens the screen
 * once per locale and checks the picture, or for reference the local HTML page, chosen for that
 * locale. The last instance opened in each test is then used to check that its back button closes
 * it, mostly by returning to the main menu. tearDown restores the default locale that open()
 * changes.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help, about, credits and reference. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/**
	 * Paired by index: each locale's pictures end in the suffix at the same position.
	 */
	private static final Locale[] LOCALES = { Locale.ENGLISH, Locale.TAIWAN, Locale.CHINA };
	private static final String[] SUFFIXES = { "english", "trad_chinese", "simp_chinese" };

	private final Locale defaultLocale = Locale.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(defaultLocale);
	}

	/**
	 * Sets the default locale before building, so the screen chooses its resources for that
	 * locale.
	 */
	private <T extends Activity> T open(Class<T> screen, Locale locale) {
		Locale.setDefault(locale);
		return Robolectric.buildActivity(screen).setup().get();
	}

	private void assertShows(Activity screen, int view, String picture) {
		// The picture name doubles as the failure message, so a mismatch shows which picture was
		// expected.
		assertEquals(picture, TestSupport.drawable(picture), TestSupport.shown((ImageView) screen.findViewById(view)));
	}

	private void assertBackToMenu(Activity screen, int backButton) {
		screen.findViewById(backButton).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	private String loadedPage(ReferenceActivity reference) {
		return shadowOf((WebView) reference.findViewById(R.id.mybrowser)).getLastLoadedUrl();
	}

	@Test
	public void helpShowsItsPictureByLocaleAndCloses() {
		// Keeps the last screen opened, the Locale.CHINA one, to check its back button after the
		// loop.
		HelpActivity help = null;
		for (int i = 0; i < LOCALES.length; i++) {
			help = open(HelpActivity.class, LOCALES[i]);
			assertShows(help, R.id.helpBackground, "helpbackground_" + SUFFIXES[i]);
		}
		// Help only finishes; it is not checked for starting the main menu.
		help.findViewById(R.id.goBackButton).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void aboutShowsItsPictureByLocaleAndGoesBackToTheMenu() {
		AboutActivity about = null;
		for (int i = 0; i < LOCALES.length; i++) {
			about = open(AboutActivity.class, LOCALES[i]);
			assertShows(about, R.id.aboutBackground, "aboutbackground_" + SUFFIXES[i]);
		}
		assertBackToMenu(about, R.id.goBackButton);
	}

	@Test
	public void creditsShowTitleAndCreditsByLocaleAndGoBackToTheMenu() {
		CreditsActivity credits = null;
		for (int i = 0; i < LOCALES.length; i++) {
			credits = open(CreditsActivity.class, LOCALES[i]);
			assertShows(credits, R.id.bookTitle, "book_title_" + SUFFIXES[i]);
			assertShows(credits, R.id.creditsText, "credits_label_" + SUFFIXES[i]);
		}
		assertBackToMenu(credits, R.id.goBackButton);
	}

	@Test
	public void referenceLoadsThePageOfItsLocaleAndGoesBackToTheMenu() throws Exception {
		String[] codes = { "en", "zh_tw", "zh_cn" };
		ReferenceActivity reference = null;
		for (int i = 0; i < LOCALES.length; i++) {
			reference = open(ReferenceActivity.class, LOCALES[i]);
			// Each locale loads its own reference page from the app's assets.
			assertEquals("file:///android_asset/reference_" + codes[i] + ".html", loadedPage(reference));
			// Opening and closing the asset throws if the file is absent, so the loaded URL must
			// point at a real page.
			reference.getAssets().open("reference_" + codes[i] + ".html").close();
		}
		assertBackToMenu(reference, R.id.backToHomeButton);
	}

	@Test
	@Config(qualifiers = "large")
	public void referenceLoadsTheTabletPageOnALargeScreen() throws Exception {
		ReferenceActivity reference = open(ReferenceActivity.class, Locale.TAIWAN);
		assertEquals("file:///android_asset/reference_zh_tw_large.html", loadedPage(reference));
		reference.getAssets().open("reference_zh_tw_large.html").close();
	}
}
