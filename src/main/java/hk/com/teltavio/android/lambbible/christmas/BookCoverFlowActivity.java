/*
 * Full-screen strip of the current chapter's pages that opens on the current page. Tapping a page
 * either opens that page or makes it the chapter's current page, and then closes the strip.
 * comeFromCover, read from the launching intent in onCreate, decides which of the two a tap does.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;

import hk.com.teltavio.android.lambbible.christmas.data.ChapterManager;

/**
 * Shows the current chapter's pages in a strip; picking one opens that page.
 */
public class BookCoverFlowActivity extends Activity implements AdapterView.OnItemClickListener {

	protected Gallery coverFlow;
	protected boolean comeFromCover;

	protected void initFeatureRequests() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected void initUIElements() {
		coverFlow = (Gallery) findViewById(R.id.coverflow);
		coverFlow.setAdapter(new ResourceImageAdapter(this));
		// Page numbers are 1-based and gallery positions 0-based, so page 3 selects position 2;
		// onItemClick adds the 1 back.
		coverFlow.setSelection(ChapterManager.getInstance().getCurrentPageNum() - 1);
		coverFlow.setOnItemClickListener(this);
	}

	protected void initContent() {
		// Only an extra equal to 1 counts; a missing extra defaults to 0 and means false.
		comeFromCover = getIntent().getIntExtra("comeFromCover", 0) == 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initFeatureRequests();
		overridePendingTransition(R.anim.slide_right, R.anim.slide_right);
		setContentView(R.layout.book);

		initContent();
		initUIElements();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		tappedPage(position + 1);
	}

	public void tappedPage(int pageNum) {
		if (comeFromCover) {
			Intent bookPageIntent = new Intent(this, BookPageActivity.class);
			Bundle b = new Bundle();
			b.putInt("KEY", pageNum);
			bookPageIntent.putExtras(b);
			startActivity(bookPageIntent);
		} else {
			// Otherwise the page is only recorded in the shared ChapterManager, and finishing
			// returns to the screen below.
			ChapterManager.getInstance().setCurrentPageNum(pageNum);
		}
		finish();
	}
}
