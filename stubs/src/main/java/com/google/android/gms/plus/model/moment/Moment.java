package com.google.android.gms.plus.model.moment;

/** Stand-in for Play services Plus' Moment (client library, not served); a type only. */
public interface Moment {
}
