/*
 * Callbacks that DownloadTask makes as a batch of downloads starts, advances and ends.
 */
package com.peltavik.engine.a;

public interface DownloadListener {

	public void onDownloadStarted();

	/**
	 * Called once for each item that completes, including items found already downloaded.
	 */
	public void onContentFinished(DownloadContent content);

	/**
	 * Called once per polling round, not once per item.
	 */
	public void onProgress();

	public void onFinished();

}
