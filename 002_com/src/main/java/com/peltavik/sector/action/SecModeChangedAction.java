/*
 * Reacts to the container switching into or out of secure mode. Each run records that the
 * container was entered. The first run also marks registration, requests a server resync, applies
 * the tenant wallpaper and logo if set, and sets up the sector and session rules. It then uses the
 * first password profile to swap the system screen-off timeout: entering secure mode saves the
 * current value and applies the container idle period, and leaving restores the saved value. It
 * persists nothing itself and allows one minute to run.
 */
package com.peltavik.sector.action;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.LogoAction;
import com.peltavik.engine.action.Wallpaper;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.system.LicenseUsageSetting;
import com.peltavik.engine.utilities.AdamVersions;
import com.peltavik.sector.profile.Password;
import com.peltavik.sector.rules.SectorRule;
import com.peltavik.sector.rules.SessionRule;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SecModeChangedAction extends Action {
    private static final String TAG = "SecModeChangedAction";

    private static final String AMS_PACKAGE_NAME = "com.att.ams";

    private static final long TIMEOUT_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);

    /**
     * True when the change is into secure mode; fixed at construction.
     */
    private boolean mSecure;

    public SecModeChangedAction(boolean secure) {
        this.mSecure = secure;
    }

    @Override
    protected HeartbeatStatus perform(Context context) throws InterruptedException {
        Device device = Device.getInstance(context);

        //Mark that the container has been entered
        if (!device.isEnteredContainer()) {
            // Saved at once, so the flag is already stored if a later step throws.
            device.setHasEnteredContainer(true);
            device.save(context);
        }

        //On first registration, do sector initialization stuff
        if (!device.isRegistered()) {
            // Registration is saved before the one-time setup, so a failure in the resync,
            // wallpaper, logo or rules is not retried on a later run.
            device.setHasRegistered(true);
            device.save(context);

            sendResync(context);

            //Apply the tenant wallpaper if the tenant has one.
            Tenant tenant = Tenant.getInstance(context);
            applyWallpaper(context, tenant);

            //Fetch tenant logo
            applyLogo(context, tenant);

            //Setup sector rule
            SectorRule sectorRule = new SectorRule();
            sectorRule.setup(context);

            //Setup session rule
            SessionRule sessionRule = new SessionRule();
            sessionRule.setup(context);
        }

        // Get password profile
        List profiles = EngineDatabase.getInstance(context).getProfiles(Password.class);

        if (!profiles.isEmpty()) {
            // Store current inactivity time-out and set application idle time-out
            // depending on EAS/non-EAS mode
            Password password = (Password) profiles.get(0);
            // Acts only on a real transition: the stored secure flag must differ from mSecure, so
            // repeated broadcasts in the same mode do nothing.
            if (mSecure && !password.isSecure()) {
                ContentResolver contentResolver = context.getContentResolver();
                // Read before it is overwritten below; 0 if the setting is absent.
                int currentTimeout = Settings.System.getInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 0);
                password.setCurrentTimeout(currentTimeout);

                password.setSecure(true);

                password.save(context);

                int screenIdleLockPeriodSeconds;
                // The EAS policy period replaces the profile's secondsBeforeLock when the
                // EASPolicySet flag is on.
                if (SecureSettings.getBoolean(context, "EASPolicySet", false)) {
                    // Get idle container screen lock period through settings (EAS policy based).
                    screenIdleLockPeriodSeconds = SecureSettings.getInt(context, "screenIdleLockPeriod", 0);
                } else { // Get screen lock period (in seconds) from the password profile.
                    screenIdleLockPeriodSeconds = password.secondsBeforeLock;
                }

                // A value of -1 or lower leaves the system timeout untouched.
                if (screenIdleLockPeriodSeconds > -1) {
                    // Set container idle time-out
                    int screenIdleLockPeriodMillis;
                    // 0 maps to Integer.MAX_VALUE, the longest possible timeout; for example, 300
                    // seconds becomes 300000 ms.
                    if (screenIdleLockPeriodSeconds <= 0) {
                        screenIdleLockPeriodMillis = Integer.MAX_VALUE;
                    } else {
                        // The screen off timeout needs to be in MILLISECONDS.
                        screenIdleLockPeriodMillis =
                                (int) (TimeUnit.MILLISECONDS.convert(screenIdleLockPeriodSeconds, TimeUnit.SECONDS));
                    }
                    Settings.System.putInt(contentResolver,
                            Settings.System.SCREEN_OFF_TIMEOUT, screenIdleLockPeriodMillis);
                }
                // Runs on every entry into secure mode, after any timeout change.
                LicenseUsageSetting.apply(context);
            } else if (!mSecure && password.isSecure()) {
                // If the saved timeout is 0 or less, the secure flag stays set and nothing is
                // restored, so the next non-secure run tries again.
                int currentTimeout = password.getCurrentTimeout();
                // Restore the original inactivity time-out
                if (currentTimeout > 0) {
                    password.setSecure(false);
                    password.save(context);
                    ContentResolver contentResolver = context.getContentResolver();
                    Settings.System.putInt(contentResolver,
                            Settings.System.SCREEN_OFF_TIMEOUT, currentTimeout);
                }
            }
        }

        return HeartbeatStatus.acknowledged();
    }

    /**
     * Fetches the logo only when the tenant has a logo URL.
     */
    private void applyLogo(Context context, Tenant tenant) throws InterruptedException {
        if (!TextUtils.isEmpty(tenant.logoUrl)) {
            LogoAction.fetchLogo(context);
        }
    }

    /**
     * Any one of the three wallpaper sizes is enough to apply the tenant wallpaper.
     */
    private void applyWallpaper(Context context, Tenant tenant) throws InterruptedException {
        if (!TextUtils.isEmpty(tenant.wallpaperSmallUrl) ||
                !TextUtils.isEmpty(tenant.wallpaperMediumUrl) ||
                !TextUtils.isEmpty(tenant.wallpaperLargeUrl)) {
            Wallpaper.applyTenantWallpaper(context);
        }
    }

    /**
     * Reports a Resync command with ResyncTypeId 3; the reply goes to a HeartbeatResponseListener
     * bound to this context.
     */
    private void sendResync(Context context) {
        HeartbeatStatus status = HeartbeatStatus.forCommand("Resync");
        status.put("ResyncTypeId", "3");
        HeartbeatRequest.sendStatusSafely(status, new HeartbeatRequest.HeartbeatResponseListener(context));
    }

    /**
     * Starts the package's launch activity in a new task when the package is installed and has
     * one; a NameNotFoundException is only logged.
     */
    private void launchAms(Context context) {
        if (AdamVersions.isPackageInstalled(context, AMS_PACKAGE_NAME)) {
            try {
                PackageManager pm = context.getPackageManager();
                pm.getPackageInfo(AMS_PACKAGE_NAME, 0);
                Intent intent = pm.getLaunchIntentForPackage(AMS_PACKAGE_NAME);
                if (intent != null) {
                    context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.v(TAG, "AMS package is not installed.");
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.sec_mode_changed);
    }

    /**
     * Empty, so nothing about this action is persisted.
     */
    @Override
    public void save(Context context) {

    }

    /**
     * One minute, or 60000 ms.
     */
    @Override
    public long getTimeout() {
        return TIMEOUT_MILLIS;
    }
}
