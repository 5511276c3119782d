package com.peltavik.registration.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that wraps its adapter in a SlideExpandableListAdapter and saves which rows are
 * expanded.
 */
public class SlideExpandableListView extends ListView {

	private SlideExpandableListAdapter slideAdapter;

	public SlideExpandableListView(Context context) {
		super(context);
	}

	public SlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Collapse a expanded list item
	 * 
	 * @return true if collapse action was successful else false
	 */
	public boolean collapseItem(View expandableView, int position) {
		// Returns false only when initAdapter has not been called.
		if (slideAdapter != null)
			return slideAdapter.collapseItem(expandableView, position);

		return false;
	}

	/**
	 * Expand a collapsed list item
	 * 
	 * @return true if expand action was successful else false
	 */
	public boolean expandItem(View expandableView, int position) {
		if (slideAdapter != null)
			return slideAdapter.expandItem(expandableView, position);

		return false;
	}

	public SlideExpandableListAdapter getSlideAdapter() {
		return slideAdapter;
	}

	public void initAdapter(Context context, ListAdapter adapter) {
		slideAdapter = new SlideExpandableListAdapter(context, adapter);
		// The slide adapter wraps the given one. Calling setAdapter directly bypasses the wrapping
		// and the saving of expanded rows.
		super.setAdapter(slideAdapter);
	}

	public void setupItemClickListener() {
		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The cast assumes initAdapter was used. The tapped row toggles as its toggle
				// button would, and from the first item click on, rows toggle without animating.
				SlideExpandableListAdapter adapter = (SlideExpandableListAdapter) getAdapter();
				adapter.disableAnimation();
				adapter.findToggleButton(view).performClick();
			}
		});
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Without a slide adapter, only the plain ListView state is saved.
		return slideAdapter != null ? slideAdapter.onSaveState(super.onSaveInstanceState()) : super
				.onSaveInstanceState();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Other states go to ListView unchanged. A SavedState is unwrapped so ListView gets back
		// its own state.
		if (!(state instanceof SlideExpandableListAdapter.SavedState)) {
			super.onRestoreInstanceState(state);
		} else {
			SlideExpandableListAdapter.SavedState ss = (SlideExpandableListAdapter.SavedState) state;
			super.onRestoreInstanceState(ss.getSuperState());
			slideAdapter.restoreState(ss);
		}
	}
}
