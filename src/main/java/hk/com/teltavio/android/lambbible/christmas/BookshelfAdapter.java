/*
 * Supplies one tile per related app to a BookshelfView grid. Each tile is sized from the view's
 * row height and scaled margins, labelled with the app name, and given a thumbnail downloaded
 * through the bookshelf web-service client. Tapping a cover opens the app, or its store page when
 * the app is not installed. Row geometry is read from the BookshelfView only when a tile is first
 * inflated, so its values come from the view's last measure and draw passes.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.teltavio.android.common.PackageHelper;

import java.util.ArrayList;

public class BookshelfAdapter extends BaseAdapter {
	private Context context;
	private final ArrayList<RelatedApp> relatedApps;
	private BookshelfView bsView;

	public BookshelfAdapter(Context context, ArrayList<RelatedApp> relatedApps, BookshelfView bsView) {
		this.context=context;
		this.relatedApps=relatedApps;
		this.bsView = bsView;
	}

	@Override
	public int getCount() {
		return relatedApps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView;
		if (convertView == null) {
			// New tiles are square, with both sides equal to the shelf row height, so one tile
			// spans one shelf row; the view's scaled row margins are added to the layout's own top
			// and bottom padding. Recycled views keep the size and padding they were inflated
			// with.
			gridView = inflater.inflate(R.layout.bookshelf_item, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(bsView.getRowHeight(), bsView.getRowHeight());
			gridView.setLayoutParams(params);
			gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop() + bsView.getRowMarginTop(), gridView.getPaddingRight(), gridView.getPaddingBottom() + bsView.getRowMarginBottom());
		} else {
			gridView = convertView;
		}         
		RelatedApp relatedApp = relatedApps.get(position);
		if (relatedApp != null && gridView.getTag() != relatedApp) { // unless the view already shows this app
			// Tagging before binding means a later getView for the same app on this view skips the
			// relabelling, the new listener and the repeated image download.
			gridView.setTag(relatedApp);
			TextView textView = (TextView) gridView.findViewById(R.id.bookshelf_item_label);
			textView.setText(relatedApp.AppName);
			ImageView imageView = (ImageView) gridView.findViewById(R.id.bookshelf_item_cover);
			imageView.setOnClickListener(getItemOnClick(imageView, relatedApp));
			try {
				BookshelfWSClient wsClient = BookshelfWSClient.getInstance();
				// The adapter's context is cast to WSEventListener, so it must implement that
				// interface; if the cast or the download call throws, the exception is only
				// printed, and the tile keeps its label with no thumbnail.
				wsClient.downloadImage((WSEventListener)context, imageView, textView, relatedApp.AppThumbnail);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gridView;
	}

	private View.OnClickListener getItemOnClick(ImageView imageView, final RelatedApp relatedApp) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PackageHelper helper = new PackageHelper(context);
				// AppURLScheme is treated as a package name, both for the installed check and for
				// looking up the launch intent.
				if (helper.isAppInstalled(relatedApp.AppURLScheme)) {
					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(relatedApp.AppURLScheme);
					context.startActivity(launchIntent);
				} else {
					helper.showAppOnGooglePlay(relatedApp.AppURLScheme);
				}
			}
		};
	}
}
