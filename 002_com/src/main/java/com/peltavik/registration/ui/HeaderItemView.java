/*
 * Row view that binds a Data item into its header frame. bind first hands the activity to the
 * item, then replaces whatever the header held with the view the item creates. onFinishInflate
 * must have run before bind, because that is where headerContainer is looked up.
 */
package com.peltavik.registration.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.peltavik.adam.R;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.ui.ItemBinder;

public class HeaderItemView<E extends Data> extends LinearLayout implements ItemBinder<E> {
	private FrameLayout headerContainer;

	public HeaderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headerContainer = (FrameLayout) findViewById(R.id.header);
	}

	@Override
	public void bind(FragmentActivity activity, E item) {
		// A null item leaves the previous header content in place.
		if (item != null) {
			item.setActivity(activity);

			// Load header item
			View headerView = item.createView(mContext);
			headerContainer.removeAllViews();
			headerContainer.addView(headerView);
		}
	}
}
