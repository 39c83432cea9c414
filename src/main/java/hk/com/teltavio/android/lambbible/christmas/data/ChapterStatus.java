/*
 * Lock state read and set by Chapter's isLockedChapter and unlock.
 */
package hk.com.teltavio.android.lambbible.christmas.data;

public enum ChapterStatus {
	locked,
	unlocked
}
