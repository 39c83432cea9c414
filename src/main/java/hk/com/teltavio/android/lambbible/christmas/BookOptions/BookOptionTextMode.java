/*
 * Lists the two text modes BookOptions stores, defaulting to kTextChinese.
 */
package hk.com.teltavio.android.lambbible.christmas.BookOptions;

public enum BookOptionTextMode {
	kTextChinese     ,
	kTextEnglish
}
