/*
 * Holds one shared set of text and URL fields for the FBSharing feature, read and written through
 * getters and setters on a lazily created single instance. The getInstance method is synchronized
 * but the setters are not, so callers that share it across threads see whatever value was set
 * last.
 */
package hk.com.teltavio.android.lambbible.christmas;

public class FBSharing {
	private static FBSharing fbSharing = null;
	/**
	 * Name, caption and description start empty until a caller sets them.
	 */
	private String name="";
	private String caption="";
	private String description="";
	private String link ="https://itunes.apple.com/hk/app/lamb-bible-the-story-of-easter/id506292122?mt=8";
	private String picture ="http://media.example/fb/hchannel.png";
	/**
	 * Has a getter but no setter, so it stays fixed at this value.
	 */
	private String app_Id ="YOUR_FACEBOOK_APP_ID";

	public String getApp_Id() {
		return app_Id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
	/**
	 * Restores link to the same default it starts with, undoing any setLink call.
	 */
	public void resetLink() {
		this.link = "https://itunes.apple.com/hk/app/lamb-bible-the-story-of-easter/id506292122?mt=8";
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * synchronized keeps two threads from each creating an instance on the first call.
	 */
	public static synchronized FBSharing getInstance() {
		if (fbSharing == null) {
			fbSharing = new FBSharing();
		}
		return fbSharing;
	}

}
