/*
 * Holds one image request: its URL, an optional id and the listener to notify.
 */
package hk.com.teltavio.android.common.cache.image;

public class ImageInfo {

    public String id = null;
    public String imageUrl = null;
    public ImageCacheListener listener = null;

    public ImageInfo() {
    }

    public ImageInfo(String imageUrl, boolean idAsUrl) {
        this.imageUrl = imageUrl;
        if( idAsUrl ) {
            id = sanitizeId( imageUrl );
        }
    }

    // replaces characters that are not allowed in file names with "_"
    private String sanitizeId( String inputString ) {
        String pattern = "[:\\\\/*?|<>]";
        String sanitizedString = inputString.replaceAll(pattern, "_");

        return sanitizedString;
    }
}
