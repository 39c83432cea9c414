/*
 * Checks that preference classes are saved to and read from SharedPreferences field by field, with
 * the file name taken from the Preference annotation, and that XML can be imported into a named
 * file. setUp clears the static helper instance so every test gets a new one, and prefs opens the
 * underlying file directly to check what was written.
 */
package hk.com.teltavio.android.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

	@Preference("ReadingPreference")
	public static class ReadingPreference extends PreferenceBase {
		/**
		 * A static field, which must not be written to the file.
		 */
		public static int ignoredStatic = 7;
		int pages;
		Integer chapter;
		long readAt;
		Long lastPage;
		float speed;
		Float volume;
		boolean muted;
		Boolean english;
		String reader;
	}

	@Preference
	public static class UnnamedPreference extends PreferenceBase {
		String name;
	}

	public static class UnannotatedPreference extends PreferenceBase {
	}

	private PreferenceHelper prefHelper;

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(PreferenceHelper.class, "prefHelper", null);
		prefHelper = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	private SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void savesAndReadsBackEveryFieldType() {
		ReadingPreference saved = new ReadingPreference();
		saved.pages = 8;
		saved.chapter = 3;
		// A value beyond the int range checks that long fields are stored whole.
		saved.readAt = 1234567890123L;
		saved.lastPage = 6L;
		saved.speed = 1.5f;
		saved.volume = 0.25f;
		saved.muted = true;
		saved.english = false;
		saved.reader = "Mary";
		prefHelper.save(ReadingPreference.class, saved);

		ReadingPreference read = prefHelper.read(ReadingPreference.class);
		assertEquals(8, read.pages);
		assertEquals(Integer.valueOf(3), read.chapter);
		assertEquals(1234567890123L, read.readAt);
		assertEquals(Long.valueOf(6), read.lastPage);
		assertEquals(1.5f, read.speed, 0f);
		assertEquals(Float.valueOf(0.25f), read.volume);
		assertTrue(read.muted);
		assertEquals(Boolean.FALSE, read.english);
		assertEquals("Mary", read.reader);
		assertEquals(8, prefs("ReadingPreference").getInt("pages", 0));
		// Fields are stored under their own names, and static fields are skipped.
		assertFalse(prefs("ReadingPreference").contains("ignoredStatic"));

		saved.reader = null;
		saved.chapter = null;
		saved.lastPage = null;
		saved.volume = null;
		saved.pages = 9;
		prefHelper.save(ReadingPreference.class, saved);
		read = prefHelper.read(ReadingPreference.class);
		// Null boxed and String fields read back as zero or an empty string, not as null.
		assertEquals("", read.reader);
		assertEquals(Integer.valueOf(0), read.chapter);
		assertEquals(Long.valueOf(0), read.lastPage);
		assertEquals(Float.valueOf(0f), read.volume);
		// The second save overwrites the values of the first.
		assertEquals(9, read.pages);
	}

	@Test
	public void preferenceNameDefaultsToTheClassNameAndNeedsTheAnnotation() {
		UnnamedPreference unnamed = new UnnamedPreference();
		unnamed.name = "Joseph";
		prefHelper.save(UnnamedPreference.class, unnamed);
		// An annotation without a name falls back to the class's simple name for the file.
		assertEquals("Joseph", prefs("UnnamedPreference").getString("name", null));
		// A class without the annotation reads back as null.
		assertNull(prefHelper.read(UnannotatedPreference.class));
	}

	@Test
	public void importsXmlIntoANamedPreferencesFile() {
		assertFalse(prefHelper.isSharedPreferencesExists("imported"));
		prefHelper.importFromXml("<?xml version=\"1.0\"?><Root>"
				+ "<string name=\"title\">Christmas</string><boolean name=\"sound\" value=\"true\"/>"
				+ "<int name=\"pages\" value=\"21\"/><float name=\"scale\" value=\"0.5\"/>"
				+ "<long name=\"since\" value=\"2012\"/><unknown name=\"skipped\" value=\"1\"/></Root>", "imported");

		SharedPreferences imported = prefs("imported");
		assertEquals("Christmas", imported.getString("title", null));
		assertTrue(imported.getBoolean("sound", false));
		assertEquals(21, imported.getInt("pages", 0));
		assertEquals(0.5f, imported.getFloat("scale", 0f), 0f);
		assertEquals(2012L, imported.getLong("since", 0L));
		// Five entries: the unknown element is skipped rather than failing the whole import.
		assertEquals(5, imported.getAll().size());
		assertTrue(prefHelper.isSharedPreferencesExists("imported"));

		prefHelper.importFromXml("<Root><string name=\"broken\">", "broken");
		// Malformed XML creates no preferences file.
		assertFalse(prefHelper.isSharedPreferencesExists("broken"));
	}
}
