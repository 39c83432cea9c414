/*
 * Tracks the reader's place in a three-chapter book and loads the current chapter's pages and
 * reflection text from the bundled SQLite database. Chapter settings are built in memory when the
 * object is created, while page and reflection rows are fetched again whenever the chapter
 * changes. Navigation works on 1-based chapter and page numbers and returns the new number, or -1
 * at a boundary without moving. A Context must be set before any reload, because both opening the
 * database and choosing tablet or phone columns use it.
 */
package hk.com.teltavio.android.lambbible.christmas.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.com.teltavio.android.common.AndroidUIHelper;

import java.util.ArrayList;

/**
 * This class manages all the chapter, page information.
 * It reads information from {@link BookPageDatabaseHelper} data file,
 * then provides functions of navigation, etc.   
 *
 */
public class ChapterManager {
	
	/*
	 *  Properties
	 */
	public static final String TAG = ChapterManager.class.getName();
		
	private static ChapterManager chapterManager;
	
	/**
	 * Both numbers are 1-based, so the matching list index is one less.
	 */
	private int                       currentChapterNum = 1;
	private int                       currentPageNum    = 1;
	
	/**
	 * Null until the first reload, so getCurrentPage needs a chapter to have been loaded first.
	 */
	private ArrayList<Page>           pages;
	private Debrief debrief;
	private AssetManager              assetManager;
	
	private Context                   context;
	private AndroidUIHelper           uiHelper;
	
	// book database
	private ArrayList<Chapter>                   chapters;
	
	/*
	 *  Functions
	 */
	public static ChapterManager getInstance() {
		synchronized(ChapterManager.class) {
			if (ChapterManager.chapterManager == null) {
				ChapterManager.chapterManager = new ChapterManager();
			}
		}
		
		return ChapterManager.chapterManager;
	}
	
	public ChapterManager() {
		this.initChapterDB();
		this.uiHelper = AndroidUIHelper.getInstance();
	}

	public AssetManager getAssetManager() {
		return this.assetManager;
	}

	public void setCurrentPageNum(int currentPageNum) {
		this.currentPageNum = currentPageNum;
	}

