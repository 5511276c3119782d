package com.peltavik.engine.utilities;

import android.content.Context;
import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file on the calling thread.
 */
public final class FileDownloader {

	private static final String TAG = "FileDownloader";

	private FileDownloader() {
	}

	/**
	 * @return the file {@code name} in the cache folder holding what {@code url} serves, or null if
	 * the download failed
	 */
	public static File download(Context context, String name, String url) {
		File file = new File(context.getCacheDir(), name);
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
			IOUtils.copy(in, out);
			return file;
		} catch (IOException e) {
			Log.w(TAG, "download failed: " + url, e);
			file.delete();
			return null;
		}
	}
}
