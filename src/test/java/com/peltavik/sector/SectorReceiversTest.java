package com.peltavik.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.peltavik.adam.R;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.activity.DialogActivity;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Account;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.sector.activity.PinScreenActivity;
import com.peltavik.sector.profile.Shortcut;
import com.peltavik.sector.profile.VpnBypassReceiver;
import com.syravex.launcher.secure.SecureSettings;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.sector.SecureSettingsProvider;
import stubs.server.ManagementServer;

/** What the container app tells the agent through the receivers and the screen the manifest registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectorReceiversTest {
    private static final String SECTOR = "com.syravex.launcher";

    private ManagementServer server;
    private Application app;
    private String deviceId;
    private String path;

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        app = RuntimeEnvironment.getApplication();
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = "android.hardware.wifi";
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        // The container app: an installed package whose settings provider names it in its state table.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = SecureSettings.SETTINGS_AUTHORITY;
        provider.packageName = SECTOR;
        provider.name = SecureSettingsProvider.class.getName();
        PackageInfo sector = new PackageInfo();
        sector.packageName = SECTOR;
        sector.versionName = "3.1";
        sector.applicationInfo = new ApplicationInfo();
        sector.applicationInfo.packageName = SECTOR;
        sector.applicationInfo.nonLocalizedLabel = "Workspace";
        sector.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(sector);
        Robolectric.buildContentProvider(SecureSettingsProvider.class).create(provider);
        ContentValues state = new ContentValues();
        state.put(SecureSettings.SECTOR_PACKAGE_NAME, SECTOR);
        app.getContentResolver().insert(SecureSettings.STATE_CONTENT_URI, state);

        VolleyHelper.init(app);
        Tenant tenant = Tenant.getInstance(app);
        tenant.hostUrl = server.url();
        tenant.tenant = "acme";
        tenant.save(app);
        Tenant.clearCache();
        // The device as the server registered it.
        HttpURLConnection registration = (HttpURLConnection) new URL(server.url() + "/mdm/acme").openConnection();
        registration.setRequestMethod("POST");
        deviceId = new String(registration.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\"")[3];
        path = "/mdm/acme/" + deviceId;
        Device device = Device.getInstance(app);
        device.setDeviceId(deviceId);
        device.save(app);
    }

    @After
    public void tearDown() {
        server.stop();
        ((AtomicBoolean) ReflectionHelpers.getStaticField(HeartbeatRequest.class, "requestInProgress")).set(false);
        HeartbeatRequest.clearCallback();
        VolleyHelper.stop();
        VolleyHelper.reset();
        WorkQueue.shutdownExecutor();
        EngineDatabase.resetInstance();
        Tenant.clearCache();
        Account.clearInstance();
        Device.clearInstance();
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
    public void aLockInTheContainerIsExplainedInADialog() {
        Device.getInstance(app).setHasEnteredContainer(true);
        app.sendBroadcast(new Intent("com.peltavik.adam.notification.sector.LOCK").putExtra("notification_action", "LOCK"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Workspace has been disabled by your administrator", dialog.getStringExtra(DialogActivity.EXTRA_MESSAGE));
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

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private List<String> crashReports() {
        return server.bodies(path).stream().filter(body -> body.contains("\"Command\":\"CrashReport\"")).collect(Collectors.toList());
    }
}
