/*
 * Fills a drawer row from a TabInfo. Each time bind is called, it looks up the row's child views
 * with ids icon and text again and gives them the tab's icon resource and its tag.
 */
package com.peltavik.registration.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavik.adam.R;
import com.peltavik.engine.ui.ItemBinder;

/**
 * Drawer row: the tab's icon and its tag.
 */
public class NavigationListItem extends LinearLayout implements ItemBinder<TabInfo> {

	/**
	 * Layout inflation calls this two-argument constructor, so the row can be declared in XML.
	 */
	public NavigationListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bind(FragmentActivity activity, TabInfo item) {
		((ImageView) findViewById(R.id.icon)).setImageResource(item.iconRes);
		((TextView) findViewById(R.id.text)).setText(item.tag);
	}
}
