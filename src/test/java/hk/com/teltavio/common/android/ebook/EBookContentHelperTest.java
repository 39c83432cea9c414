/*
 * Opens the database built by EBookContentHelper and writes one chapter and one scene. A join then
 * shows both tables exist, linked by chapter_id, and both fill priority with 100 when it is not
 * given. A second insert with narration_text removed must break a constraint.
 */
package hk.com.teltavio.common.android.ebook;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class EBookContentHelperTest {

	@Test
	public void createsTheStoryTables() {
		// getWritableDatabase makes the helper create the schema on first use.
		SQLiteDatabase db = new EBookContentHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

		ContentValues chapter = new ContentValues();
		chapter.put("id", 1);
		chapter.put("title", "The Story of Christmas");
		db.insertOrThrow("story_chapters", null, chapter);
		ContentValues scene = new ContentValues();
		scene.put("chapter_id", 1);
		scene.put("scene_image", "chapter1_01");
		scene.put("narration_text", "God sent the angel Gabriel.");
		scene.put("narration_audio", "1.mp3");
		db.insertOrThrow("story_scenes", null, scene);

		// Neither insert sets priority, so the 100 read at columns 1 and 3 is the column default.
		Cursor cursor = db.rawQuery("SELECT c.title, c.priority, s.scene_image, s.priority FROM story_scenes s"
				+ " JOIN story_chapters c ON c.id = s.chapter_id", null);
		assertTrue(cursor.moveToNext());
		assertEquals("The Story of Christmas", cursor.getString(0));
		assertEquals(100, cursor.getInt(1));
		assertEquals("chapter1_01", cursor.getString(2));
		assertEquals(100, cursor.getInt(3));
		cursor.close();

		// The same values are reused without narration_text, so that column alone decides whether
		// the insert is rejected.
		scene.remove("narration_text");
		try {
			db.insertOrThrow("story_scenes", null, scene);
			fail("narration_text is required");
		} catch (SQLiteConstraintException expected) {
		}
		db.close();
	}
}
