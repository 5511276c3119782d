package com.peltavik.engine.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavik.adam.EngineReset;
import com.peltavik.adam.R;
import com.peltavik.content.report.AppInstalledInfo;
import com.peltavik.engine.OnBootReceiver;
import com.peltavik.engine.activity.InstallMdmActivity;
import com.peltavik.engine.admin.AdminActivity;
import com.peltavik.engine.admin.AdminReceiver;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.DeviceInfoService;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;
import com.syravex.launcher.secure.SecureSettings;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.peltavik.sector.SectorRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.ManagementServer;
import stubs.vendor.SamsungMdmStandIn;

/** Each device action as the server sends it: queued on the stand-in, fetched by a heartbeat, run, its status sent back. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private static final String PATH = "/mdm/acme/d1";
    private static final String ACK = "{\"Status\":\"Acknowledged\"}";
    private static final String SAMSUNG_MDM = "com.peltavik.mdm.service.samsung";

    private ManagementServer server;
    private Application app;
    private final List<Object> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.start("{\"Tenant\":\"acme\",\"LogoUrl\":\"/logo.png\"}",
                new File("src/test/resources/server/files"));
        app = RuntimeEnvironment.getApplication();
        Tenant tenant = Tenant.getInstance(app);
        tenant.hostUrl = server.url();
        tenant.tenant = "acme";
        tenant.save(app);
        Tenant.clearCache();
        Device device = Device.getInstance(app);
        device.setDeviceId("d1");
        device.save(app);
        // After each command: whether heartbeats are on; "end" when the server has nothing more.
        HeartbeatRequest.assignCallback(new HeartbeatCallback() {
            public void onStatusChanged(HeartbeatStatus status) {
                seen.add(status == null ? "end" : Device.getInstance(app).isHeartbeatEnabled());
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        EngineReset.afterRun();
    }

    @Test
    public void deviceInformationSendsTheDeviceInfo() throws Exception {
        JsonObject status = statusOf(run("\"DEVICE_INFORMATION\""));

        assertEquals("Acknowledged", status.get("Status").getAsString());
        assertBattery(status);
    }

    @Test
    public void disableThenEnableHeartbeat() throws Exception {
        server.enqueue("d1", command("\"DISABLE_HEARTBEAT\""));
        server.enqueue("d1", command("\"ENABLE_HEARTBEAT\""));
        heartbeat();

        assertEquals(List.of(false, true, "end"), seen);
        assertEquals(List.of("{\"Status\":\"Idle\"}", ACK, ACK), server.bodies(PATH));
    }

    @Test
    public void installMdmShowsItsScreenAndOpensTheMarket() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        server.enqueue("d1", command("\"INSTALL_MDM\""));
        HeartbeatRequest.send();
        Intent shown = awaitStarted();
        assertEquals(InstallMdmActivity.class.getName(), shown.getComponent().getClassName());
        InstallMdmActivity screen = Robolectric.buildActivity(InstallMdmActivity.class, shown).setup().get();
        screen.findViewById(R.id.install_button).performClick();

        Intent market = awaitStarted();
        assertEquals(Uri.parse("market://details?id=" + SAMSUNG_MDM), market.getData());
        await(() -> seen.contains("end"));
        assertEquals("{\"Status\":\"Retry\"}", server.bodies(PATH).get(1));
    }

    @Test
    public void installedSectorWaitsOnTheContainerApp() throws Exception {
        assertEquals("{\"Status\":\"WaitingOnContainerApp\"}", run("\"INSTALLED_SECTOR\""));
    }

    @Test
    public void removeAdminDeactivatesTheAdmin() throws Exception {
        ComponentName admin = AdminReceiver.getComponent(app);
        shadowOf(dpm()).setActiveAdmin(admin);

        assertEquals(ACK, run("\"REMOVE_ADMIN\""));
        assertFalse(dpm().isAdminActive(admin));
    }

    @Test
    public void syncReportsSendsAStoredReportRow() throws Exception {
        AppInstalledInfo row = new AppInstalledInfo();
        row.packageName = "org.example.notes";
        row.action = "INSERT";
        EngineDatabase.getInstance(app).addReportInfo(row);

        assertEquals(ACK, run("{\"SYNC_REPORTS\":{\"Reports\":[\"Applications\"]}}"));
        await(() -> server.bodies(PATH).size() > 2);
        JsonObject report = statusOf(server.bodies(PATH).get(2));
        assertEquals("Report", report.get("Command").getAsString());
        assertEquals("Applications", report.get("Name").getAsString());
        assertTrue(report.getAsJsonArray("Data").toString().contains("\"PackageName\":\"org.example.notes\""));
        // The rows the server took are deleted.
        await(() -> EngineDatabase.getInstance(app).getReportInfosByType(AppInstalledInfo.class).isEmpty());
    }

    @Test
    public void retryProfileActionInstallsAProfileThatWaitedOnTheContainer() throws Exception {
        server.enqueue("d1", "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":9,\"Name\":\"Box\",\"Modified\":\"1\","
                + "\"BoxSettingsBusiness\":{\"AllowPersonalAccounts\":false,\"CacheCredentials\":true}}}}}");
        assertEquals("{\"Status\":\"WaitingOnContainerApp\"}", heartbeat());
        SectorRun.installContainer(app);

        assertEquals(ACK, run("{\"RetryProfileAction\":{\"ProfileId\":9}}"));
        await(() -> "true".equals(setting("boxEnabled")));
        assertEquals("true", setting("boxCredentialsCached"));
    }

    @Test
    public void ringRaisesTheAlarmVolumeThenRestoresIt() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName()
                + "/" + R.raw.ring_device)), new ShadowMediaPlayer.MediaInfo(5000, 0));

        assertEquals(ACK, run("{\"RING\":{\"Duration\":5}}"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // No duration plays the sound once, at full volume until it ends.
        assertEquals(ACK, run("{\"RING\":{\"Duration\":0}}"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void setAdminAsksTheUserAndIsGranted() throws Exception {
        server.enqueue("d1", command("\"SET_ADMIN\""));
        HeartbeatRequest.send();
        Intent shown = awaitStarted();
        assertEquals(AdminActivity.class.getName(), shown.getComponent().getClassName());
        AdminActivity screen = Robolectric.buildActivity(AdminActivity.class, shown).setup().get();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());

        shadowOf(dpm()).setActiveAdmin(AdminReceiver.getComponent(app));
        shadowOf(screen).receiveResult(request, android.app.Activity.RESULT_OK, null);
        await(() -> seen.contains("end"));
        assertEquals(ACK, server.bodies(PATH).get(1));
    }

    @Test
    public void tenantInfoFetchesTheNewLogo() throws Exception {
        assertEquals(ACK, run("\"TENANT_INFO\""));
        assertArrayEquals(Files.readAllBytes(new File("src/test/resources/server/files/logo.png").toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "logo.jpg").toPath()));
    }

    @Test
    public void uninstallMdmRemovesTheVendorService() throws Exception {
        SamsungMdmStandIn service = vendor();

        assertEquals(ACK, run("\"UNINSTALL_MDM\""));
        List<String> calls = service.calls.names();
        assertEquals(List.of("setMDMServiceAdminRemovable", "removeMDMServiceDeviceAdmin", "uninstallMDMService"),
                calls.subList(calls.size() - 3, calls.size()));
    }

    @Test
    public void wipeRemovesProfilesTellsTheServerAndClearsUserData() throws Exception {
        server.enqueue("d1", "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":7,\"Name\":\"Rules\",\"Modified\":\"1\","
                + "\"RuleSettingsBusiness\":{\"Rules\":[]}}}}}");
        run("\"WIPE\"");
        await(() -> server.bodies(PATH).contains("{\"Command\":\"Wipe\",\"Reason\":\"SERVER_INITIATED_WIPE\"}"));
        await(() -> shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());

        assertTrue(EngineDatabase.getInstance(app).getProfiles((Class[]) null).isEmpty());
    }

    @Test
    public void onBootSendsTheDeviceInformationAndAHeartbeat() throws Exception {
        // Enrolment enables the receiver.
        AdamVersions.setComponentState(app, OnBootReceiver.class, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        while (!DeviceInfoService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // The service handles its intent on its own worker thread.
        Robolectric.buildService(DeviceInfoService.class, service).create().startCommand(0, 1);
        await(() -> server.bodies(PATH).stream().anyMatch(body -> body.startsWith("{\"Command\":\"DeviceInformation\"")));

        assertTrue(server.bodies(PATH).contains("{\"Status\":\"Idle\"}"));
        assertBattery(server.bodies(PATH).stream().map(ActionsTest::statusOf).filter(body -> body.has("DeviceInfo"))
                .findFirst().get());
    }

    /** Queues the action, lets a heartbeat fetch and run it, and returns the status sent for it. */
    private String run(String action) throws Exception {
        server.enqueue("d1", command(action));
        return heartbeat();
    }

    /** Sends a heartbeat, lets the commands it fetches run, and returns the last status sent. */
    private String heartbeat() throws Exception {
        seen.clear();
        HeartbeatRequest.send();
        await(() -> seen.contains("end"));
        List<String> bodies = server.bodies(PATH);
        return bodies.get(bodies.size() - 1);
    }

    /** The battery that the device holds, as the DeviceInfo in a status. */
    private static void assertBattery(JsonObject status) {
        JsonObject battery = status.getAsJsonObject("DeviceInfo").getAsJsonObject("Battery");
        assertEquals("80", battery.get("BatteryCharge").getAsString());
        assertEquals("ON BATTERY", battery.get("BatteryPowerSource").getAsString());
    }

    private static String command(String action) {
        return "{\"Command\":{\"DeviceAction\":{\"Action\":" + action + "}}}";
    }

    private static JsonObject statusOf(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }


    private String setting(String key) {
        try (Cursor c = app.getContentResolver().query(SecureSettings.CONTENT_URI, new String[] {"value"}, "key=?",
                new String[] {key}, null)) {
            return c.moveToNext() ? c.getString(c.getColumnIndex("value")) : null;
        }
    }

    private DevicePolicyManager dpm() {
        return (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /** The Samsung MDM service app, installed and bound to its stand-in. */
    private SamsungMdmStandIn vendor() {
        SamsungMdmStandIn service = new SamsungMdmStandIn();
        ShadowBuild.setManufacturer("samsung");
        PackageInfo info = new PackageInfo();
        info.packageName = SAMSUNG_MDM;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SAMSUNG_MDM;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(SAMSUNG_MDM, SAMSUNG_MDM + ".MDMServiceSamsung");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, service);
        return service;
    }

    /** The next activity the app starts, waiting for it. */
    private Intent awaitStarted() throws Exception {
        Intent[] started = {null};
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
