/*
 * Feeds the cover-flow gallery with ImageViews whose bitmaps subclasses build for each position;
 * an item is its bitmap and an item id is its position.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter of page pictures for the cover flow; subclasses supply the bitmaps.
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

	protected abstract Bitmap createBitmap(int position);

	@Override
	public Object getItem(int position) {
		return createBitmap(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled view when it is an ImageView, but builds the bitmap anew on every
		// call.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(parent.getContext());
		imageView.setImageBitmap(createBitmap(position));
		return imageView;
	}
}
