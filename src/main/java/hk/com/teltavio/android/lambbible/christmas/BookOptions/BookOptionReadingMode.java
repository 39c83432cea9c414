/*
 * Lists the two reading modes BookOptions stores, defaulting to kReadForMe.
 */
package hk.com.teltavio.android.lambbible.christmas.BookOptions;

public enum BookOptionReadingMode {
	kReadByMyself        ,
	kReadForMe
}
