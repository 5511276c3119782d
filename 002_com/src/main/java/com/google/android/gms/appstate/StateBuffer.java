package com.google.android.gms.appstate;

import com.google.android.gms.appstate.c;
import com.google.android.gms.common.data.DataHolder;

/**
 * Data structure for accessing queried states in a buffer.
 */
public final class StateBuffer extends com.google.android.gms.common.data.a_2<StateItem> {
	/**
	 * @param dataHolder the {@code DataHolder} which is holding the data.
	 */
	public StateBuffer(DataHolder dataHolder) {
		super(dataHolder);
	}

	/**
	 * Returns the state at the given position.
	 * @param position position of this state.
	 */
	@Override
	public StateItem get(int position) {
		// Each call makes a new view over row position of the shared holder; it is not a copy, so
		// freeze it before the buffer is released.
		return new c(uO, position);
	}
}
