/*
 * Runs one or more HTTP requests off the UI thread, reads each successful body as a JSON object
 * whose "result" array holds related-app entries, and gathers them into one list. doInBackground
 * builds a new client through initHttpClient on each run. It goes on to the next request when one
 * fails, and shuts the connection manager down after the last request. onPostExecute hands the
 * list, which may be empty, to eventListener on the UI thread together with clientEventListener,
 * so both listeners must be set before execute is called.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedAppsWSTask extends
		AsyncTask<HttpUriRequest, Void, ArrayList<RelatedApp>> {

	/**
	 * Passed unchanged into every eventListener callback; this class never calls it itself.
	 */
	protected WSEventListener clientEventListener;

	protected RelatedAppsWSEventListener eventListener;

	/**
	 * Created by initHttpClient at the start of each doInBackground run and shut down at its end.
	 */
	protected HttpClient httpClient;

	public void setClientEventListener(WSEventListener clientEventListener) {
		this.clientEventListener = clientEventListener;
	}

	public void setEventListener(RelatedAppsWSEventListener eventListener) {
		this.eventListener = eventListener;
	}

	@Override
	protected ArrayList<RelatedApp> doInBackground(HttpUriRequest... httpRequests) {
		ArrayList<RelatedApp> relatedApps = new ArrayList<RelatedApp>();

		this.initHttpClient();

		for (HttpUriRequest httpRequest : httpRequests) {
			HttpResponse response = null;

			try {
				// Exceptions from this request or its parsing are caught below, so one failing
				// request still leaves the other requests' entries in the list.
				response = httpClient.execute(httpRequest);

				if (this.validateHttpResponse(response)) {
					String jsonString = EntityUtils.toString(response
							.getEntity());
					JSONObject json = new JSONObject(jsonString);
					JSONArray jsonArray = null;

					if (json.isNull("result")) {
						eventListener
								.onError(clientEventListener,
										"invalid response format: missing result",
										null);
					}

					jsonArray = json.getJSONArray("result");

					// Each element becomes one RelatedApp filled by its own loadJSON; entries from
					// several requests are appended in request order.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						if (jsonObject != null) {
							RelatedApp relatedApp = new RelatedApp();
							relatedApp.loadJSON(jsonObject);
							relatedApps.add(relatedApp);
						}
					}
				}
			} catch (ClientProtocolException cpex) {
			} catch (ParseException httpParseEx) {
			} catch (IOException ioEx) {
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		this.httpClient.getConnectionManager().shutdown();

		return relatedApps;
	}

	protected void initHttpClient() {
		HttpParams params = new BasicHttpParams();
		SchemeRegistry registry = new SchemeRegistry();

		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// Only plain http on port 80 is registered with this manager, so the client can route no
		// other scheme.
		ClientConnectionManager connManager = new ThreadSafeClientConnManager(
				params, registry);

		this.httpClient = new DefaultHttpClient(connManager, params);
		this.httpClient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		// Sets UTF-8 as the content and header charset on params, the object the client was built
		// with.
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setHttpElementCharset(params, HTTP.UTF_8);
	}

	/**
	 * Treats 200 and 302 as usable; any other status, such as 404 or 500, skips the body of that
	 * request.
	 */
	protected boolean validateHttpResponse(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();

		switch (statusCode) {
		case HttpStatus.SC_OK:
		case HttpStatus.SC_MOVED_TEMPORARILY:
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<RelatedApp> relatedApps) {
		this.eventListener.onResponse(clientEventListener, relatedApps);
	}

}
