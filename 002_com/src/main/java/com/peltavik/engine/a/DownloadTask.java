/*
 * Runs a batch of DownloadContent items through the Android DownloadManager on the thread that
 * calls call(). processContents first reuses items whose earlier download id still yields a local
 * copy of exactly contentSize bytes, enqueues the rest, then polls every 250 ms until each tracked
 * id has succeeded, failed or dropped out of the query results. updateStatus copies each cursor
 * row into the item's DownloadStatus and, on success, makes a local copy through prepareLocalFile.
 * The listener hears of the start, each poll, each completed item and the normal end, and
 * subclasses can hook onContentComplete. In secure mode the manager's base uri may be swapped by
 * reflection to DOWNLOADS_URI.
 */
package com.peltavik.engine.a;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.common.ReflectionHelper;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.utilities.ActionUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadTask<E extends DownloadContent> implements Callable<Void> {

	private static final String TAG = "DownloadRunnable";

	private static final String DOWNLOADS_URI = "content://syravex.downloads/my_downloads";

	/**
	 * The most recently constructed task, held statically; each constructor call replaces it and
	 * clearInstance drops it.
	 */
	private static DownloadTask<? extends DownloadContent> currentInstance;

	protected Context mContext;
	protected List<E> contents;
	protected DownloadListener listener;

	private DownloadManager downloadManager;
	private boolean showNotifications;

	// When set, downloads may be routed through the secure downloads provider.
	protected boolean secureMode = false;

	public DownloadTask(Context context, List<E> contents, boolean showNotifications) {
		currentInstance = this;
		mContext = context;
		this.showNotifications = showNotifications;
		this.contents = contents;
		downloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		if (secureMode && ActionUtils.isSectorInstalled(mContext)) {
			Device device = Device.getInstance(mContext);
			if (device.isEnteredContainer()) {
				ReflectionHelper.setField(downloadManager,
						Uri.parse(DOWNLOADS_URI), "mBaseUri");
			}
		}
	}

	public DownloadTask(Context context, List<E> contents) {
		this(context, contents, false);
	}

	public static DownloadTask<? extends DownloadContent> getInstance() {
		return currentInstance;
	}

	public static void clearInstance() {
		currentInstance = null;
	}

	/**
	 * Must be called before call() for processContents and enqueueDownload to take the secure-mode
	 * paths.
	 */
	public void enableSecureMode() {
		secureMode = true;
	}

	public List<E> getContents() {
		return contents;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public Void call() {
		processContents(contents);
		return null;
	}

	protected final void processContents(List<E> contents) {
		Log.v(TAG, "run");

		notifyStart();

		// Writes DOWNLOADS_URI into the manager's mBaseUri field so the queries below go to that
		// provider.
		if (secureMode && ActionUtils.isSectorInstalled(mContext)) {
			Device device = Device.getInstance(mContext);
			if (device.isEnteredContainer()) {
				ReflectionHelper.setField(downloadManager,
						Uri.parse(DOWNLOADS_URI), "mBaseUri");
			}
		}

		// generate our initial downloadIds hash
		HashMap<Long, E> downloadIds = new HashMap<Long, E>();

		// check if our contents are already downloaded
		for (E content : contents) {
			boolean download = true;

			DownloadContent.DownloadStatus status = content.downloadStatus;
			// only check contents that have already been enqueued
			if (status.id > 0) {
				Cursor c = queryDownloads(status.id);
				if (c != null) {
					try {
						while (c.moveToNext()) {
							updateStatus(c, content);
						}
					} finally {
						if (c != null) {
							c.close();
						}
					}
				}
				// For a finished download updateStatus has already set the uri, so this reuses or
				// makes the local copy; without a uri it returns null and the item is downloaded
				// again.
				File file = status.prepareLocalFile(mContext);
				if (file != null
						&& !TextUtils.isEmpty(file.getPath())
						&& file.exists()) {
					long fileLength = file.length();
					// An empty file, or one of another length such as 900 bytes against a
					// contentSize of 1000, is fetched again.
					if (fileLength > 0 && fileLength == content.contentSize) {
						// already downloaded
						download = false;
						completeContent(content);
						continue;
					}
				}
			}

			if (download) {
				// enqueueDownload returns -1 when the url or file name cannot be used, so such
				// items are never tracked or reported complete.
				status.id = enqueueDownload(content);
				if (status.id > 0) {
					downloadIds.put(status.id, content);
				}
			}
		}

		// iterate over the download ids and check their status
		while (downloadIds.size() > 0) {
			try {
				// Polling interval; an interrupt ends the method without calling notifyFinished.
				Thread.sleep(250);
			} catch (InterruptedException e) {
				Log.w(TAG, e);
				return;
			}

			// The query filter takes a long array, so the map keys are copied into one.
			long[] ids = new long[downloadIds.size()];
			int index = 0;
			Iterator<Long> iter = downloadIds.keySet().iterator();
			while (iter.hasNext()) {
				ids[index++] = iter.next();
			}
			
			// Possibly switch the download manager's authority,
			// in case we have just entered the container.
			if (secureMode && ActionUtils.isSectorInstalled(mContext)) {
				Device device = Device.getInstance(mContext);
				if (device.isEnteredContainer()) {
					ReflectionHelper.setField(downloadManager,
							Uri.parse(DOWNLOADS_URI), "mBaseUri");
				}
			}

			Cursor c = queryDownloads(ids);
			if (c != null) {
				HashSet<Long> seen = new HashSet<Long>();
				try {
					while (c.moveToNext()) {
						long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
						seen.add(id);
						E content = downloadIds.get(id);
						DownloadContent.DownloadStatus status = content.downloadStatus;

						updateStatus(c, content);
						Log.v(TAG, String.format("id=%d status=%d dowloaded=%d total=%d", id, status.status, status.bytesSoFar, status.totalBytes));

						// Only the two terminal states end tracking; pending, running and paused
						// rows stay in the map for the next poll.
						if (status.status == DownloadManager.STATUS_FAILED
								|| status.status == DownloadManager.STATUS_SUCCESSFUL) {

							downloadIds.remove(id);

							if (status.status == DownloadManager.STATUS_SUCCESSFUL) {
								completeContent(content);
							}

							Log.d(TAG, "id=" + id + " file=" + status.prepareLocalFile(mContext));
						}
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
				// Ids the query no longer returns, such as downloads removed from the manager, are
				// dropped so the loop can end; they are never reported complete.
				downloadIds.keySet().retainAll(seen);
			}

			// Called once per poll, even when no row changed.
			notifyProgress();
		}

		Log.d(TAG, "downloads done");
		notifyFinished();
	}

	private final void updateStatus(Cursor cursor, DownloadContent content) {
		content.downloadStatus.bytesSoFar = cursor
				.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
		content.downloadStatus.totalBytes = cursor
				.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
		content.downloadStatus.status = cursor.getInt(cursor
				.getColumnIndex(DownloadManager.COLUMN_STATUS));
		// Only successful rows carry a local uri to copy; the file name is taken from the row
		// title, then content.fileName, then content.name.
		if (content.downloadStatus.status == DownloadManager.STATUS_SUCCESSFUL) {
			String uri = cursor.getString(cursor
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
			if (!TextUtils.isEmpty(uri)) {
				if (!TextUtils.isEmpty(title)) {
					content.downloadStatus.fileName = title;
				} else if (!TextUtils.isEmpty(content.fileName)) {
					content.downloadStatus.fileName = content.fileName;
				} else {
					content.downloadStatus.fileName = content.name;
				}
				// setUri drops any earlier copy, so prepareLocalFile below copies the new file
				// afresh.
				content.downloadStatus.setUri(uri);
				content.downloadStatus.prepareLocalFile(mContext);
			}
		}
	}

	private final long enqueueDownload(DownloadContent content) {
		long id = -1;

		if (!TextUtils.isEmpty(content.getUrl())) {
			Uri uri;
			try {
				// Rebuilding through the multi-argument URI constructor quotes illegal characters
				// in the path and query, so a space becomes %20 before Uri.parse sees the string.
				URL url = new URL(content.getUrl());
				uri = Uri
						.parse(new URI(url.getProtocol(), url.getUserInfo(),
								url.getHost(), url.getPort(), url.getPath(),
								url.getQuery(), url.getRef()).toURL()
								.toString());
			} catch (URISyntaxException e) {
				Log.e(TAG, "URISyntaxException parsing url", e);
				return id;
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException parsing url", e);
				return id;
			}

			DownloadManager.Request request = new DownloadManager.Request(uri);

			request.setNotificationVisibility(showNotifications ?
					DownloadManager.Request.VISIBILITY_VISIBLE :
					DownloadManager.Request.VISIBILITY_HIDDEN);
			
			request.setVisibleInDownloadsUi(true);
			request.allowScanningByMediaScanner();
			
			// Outside secure mode the request keeps the manager's default destination.
			if (secureMode) {
				if (ActionUtils.isSectorInstalled(mContext)
						&& Device.getInstance(mContext).isEnteredContainer()) {
					
					if ( ! TextUtils.isEmpty(content.fileName) ) {
						final File downloadsDir = new File(
								Environment.getExternalStorageDirectory().getPath()
										+ "/secure-download");
						if (!downloadsDir.exists()) {
							downloadsDir.mkdir();
						}
						final File file = new File(downloadsDir, content.fileName);
						// Checked against the directory's canonical path so a name containing ..
						// cannot place the file elsewhere.
						if (!isInside(downloadsDir, file)) {
							Log.e(TAG, "File name outside download directory: " + content.fileName);
							return id;
						}
						request.setDestinationUri(Uri.fromFile(file));
					}
					
					// reflection is required here
					ContentValues values = (ContentValues) ReflectionHelper.invokeMethod(request, "toContentValues", new Class<?>[] { String.class }, new Object[] { mContext.getPackageName() });
					
					// Without a fileName the destination value is replaced by 0; the row is then
					// inserted directly into DOWNLOADS_URI instead of being enqueued.
					if ( TextUtils.isEmpty(content.fileName) ) {
						values.remove("destination");
						values.put("destination", 0);
					}
					
					ContentResolver resolver = mContext.getContentResolver();
					Uri downloadUri = resolver.insert(Uri.parse(DOWNLOADS_URI), values);
					
					// The new row id is the last segment of the returned uri, so
					// .../my_downloads/42 gives 42, and it is then polled like an enqueued id.
					id = Long.parseLong(downloadUri.getLastPathSegment());
					
				} else {
					if ( ! TextUtils.isEmpty(content.fileName) ) {
						// This gets put in the Android/data/pkg/files/downloads directory
						final File downloadsDir = new File(
								mContext.getExternalFilesDir(null), "downloads");
						// The same containment check guards the relative path downloads/fileName
						// handed to the request.
						if (!isInside(downloadsDir, new File(downloadsDir, content.fileName))) {
							Log.e(TAG, "File name outside download directory: " + content.fileName);
							return id;
						}
						request.setDestinationInExternalFilesDir(mContext, null,
								"downloads/" +
								content.fileName );
					} else {
						// This gets put under the public external storage directory
						final String segment = Uri.parse(content.url).getLastPathSegment();
						final File downloadsDir = new File(
								Environment.getExternalStorageDirectory(), "downloads");
						if (segment != null
								&& !isInside(downloadsDir, new File(downloadsDir, segment))) {
							Log.e(TAG, "File name outside download directory: " + segment);
							return id;
						}
						request.setDestinationInExternalPublicDir(null,
								"downloads/" +
								Uri.parse(content.url).getLastPathSegment());
					}
					id = downloadManager.enqueue(request);
				}
			} else {
				id = downloadManager.enqueue(request);
			}

			Log.v(TAG, String.format("id=%d url=%s", id, uri));
		}

		return id;
	}

	private final void notifyStart() {
		if (listener != null) {
			listener.onDownloadStarted();
		}
	}

	private final void notifyProgress() {
		if (listener != null) {
			listener.onProgress();
		}
	}

	private final void notifyFinished() {
		if (listener != null) {
			listener.onFinished();
		}
	}

	/**
	 * The listener is told first, then the subclass hook runs, for both reused and newly
	 * downloaded items.
	 */
	private final void completeContent(E content) {
		if (listener != null) {
			listener.onContentFinished(content);
		}
		onContentComplete(content);
	}

	protected void onContentComplete(E content) {
	}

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

	/**
	 * Varargs allows one id or the whole polling batch; the caller must close the returned cursor,
	 * as both callers do in finally blocks.
	 */
	private Cursor queryDownloads(long... ids) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(ids);
		return downloadManager.query(query);
	}

}
