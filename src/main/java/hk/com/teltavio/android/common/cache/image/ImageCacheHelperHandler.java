/*
 * Callback interface that is handed a single Bitmap when image work finishes.
 */
package hk.com.teltavio.android.common.cache.image;

import android.graphics.Bitmap;

public interface ImageCacheHelperHandler {
    public abstract void onFinish(Bitmap bitmap);
}
