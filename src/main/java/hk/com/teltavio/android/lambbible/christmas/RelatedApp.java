/*
 * Holds one related app's name, URL scheme, thumbnail and Google Play link, filled from a JSON
 * object.
 */
package hk.com.teltavio.android.lambbible.christmas;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedApp {

	public String AppName;
	public String AppURLScheme;
	public String AppThumbnail;
	public String GooglePlayURL;

	public RelatedApp(){
		
	}
	
	public void loadJSON(JSONObject apps) {

		// Keys that are absent or JSON null are skipped, so those fields keep their prior value. A
		// JSONException silently stops parsing.
		try {
			if(!apps.isNull("appName"))
				this.AppName = apps.getString("appName");
			if(!apps.isNull("appURLScheme"))
				this.AppURLScheme = apps.getString("appURLScheme");
			if(!apps.isNull("appThumbnail"))
				this.AppThumbnail = apps.getString("appThumbnail");
			if(!apps.isNull("googlePlayURL"))
				this.GooglePlayURL = apps.getString("googlePlayURL");
		} catch (JSONException e) {
		}
	}

}
