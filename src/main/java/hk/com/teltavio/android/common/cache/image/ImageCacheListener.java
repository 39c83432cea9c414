/*
 * Callback pair for an ImageInfo request, reporting either the downloaded Bitmap or a failure.
 */
package hk.com.teltavio.android.common.cache.image;

import android.graphics.Bitmap;

public interface ImageCacheListener {
    public abstract void onSuccess(ImageInfo imageInfo, Bitmap downloadedImage);
    public abstract void onFailure(ImageInfo imageInfo);
}
