/*
 * Creates and opens a local SQLite database named "ebook" holding story chapters and their scenes.
 * Android calls onCreate the first time the file is opened and onUpgrade when the stored version
 * is lower than the one passed to the constructor.
 */
package hk.com.teltavio.common.android.ebook;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class EBookContentHelper extends SQLiteOpenHelper {

	private final String logTag = getClass().getSimpleName();

	/**
	 * Raising this calls onUpgrade for existing installs, which changes nothing, so existing
	 * tables keep their old columns.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String DATABASE_NAME = "ebook";

	public EBookContentHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Lets callers choose the file name, cursor factory and version instead of the defaults.
	 */
	public EBookContentHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		StringBuilder sql = null;

		try {

			sql = new StringBuilder();

			sql.append("CREATE TABLE story_chapters (");
			sql.append("id INTEGER PRIMARY KEY, ");
			sql.append("title TEXT NOT NULL, ");
			sql.append("priority INTEGER NOT NULL DEFAULT 100");
			sql.append(")");

			db.execSQL(sql.toString());

			sql = new StringBuilder();

			sql.append("CREATE TABLE story_scenes (");
			sql.append("id INTEGER PRIMARY KEY, ");
			// Each scene points at a chapter id, and 0 is used when none is given.
			sql.append("chapter_id INTEGER NOT NULL DEFAULT 0 REFERENCES story_chapters(id), ");
			sql.append("scene_image TEXT NOT NULL, ");
			sql.append("narration_text TEXT NOT NULL, ");
			sql.append("narration_audio TEXT NOT NULL, ");
			sql.append("priority INTEGER NOT NULL DEFAULT 100");
			sql.append(")");

			db.execSQL(sql.toString());

		} catch (SQLException sqlEx) {

			// The error is logged and not rethrown, so opening the database still succeeds even if
			// a table is missing.
			Log.e(logTag, "! failed to initialize ebook database", sqlEx);

		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.i(logTag, "! called onUpgrade method, discard operation....");

	}

}
