/*
 * Slides a view open or shut by animating its LinearLayout bottom margin between minus its
 * measured height and zero, requesting a layout on each frame. The view must already be measured
 * and carry LinearLayout params when the animation is built, because both are captured in the
 * constructor.
 */
package com.peltavik.registration.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class SlideAnimation extends Animation {

	/*
	 * TYPE_EXPAND When a item expand
	 * TYPE_COLLAPSE When a item collapse
	 */
	public static final int TYPE_COLLAPSE = 1, TYPE_EXPAND = 0;

	private View view;
	private int measuredHeight;
	private LinearLayout.LayoutParams layoutParams;
	private int mType;

	public SlideAnimation(View view, int type) {
		this.view = view;
		measuredHeight = this.view.getMeasuredHeight();
		layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		mType = type;

		// Expand starts fully hidden so the view grows from nothing, and collapse starts fully
		// shown.
		if (mType == TYPE_EXPAND) {
			layoutParams.bottomMargin = -measuredHeight;
		} else {
			layoutParams.bottomMargin = 0;
		}

		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Example with height 200: at t=0.25 an expand gives -200+50 = -150, and a collapse gives
		// -50.
		if (interpolatedTime < 1.0f) {
			if (mType == TYPE_EXPAND) {
				layoutParams.bottomMargin = -measuredHeight + (int) (measuredHeight * interpolatedTime);
			} else {
				layoutParams.bottomMargin = -(int) (measuredHeight * interpolatedTime);
			}

			view.requestLayout();

		} else {
			if (mType == TYPE_EXPAND) {
				layoutParams.bottomMargin = 0;
				view.requestLayout();
			} else {
				// Collapse ends at minus the height and GONE, which is the same state applyState
				// gives a collapsed row.
				layoutParams.bottomMargin = -measuredHeight;
				view.setVisibility(View.GONE);
				view.requestLayout();
			}
		}
	}
}
