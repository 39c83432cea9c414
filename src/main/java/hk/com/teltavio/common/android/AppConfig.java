/*
 * Provides one lazily created, serializable settings object for an Android app, with protected
 * default fields read through getters; the protected constructor and fields let a subclass change
 * the defaults.
 */
package hk.com.teltavio.common.android;

import java.io.Serializable;

public class AppConfig implements Serializable {

	private static final long serialVersionUID = -5311207913073652293L;

	protected static AppConfig appConfig;

	protected String c2dmSenderEmail = "info@vendor.example";
	protected String relatedAppsWSURL = "http://cws.vendor.example/relatedapps/android/10.json";
	protected String sharedPreferencesFilename = "sina_preferences.xml";

	protected AppConfig() {
	}

	public static AppConfig getInstance() {
		// Locking on the class means simultaneous first calls create only one instance.
		synchronized (AppConfig.class) {
			if (appConfig == null) {
				appConfig = new AppConfig();
			}
		}
		return appConfig;
	}

	public String getC2DMSenderEmail() {
		return c2dmSenderEmail;
	}

	public String getSharedPreferencesFilename() {
		return sharedPreferencesFilename;
	}

}
