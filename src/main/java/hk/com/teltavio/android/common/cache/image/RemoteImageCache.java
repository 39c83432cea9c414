/*
 * Serves bitmaps by id, first from an in-memory LRU map, then from a file of the same name in the
 * cache directory, and otherwise queues a download. On a miss getImage returns null, and the
 * caller hears the outcome later through the ImageInfo's listener. downloadNext and finished share
 * the waiting queue and the downloading counter. Each finished download frees a slot and starts
 * the next queued one, so at most maxParallelDown run at once.
 */
package hk.com.teltavio.android.common.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import hk.com.teltavio.android.common.network.task.HttpGetTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Remote images kept in a memory cache (the most recent cacheSize images) and
 * a disk cache (a file per image id); missing ones are downloaded in the
 * background, at most maxParallelDown at once.
 */
public class RemoteImageCache {

	private static final String TAG = RemoteImageCache.class.getSimpleName();

	private final int maxParallelDown;
	private final File cacheDir;
	private final Map<String, Bitmap> memoryCache;
	private final LinkedList<ImageInfo> waiting = new LinkedList<ImageInfo>();
	private int downloading = 0;

	public RemoteImageCache(Context context, int maxParallelDown, String cacheDir, final int cacheSize) {
		this.maxParallelDown = maxParallelDown;
		this.cacheDir = cacheDir == null ? context.getCacheDir() : new File(cacheDir);
		this.cacheDir.mkdirs();
		// Access order (true) plus removeEldestEntry makes this an LRU cache: with cacheSize 2,
		// putting a and b, reading a, then putting c evicts b.
		this.memoryCache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				return size() > cacheSize;
			}
		};
	}

	public Bitmap getImage(ImageInfo imageInfo) {
		Bitmap bitmap = memoryCache.get(imageInfo.id);
		if (bitmap == null) {
			File file = new File(cacheDir, imageInfo.id);
			if (file.isFile()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
			if (bitmap != null) {
				memoryCache.put(imageInfo.id, bitmap);
			} else {
				// A second request for the same id made before its download ends is queued again,
				// and the image is downloaded a second time.
				waiting.add(imageInfo);
				downloadNext();
			}
		}
		return bitmap;
	}

	private void downloadNext() {
		if (downloading >= maxParallelDown || waiting.isEmpty()) {
			return;
		}
		final ImageInfo imageInfo = waiting.removeFirst();
		downloading++;
		HttpGetTask task = new HttpGetTask();
		task.setTaskHandler(new HttpGetTask.HttpGetTaskHandler() {
			public void onTaskSuccessful(byte[] data) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Bytes that don't decode go down the failure path, which calls finished exactly
				// once.
				if (bitmap == null) {
					onTaskFailed();
					return;
				}
				memoryCache.put(imageInfo.id, bitmap);
				saveToDisk(imageInfo.id, data);
				// The slot is freed before the listener runs, so the next queued download has
				// already started when the listener is called.
				finished();
				imageInfo.listener.onSuccess(imageInfo, bitmap);
			}

			public void onTaskFailed() {
				finished();
				imageInfo.listener.onFailure(imageInfo);
			}
		});
		task.execute(imageInfo.imageUrl);
	}

	private void finished() {
		downloading--;
		downloadNext();
	}

	private void saveToDisk(String id, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(new File(cacheDir, id))) {
			out.write(data);
		} catch (IOException ioEx) {
			Log.e(TAG, "! failed to keep image on disk: " + id, ioEx);
		}
	}
}
