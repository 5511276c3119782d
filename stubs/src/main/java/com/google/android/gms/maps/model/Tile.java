package com.google.android.gms.maps.model;

import android.os.Parcelable;

/** Stand-in for Play services maps' Tile (not served); a type only, nothing here creates or reads one. */
public abstract class Tile implements Parcelable {
	public static final Parcelable.Creator<Tile> CREATOR = null;
}
