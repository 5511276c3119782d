package com.peltavik.engine.ui;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list adapter that inflates and binds data using {@link ItemBinder}.
 *
 * @param <E> The type of object contained in the list
 */
public class ItemAdapter<E> extends ArrayAdapter<E> {
	private final FragmentActivity activity;
	private final int itemLayoutId;
	
	public ItemAdapter(FragmentActivity activity, int itemLayoutId, List<E> list) {
		super(activity, 0, list);
		this.activity = activity;
		this.itemLayoutId = itemLayoutId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as is; new ones are inflated without attaching to parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(itemLayoutId, parent, false);
		}
		// The root of itemLayoutId must be a view implementing ItemBinder, otherwise this cast
		// throws ClassCastException.
		ItemBinder<E> viewItem = (ItemBinder<E>)convertView;
		viewItem.bind(activity, getItem(position));
		
		return convertView;
	}
}
