/*
 * Callbacks for a related-apps request: error details with cause, or the parsed app list.
 */
package hk.com.teltavio.android.lambbible.christmas;

import java.util.ArrayList;

public interface RelatedAppsWSEventListener {

	public void onError(WSEventListener wsEventListener, String details,
			Throwable ex);

	public void onResponse(WSEventListener wsEventListener,
			ArrayList<RelatedApp> response);

}
