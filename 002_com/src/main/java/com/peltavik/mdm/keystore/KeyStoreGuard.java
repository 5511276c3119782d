/*
 * Checks whether the device has a secure lock screen and, when it does not, shows a dialog whose
 * intent leads the user to set a new screen lock, returning false so callers stop.
 */
package com.peltavik.mdm.keystore;

import android.content.Context;
import android.content.Intent;
import android.app.KeyguardManager;

import com.peltavik.adam.R;
import com.peltavik.engine.activity.DialogActivity;

public class KeyStoreGuard
{
    public static boolean isKeyStoreUnlocked(Context context)
    {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        return keyguard.isDeviceSecure();
    }

    public static boolean requireUnlockedKeyStore(Context context)
    {
        boolean returnValue = true;

        if (!isKeyStoreUnlocked(context)) {
            // set password
            Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
            // The intent is flagged to start in a new task, so it can be launched from a
            // non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            DialogActivity.showResourceMessageWithIntent(context, R.string.keystore_locked_title,
                    R.string.keystore_locked_summary, intent);
            returnValue = false;
        }

        return returnValue;
    }
}
