/*
 * Plain holder pairing a tab's tag and icon resource with the Fragment shown for it.
 */
package com.peltavik.registration.ui;

import android.support.v4.app.Fragment;

public class TabInfo {
	public String tag;
	public int iconRes;
	public Fragment fragment;

	public TabInfo(String _tag, int icon, Fragment _fragment) {
		tag = _tag;
		iconRes = icon;
		fragment = _fragment;
	}
}
