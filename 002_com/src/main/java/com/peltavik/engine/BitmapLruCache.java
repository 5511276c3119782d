/*
 * Adapts Android's LruCache to Volley's image cache, so bitmaps are stored and looked up by string
 * key with least-recently-used eviction.
 */
package com.peltavik.engine;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache  {

	/**
	 * No sizeOf override here, so maxSize is used as LruCache's default budget.
	 */
	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	public Bitmap getBitmap(String data) {
		return get(data);
	}

	@Override
	public void putBitmap(String data, Bitmap bitmap) {
		put(data, bitmap);
	}

}
