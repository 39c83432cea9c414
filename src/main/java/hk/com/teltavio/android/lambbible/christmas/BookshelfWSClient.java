/*
 * Lazily creates one shared client that starts background web-service tasks. getRelatedApps builds
 * a GET request for a project's related-apps JSON and runs a task that reports back to this
 * client, whose callbacks relay the result or error to the caller's listener. downloadImage runs a
 * separate task that fills the given image and text views.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;

public class BookshelfWSClient implements RelatedAppsWSEventListener {

	private static BookshelfWSClient wsClient = null;

	private BookshelfWSClient() {
		//Exists only to defeat instantiation.
	}

	/**
	 * Synchronized so that concurrent first calls still create just one instance.
	 */
	public static synchronized BookshelfWSClient getInstance() {
		if (wsClient == null) {
			wsClient = new BookshelfWSClient();
		}
		return wsClient;
	}

	public void getRelatedApps(final WSEventListener clientEventListener, int projectId) {
		// For example, projectId 42 gives a request ending in /relatedapps/android/42.json.
		HttpGet getRequest = new HttpGet(String.format("http://cws.example/relatedapps/android/%s.json", projectId));

		RelatedAppsWSTask asyncTask = new RelatedAppsWSTask();
		asyncTask.setEventListener(this);
		asyncTask.setClientEventListener(clientEventListener);
		asyncTask.execute(getRequest);
	}

	public void downloadImage(final WSEventListener clientEventListener, ImageView imageView, 
			TextView textView, String imageUrl) {
		DownloadRelatedAppsImageWSTask asyncTask = new DownloadRelatedAppsImageWSTask(imageView, textView);
		asyncTask.execute(imageUrl);
	}
	
	@Override
	public void onResponse(WSEventListener clientEventListener, ArrayList<RelatedApp> relatedApps) {
		clientEventListener.onSuccessfulGetRelatedApps(relatedApps);
	}

	@Override
	public void onError(WSEventListener clientEventListener, String errorMessage, Throwable throwable) {
		clientEventListener.onWSError(errorMessage, throwable);
	}
}
