package hk.com.teltavio.android.lambbible.christmas;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

/**
 * A Graph API request listener that logs Facebook errors unless told otherwise.
 */
public abstract class BaseRequestListener implements RequestListener {

	@Override
	public void onFacebookError(FacebookError e, final Object state) {
		Log.e("Facebook", e.getMessage(), e);
	}
}
