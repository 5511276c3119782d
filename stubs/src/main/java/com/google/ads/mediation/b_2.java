package com.google.ads.mediation;

/** Stand-in for the Google Mobile Ads mediation NetworkExtras marker (obfuscated name, not served). */
public interface b_2 {
}
