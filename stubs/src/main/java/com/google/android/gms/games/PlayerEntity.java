package com.google.android.gms.games;

/**
 * Stand-in for Play services Games' PlayerEntity (client library, not served); a type only, nothing here creates
 * one.
 */
public abstract class PlayerEntity implements Player {
}
