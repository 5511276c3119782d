/*
 * Describes one item to fetch by name, url, id and expected size, and carries a DownloadStatus for
 * it. Once a local uri is set, prepareLocalFile copies the content behind it into the app files
 * directory under the status fileName and caches the File. setUri deletes that cached copy, so a
 * new uri forces a fresh copy on the next prepareLocalFile call. Equality and hashing use only
 * name, url, contentId and contentSize, so status changes never affect them.
 */
package com.peltavik.engine.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.io.NativeLibcHook;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class DownloadContent {

	private static final String TAG = "BaseContent";

	public String url;
	public int contentId;
	/**
	 * Created as an inner-class object, so each status is bound to the DownloadContent that built
	 * it.
	 */
	public DownloadStatus downloadStatus = new DownloadStatus();
	public String name;
	public String fileName;
	public boolean required;
	/**
	 * Expected size in bytes; DownloadTask treats an existing file of exactly this length, above
	 * zero, as already downloaded.
	 */
	public int contentSize;

	public DownloadContent() {
	}

	public DownloadContent(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean equals(Object other) {
		boolean same = false;
		if (other instanceof DownloadContent) {
			DownloadContent content = (DownloadContent) other;
			// TextUtils.equals treats two nulls as equal, so two contents with no name and no url
			// are equal when id and size match.
			same = TextUtils.equals(name, content.name)
					&& TextUtils.equals(url, content.url)
					&& contentId == content.contentId
					&& contentSize == content.contentSize;
		}
		return same;
	}

	/**
	 * Compares canonical paths, so .. segments and symlinks are resolved first. A separator is
	 * appended to the base so that a sibling such as files2 does not count as inside files, nor
	 * does the base itself. Any canonicalisation error counts as outside.
	 */
	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(basePath.endsWith(File.separator)
					? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Sums the same four fields equals compares, so equal objects get equal hashes; null and
		// empty strings both add 0, and int overflow just wraps.
		int hash = 0;
		hash += TextUtils.isEmpty(name) ? 0 : name.hashCode();
		hash += TextUtils.isEmpty(url) ? 0 : url.hashCode();
		hash += contentId;
		hash += contentSize;
		return hash;
	}

	public class DownloadStatus {
		public long id;
		public int status;
		public transient long bytesSoFar;
		public long totalBytes;
		public String fileName;
		private String uri;
		/**
		 * Copy made by prepareLocalFile; reset to null whenever the uri changes or a copy fails.
		 */
		private transient File file;

		public String getUri() {
			return uri;
		}

		/**
		 * The file path of the downloaded uri, or null before a download completed.
		 */
		public String getLocalPath() {
			return TextUtils.isEmpty(uri) ? null : Uri.parse(uri).getPath();
		}

		public void setUri(String uri) {
			// Removes the copy made for the previous uri, so a stale file is never reused for a
			// new one.
			if (file != null && file.exists()) {
				file.delete();
			}
			file = null;
			this.uri = uri;
		}

		/**
		 * Copies the content at uri into the app files dir under fileName and keeps the File for
		 * later calls. Returns null when uri is empty or fileName escapes the files dir. Copy
		 * errors are logged, the partial file is removed and null is returned.
		 */
		public File prepareLocalFile(Context context) {
			File localFile = null;

			if (!TextUtils.isEmpty(uri)) {
				if (file != null && file.exists()) {
					// nothing to do
					localFile = file;
				} else {
					file = new File(context.getFilesDir(), fileName);
					// fileName can come from a download title, so a name such as ../x resolves
					// outside the files dir and is rejected before anything is created.
					if (!isInside(context.getFilesDir(), file)) {
						Log.w(TAG, "File name outside files directory: " + fileName);
						file = null;
						return null;
					}
					if (file.exists()) {
						file.delete();
					}
					NativeLibcHook.doCreatePlainFile(file.getPath());
					// The false argument makes the file readable by every user, not only the
					// owner.
					file.setReadable(true, false);
					BufferedOutputStream out = null;
					BufferedInputStream in = null;
					boolean copied = false;

					try {
						out = new BufferedOutputStream(new FileOutputStream(file));
						in = new BufferedInputStream(context.getContentResolver()
								.openInputStream(Uri.parse(uri)));
						IOUtils.copy(in, out);
						copied = true;
					} catch (FileNotFoundException e) {
						Log.d(TAG, "FileNotFoundException", e);
					} catch (IOException e) {
						Log.d(TAG, "IOException copy in to out", e);
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								// A failed close may leave buffered bytes unwritten, so the copy
								// is treated as failed.
								copied = false;
								Log.d(TAG, "IOException closing out", e);
							}
						}
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								Log.d(TAG, "IOException closing in", e);
							}
						}
					}

					// The partial file is deleted and the cache cleared so the next call retries
					// the copy.
					if (!copied) {
						file.delete();
						file = null;
						return null;
					}

					localFile = file;
				}
			}

			return localFile;
		}
	}

}
