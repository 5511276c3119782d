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

import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Account;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.syravex.launcher.secure.SecureSettings;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.sector.SecureSettingsProvider;
import stubs.server.ManagementServer;

/** Set-up shared by the sector job tests: the server stand-in, an enrolled device and the container app with its settings provider. */
abstract class SectorRun {
    static final String SECTOR = "com.syravex.launcher";

    ManagementServer server;
    Application app;
    private final List<Object> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        app = RuntimeEnvironment.getApplication();
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = "android.hardware.wifi";
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = SecureSettings.SETTINGS_AUTHORITY;
        provider.packageName = SECTOR;
        provider.name = SecureSettingsProvider.class.getName();
        PackageInfo sector = new PackageInfo();
        sector.packageName = SECTOR;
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
        Device device = Device.getInstance(app);
        device.setDeviceId("d1");
        device.save(app);
        HeartbeatRequest.assignCallback(new HeartbeatCallback() {
            public void onStatusChanged(HeartbeatStatus status) { seen.add(status == null ? "end" : status.getStatus()); }
            public void onFailure(com.android.volley.VolleyError error) { seen.add(error.getClass().getSimpleName()); }
        });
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
        PrivilegedOpControllerFactory.clearController();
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

    /** The container's settings table. */
    Map<String, String> settings() {
        Map<String, String> settings = new TreeMap<>();
        try (Cursor c = app.getContentResolver().query(SecureSettings.CONTENT_URI, new String[] {"key", "value"}, null, null, null)) {
            while (c.moveToNext()) {
                settings.put(c.getString(0), c.getString(1));
            }
        }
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
}
