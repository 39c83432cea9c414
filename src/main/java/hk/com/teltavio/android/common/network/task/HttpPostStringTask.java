/*
 * Posts a request body to a URL on a background thread and returns the response text to a handler
 * on the UI thread. The caller passes a Request holding the URL and the body. doInBackground
 * encodes the body with the configured charset, sends it through a fresh client with the
 * configured timeouts, and keeps the response text only for status 200. onPostExecute calls
 * onTaskSuccessful with any non-null text, including empty text, and onTaskFailed otherwise.
 * Errors are only logged, so the failure callback gets no message.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpPostStringTask extends AsyncTask<HttpPostStringTask.Request, Void, String> {
    private static final String TAG = HttpPostStringTask.class.getSimpleName();
    private static final int CONNECTION_TIMEOUT = 10000;

    private HttpClient httpClient;
    private String defaultCharSet = null;
    private int connectionTimeOut = CONNECTION_TIMEOUT;
    private HttpPostStringTaskHandler taskHandler;

    /**
     * Holds one POST's target URL and body text; only the first Request passed to execute is used.
     */
    public static class Request {
        public String Url;
        public String Message;
    }

    @Override
    protected String doInBackground(Request... params) {
        String message = null;
        // A missing Request or a null URL returns null before any client is built, which is
        // reported as a failure.
        if (params.length == 0 || params[0] == null || params[0].Url == null) {
            return message;
        }

        try {
            this.initHttpClient();

            HttpPost httpRequest = new HttpPost(params[0].Url);

            // With no charset, the body is encoded with the platform default, which is UTF-8 on
            // Android. Otherwise the named charset is used, and an unknown name throws
            // UnsupportedEncodingException, an IOException caught below.
            if (this.defaultCharSet == null) {
                httpRequest.setEntity(new ByteArrayEntity(params[0].Message.getBytes()));
            } else {
                httpRequest.setEntity(new ByteArrayEntity(params[0].Message.getBytes(this.defaultCharSet)));
            }

            HttpResponse httpResponse = httpClient.execute(httpRequest);

            // The same charset setting decodes the response. When it is null, the response's
            // declared charset or ISO-8859-1 is used.
            if (httpResponse != null && this.validateHttpResponse(httpResponse)) {
                if (this.defaultCharSet == null) {
                    message = EntityUtils.toString(httpResponse.getEntity());
                } else {
                    message = EntityUtils.toString(httpResponse.getEntity(), this.defaultCharSet);
                }
            }
        } catch (ClientProtocolException ex) {
            Log.e(TAG, "!Invalid protocol in URI: " + params[0].Url, ex);
        } catch (ParseException ex) {
            Log.e(TAG, "!Unable to parse HttpResponse object.", ex);
        } catch (IOException ex) {
            Log.e(TAG, "!Unable to get/parse HttpResponse object.", ex);
        } finally {
            // Shuts down the per-run client after every outcome, so connections are never reused
            // across tasks.
            httpClient.getConnectionManager().shutdown();
        }

        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        if (this.taskHandler != null) {
            // Only null means failure, so an empty 200 body is still delivered to
            // onTaskSuccessful.
            if (result != null) {
                this.taskHandler.onTaskSuccessful(result);
            } else {
                this.taskHandler.onTaskFailed();
            }
        }
    }

    /**
     * initialise HttpClient for http post request
     */
    private void initHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, this.connectionTimeOut);
        HttpConnectionParams.setSoTimeout(httpParams, this.connectionTimeOut);
        this.httpClient = new DefaultHttpClient(httpParams);
    }

    /**
     * validate the http response from server
     *
     * @param httpResponse the return value from server
     *
     * @return is result valid
     */
    private boolean validateHttpResponse(HttpResponse httpResponse) {
        boolean isValid = true;
        // A response without a status line is rejected before its code is read. Only 200 passes;
        // any other code makes doInBackground return null.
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

    public void setTaskHandler(HttpPostStringTaskHandler taskHandler) {
        this.taskHandler = taskHandler;
    }

    //***********************************************interface********************************************************//

    public interface HttpPostStringTaskHandler {
        public void onTaskFailed();
        public void onTaskSuccessful(String message);
    }
}
