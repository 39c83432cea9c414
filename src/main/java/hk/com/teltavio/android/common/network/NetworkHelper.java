/*
 * Checks connectivity through the platform service and starts one-shot background HTTP GET tasks
 * for callers. A single shared instance keeps the Context passed on its first creation. Each exec
 * method builds a fresh HttpGetStringTask or HttpGetTask, attaches the caller's handler and
 * optional charset, and starts it with one URL. When name-value pairs are given, they are encoded
 * and appended after a "?" as the query string. Results reach the caller only through the handler
 * callbacks, never as return values.
 */
package hk.com.teltavio.android.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hk.com.teltavio.android.common.network.task.HttpGetStringTask;
import hk.com.teltavio.android.common.network.task.HttpGetTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Connection helper for HTTP
 */
public class NetworkHelper {
    private static final String TAG = NetworkHelper.class.getSimpleName();

    /**
     * Lazily created shared instance; getInstance sets it once and nothing resets it.
     */
    private static NetworkHelper networkHelper;

    private final Context context;

    /**
     * Prevent initialize by constructor.
     */
    private NetworkHelper(Context context) {
        this.context = context;
    }

    /**
     * Return singleton instance of NetworkHelper.
     */
    public static synchronized NetworkHelper getInstance(Context context) {
        // Only the first call's Context is stored, and later calls return the same instance and
        // ignore their argument. The method is synchronized so two threads cannot both see null
        // and build two instances.
        if (networkHelper == null) {
            networkHelper = new NetworkHelper(context);
        }
        return networkHelper;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // A null NetworkInfo means no default network is active. A network that exists but is
        // still connecting also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * execute a HTTP Get task with a String result
     *
     * @param url the http address
     * @param handler the handler that will execute after task done
     */
    public void execHttpGetString(String url, HttpGetStringTask.HttpGetStringTaskHandler handler) {
        HttpGetStringTask task = new HttpGetStringTask();
        task.setTaskHandler(handler);
        task.execute(url);
    }

    public void execHttpGetString(String url, List<NameValuePair> params, HttpGetStringTask.HttpGetStringTaskHandler handler) {
        // Pairs are form-encoded as UTF-8, so [(q, "a b"), (n, "1")] becomes "q=a+b&n=1" and the
        // request goes to url + "?q=a+b&n=1". The given url should therefore carry no query of its
        // own, since another "?" is always appended.
        String paramString = URLEncodedUtils.format(params, "utf-8");

        HttpGetStringTask task = new HttpGetStringTask();
        task.setTaskHandler(handler);
        task.execute(url + "?" + paramString);
    }

    public void execHttpGetString(String url, String charSet, HttpGetStringTask.HttpGetStringTaskHandler handler) {
        HttpGetStringTask task = new HttpGetStringTask();
        // The charset is set before execute because the task reads it on its background thread. A
        // new task is built per call because an AsyncTask instance can be executed only once.
        task.setDefaultCharSet(charSet);
        task.setTaskHandler(handler);
        task.execute(url);
    }

    public void execHttpGetString(String url, List<NameValuePair> params, String charSet, HttpGetStringTask.HttpGetStringTaskHandler handler) {
        String paramString = URLEncodedUtils.format(params, "utf-8");

        HttpGetStringTask task = new HttpGetStringTask();
        task.setDefaultCharSet(charSet);
        task.setTaskHandler(handler);
        task.execute(url + "?" + paramString);
    }

    /**
     * execute a HTTP Get task with a byte array result
     *
     * @param url the http address
     * @param handler the handler that will execute after task done
     */
    public void execHttpGet(String url, HttpGetTask.HttpGetTaskHandler handler) {
        HttpGetTask task = new HttpGetTask();
        task.setTaskHandler(handler);
        task.execute(url);
    }

    public void execHttpGet(String url, List<NameValuePair> params, HttpGetTask.HttpGetTaskHandler handler) {
        String paramString = URLEncodedUtils.format(params, "utf-8");

        HttpGetTask task = new HttpGetTask();
        task.setTaskHandler(handler);
        task.execute(url + "?" + paramString);
    }
}
