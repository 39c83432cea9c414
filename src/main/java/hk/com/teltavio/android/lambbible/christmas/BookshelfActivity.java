/*
 * Shows a fullscreen shelf of related apps fetched from a web service. onCreate sets window
 * features, inflates the layout, wires the views, reads a project id from the manifest meta-data
 * and asks the shared BookshelfWSClient for apps, passing this activity as the listener. The reply
 * arrives in onSuccessfulGetRelatedApps, which puts a new adapter on the shelf. The home button
 * opens the main menu and closes this screen.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import hk.com.teltavio.android.common.AspectRatioImageView;

import java.util.ArrayList;

public class BookshelfActivity extends Activity implements View.OnClickListener,
    WSEventListener {
	// UI elements
	protected ImageButton homeButton;

	protected int projectId;
	private BookshelfView bsView;
	private AspectRatioImageView emptyView;
	private BookshelfWSClient wsClient;

	/**
	 * Must run before setContentView, because Android rejects window features requested after
	 * content has been added.
	 */
	protected void initFeatureRequests() {
		// set up the window to hide title bar and show in fullscreen mode
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	protected void initUIElements() {
		this.homeButton = (ImageButton) this.findViewById(R.id.homeButton);
		this.bsView = (BookshelfView) this.findViewById(R.id.bookshelfView);
		this.emptyView = (AspectRatioImageView) this.findViewById(R.id.empty);
		this.homeButton.setOnClickListener(this);
		bsView.setExpanded(true);
		emptyView.setRepeatVertically(true);
		bsView.setEmptyView(emptyView);
	}

	protected void showRelatedApps(ArrayList<RelatedApp> apps) {
		bsView.setAdapter(new BookshelfAdapter(this, apps, bsView));
	}
	
	@Override
	public void onWSError(String errMsg, Throwable err) {
	}

	/**
	 * Calling finish removes this screen, so pressing Back from the main menu does not return
	 * here.
	 */
	public void tappedHome() {
		Intent mainMenuIntent = new Intent(this, MainMenuActivity.class);
		this.startActivity(mainMenuIntent);

		finish();
	}

	/**
	 * Reads the integer stored under "projectId" in the application's manifest meta-data, and
	 * yields 0 when that key is absent or the package lookup fails.
	 */
	private int getProjectId() {
		int projectId = 0;
		try {
			ApplicationInfo ai = this.getPackageManager().getApplicationInfo(
			    this.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			projectId = bundle.getInt("projectId");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return projectId;
	}

	@Override
	public void onClick(View v) {
		if (v == this.homeButton) {
			this.tappedHome();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initFeatureRequests();

		setContentView(R.layout.bookshelf);
		this.initUIElements();
		this.projectId = getProjectId();
		this.wsClient = BookshelfWSClient.getInstance();
		this.wsClient.getRelatedApps(this, projectId);
	}

  @Override
  public void onSuccessfulGetRelatedApps(ArrayList<RelatedApp> relatedApps) {
    showRelatedApps(relatedApps);
  }

	
}
