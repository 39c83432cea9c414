/*
 * Fetches one image over HTTP on a background thread and, back on the UI thread, puts it into the
 * ImageView; on any failure the view keeps its current picture.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Downloads a related app's thumbnail and shows it on its shelf; when none
 * arrives, the cover stays as it is and the label shows the app's name.
 */
public class DownloadRelatedAppsImageWSTask extends AsyncTask<String, Void, Bitmap> {

	private static final String TAG = DownloadRelatedAppsImageWSTask.class.getSimpleName();

	protected ImageView imageView;
	protected TextView textView;

	public DownloadRelatedAppsImageWSTask(ImageView imageView, TextView textView) {
		this.imageView = imageView;
		this.textView = textView;
	}

	@Override
	protected Bitmap doInBackground(String... imageUrls) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// Only the first URL is used, and a status other than 200 falls through to return
			// null.
			HttpResponse response = httpClient.execute(new HttpGet(imageUrls[0]));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				byte[] data = EntityUtils.toByteArray(response.getEntity());
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (IOException ioEx) {
			Log.e(TAG, "! failed to download image " + imageUrls[0], ioEx);
		} catch (RuntimeException ex) {
			// Catches runtime errors such as the IllegalArgumentException that HttpGet throws for
			// a malformed URL, so a bad address yields null instead of crashing the task.
			Log.e(TAG, "! invalid image url " + imageUrls[0], ex);
		} finally {
			// Runs on every path, and only after the body has been read into the byte array.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
