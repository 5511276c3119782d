/*
 * Wraps another ListAdapter and relays nearly every call to it. On each getView it wires the row's
 * toggle button so a tap slides the row's expandable part open or shut. Expansion is kept per
 * position in a BitSet, and each position's expandable height is measured once and cached.
 * applyState reads both to set visibility, the hint drawable and the bottom margin. The BitSet can
 * be stored in a SavedState parcel and read back, so expansion survives a saved and restored view
 * state.
 */
package com.peltavik.registration.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.peltavik.adam.R;

import java.util.BitSet;

/**
 * A list adapter which wraps an other list adapter to add support for
 * "expanding" list items. Just item container should be defined in the adapter
 * to support expand, collapse action.
 */

public class SlideExpandableListAdapter extends BaseAdapter implements WrapperListAdapter {

	static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		public BitSet expandedPositions = new BitSet();

		/**
		 * Reads in the same order writeToParcel writes: the superclass state first, then the
		 * expanded positions.
		 */
		private SavedState(Parcel in) {
			super(in);
			expandedPositions = SlideExpandableListAdapter.readBitSet(in);
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			SlideExpandableListAdapter.writeBitSet(out, expandedPositions);
		}

	}

	static class SavedStateCreator implements Parcelable.Creator<SavedState> {
		@Override
		public SavedState createFromParcel(Parcel in) {
			return new SavedState(in);
		}

		@Override
		public SavedState[] newArray(int size) {
			return new SavedState[size];
		}
	}

	protected ListAdapter wrappedAdapter;
	private BitSet expandedPositions = new BitSet();
	/**
	 * Duration in milliseconds for the slide animation.
	 */
	private int animationDuration = 330;
	/**
	 * Nothing in this class sets this back to true once disableAnimation has run.
	 */
	private boolean animationEnabled = true;
	private Context mContext;

	/**
	 * The cached measured heights of the expandable views.
	 */
	private final SparseIntArray measuredHeights = new SparseIntArray(10);

	/**
	 * The context is used only to load the hint rotation animations.
	 */
	public SlideExpandableListAdapter(Context context, ListAdapter wrapped) {
		wrappedAdapter = wrapped;
		mContext = context;
	}

	/** Collapses every row and forgets the measured heights. */
	public void reset() {
		expandedPositions.clear();
		// Clearing the heights makes bindToggle measure and cache each position again on its next
		// bind.
		measuredHeights.clear();
	}

	public void disableAnimation() {
		this.animationEnabled = false;
	}

	/**
	 * Returns the toggle button from the list item view. Expand item collapse
	 * action will be bound to this component.
	 */
	public View findToggleButton(View itemView) {
		return itemView.findViewById(R.id.expandable_toggle_button);
	}

	/**
	 * Returns the expandable view from the list item view.
	 */
	public View findExpandableView(View itemView) {
		return itemView.findViewById(R.id.expandable);
	}

	/**
	 * Returns the hint view from the list item view.
	 */
	public ImageView findHintView(View itemView) {
		return (ImageView) itemView.findViewById(R.id.hint);
	}

	/**
	 * Gets the animation duration in milliseconds.
	 * 
	 * @return the animation duration
	 */
	public int getAnimationDuration() {
		return animationDuration;
	}

	/**
	 * Sets the animation duration in milliseconds.
	 * 
	 * @param animationDuration
	 *            the duration of the expand/collapse animation
	 */
	public void setAnimationDuration(int animationDuration) {
		// Zero is accepted; only negative durations throw.
		if (animationDuration < 0) {
			throw new IllegalArgumentException("Duration is less than zero");
		}

		this.animationDuration = animationDuration;
	}

	/*
	 * Collapse/Expand animation implementation
	 */

	public void setupItem(View itemView, int pos) {
		// The row layout must contain the toggle button, expandable and hint ids, because all
		// three results are used without null checks.
		View button = findToggleButton(itemView);
		View expandableView = findExpandableView(itemView);
		ImageView hintView = findHintView(itemView);

		// Calc expandable view height
		expandableView.measure(itemView.getWidth(), itemView.getHeight());

		bindToggle(button, expandableView, pos, hintView);
	}

	public boolean collapseItem(View expandableView, int position) {
		// Only the bit and the slide animation change here; the hint drawable is left as it was.
		// The method always returns true.
		expandedPositions.set(position, false);
		animateItem(expandableView, SlideAnimation.TYPE_COLLAPSE);
		return true;
	}

	public boolean expandItem(View expandableView, int position) {
		expandedPositions.set(position, true);
		animateItem(expandableView, SlideAnimation.TYPE_EXPAND);
		return true;
	}

	/*
	 * Set toggle button action to expand item
	 */
	private void bindToggle(View toggleButton, final View target, final int position, final ImageView hintView) {
		// A value of -1 means no height is cached yet. The first bind of a position caches it, and
		// that value is kept until reset even if the row content later changes size. Both branches
		// then apply the stored state.
		int expandedHeight = measuredHeights.get(position, -1);
		if (expandedHeight == -1) {
			measuredHeights.put(position, target.getMeasuredHeight());
			applyState(target, position, hintView);

		} else {
			applyState(target, position, hintView);
		}

		// A listener is set on every bind. With animation disabled the toggle applies the new
		// state directly instead of animating.
			toggleButton.setOnClickListener(new View.OnClickListener() {
				// A new listener is set on every bind, replacing the one from the row's previous
				// position.
				@Override
				public void onClick(final View view) {
					// If there is a running animation bind a
					// Animation.AnimationListener to restart the click action
					// after the animation
					Animation animation = target.getAnimation();
					// While a slide is still running, the click is postponed rather than dropped.
					// performClick runs this listener again once the animation ends. This replaces
					// any listener already set on that animation.
					if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								view.performClick();
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
					} else {
						// Clears the finished animation so getAnimation no longer reports it on
						// the next click.
						target.setAnimation(null);

						// The direction comes from current visibility. For example, a collapsed
						// row is GONE, so the tap yields TYPE_EXPAND and sets the bit to true.
						int type = target.getVisibility() == View.VISIBLE ? SlideAnimation.TYPE_COLLAPSE
								: SlideAnimation.TYPE_EXPAND;
						if (type == SlideAnimation.TYPE_EXPAND) {
							expandedPositions.set(position, true);
						} else {
							expandedPositions.set(position, false);
						}

						if (animationEnabled) {
							animateItem(target, type);
							animateHint(hintView, type == SlideAnimation.TYPE_EXPAND);
						} else {
							// Without animation, the state just stored in the bit is applied at
							// once, including the hint drawable.
							applyState(target, position, hintView);
						}
					}
				}
			});
	}

	private void applyState(View target, int position, ImageView hintView) {
		// The cast requires the expandable view's parent to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
		if (expandedPositions.get(position)) {
			target.setVisibility(View.VISIBLE);
			hintView.setBackgroundResource(R.drawable.collapse_hint);
			layoutParams.bottomMargin = 0;
		} else {
			target.setVisibility(View.GONE);
			hintView.setBackgroundResource(R.drawable.expand_hint);
			// For example, a cached height of 120 gives a bottomMargin of -120. bindToggle caches
			// the height before calling this, so get finds a stored value here.
			layoutParams.bottomMargin = 0 - measuredHeights.get(position);
		}
	}

	private void animateItem(View target, int type) {
		Animation anim = new SlideAnimation(target, type);
		anim.setDuration(getAnimationDuration());
		// The duration is read when each animation starts, so setAnimationDuration affects later
		// toggles only.
		target.startAnimation(anim);
	}

	private void animateHint(final ImageView iv, final boolean expanding) {
		// A hidden hint is not animated. Otherwise the drawable is swapped as the rotation starts,
		// which matches what applyState would set for the new state.
		if (iv.getVisibility() == View.VISIBLE) {
			if (expanding) {
				Animation up = AnimationUtils.loadAnimation(mContext, R.anim.rotate_up);
				up.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						iv.setBackgroundResource(R.drawable.collapse_hint);
					}
				});
				iv.startAnimation(up);
			} else {
				Animation down = AnimationUtils.loadAnimation(mContext, R.anim.rotate_down);
				down.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						iv.setBackgroundResource(R.drawable.expand_hint);
					}
				});
				iv.startAnimation(down);
			}
		}
	}

	public Parcelable onSaveState(Parcelable superState) {
		SavedState ss = new SavedState(superState);
		// The SavedState holds the same BitSet object, not a copy, so changes made before it is
		// parcelled are carried with it.
		ss.expandedPositions = this.expandedPositions;
		return ss;
	}

	public void restoreState(SavedState ss) {
		// Only the bits are replaced and cached heights stay. Rows show the restored state when
		// getView next binds them.
		this.expandedPositions = ss.expandedPositions;
	}

	private static BitSet readBitSet(Parcel src) {

		// The format is a count followed by that many set indices.
		int cardinality = src.readInt();

		BitSet set = new BitSet();
		for (int i = 0; i < cardinality; i++) {
			set.set(src.readInt());
		}

		return set;
	}

	private static void writeBitSet(Parcel dest, BitSet set) {
		// Starting at -1 makes the first search begin at bit 0. For example, bits {2, 5} are
		// written as 2, 2, 5.
		int nextSetBit = -1;

		if (set != null) {
			dest.writeInt(set.cardinality());

			while ((nextSetBit = set.nextSetBit(nextSetBit + 1)) != -1) {
				dest.writeInt(nextSetBit);
			}
		}
	}

	/*
	 * Default ListAdapter relay functions
	 */

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// These relays pass straight through, so observers register on the wrapped adapter and its
		// change notifications reach the list directly.
		return wrappedAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int i) {
		return wrappedAdapter.isEnabled(i);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver dataSetObserver) {
		wrappedAdapter.registerDataSetObserver(dataSetObserver);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
		wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
	}

	@Override
	public int getCount() {
		return wrappedAdapter.getCount();
	}

	@Override
	public Object getItem(int i) {
		return wrappedAdapter.getItem(i);
	}

	@Override
	public long getItemId(int i) {
		return wrappedAdapter.getItemId(i);
	}

	@Override
	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Each call binds the toggle again, because a recycled view may now show a different
		// position.
		View wrappedView = wrappedAdapter.getView(position, view, viewGroup);
		setupItem(wrappedView, position);
		return wrappedView;
	}

	@Override
	public int getItemViewType(int i) {
		return wrappedAdapter.getItemViewType(i);
	}

	@Override
	public int getViewTypeCount() {
		return wrappedAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrappedAdapter.isEmpty();
	}
}
