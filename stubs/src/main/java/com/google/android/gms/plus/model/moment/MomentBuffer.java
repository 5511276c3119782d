package com.google.android.gms.plus.model.moment;

/** Stand-in for Play services Plus' MomentBuffer (client library, not served); a type only. */
public abstract class MomentBuffer {
}
