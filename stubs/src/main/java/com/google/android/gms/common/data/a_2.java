package com.google.android.gms.common.data;

/**
 * Stand-in for Play services' DataBuffer (obfuscated name, client library not served). Nothing in the program calls
 * it; bodies are the simplest that compile, since the Play services app they would talk to is not here.
 */
public abstract class a_2<T> {
	protected final DataHolder uO;

	protected a_2(DataHolder dataHolder) {
		this.uO = dataHolder;
	}

	public abstract T get(int position);

	public int getCount() {
		return 0;
	}

	public void close() {
	}
}
