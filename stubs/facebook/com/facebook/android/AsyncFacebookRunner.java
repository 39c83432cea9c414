/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner: the Graph API is
 * not rebuilt. A request runs on a background thread; with a valid session it
 * keeps the "source" bytes in a new file under java.io.tmpdir and answers with
 * the new photo's id, src (that file's path) and name (the message).
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				if (!facebook.isSessionValid()) {
					listener.onFacebookError(new FacebookError("no valid session for " + graphPath), state);
					return;
				}
				try {
					File photo = File.createTempFile("photo", ".jpg");
					FileOutputStream out = new FileOutputStream(photo);
					out.write(params.getByteArray("source"));
					out.close();
					JSONObject response = new JSONObject();
					response.put("id", photo.getName());
					response.put("src", photo.getAbsolutePath());
					response.put("name", params.getString("message"));
					listener.onComplete(response.toString(), state);
				} catch (IOException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), state);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), state);
				}
			}
		}.start();
	}

	public static interface RequestListener {
		public void onComplete(String response, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}
}
