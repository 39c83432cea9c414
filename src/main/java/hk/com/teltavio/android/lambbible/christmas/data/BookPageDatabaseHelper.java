/*
 * Serves a read-only book database kept at a fixed path and copied from the app's assets. Before
 * it returns a readable connection, it checks the version stored in the file. If the file is
 * missing or older than DB_VERSION, it overwrites the file from assets and stamps the current
 * version. Writable connections open the same file with no such check.
 */
package hk.com.teltavio.android.lambbible.christmas.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BookPageDatabaseHelper extends SQLiteOpenHelper {

	public static final String TAG = BookPageDatabaseHelper.class.getSimpleName();

	public static final String DB_NAME = "ebook.db";
	public static final String DB_PATH = "/data/data/hk.com.teltavio.android.lambbible.christmas/databases";
	public static final String DB_FULLPATH = DB_PATH + "/" + DB_NAME;
	private final Context context;
	private SQLiteDatabase dbConnection;
	/**
	 * Compared with the user version stamped into the copied file. Raising it makes every existing
	 * copy stale, so the next read replaces it.
	 */
	public static final int DB_VERSION = 5;

	public BookPageDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		
		this.context = context;
	}

	private void copyDB() throws IOException {

		InputStream inStream = this.context.getAssets().open(DB_NAME);	

		File dbPath = new File(DB_PATH);
		if (!dbPath.exists()) {
			if (!dbPath.mkdirs()) {
				Log.w(TAG, String.format("! failed to create dbPath: %s",
						dbPath.getAbsolutePath()));
			}
			
			Log.i(TAG, String.format("! context.getFilesDir().getAbsolutePath = %s", this.context.getDatabasePath(DB_NAME)));
		}

		OutputStream outStream = new FileOutputStream(DB_FULLPATH);

		// read returns -1 at end of stream, which ends the loop.
		byte[] buffer = new byte[8192];
		int length;
		while ((length = inStream.read(buffer)) > 0) {
			outStream.write(buffer, 0, length);
		}

		outStream.flush();
		outStream.close();
		inStream.close();

		// the copy carries the version it was made for
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_FULLPATH, null, SQLiteDatabase.OPEN_READWRITE);
		// Without this stamp the file keeps the asset's own version, and if that is below
		// DB_VERSION every read would copy it again.
		db.setVersion(DB_VERSION);
		db.close();
	}

    @Override
	synchronized public SQLiteDatabase getReadableDatabase() {
		Log.d(TAG, String.format("! getReadableDatabase (dbPath=%s)", DB_FULLPATH));
		
		if (this.isDBExist()) {
			// the copy that is opened anyway tells whether it is current
			SQLiteDatabase db = this.openReadOnly();
			// Example: a file stamped 4 fails the check against 5 and is closed and replaced
			// below, while one stamped 5 or more is returned as is.
			if (db.getVersion() >= DB_VERSION) {
				return db;
			}
			db.close();
		}
		// A failed copy is only logged, and whatever file sits at DB_FULLPATH is still opened
		// below.
		try {
			this.copyDB();
			this.close();
		} catch(IOException e) {
			Log.e(TAG, "! failed to copy db", e);
		}

		return this.openReadOnly();
    }

    private SQLiteDatabase openReadOnly() {
    	return SQLiteDatabase.openDatabase(DB_FULLPATH, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
	synchronized public SQLiteDatabase getWritableDatabase() {
    	
    	return SQLiteDatabase.openDatabase(DB_FULLPATH, null, SQLiteDatabase.OPEN_READWRITE);
    }
    
    private boolean isDBExist() {
    	return new File(DB_FULLPATH).isFile();
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "! onCreate");
		
		this.getReadableDatabase();
		this.close();
		
		try {
			this.copyDB();
		} catch(IOException e) {
			throw new Error("! failed to initialize ebook db");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, String.format("! onUpgrade(fromVer=%d; toVer=%d)", oldVersion, newVersion));
		
		try {
			// Every upgrade replaces the whole file from assets, whatever oldVersion was.
			this.copyDB();
		} catch(IOException e) {
			throw new Error("! failed to initialize ebook db");
		}
	}
	
}
