/*
 * Wraps a single RemoteImageCache behind a lazily created static instance and turns its
 * listener-based lookups into ImageCacheHelperHandler callbacks, either pushing the bitmap into an
 * ImageView or just handing it over. The cache exists only after initialize has run, either from
 * the constructor when defaultInit is true or from a later explicit call, so that must happen
 * before setImageView or getBitmap. On failure the listeners fall back to decoding a drawable
 * resource id, and to null if that resource does not exist.
 */
package hk.com.teltavio.android.common.cache.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ImageCacheHelper {

    /**
     * Passed as the cache directory argument when default initialization is used.
     */
    private static final String DEFAULT_CACHE_DIR = null;
    private static final int DEFAULT_CACHE_SIZE = 100;
    private static final int DEFAULT_MAX_PARALLEL_DOWN = 5;

    private static ImageCacheHelper helper = null;
    /**
     * The first call creates the instance, and the context and defaultInit of later calls are
     * ignored.
     */
    public static ImageCacheHelper getInstance(Context context, boolean defaultInit)
    {
        if( helper == null ) {
            helper = new ImageCacheHelper(context, defaultInit);
        }
        return helper;
    }
    
    private Context context = null;
    private RemoteImageCache imageCache = null;

    private boolean isInitialized = false;

    private ImageCacheHelper(Context context, boolean defaultInit) {
        // Keeping the application context means the static instance does not hold on to a caller's
        // Activity.
        this.context = context.getApplicationContext();
        if(defaultInit) {
            initialize( DEFAULT_MAX_PARALLEL_DOWN,
                        DEFAULT_CACHE_DIR,
                        DEFAULT_CACHE_SIZE );
        }
    }

    /**
     * Only the first call builds the cache, and later calls change nothing, including calls made
     * after a default init.
     */
    public void initialize( int maxParallelDown, String cacheDir, int cacheSize ) {
        if( !isInitialized ) {
            imageCache = new RemoteImageCache(context, maxParallelDown, cacheDir, cacheSize);
            isInitialized = true;
        }
    }

    public void setImageView(String imgUrl, final int defaultResImg, final ImageView iv, final ImageCacheHelperHandler handler) {
        ImageInfo imageInfo = new ImageInfo(imgUrl, true);
        imageInfo.listener = new ImageCacheListener() {
            public void onSuccess(ImageInfo imageInfo, Bitmap downloadedImage) {
                iv.setImageBitmap(downloadedImage);
                handler.onFinish(downloadedImage);
            }
            public void onFailure(ImageInfo imageInfo) {
                try{
                    Bitmap failImage = BitmapFactory.decodeResource(context.getResources(), defaultResImg);
                    iv.setImageBitmap(failImage);
                    handler.onFinish(failImage);
                } catch (Resources.NotFoundException ex){
                    handler.onFinish(null);
                }
            }
        };

        // Only a non-null cached bitmap is applied here; otherwise the method returns without
        // calling the handler, and any result must come through the listener stored on imageInfo.
        Bitmap cachedImage = imageCache.getImage(imageInfo);
        if( cachedImage != null ) {
            iv.setImageBitmap(cachedImage);
            handler.onFinish(cachedImage);
        }

    }

    public void getBitmap( String imgUrl, final int defaultResImg, final ImageCacheHelperHandler handler ) {
        ImageInfo imageInfo = new ImageInfo(imgUrl, true);
        imageInfo.listener = new ImageCacheListener() {
            public void onSuccess(ImageInfo imageInfo, Bitmap downloadedImage) {
                handler.onFinish(downloadedImage);
            }
            public void onFailure(ImageInfo imageInfo) {
                try{
                    Bitmap failImage = BitmapFactory.decodeResource(context.getResources(), defaultResImg);
                    handler.onFinish(failImage);
                } catch (Resources.NotFoundException ex){
                    handler.onFinish(null);
                }
            }
        };

        Bitmap cachedImage = imageCache.getImage(imageInfo);
        if( cachedImage != null ) {
            handler.onFinish(cachedImage);
        }
    }

}
