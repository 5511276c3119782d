package com.google.android.gms.plus.model.person;

/** Stand-in for Play services Plus' PersonBuffer (client library, not served); a type only. */
public abstract class PersonBuffer {
}
