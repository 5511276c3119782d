package com.peltavik.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.peltavik.content.activity.InstallAppsActivity;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.sector.rules.receivers.SectorPinReceiver;
import com.syravex.launcher.secure.SecureSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sector and content rules sent in a RuleSettingsBusiness profile: set up on the container, then
 * a violation told by the container or the package manager runs the rule's actions and is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectorRulesTest extends SectorRun {
    private static final String PATH = "/mdm/acme/d1";
    private static final String UPDATE_SETTINGS = "com.syravex.launcher.action.UPDATE_SECURE_SETTINGS";

    @Override
    Device device() throws Exception {
        Device device = super.device();
        device.setSession("s1");
        return device;
    }

    @Test
    public void tooManyPinFailuresInTheContainerLockItAndAreReported() {
        install("{\"Id\":1,\"PasswordFails\":{\"Attempts\":5,\"ViolationActions\":[{\"LOCK_BUSINESS\":{}}]}}");
        assertEquals(5, SecureSettings.getInt(app, "wipeOnFailedLoginTries", 0));

        // The container tells the app that the PIN was mistyped too often.
        host(new Intent().setClassName(app, SectorPinReceiver.class.getName()));

        awaitBody("\"Command\":\"RuleChange\"", "\"RuleId\":1", "\"RuleTypeId\":1");
        await(() -> containerBroadcast() != null);
        assertTrue(containerBroadcast().getBooleanExtra("logout_sector", false));
    }

    @Test
    public void aLostSessionDisablesTheContainer() {
        Device.getInstance(app).setSession(null);
        install("{\"Id\":3,\"SessionRule\":{}}");

        await(() -> containerBroadcast() != null);
        assertEquals("true", containerBroadcast().getStringExtra("lockscreen.lockedoutpermanently"));
    }

    @Test
    public void theContainerRemovedWipesTheDevice() throws Exception {
        install("{\"Id\":2,\"SectorRule\":{}}");

        shadowOf(app.getPackageManager()).deletePackage(SECTOR);
        host(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + SECTOR)));

        awaitBody("\"Command\":\"Wipe\"", "\"Reason\":\"RULE_VIOLATION_WIPE\"");
    }

    @Test
    public void aRemovedContentAppIsReportedAndInstalledAgain() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.versionName = "1.0";
        shadowOf(app.getPackageManager()).installPackage(notes);
        server.enqueue("d1", "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":11,\"Name\":\"Apps\",\"Modified\":\"1\",\"Content\":{\"Apps\":["
                + "{\"Name\":\"Notes\",\"PackageName\":\"com.example.notes\",\"Version\":\"1.0\",\"Required\":true,\"Url\":\"" + server.url() + "/files/notes.apk\"}]}}}}}");
        install("{\"Id\":4,\"AppsNotInstalled\":{\"ForceInstall\":true}}");

        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        host(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));

        awaitBody("\"Command\":\"RuleChange\"", "\"RuleId\":4", "\"RuleTypeId\":1");
        // The content profile is installed again: its install screen opens.
        List<String> screens = new ArrayList<>();
        await(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                screens.add(started.getComponent().getClassName());
            }
            return screens.contains(InstallAppsActivity.class.getName());
        });
        assertTrue(screens.toString(), screens.contains(InstallAppsActivity.class.getName()));
    }

    private void install(String rule) {
        server.enqueue("d1", "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":7,\"Name\":\"Rules\",\"Modified\":\"1\","
                + "\"RuleSettingsBusiness\":{\"Rules\":[" + rule + "]}}}}}");
        HeartbeatRequest.send();
        await(() -> seen.contains("end"));
        assertEquals(HeartbeatStatus.Status.Acknowledged, seen.get(seen.size() - 2));
    }

    /** The host's part: a broadcast reaches the enabled manifest receivers that match it. */
    private void host(Intent event) {
        try {
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(event, 0)) {
                ComponentName receiver = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                int state = app.getPackageManager().getComponentEnabledSetting(receiver);
                if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && info.activityInfo.enabled) {
                    ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, event);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Intent containerBroadcast() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> UPDATE_SETTINGS.equals(i.getAction()) && SECTOR.equals(i.getPackage())).findFirst().orElse(null);
    }

    private void awaitBody(String... parts) {
        BooleanSupplier sent = () -> server.bodies(PATH).stream().anyMatch(body -> List.of(parts).stream().allMatch(body::contains));
        await(sent);
        assertTrue(server.bodies(PATH).toString(), sent.getAsBoolean());
    }
}
