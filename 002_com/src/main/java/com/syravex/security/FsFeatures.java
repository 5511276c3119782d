package com.syravex.security;

import android.os.Build;

/**
 * What the platform's filesystems allow an app.
 */
public class FsFeatures {

    /**
     * From Android 4.3 (API 18) the system has no setuid programs and apps run with nosuid
     * mounts, so a setuid bit no longer leads to root; the scan then looks for the names root
     * tools leave instead.
     */
    public static boolean useNameBasedCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
