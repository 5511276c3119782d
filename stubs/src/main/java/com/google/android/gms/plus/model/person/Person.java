package com.google.android.gms.plus.model.person;

/** Stand-in for Play services Plus' Person (client library, not served); a type only. */
public interface Person {
}
