package com.google.android.gms.games;

import android.database.CharArrayBuffer;
import android.net.Uri;

/**
 * Stand-in for Play services Games' Player (client library, not served): the members the leaderboard score copy
 * reads.
 */
public interface Player extends com.google.android.gms.common.data.j<Player> {
	String getDisplayName();

	/** The icon image. */
	Uri sz();

	/** The high-resolution image. */
	Uri sA();

	/** Copies the display name into the buffer. */
	void a(CharArrayBuffer dataOut);
}
