/*
 * Lists the three voice modes BookOptions stores, defaulting to kVoiceCantonese.
 */
package hk.com.teltavio.android.lambbible.christmas.BookOptions;

public enum BookOptionVoiceMode {
	kVoiceMandarin       ,
	kVoiceCantonese      ,
	kVoiceEnglish
}
