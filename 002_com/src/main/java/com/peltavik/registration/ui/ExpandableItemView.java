/*
 * Extends the header row so that, after the base bind, it puts a preview built by the item into
 * the expandable container. The hint icon is shown only when that preview exists.
 */
package com.peltavik.registration.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peltavik.adam.R;
import com.peltavik.engine.db.Data;

public class ExpandableItemView<E extends Data> extends HeaderItemView<E> {
	private FrameLayout expandableContainer;
	private ImageView hintView;

	public ExpandableItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both lookups run once after inflation, so bind relies on the inflated layout holding
		// views with the expandable and hint ids.
		expandableContainer = (FrameLayout) findViewById(R.id.expandable);
		hintView = (ImageView) findViewById(R.id.hint);
	}

	@Override
	public void bind(FragmentActivity activity, E item) {
		super.bind(activity, item);

		// If isRetryable is false or createPreview returns null, the row ends with an empty
		// container and a hidden hint. The container is cleared before adding because a recycled
		// row may still hold the previous item's preview.
		if (item.isRetryable()) {
			// Load expandable item
			View expandableView = item.createPreview(mContext);
			if (expandableView != null) {
				hintView.setVisibility(View.VISIBLE);
				expandableContainer.removeAllViews();
				expandableContainer.addView(expandableView);
			} else {
				hintView.setVisibility(View.GONE);
				expandableContainer.removeAllViews();
			}
		} else {
			hintView.setVisibility(View.GONE);
			expandableContainer.removeAllViews();
		}
	}
}
