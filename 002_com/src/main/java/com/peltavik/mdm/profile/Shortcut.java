/*
 * Adds a home-screen shortcut for the webclip's package through the privileged operation
 * controller, and checks for and removes it again. When the webclip names this app itself, no
 * shortcut is made: install enables one activity component and disables another, and markApplied
 * checks that enabled state. For other packages install enables CheckForShortcutReceiver, passes
 * MDM readiness, installation and wrapped-app checks, and calls the controller only when
 * hasHomeShortcut reports no shortcut yet. uninstall puts the receiver back to its default state
 * once no more than one Shortcut profile is stored.
 */
package com.peltavik.mdm.profile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.AbstractShortcut;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.engine.utilities.AdamVersions;
import com.peltavik.mdm.receivers.CheckForShortcutReceiver;

import java.util.ArrayList;
import java.util.List;

@ProfileName(name = "WebclipSettings")
public class Shortcut extends AbstractShortcut {

    private static final String TAG = "Shortcut";

    @Override
    public HeartbeatStatus install(Context context) throws InterruptedException {
        // Every later step reads webclip.packageName, so a missing webclip ends here with an
        // error.
        if (webclip == null) {
            return HeartbeatStatus.error("Webclip is not found", null);
        }
        // When the webclip points at this app, the component toggle replaces the shortcut path and
        // the MDM checks below are skipped.
        if (TextUtils.equals(context.getPackageName(), webclip.packageName)) {
            HeartbeatStatus heartbeatStatus;
            try {
                AdamVersions.setComponentState(context,
                        "com.peltavik.openshop.activity.OpenShop",
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                AdamVersions.setComponentState(context,
                        "com.peltavik.openshop.activity.OpenShopSec",
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
                heartbeatStatus = HeartbeatStatus.acknowledged();
            } catch (Exception e) {
                Log.e(TAG, "Failed to set openshop component states", e);
                heartbeatStatus = HeartbeatStatus.error("Failed to set openshop component states",
                        e);
            }
            return heartbeatStatus;
        }

        HeartbeatStatus heartbeatStatus;

        // Enabled before any check, so the receiver stays enabled even when the checks below fail.
        AdamVersions.setComponentState(context,
                CheckForShortcutReceiver.class,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        if (AdamVersions.isMdmRequired(context)) {
            if (AdamVersions.isMdmAppReady(context)) {
                if (AdamVersions.isPackageInstalled(context, webclip.packageName)) {
                    if (!ActionUtils.isWrappedApp(context, webclip.packageName)) {
                        // An existing shortcut counts as success, so a repeated install does not
                        // ask the controller to add another one.
                        if (hasHomeShortcut(context)) {
                            heartbeatStatus = HeartbeatStatus.acknowledged();
                        } else {
                            IPrivilegedOpController controller = PrivilegedOpControllerFactory
                                    .getInstance(context);
                            int returnCode = controller.addHomeShortcutProfile(webclip.packageName,
                                    null);
                            // 1 is success; other codes are reported as raw numbers in the error
                            // text.
                            if (returnCode == 1) {
                                heartbeatStatus = HeartbeatStatus.acknowledged();
                            } else {
                                heartbeatStatus = HeartbeatStatus.error(
                                        "addHomeShortcutProfile failed with returnCode " +
                                        returnCode, null);
                            }
                        }
                    } else {
                        heartbeatStatus = HeartbeatStatus.error(
                                "package: " + webclip.packageName + " is a wrapped app", null);
                    }
                } else {
                    heartbeatStatus = HeartbeatStatus.error(
                            "package: " + webclip.packageName + " not installed", null);
                }
            } else {
                heartbeatStatus = HeartbeatStatus.waitingOnMdmApp();
            }
        } else {
            heartbeatStatus = HeartbeatStatus.error(
                    "Device does not support this profile. MDM devices only.", null);
            heartbeatStatus.put("NoRetry", true);
        }

        return heartbeatStatus;
    }

    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        if (webclip != null) {
            IPrivilegedOpController controller = PrivilegedOpControllerFactory.getInstance(context);
            // The delete result is ignored, and uninstall acknowledges in every case that returns.
            controller.deleteHomeShortcutProfile(webclip.packageName, null);
        }

        // Reset the receiver to its default state when at most one Shortcut profile is stored
        List<Shortcut> profiles = EngineDatabase.getInstance(context).getProfiles(
                Shortcut.class);
        if (profiles.size() <= 1) {
            AdamVersions.setComponentState(context,
                    CheckForShortcutReceiver.class,
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
        }
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public void markApplied(Context context) {
        try {
            // Mirrors install: the own-package case is applied when the first named component is
            // enabled, any other package when its shortcut exists.
            if ((webclip != null)
                    && TextUtils.equals(context.getPackageName(), webclip.packageName)) {
                applied = AdamVersions.hasComponentEnabledState(context,
                        "com.peltavik.openshop.activity.OpenShop",
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            } else {
                applied = hasHomeShortcut(context);
            }
        } catch (InterruptedException e) {
            // After an interruption the flag is restored and the profile counts as not applied.
            e.printStackTrace();
            Thread.currentThread().interrupt();
            applied = false;
        }
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.shortcut_mdm;
    }

    /**
     * Determines whether the home shortcut exists
     */
    public boolean hasHomeShortcut(Context context) throws InterruptedException {
        // With no webclip, a failed call or an empty result, the answer is false.
        if (webclip != null) {
            IPrivilegedOpController controller = PrivilegedOpControllerFactory.getInstance(context);
            List<String> results = new ArrayList<>();
            int returnCode = controller.hasHomeShortcutProfile(webclip.packageName, null,
                    results);
            if ((returnCode == 1) && (results.size() > 0)) {
                // Only a first entry equal to "true" in any letter case counts, so "TRUE" gives
                // true while "1" gives false.
                return !TextUtils.isEmpty(results.get(0))
                       && results.get(0).equalsIgnoreCase("true");
            }
        }
        return false;
    }
}
