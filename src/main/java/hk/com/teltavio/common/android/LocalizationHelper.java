/*
 * Maps the device's default locale to one of three language tags, through a lazily created shared
 * instance. Chinese locales from HK or TW map to traditional Chinese, other Chinese locales map to
 * simplified, and anything else maps to English.
 */
package hk.com.teltavio.common.android;

import android.util.Log;

import java.util.Locale;

public class LocalizationHelper {

	/**
	 * The fully qualified class name, used as the log tag.
	 */
	public static final String TAG = LocalizationHelper.class.getName();

	public static final String ENGLISH = Locale.ENGLISH.toString();
	public static final String TRADITIONAL_CHINESE = Locale.TRADITIONAL_CHINESE.toString();
	public static final String SIMPLIFIED_CHINESE = Locale.SIMPLIFIED_CHINESE.toString();

	private static LocalizationHelper l10nHelper = null;

	private LocalizationHelper() {
	}

	public static LocalizationHelper getInstance() {

		// Locking on the class means concurrent first calls still create a single instance.
		synchronized (LocalizationHelper.class) {

			if (l10nHelper == null) {
				l10nHelper = new LocalizationHelper();
			}

		}

		return l10nHelper;
	}

	public String getPreferredLanguage() {

		String result = null;

		Locale systemLocale = Locale.getDefault();

		Log.i(TAG, String.format("! systemLocale = %s", systemLocale.toString()));

		// Only the language code is compared, so variants or scripts never change the outcome.
		if (systemLocale.getLanguage().equals("zh")) {

			if (systemLocale.getCountry().equals("HK")) {

				result = TRADITIONAL_CHINESE;

			} else if (systemLocale.getCountry().equals("TW")) {

				result = TRADITIONAL_CHINESE;

			} else {

				// Covers zh with any other country, including an empty one, e.g. zh_CN or plain
				// zh.
				result = SIMPLIFIED_CHINESE;

			}
		} else {

			result = ENGLISH;

		}

		return result;

	}

}
