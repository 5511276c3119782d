package com.google.android.gms.common.data;

/**
 * Stand-in for Play services' EntityBuffer (obfuscated name, client library not served). Nothing in the program
 * calls it; bodies are the simplest that compile, since the Play services app they would talk to is not here.
 */
public abstract class e<T> extends a_2<T> {
	protected e(DataHolder dataHolder) {
		super(dataHolder);
	}

	/** The column that groups rows into entities. */
	protected abstract String pX();

	/** The entity of the given row with the given number of child rows. */
	protected abstract T t(int rowIndex, int numChildren);

	@Override
	public T get(int position) {
		return null;
	}
}
