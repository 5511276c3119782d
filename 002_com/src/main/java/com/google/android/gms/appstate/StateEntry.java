/*
 * Holds a snapshot of one app state. The constructor reads the six values of another StateItem
 * once, and every getter later returns those stored values. freeze and cj return this same object.
 * The static helpers build equality, hash and text from the StateItem getters alone. Because of
 * that, any StateItem implementation can reuse them, and items of different classes with the same
 * values compare equal.
 */
package com.google.android.gms.appstate;

import com.google.android.gms.internal.ck;

/**
 * Data object holding the state of some key.
 */
public final class StateEntry implements StateItem {
	private final int key;
	private final String versionString;
	private final byte[] data;
	private final String conflictVersionString;
	private final byte[] dataI;
	private final boolean isConflict;

	/**
	 * Copies the values of the given state item.
	 */
	public StateEntry(StateItem stateItem) {
		// The six values are copied in the constructor, so later calls on the source item do not
		// change this entry's key, versions or flag.
		this.key = stateItem.getKey();
		this.versionString = stateItem.getLocalVersion();
		this.data = stateItem.getLocalData();
		this.isConflict = stateItem.hasConflict();
		this.conflictVersionString = stateItem.getConflictVersion();
		this.dataI = stateItem.getConflictData();
	}

	public StateItem freeze() {
		return this;
	}

	@Override
	public boolean ci() {
		return true;
	}

	@Override
	public Object cj() {
		return freeze();
	}

	@Override
	public boolean equals(Object other) {
		return contentsEqual(this, other);
	}

	@Override
	public String getLocalVersion() {
		return versionString;
	}

	@Override
	public byte[] getLocalData() {
		return data;
	}

	@Override
	public int getKey() {
		return key;
	}

	@Override
	public String getConflictVersion() {
		return conflictVersionString;
	}

	@Override
	public byte[] getConflictData() {
		return dataI;
	}

	@Override
	public boolean hasConflict() {
		return isConflict;
	}

	@Override
	public int hashCode() {
		return computeHashCode(this);
	}

	@Override
	public String toString() {
		return describe(this);
	}

	static int computeHashCode(StateItem stateItem) {
		// Hashes the same six getter values that contentsEqual compares, in the same order.
		return ck.hashCode(stateItem.getKey(), stateItem.getLocalVersion(), stateItem.getLocalData(), stateItem.hasConflict(), stateItem.getConflictVersion(), stateItem.getConflictData());
	}

	static boolean contentsEqual(StateItem stateItem, Object obj) {
		// This check runs before the identity shortcut, so a null or a non-StateItem argument
		// returns false.
		if (!(obj instanceof StateItem)) {
			return false;
		}
		if (stateItem == obj) {
			return true;
		}
		StateItem other = (StateItem) obj;
		return ck.equal(other.getKey(), stateItem.getKey()) && ck.equal(other.getLocalVersion(), stateItem.getLocalVersion()) && ck.equal(other.getLocalData(), stateItem.getLocalData()) && ck.equal(other.hasConflict(), stateItem.hasConflict()) && ck.equal(other.getConflictVersion(), stateItem.getConflictVersion()) && ck.equal(other.getConflictData(), stateItem.getConflictData());
	}

	static String describe(StateItem stateItem) {
		// Chains one b(label, value) call per getter on the object from ck.C, so the text lists
		// all six values by name.
		return ck.C(stateItem).b("Key", stateItem.getKey()).b("LocalVersion", stateItem.getLocalVersion()).b("LocalData", stateItem.getLocalData()).b("HasConflict", stateItem.hasConflict()).b("ConflictVersion", stateItem.getConflictVersion()).b("ConflictData", stateItem.getConflictData()).toString();
	}
}
