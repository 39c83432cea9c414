/*
 * Downloads a URL on a background thread and hands the raw response bytes to a handler on the UI
 * thread. doInBackground rejects a missing or empty URL, builds a client with the configured
 * timeouts and sends one GET. For status 200 with an entity, it reads the entity stream into a
 * byte array through IOHelper. onPostExecute calls onTaskSuccessful with any non-null array and
 * onTaskFailed otherwise. Errors are only logged, so the failure callback carries no detail.
 */
package hk.com.teltavio.android.common.network.task;

import android.os.AsyncTask;
import android.util.Log;

import hk.com.teltavio.android.common.data.IOHelper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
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

/**
 * Send a get request via http and return the response bytes
 */
public class HttpGetTask extends AsyncTask<String, Void, byte[]> {
    private static final String TAG = HttpGetTask.class.getSimpleName();
    private static final int CONNECTION_TIMEOUT = 10000;

    private HttpClient httpClient;
    private int connectionTimeOut = CONNECTION_TIMEOUT;
    private HttpGetTaskHandler taskHandler;

    @Override
    protected byte[] doInBackground(String... urls) {
        byte[] result = null;
        // Unlike the string task, this task also refuses an empty URL. A missing array element, a
        // null URL and "" all give null and so a failure callback.
        if (urls.length == 0 || urls[0] == null || urls[0].equals("")) {
            return result;
        }

        String url = urls[0];
        try {
            this.initHttpClient();

            HttpGet httpRequest = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            if (validateHttpResponse(httpResponse)) {
                HttpEntity entity = httpResponse.getEntity();
                // A 200 response with no entity leaves result null, which is reported as a
                // failure.
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = entity.getContent();
                        result = IOHelper.inputStreamToByteArray(inputStream);
                    } finally {
                        // The stream is closed and the entity consumed in finally, so the
                        // connection is released even if reading throws. A read error still
                        // reaches the IOException handler below.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        entity.consumeContent();
                    }
                }
            } else {
                // A non-200 status is logged with its code and URL and gives a null result.
                Log.w(TAG, "! Error " + httpResponse.getStatusLine().getStatusCode() + " Failed to retrieve bitmap: " + url);
            }
        } catch (ClientProtocolException ex) {
            Log.e(TAG, "!Invalid protocol in URI: " + url, ex);
        } catch (ParseException ex) {
            Log.e(TAG, "!Unable to parse HttpResponse object.", ex);
        } catch (IOException ex) {
            Log.e(TAG, "!Unable to get/parse HttpResponse object.", ex);
        } finally {
            // Runs on every outcome, including success, to release the per-run client's
            // connections.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    @Override
    protected void onPostExecute(byte[] result) {
        if (taskHandler != null) {
            // A zero-length 200 body gives an empty array, which still counts as success here.
            if (result != null) {
                taskHandler.onTaskSuccessful(result);
            } else {
                taskHandler.onTaskFailed();
            }
        }
    }

    /**
     * initialise HttpClient for http get request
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
        // A response without a status line is treated as invalid before its code is read.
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

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public void setTaskHandler(HttpGetTaskHandler taskHandler) {
        this.taskHandler = taskHandler;
    }

//***********************************************interface********************************************************//

    public interface HttpGetTaskHandler {
        public void onTaskFailed();
        public void onTaskSuccessful(byte[] message);
    }
}
