/*
 * Answers Android API-level questions by comparing an SDK int with the named levels 16 through 23.
 * The no-argument checks mostly use MY_SDK, which is read once from Build.VERSION.SDK_INT when the
 * class loads. lessThan reads SDK_INT directly, which gives the same value. The overloads that
 * take an api int test a given level instead of the running one, and isMiui reads a system
 * property.
 */
package com.syravex;

import android.os.Build;
import android.os.SystemProperties;

public class VersionUtils {

    public static final String MY_RELEASE = Build.VERSION.RELEASE;
    public static final int MY_SDK = Build.VERSION.SDK_INT;

    /**
     * Platform API levels; L_PREVIEW (20) sits between KITKAT and LOLLIPOP.
     */
    public static final int JELLY_BEAN = 16;
    public static final int JELLY_BEAN_MR1 = 17;
    public static final int JELLY_BEAN_MR2 = 18;
    public static final int KITKAT = 19;
    public static final int L_PREVIEW = 20;
    public static final int LOLLIPOP = 21;
    public static final int LOLLIPOP_MR1 = 22;
    public static final int MARSHMALLOW = 23;

    /**
     * Strict comparison: with targetApiVersion 19, SDK 19 gives false and SDK 20 gives true.
     */
    private static boolean greaterThan(int targetApiVersion) {
        return MY_SDK > targetApiVersion;
    }

    public static boolean isGreaterThanJellyBeanMR0() {
        return greaterThan(JELLY_BEAN);
    }

    public static boolean isGreaterThanJellyBeanMR1() {
        return greaterThan(JELLY_BEAN_MR1);
    }

    public static boolean isGreaterThanJellyBeanMR1(final int api) {
        return api > JELLY_BEAN_MR1;
    }

    public static boolean isGreaterThanJellyBeanMR2() {
        return greaterThan(JELLY_BEAN_MR2);
    }

    public static boolean isGreaterThanKitKat() {
        return greaterThan(KITKAT);
    }

    public static boolean isGreaterThanLPreview() {
        return greaterThan(L_PREVIEW);
    }

    /**
     * Compares against LOLLIPOP_MR1 (22), so this is true only from 23; isGreaterThanLollipopMr0
     * is the test for "above 21".
     */
    public static boolean isGreaterThanLollipop() {
        return greaterThan(LOLLIPOP_MR1);
    }

    public static boolean isGreaterThanLollipopMr0() {
        return greaterThan(LOLLIPOP);
    }

    public static boolean isGreaterThanMarshmallow() {
        return greaterThan(MARSHMALLOW);
    }

    public static boolean isJellyBean() {
        return isJellyBean(MY_SDK);
    }

    /**
     * Inclusive range 16 to 18: 16, 17 and 18 are true, and 15 and 19 are false.
     */
    public static boolean isJellyBean(final int api) {
        return api >= JELLY_BEAN && api <= JELLY_BEAN_MR2;
    }

    public static boolean isJellyBeanMR0() {
        return isJellyBeanMR0(MY_SDK);
    }

    public static boolean isJellyBeanMR0(final int api) {
        return api == JELLY_BEAN;
    }

    public static boolean isJellyBeanMR1() {
        return isJellyBeanMR1(MY_SDK);
    }

    public static boolean isJellyBeanMR1(final int api) {
        return api == JELLY_BEAN_MR1;
    }

    public static boolean isJellyBeanMR2() {
        return isJellyBeanMR2(MY_SDK);
    }

    /**
     * Private, unlike the other int overloads, so outside callers can only test the running SDK
     * for this level.
     */
    private static boolean isJellyBeanMR2(final int api) {
        return api == JELLY_BEAN_MR2;
    }

    public static boolean isKitKat() {
        return isKitKat(MY_SDK);
    }

    public static boolean isKitKat(final int api) {
        return KITKAT == api;
    }

    /**
     * Reads SDK_INT directly rather than MY_SDK, which holds the same value.
     */
    private static boolean lessThan(int targetApiVersion) {
        return android.os.Build.VERSION.SDK_INT < targetApiVersion;
    }

    public static boolean isLessThanJellyBeanMR1() {
        return lessThan(JELLY_BEAN_MR1);
    }

    public static boolean isLessThanJellybeanMR2() {
        return lessThan(JELLY_BEAN_MR2);
    }

    public static boolean isLessThanJellybeanMR2(final int api) {
        return api < JELLY_BEAN_MR2;
    }

    public static boolean isLessThanKitKat() {
        return isLessThanKitKat(MY_SDK);
    }

    public static boolean isLessThanKitKat(final int api) {
        return api < KITKAT;
    }

    public static boolean isLessThanLPreview() {
        return isLessThanLPreview(MY_SDK);
    }

    public static boolean isLessThanLPreview(final int api) {
        return api < L_PREVIEW;
    }

    public static boolean isLessThanLollipop() {
        return lessThan(LOLLIPOP);
    }

    public static boolean isLessThanMarshmallow() {
        return lessThan(MARSHMALLOW);
    }

    public static boolean isLollipop() {
        return isLollipop(MY_SDK);
    }

    public static boolean isLollipop(final int api) {
        // Counts preview level 20 as Lollipop, together with 21 and 22; 23 is false.
        return api == L_PREVIEW || api == LOLLIPOP || api == LOLLIPOP_MR1;
    }

    public static boolean isMarshmallow() {
        return MY_SDK == MARSHMALLOW;
    }

    public static boolean isMiui() {
        // The default of -1 makes a missing property read as false; only a positive code reads as
        // true.
        return SystemProperties.getInt("ro.miui.ui.version.code", -1) > 0;
    }

    public static boolean isVersionCompatible(final int version) {
        // True only when the running SDK lies within 16 to 23 inclusive: for example 15 and 24
        // both give false.
        return !lessThan(JELLY_BEAN) && !isGreaterThanMarshmallow();
    }
}
