/*
 * Holds one constant key string, so the selected chapter is stored and read under the same name.
 */
package hk.com.teltavio.android.lambbible.christmas;

import java.io.Serializable;

public class BundleIdentifiers implements Serializable {
	public final static String selectedChapterIdentifier = "hk.com.teltavio.android.lambbible.christmas.common.selectedChapter";
}