	public void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}
	
	public Context getContext() {
		return this.context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Chapter 2 starts locked and carries a sku, and chapters 1 and 3 start unlocked with an empty
	 * sku. These page counts, not the database rows, bound nextPageNum.
	 */
	protected void initChapterDB() {
		
		this.chapters = new ArrayList<Chapter>();
		
		Chapter chapter1 = new Chapter();
		chapter1.setChapterStatus(ChapterStatus.unlocked);
		chapter1.setNumPages(8);
		chapter1.setSku("");
		this.chapters.add(chapter1);
		
		Chapter chapter2 = new Chapter();
		chapter2.setChapterStatus(ChapterStatus.locked);
		chapter2.setNumPages(7);
		chapter2.setSku("hk.com.teltavio.android.lambbible.christmas.chapter2");
		this.chapters.add(chapter2);

		Chapter chapter3 = new Chapter();
		chapter3.setChapterStatus(ChapterStatus.unlocked);
		chapter3.setNumPages(6);
		chapter3.setSku("");
		this.chapters.add(chapter3);

	}
	
	public boolean isLockedChapter(int chapterNumber) {
		boolean isLocked = false;
		
		// Numbers outside 1..size count as unlocked, so with three chapters both 0 and 4 return
		// false.
		if ((chapterNumber <= this.chapters.size()) && (chapterNumber >= 1)) {
			isLocked = this.chapters.get(chapterNumber - 1).isLockedChapter();
		}
		
		return isLocked;
	}
	
	public int getCurrentChapterNum() {
		return this.currentChapterNum;
	}

	public Chapter getCurrentChapter() {
		return this.chapters.get(this.currentChapterNum - 1);
	}

	public ArrayList<Page> getCurrentChapterPages() {
		return this.pages;
	}
	
	public int getCurrentPageNum() {
		return this.currentPageNum;
	}
	
	public Page getCurrentPage() {
		return this.pages.get(this.currentPageNum - 1);
	}
	
	public Debrief getDebrief() {
		return this.debrief;
	}
	
	public void setCurrentChapter(int currentChapter) {
		this.currentChapterNum = currentChapter;
		
		this.reloadPageContent();
		this.reloadDebriefContent();
	}
	
	public Chapter getChapter(int chapterNumber) {
		return this.chapters.get(chapterNumber - 1);
	}
	
	public int getNumChapters() {
		return this.chapters.size();
	}
	
	public boolean hasNextChapter()  {
		
		// With three chapters this is true only on chapters 1 and 2.
		boolean hasNextChapter = (this.currentChapterNum < this.chapters.size());
		
		return hasNextChapter;
	}
	
	public int previousChapter() {
		int result;
		
		if (this.currentChapterNum <= 1) {
			result = -1;
		} else {
			// Content reloads before the page moves, so the clamp in reloadPageContent acts on the
			// old page number first. This branch then puts the reader on the new chapter's last
			// loaded page, for example page 7 if chapter 2 has seven rows.
			this.currentChapterNum--;
			this.reloadPageContent();
			this.reloadDebriefContent();
			this.currentPageNum = this.pages.size();
			result = this.currentChapterNum;
		}
			
		return result;
	}
	
	public int previousPageNum() {
		int result;
		
		if (this.currentPageNum <= 1) {
			result = -1;
		} else {
			result = --this.currentPageNum;
		}
			
		return result;
	}

	public int nextChapter() {
		int result;
		
		if (this.currentChapterNum >= this.chapters.size()) {
			result = -1;
		} else {
			
			// The page resets before the reload, so moving forward starts on page 1 of the next
			// chapter.
			this.currentPageNum = 1;
			this.currentChapterNum++;
			this.reloadPageContent();
			this.reloadDebriefContent();
			
			result = this.currentChapterNum;
		}
			
		return result;
	}
	
	public int nextPageNum() {
		int result;

		// The bound is the chapter's configured page count, not pages.size(). For example, on page
		// 8 of chapter 1, which is set to 8 pages, this returns -1 and the page stays 8.
		if (this.currentPageNum >= this.chapters.get(this.currentChapterNum - 1).getNumPages()) {
			result = -1;
		} else {
			result = ++this.currentPageNum;
		}
			
		return result;
	}
	
	public void reloadPageContent() {
		// Each reload builds a fresh helper, whose read may first copy the database out of assets
		// when the stored file is missing or stale.
		BookPageDatabaseHelper bookDbHelper = new BookPageDatabaseHelper(this.context);
		SQLiteDatabase dbConnection = bookDbHelper.getReadableDatabase();

	    Cursor cursor;
		// Tablets and phones read different padding and size columns, but both projections put
		// them at positions 7 to 10, so one row mapping below serves both.
		if (this.uiHelper.isTabletDevice(this.context.getResources().getConfiguration())) {
			// for tab
		    cursor = dbConnection.query(
					"book_pages",
					new String[]{
							"chapter",
							"page",
							"english_text",
							"trad_chinese_text",
							"simp_chinese_text",
							"android_h_justification",
							"android_v_justification",
							"android_tablet_h_padding",
							"android_tablet_v_padding",
							"android_tablet_width",
							"android_tablet_height"},
					"chapter = ?",
					new String[] { Integer.toString(this.currentChapterNum, 10) },
					null, null, "page");
		} else {
			// for phone
		    cursor = dbConnection.query(
					"book_pages",
					new String[]{
							"chapter",
							"page",
							"english_text",
							"trad_chinese_text",
							"simp_chinese_text",
							"android_h_justification",
							"android_v_justification",
							"android_h_padding",
							"android_v_padding",
							"android_width",
							"android_height"},
					"chapter = ?",
					new String[] { Integer.toString(this.currentChapterNum, 10) },
					null, null, "page");
		}

	    this.pages = new ArrayList<Page>();
	    
	    if (cursor != null) {
		    while (cursor.moveToNext()) {
		    	Page page = new Page();
		    	
		    	// Columns are read by position in projection order, and rows arrive sorted by
		    	// page, which is the order getCurrentPage indexes with currentPageNum - 1.
		    	page.setChapter(cursor.getInt(0));
		    	page.setPage(cursor.getInt(1));
		    	page.setEnglishText(cursor.getString(2));
		    	page.setTradChineseText(cursor.getString(3));
		    	page.setSimpChineseText(cursor.getString(4));
		    	page.setHJustification(cursor.getString(5).trim());
		    	page.setVJustification(cursor.getString(6).trim());
		    	page.sethPadding(cursor.getString(7).trim());
		    	page.setvPadding(cursor.getString(8).trim());
		    	page.setTextWidth(cursor.getString(9).trim());
		    	page.setTextHeight(cursor.getString(10).trim());
		    	
		    	this.pages.add(page);
		    }
		    
		    // Example: on page 8, switching to a chapter with 6 rows sets the page to 6, and a
		    // chapter with no rows sets it to 0.
		    if (this.currentPageNum > this.pages.size()) {
		    	Log.w(TAG, "! detected currentPage > pages.size(), reset currentPage to last page");
		    	this.currentPageNum = this.pages.size();
		    }
		    
		    cursor.close();
	    	dbConnection.close();
	    } else {
	    	dbConnection.close();
	    }

	}

	public void reloadDebriefContent() {
		BookPageDatabaseHelper bookDbHelper = new BookPageDatabaseHelper(this.context);
		SQLiteDatabase dbConnection = bookDbHelper.getReadableDatabase();

	    Cursor cursor = dbConnection.query(
	    	"reflections",
		    new String[]{
					"chapter",
					"english_text",
					"trad_chinese_text",
					"simp_chinese_text"
				},
	    	"chapter = ?", 
	    	new String[] { Integer.toString(this.currentChapterNum, 10) },
	    	null, null, null);
	    
	    // A fresh Debrief replaces the old one, so a chapter with no reflections row leaves its
	    // fields unset instead of keeping the previous chapter's text.
	    this.debrief = new Debrief();
	    if (cursor == null) {
	    	dbConnection.close();
	    } else {
		    // Only the first matching row is read, and any further rows for the chapter are
		    // ignored.
		    if (cursor.moveToNext()) {
		    	this.debrief.setChapter(cursor.getInt(0));
		    	this.debrief.setEnglishText(cursor.getString(1));
		    	this.debrief.setTradChineseText(cursor.getString(2));
		    	this.debrief.setSimpChineseText(cursor.getString(3));
		    }
		    
		    cursor.close();
		    dbConnection.close();
	    }

	}

}
