package com.peltavik.engine.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Simple interface to bind an object onto a list item.
 * @param <E> The type of object that is passed into {@link #bind(FragmentActivity, Object)}
 */
public interface ItemBinder<E> {
	/**
	 * Called by ItemAdapter with the view itself implementing this interface.
	 */
	public void bind(FragmentActivity activity, E item);
}
