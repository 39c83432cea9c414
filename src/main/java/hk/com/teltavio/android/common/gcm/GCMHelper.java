/*
 * Registers and unregisters a push registration id with a server by posting form-encoded requests
 * over a shared HttpClient and reading a JSON reply of the form {"result": ...}. setRegServer must
 * be called before either request, since a null server URL is rejected at the start of each. A
 * successful registration stores the id in the default shared preferences, where getRegIdFromPref
 * reads it back. Both requests execute synchronously on the calling thread, so on Android they
 * must run off the main thread.
 */
package hk.com.teltavio.android.common.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GCMHelper {

	private final static String TAG = GCMHelper.class.getSimpleName();

	public final String ACTION_REGISTER_REGID = "reg";
	public final String ACTION_UNREGISTER_REGID = "unreg";
	private final String REG_ID_PREF_KEY = "hk.com.teltavio.android.comm.gcm.regId";
	private final String USER_AGENT = "GCMRegistrant";

	/**
	 * 8000 ms, applied only as the connection timeout in initHttpClient.
	 */
	private final int WS_TIMEOUT_MS = 8 * 1000;

	private Context context;
	private SharedPreferences sharedPref;
	private HttpClient httpClient;
	private HttpParams httpParams;
	private String regServer;

	public GCMHelper(Context context) {
		super();
		this.context = context;
		this.sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		initHttpClient();
	}

	/**
	 * Also called from the constructor, and calling it again replaces the client and its
	 * connection manager. Only the plain http scheme on port 80 is registered.
	 */
	public void initHttpClient() {

		httpParams = new BasicHttpParams();
		SchemeRegistry schemeRegistry = new SchemeRegistry();

		// Register the "http" protocol scheme, it is required
		// by the default operator to look up socket factories.
		PlainSocketFactory sf = PlainSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("http", sf, 80));

		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		// Limits connection set-up to WS_TIMEOUT_MS and sends UTF-8 content and headers with the
		// GCMRegistrant user agent.
		HttpConnectionParams.setConnectionTimeout(httpParams, WS_TIMEOUT_MS);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpProtocolParams.setHttpElementCharset(httpParams, "UTF-8");
		HttpProtocolParams.setUserAgent(httpParams, USER_AGENT);

		httpClient = new DefaultHttpClient(cm, httpParams);
	}

	/**
	 * Reads the whole response body as a string; network and protocol errors propagate to the
	 * caller's catch block.
	 */
	private String getResponseText(HttpUriRequest httpReq) throws ClientProtocolException, IOException {
		HttpResponse response = httpClient.execute(httpReq);
		return EntityUtils.toString(response.getEntity());
	}

	public String getRegServer() {
		return regServer;
	}

	public void setRegServer(String regServer) {
		this.regServer = regServer;
	}

	// get mac address of this device:
	private String getWifiMacAddress() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		return info.getMacAddress();
	}

	// save regId to server
	public void registerRegId(int projectId, String regId, GCMRegServerCallback callback) {

		try {
			// A null regServer fails here, before any request is built.
			Assert.assertNotNull("! regServer cannot be null", regServer);

			List<NameValuePair> regParams = new ArrayList<NameValuePair>();
			HttpPost httpPost = new HttpPost(regServer);
			regParams.add(new BasicNameValuePair("action", ACTION_REGISTER_REGID));
			// Decimal text, e.g. 42 becomes "42".
			regParams.add(new BasicNameValuePair("projectId", Integer.toString(projectId, 10)));
			// Only the sent value is trimmed: " abc " goes out as "abc" while saveRegIdToPref
			// below stores " abc ". A null regId throws here.
			regParams.add(new BasicNameValuePair("regId", regId.trim()));
			regParams.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER));
			regParams.add(new BasicNameValuePair("model", Build.MODEL));
			regParams.add(new BasicNameValuePair("osVer", Build.VERSION.RELEASE));
			// The Wi-Fi MAC address reported by WifiManager serves as the device identifier.
			regParams.add(new BasicNameValuePair("deviceIdentifier", getWifiMacAddress()));

			// Encodes the pairs as a form body, e.g. action=reg&projectId=42&regId=abc&...
			httpPost.setEntity(new UrlEncodedFormEntity(regParams));
			String responseText = getResponseText(httpPost);

			// sample response text:
			// {"result": "ok"}
			JSONObject jsonObj = new JSONObject(responseText);
			// True when the key is missing or holds JSON null.
			if (jsonObj.isNull("result")) {
				callback.onFailedGCMRegistration("! failed to register GCM - result is null", null);
			} else {
				String result = jsonObj.getString("result").trim();
				// Compared after trimming and case-sensitively: " ok " succeeds, while "OK" fails
				// with the message "result = OK".
				if (result.equals("ok")) {
					// The id is stored before the success callback, so the callback can already
					// read it from getRegIdFromPref.
					saveRegIdToPref(regId);
					callback.onSuccessfulGCMRegistration();
				} else {
					callback.onFailedGCMRegistration(String.format("! failed to register GCM - result = %s", result),
							null);
				}
			}
		} catch (Exception | AssertionError ex) {
			// Every thrown failure gets this one message with the exception attached, while the
			// explicit failures above pass null instead.
			callback.onFailedGCMRegistration("! failed to register GCM", ex);
		}
	}

	public String getRegIdFromPref() {

		// Returns an empty string when no id has been saved.
		return sharedPref.getString(REG_ID_PREF_KEY, "");
	}

	public void saveRegIdToPref(String regId) {

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(REG_ID_PREF_KEY, regId);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * Sends only action, projectId and regId, and leaves the id stored in preferences unchanged.
	 */
	public void unregisterRegId(int projectId, String regId, GCMRegServerCallback callback) {

		try {
			Assert.assertNotNull("! regServer cannot be null", regServer);

			List<NameValuePair> regParams = new ArrayList<NameValuePair>();
			HttpPost httpPost = new HttpPost(regServer);
			regParams.add(new BasicNameValuePair("action", ACTION_UNREGISTER_REGID));
			regParams.add(new BasicNameValuePair("projectId", Integer.toString(projectId, 10)));
			regParams.add(new BasicNameValuePair("regId", regId.trim()));

			httpPost.setEntity(new UrlEncodedFormEntity(regParams));
			String responseText = getResponseText(httpPost);

			// sample response text:
			// {"result": "ok"}
			JSONObject jsonObj = new JSONObject(responseText);
			if (jsonObj.isNull("result")) {
				// no result, nothing to do
			} else {
				boolean isResultOk = jsonObj.getString("result").trim().equals("ok");
			}
		} catch (Exception | AssertionError ex) {
			// unregistration failures are ignored
		}
	}

}
