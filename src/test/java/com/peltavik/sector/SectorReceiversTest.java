package com.peltavik.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.peltavik.adam.R;
import com.peltavik.engine.activity.DialogActivity;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.sector.activity.PinScreenActivity;
import com.peltavik.sector.profile.Shortcut;
import com.peltavik.sector.profile.VpnBypassReceiver;
import com.peltavik.sector.rules.SectorRule;
import com.peltavik.sector.rules.SessionRule;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** What the container app tells the agent through the receivers and the screen the manifest registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectorReceiversTest extends SectorRun {
    private String deviceId;
    private String path;

    @Override
    PackageInfo sector() {
        PackageInfo sector = super.sector();
        sector.versionName = "3.1";
        sector.applicationInfo = new ApplicationInfo();
        sector.applicationInfo.packageName = SECTOR;
        sector.applicationInfo.nonLocalizedLabel = "Workspace";
        return sector;
    }

    @Override
    Device device() throws Exception {
        // The device as the server registered it.
        HttpURLConnection registration = (HttpURLConnection) new URL(server.url() + "/mdm/acme").openConnection();
        registration.setRequestMethod("POST");
        deviceId = new String(registration.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\"")[3];
        path = "/mdm/acme/" + deviceId;
        Device device = Device.getInstance(app);
        device.setDeviceId(deviceId);
        return device;
    }

    @Test
    public void aCrashRepeatedWithinTheWindowIsReportedOnce() throws Exception {
        Intent crash = new Intent("com.peltavik.adamclient.CRASH_REPORT").putExtra("package_name", SECTOR)
                .putExtra("stack_trace", "java.lang.IllegalStateException: no key\n\tat com.syravex.launcher.core.Home.onCreate");
        app.sendBroadcast(crash);
        app.sendBroadcast(crash);
        // Long enough for a second report to arrive too, were one sent.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<String> reports = crashReports();
        assertEquals(reports.toString(), 1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("PackageName: " + SECTOR + "\\nVersionName: 3.1\\n"));
        assertTrue(reports.get(0), reports.get(0).contains(": 1\\n"));
    }

    @Test
    public void aSecureModeChangeEntersTheContainerAndSwitchesTheScreenTimeOut() {
        Intent lock = new Intent("com.peltavik.adam.notification.sector.LOCK").putExtra("notification_action", "LOCK");
        // Before any secure-mode change a lock in the container tells nothing.
        app.sendBroadcast(lock);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        server.enqueue(deviceId, "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":7,\"Name\":\"Access\",\"Modified\":\"1\","
                + "\"AccessControlSettingsBusiness\":{\"PasswordComplexity\":\"Numeric\",\"MinPasswordLength\":4,\"SecondsBeforeLock\":300}}}}}");
        HeartbeatRequest.send();
        await(() -> server.bodies(path).contains("{\"Status\":\"Acknowledged\"}"));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);

        // The container enters secure mode for the first time.
        app.sendBroadcast(new Intent("com.peltavik.adam.notification.sector.SEC_MODE_CHANGED").putExtra("secure", true));
        await(() -> screenTimeOut() == 300000 && server.bodies(path).stream().anyMatch(body -> body.contains("\"Command\":\"Resync\"")));
        assertEquals(300000, screenTimeOut());
        String resync = server.bodies(path).stream().filter(body -> body.contains("\"Command\":\"Resync\"")).findFirst().get();
        assertTrue(resync, resync.contains("\"ResyncTypeId\":\"3\""));
        assertTrue(Device.getInstance(app).isEnteredContainer() && Device.getInstance(app).isRegistered());
        assertEquals(2, EngineDatabase.getInstance(app).getRules(SectorRule.class, SessionRule.class).size());

        app.sendBroadcast(lock);
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Workspace has been disabled by your administrator", dialog.getStringExtra(DialogActivity.EXTRA_MESSAGE));

        // Leaving secure mode restores the time-out kept in the profile.
        app.sendBroadcast(new Intent("com.peltavik.adam.notification.sector.SEC_MODE_CHANGED").putExtra("secure", false));
        await(() -> screenTimeOut() == 60000);
        assertEquals(60000, screenTimeOut());
    }

    private int screenTimeOut() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    @Test
    public void thePinScreenOpensTheContainerHome() {
        ActivityController<PinScreenActivity> screen = Robolectric.buildActivity(PinScreenActivity.class).setup();
        screen.get().findViewById(R.id.ok).performClick();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(SECTOR + "/com.syravex.launcher.core.Home", home.getComponent().flattenToString());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aVpnBypassTheContainerTellsOfReachesTheServer() {
        server.enqueue(deviceId, "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":5,\"Name\":\"Vpn\",\"Modified\":\"1\",\"VpnSettingsBusiness\":{"
                + "\"ConnectionType\":{\"Type\":\"PPTP\",\"Server\":\"vpn.example.com\",\"Username\":\"ann\",\"Password\":\"pw\","
                + "\"VPNBypassSSID\":[\"Office\"],\"VPNBypassUrl\":\"https://status.example.com\"}}}}}}");
        HeartbeatRequest.send();
        await(() -> server.bodies(path).contains("{\"Status\":\"Acknowledged\"}"));

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, VpnBypassReceiver.class)));
        // The container tells of a network on which the VPN was bypassed.
        app.sendBroadcast(new Intent().setClassName(app, VpnBypassReceiver.class.getName())
                .putExtra("bypass_xml", "<bypass><ssid>Office</ssid><state>bypassed</state></bypass>"));

        await(() -> server.bodies(path).stream().anyMatch(body -> body.contains("\"Command\":\"Notification\"")));
        String notification = server.bodies(path).stream().filter(body -> body.contains("\"Command\":\"Notification\"")).findFirst().orElse("");
        assertTrue(notification, notification.contains("\"Type\":\"VpnBypass\"")
                && notification.contains("\"ssid\":\"Office\"") && notification.contains("\"state\":\"bypassed\""));
    }

    @Test
    public void aWebclipRemovedInTheContainerLauncherCountsAsNotInstalled() {
        server.enqueue(deviceId, "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":6,\"Name\":\"Intranet\",\"Modified\":\"1\","
                + "\"WebclipSettingsBusiness\":{\"Webclip\":{\"Label\":\"Intranet\",\"URL\":\"https://intranet.example.com\",\"IsRemovable\":true}}}}}}");
        HeartbeatRequest.send();
        await(() -> server.bodies(path).contains("{\"Status\":\"Acknowledged\"}"));
        assertTrue(((Shortcut) EngineDatabase.getInstance(app).getProfile(6)).installed);

        // The container's launcher tells which shortcut the user removed.
        Intent install = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.syravex.launcher.MANAGE_SHORTCUT".equals(i.getAction())).findFirst().get()
                .getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        app.sendBroadcast(new Intent("com.peltavik.adam.SHORTCUT_REMOVED").putExtra("data", shortcut.toUri(0)));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(((Shortcut) EngineDatabase.getInstance(app).getProfile(6)).installed);
    }

    private List<String> crashReports() {
        return server.bodies(path).stream().filter(body -> body.contains("\"Command\":\"CrashReport\"")).collect(Collectors.toList());
    }
}
