/*
 * Static helpers that read a whole stream into bytes or UTF-8 text, and strip the extension from a
 * file name.
 */
package hk.com.teltavio.android.common.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream and file name helpers.
 */
public class IOHelper {

	public static byte[] inputStreamToByteArray(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		// Copies in 4096-byte chunks until read returns -1; the stream is not closed here.
		while ((length = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, length);
		}
		return outputStream.toByteArray();
	}

	public static String inputStreamToString(InputStream inputStream) throws IOException {
		return new String(inputStreamToByteArray(inputStream), "UTF-8");
	}

	public static String getFileNameNoExt(String filename) {
		// Cuts at the last dot, so "a.b.txt" gives "a.b", and a name without a dot comes back
		// whole.
		int dot = filename.lastIndexOf('.');
		return dot < 0 ? filename : filename.substring(0, dot);
	}
}
