/*
 * Callback reporting whether GCM registration with a server succeeded, or failed with a cause.
 */
package hk.com.teltavio.android.common.gcm;

public interface GCMRegServerCallback {
    public abstract void onFailedGCMRegistration(String logMessage, Throwable tr);
    public abstract void onSuccessfulGCMRegistration();
}
