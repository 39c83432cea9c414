/*
 * Supplies cover-flow bitmaps for the pages of the chapter that ChapterManager reports as current.
 * The constructor turns each page into a drawable name and resource id. setResources replaces the
 * id list and notifies observers, and getCount and createBitmap read that list by position. Each
 * bitmap that createBitmap returns is also recorded in bitmapMap by position under a weak
 * reference.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;
import hk.com.teltavio.android.lambbible.christmas.data.Page;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceImageAdapter extends AbstractCoverFlowImageAdapter {
	private static final String TAG = ResourceImageAdapter.class
			.getSimpleName();

	private static final int DEFAULT_LIST_SIZE = 20;
	private static final int[] DEFAULT_RESOURCE_LIST = {
			R.drawable.ch1_p1,
			R.drawable.ch1_p2,
			R.drawable.ch1_p3,
			R.drawable.ch1_p4,
			R.drawable.ch1_p5 };

	/**
	 * Index in this list is the adapter position; it is written under the instance lock in
	 * setResources and read by getCount and createBitmap.
	 */
	private final List<Integer> imageResourceIds = new ArrayList<Integer>(
			DEFAULT_LIST_SIZE);

	private final Context context;
	private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();

	private Resources resources;

	public ResourceImageAdapter(Context context) {
		this.resources = context.getResources();
		ArrayList<Integer> imageIds = new ArrayList<Integer>();
		final ChapterManager chapterManager = ChapterManager.getInstance();
		int chapterNum = chapterManager.getCurrentChapterNum();
		List<Page> chapterPages = chapterManager.getCurrentChapterPages();
		for (Page chapterPage : chapterPages) {
			// Builds names such as ch2_p3 for chapter 2, page 3; getIdentifier returns 0 when no
			// drawable has that name, and that 0 is still added.
			String filename = String.format("ch%d_p%d", chapterNum,
					chapterPage.getPage());
			int resourceId = resources.getIdentifier(filename, "drawable",
					context.getPackageName());
			Log.d(TAG, String.format("! packageName= %s filename=%s",
					context.getPackageName(),
					filename));
			imageIds.add(resourceId);
		}
		this.context = context;
		// Fills imageResourceIds and notifies observers, so getCount matches the chapter's page
		// count as soon as construction ends.
		setResources(imageIds);
	}

	public final synchronized void setResources(
			ArrayList<Integer> imageResourceMapping) {
		imageResourceIds.clear();
		for (int resourceId : imageResourceMapping) {
			imageResourceIds.add(resourceId);
		}
		notifyDataSetChanged();
	}

	@Override
	public synchronized int getCount() {
		return imageResourceIds.size();
	}

	@Override
	protected Bitmap createBitmap(int position) {
		Log.v(TAG, "creating item " + position);
		// Assumes the drawable is a BitmapDrawable; any other drawable type makes this cast throw
		// ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) this.context.getResources()
				.getDrawable(imageResourceIds.get(position))).getBitmap();
		bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
		return bitmap;
	}
}
