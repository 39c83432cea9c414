/*
 * Fetches a URL on a background thread and delivers the response body as text to a handler on the
 * UI thread. doInBackground builds a new client with the configured timeouts, issues one GET,
 * keeps the body only for status 200, and records any caught exception's message. onPostExecute
 * then sends a non-empty body to onTaskSuccessful and every other outcome to onTaskFailed with
 * that message. The charset, timeout and handler must be set before execute, because they are read
 * while the task runs.
 */
package hk.com.teltavio.android.common.network.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Send a get string request via http
 */
public class HttpGetStringTask extends AsyncTask<String, Void, String> {
    private static final String TAG = HttpGetStringTask.class.getSimpleName();
    private static final String UNKNOWN_ERROR = "Unknown Error";
    /**
     * Default for both the connect timeout and the socket read timeout, in milliseconds (10
     * seconds).
     */
    private static final int CONNECTION_TIMEOUT = 10000;

    private HttpClient httpClient;
    /**
     * When null, the body is decoded with the charset the response declares, or with the library
     * default ISO-8859-1 if none is declared.
     */
    private String defaultCharSet = null;
    private int connectionTimeOut = CONNECTION_TIMEOUT;
    private HttpGetStringTaskHandler taskHandler;
    /**
     * Set only when an exception is caught. It stays null for a non-200 status or an empty body,
     * so onTaskFailed can receive null.
     */
    private String errorMessage;

    @Override
    protected String doInBackground(String... params) {
        String message = null;
        // Only the first argument is used. A missing or null URL returns null without any request,
        // and onPostExecute reports that as a failure.
        if (params.length == 0 || params[0] == null) {
            return message;
        }

        try {
            // A new client is created for each run and shut down in finally, so no connections are
            // pooled across tasks.
            this.initHttpClient();

            HttpGet httpRequest = new HttpGet(params[0]);
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            // Any status other than 200 leaves message null. A 404, or even a 204, is therefore
            // reported as a failure with a null error message.
            if (validateHttpResponse(httpResponse)) {
                if (defaultCharSet == null) {
                    message = EntityUtils.toString(httpResponse.getEntity());
                } else {
                    message = EntityUtils.toString(httpResponse.getEntity(), defaultCharSet);
                }
            }
        } catch (ClientProtocolException ex) {
            Log.e(TAG, "!Invalid protocol in URI: " + params[0], ex);
            message = null;
            this.errorMessage = ex.getMessage();
        } catch (ParseException ex) {
            Log.e(TAG, "!Unable to parse HttpResponse object.", ex);
            message = null;
            this.errorMessage = ex.getMessage();
        } catch (IOException ex) {
            Log.e(TAG, "!Unable to get/parse HttpResponse object.", ex);
            message = null;
            this.errorMessage = ex.getMessage();
        } catch (Exception ex) {
            message = null;
            this.errorMessage = ex.getMessage();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        if (taskHandler != null) {
            // An empty body counts as a failure here. The byte-array and POST tasks accept any
            // non-null result.
            if ((result != null) && !result.isEmpty()) {
                taskHandler.onTaskSuccessful(result);
            } else {
                taskHandler.onTaskFailed(errorMessage);
            }
        }
    }

    /**
     * initialise HttpClient for http get string request
     */
    private void initHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, this.getConnectionTimeOut());
        HttpConnectionParams.setSoTimeout(httpParams, this.getConnectionTimeOut());
        this.httpClient = new DefaultHttpClient(httpParams);
    }

    /**
     * validate the http response from server
     *
     * @param httpResponse the return value from server
     * @return is result valid
     */
    private boolean validateHttpResponse(HttpResponse httpResponse) {
        boolean isValid = true;
        // A response without a status line is rejected before its code is read, which avoids
        // dereferencing null.
        if (!(isValid && (httpResponse.getStatusLine() != null))) {
            isValid = false;
        }

        if (isValid) {
            switch (httpResponse.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    isValid = true;
                    break;
                default:
                    isValid = false;
                    break;
            }
        }
        return isValid;
    }

//***************************************************properties**************************************************//

    public String getDefaultCharSet() {
        return defaultCharSet;
    }

    public void setDefaultCharSet(String defaultCharSet) {
        this.defaultCharSet = defaultCharSet;
    }

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public void setTaskHandler(HttpGetStringTaskHandler taskHandler) {
        this.taskHandler = taskHandler;
    }

//***********************************************interface********************************************************//

    public interface HttpGetStringTaskHandler {
        public void onTaskFailed(String errorMessage);
        public void onTaskSuccessful(String message);
    }
}
