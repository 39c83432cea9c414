/*
 * Callback contract receiving either a RelatedApp list or an error.
 */
package hk.com.teltavio.android.lambbible.christmas;

import java.util.ArrayList;

public interface WSEventListener {

	public void onSuccessfulGetRelatedApps(ArrayList<RelatedApp> relatedApps);

	/**
	 * Receives the failure's message alongside the Throwable itself.
	 */
	public void onWSError(String exceptionMessage, Throwable exception);

}
