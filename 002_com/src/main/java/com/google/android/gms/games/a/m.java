/*
 * Holds a frozen copy of an i entry: the constructor reads each accessor of a source once into
 * final fields, and the getters return those copies. The static helpers compute hash, equality and
 * text from the i interface alone, so an m compares equal to any i implementation with matching
 * values. Name and image getters defer to the attached player when one exists.
 */
package com.google.android.gms.games.a;

import android.database.CharArrayBuffer;
import android.net.Uri;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.internal.aR;
import com.google.android.gms.internal.ck;
import com.google.android.gms.internal.cp;

public final class m implements i {
    /**
     * Every value is captured at construction and never changes afterwards.
     */
    private final long rank;
    private final String displayRank;
    private final String displayScore;
    private final long rawScore;
    private final long timestamp;
    private final String displayName;
    private final Uri iconImageUri;
    private final Uri hiResImageUri;
    private final PlayerEntity player;
    private final String scoreTag;


    public m(i source) {
        this.rank = source.TV();
        // The two display strings pass through cp.D before storage, unlike the other fields.
        this.displayRank = cp.D(source.TW());
        this.displayScore = cp.D(source.TX());
        this.rawScore = source.TY();
        this.timestamp = source.TZ();
        this.displayName = source.Ua();
        this.iconImageUri = source.Ub();
        this.hiResImageUri = source.Uc();
        Player scorePlayer = source.Ud();
        // The player is stored as the object its cj() returns, cast to PlayerEntity; any other
        // type there throws ClassCastException, and a null player stays null.
        this.player = scorePlayer == null ? null : (PlayerEntity) scorePlayer.cj();
        this.scoreTag = source.Ue();
    }

    /**
     * Hashes nine of the ten values and leaves out the score tag; equal entries still hash alike
     * because a(i, Object) compares the tag as well.
     */
    static int a(i entry) {
        return ck.hashCode(
                Long.valueOf(entry.TV()),
                entry.TW(),
                Long.valueOf(entry.TY()),
                entry.TX(),
                Long.valueOf(entry.TZ()),
                entry.Ua(),
                entry.Ub(),
                entry.Uc(),
                entry.Ud());
    }

    /**
     * The instanceof test comes first, so null or a non-i object yields false before any cast; two
     * entries are equal only when all ten accessors match.
     */
    static boolean a(i entry, Object obj) {
        if (!(obj instanceof i)) {
            return false;
        }
        if (entry == obj) {
            return true;
        }
        i other = (i) obj;
        return ck.equal(other.TV(), entry.TV())
                && ck.equal(other.TW(), entry.TW())
                && ck.equal(other.TY(), entry.TY())
                && ck.equal(other.TX(), entry.TX())
                && ck.equal(other.TZ(), entry.TZ())
                && ck.equal(other.Ua(), entry.Ua())
                && ck.equal(other.Ub(), entry.Ub())
                && ck.equal(other.Uc(), entry.Uc())
                && ck.equal(other.Ud(), entry.Ud())
                && ck.equal(other.Ue(), entry.Ue());
    }

    static String b(i entry) {
        return ck.C(entry)
                .b("Rank", entry.TV())
                .b("DisplayRank", entry.TW())
                .b("Score", entry.TY())
                .b("DisplayScore", entry.TX())
                .b("Timestamp", entry.TZ())
                .b("DisplayName", entry.Ua())
                .b("IconImageUri", entry.Ub())
                .b("HiResImageUri", entry.Uc())
                .b("Player", entry.Ud() == null ? null : entry.Ud())
                .b("ScoreTag", entry.Ue())
                .toString();
    }

    @Override
    public long TV() {
        return this.rank;
    }

    @Override
    public String TW() {
        return this.displayRank;
    }

    @Override
    public String TX() {
        return this.displayScore;
    }

    @Override
    public long TY() {
        return this.rawScore;
    }

    @Override
    public long TZ() {
        return this.timestamp;
    }

    // The attached player's data, when present, takes precedence over the stored values
    @Override
    public String Ua() {
        return this.player == null ? this.displayName : this.player.getDisplayName();
    }

    @Override
    public Uri Ub() {
        return this.player == null ? this.iconImageUri : this.player.sz();
    }

    @Override
    public Uri Uc() {
        return this.player == null ? this.hiResImageUri : this.player.sA();
    }

    @Override
    public Player Ud() {
        return this.player;
    }

    @Override
    public String Ue() {
        return this.scoreTag;
    }

    /**
     * Returns this object itself; cj() forwards here, so freezing an already frozen entry makes no
     * new copy.
     */
    public i acX() {
        return this;
    }

    @Override
    public boolean ci() {
        return true;
    }

    @Override
    public Object cj() {
        return acX();
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to the static helper so equality follows the same rules for every i.
        return a(this, obj);
    }

    @Override
    public void g(CharArrayBuffer dataOut) {
        // Copies the stored display rank text into the caller's buffer through aR.a.
        aR.a(this.displayRank, dataOut);
    }

    @Override
    public void h(CharArrayBuffer dataOut) {
        aR.a(this.displayScore, dataOut);
    }

    @Override
    public int hashCode() {
        return a(this);
    }

    /**
     * Writes the player's name when a player is attached, matching what Ua() returns; otherwise it
     * writes the stored display name.
     */
    @Override
    public void i(CharArrayBuffer dataOut) {
        if (this.player == null) {
            aR.a(this.displayName, dataOut);
        } else {
            this.player.a(dataOut);
        }
    }

    @Override
    public String toString() {
        return b(this);
    }
}
