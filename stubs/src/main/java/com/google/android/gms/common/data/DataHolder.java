package com.google.android.gms.common.data;

import android.os.Bundle;

/** Stand-in for Play services' DataHolder (client library, not served); a type only, nothing here creates one. */
public abstract class DataHolder {
	/** The holder's metadata. */
	public abstract Bundle kS();
}
