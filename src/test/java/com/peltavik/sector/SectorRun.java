package com.peltavik.sector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.Looper;

import com.peltavik.adam.EngineReset;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.syravex.launcher.secure.SecureSettings;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.sector.SecureSettingsProvider;
import stubs.server.ManagementServer;

/** Set-up shared by the sector job tests: the server stand-in, an enrolled device and the container app with its settings provider. */
public abstract class SectorRun {
    static final String SECTOR = "com.syravex.launcher";

    ManagementServer server;
    Application app;
    final List<Object> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        app = RuntimeEnvironment.getApplication();
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = "android.hardware.wifi";
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        installContainer(app, sector());

        enrol(app, server);
        device().save(app);
        HeartbeatRequest.assignCallback(new HeartbeatCallback() {
            public void onStatusChanged(HeartbeatStatus status) { seen.add(status == null ? "end" : status.getStatus()); }
            public void onFailure(com.android.volley.VolleyError error) { seen.add(error.getClass().getSimpleName()); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        EngineReset.afterRun();
    }

    /** The container app: an installed package whose settings provider names it in its state table. */
    public static void installContainer(Application app, PackageInfo sector) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = SecureSettings.SETTINGS_AUTHORITY;
        provider.packageName = sector.packageName;
        provider.name = SecureSettingsProvider.class.getName();
        sector.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(sector);
        Robolectric.buildContentProvider(SecureSettingsProvider.class).create(provider);
        ContentValues state = new ContentValues();
        state.put(SecureSettings.SECTOR_PACKAGE_NAME, sector.packageName);
        app.getContentResolver().insert(SecureSettings.STATE_CONTENT_URI, state);
    }

    /** The container app as {@link #installContainer(Application, PackageInfo)}, with nothing more to its package. */
    public static void installContainer(Application app) {
        PackageInfo sector = new PackageInfo();
        sector.packageName = SECTOR;
        installContainer(app, sector);
    }

    /** The agent's tenant on the server stand-in, as enrolment leaves it. */
    public static void enrol(Application app, ManagementServer server) {
        VolleyHelper.init(app);
        Tenant tenant = Tenant.getInstance(app);
        tenant.hostUrl = server.url();
        tenant.tenant = "acme";
        tenant.save(app);
        Tenant.clearCache();
    }

    /** The container package as installed; a class that needs more of it adds that here. */
    PackageInfo sector() {
        PackageInfo sector = new PackageInfo();
        sector.packageName = SECTOR;
        return sector;
    }

    /** The enrolled device, saved by the set-up; a class that needs more of it adds that here. */
    Device device() throws Exception {
        Device device = Device.getInstance(app);
        device.setDeviceId("d1");
        return device;
    }

    /** Queues the command, lets a heartbeat fetch and run it, and answers the status the server received for it. */
    String run(String command) throws InterruptedException {
        server.enqueue("d1", "{\"Command\":" + command + "}");
        seen.clear();
        HeartbeatRequest.send();
        for (int i = 0; i < 3000 && !seen.contains("end"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> bodies = server.bodies("/mdm/acme/d1");
        return bodies.get(bodies.size() - 1);
    }

    /** The container's settings table, with the device id it is handed when the device is saved. */
    Map<String, String> table() {
        Map<String, String> settings = new TreeMap<>();
        try (Cursor c = app.getContentResolver().query(SecureSettings.CONTENT_URI, new String[] {"key", "value"}, null, null, null)) {
            while (c.moveToNext()) {
                settings.put(c.getString(0), c.getString(1));
            }
        }
        return settings;
    }

    /** The container's settings table. */
    Map<String, String> settings() {
        Map<String, String> settings = table();
        settings.remove("deviceId");
        return settings;
    }

    /** The last broadcast sent with that action. */
    Intent broadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    static void await(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
