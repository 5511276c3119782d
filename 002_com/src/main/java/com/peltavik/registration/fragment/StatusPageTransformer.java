package com.peltavik.registration.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades pages as they scroll out of the status pager.
 */
public class StatusPageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
	}
}
