package com.peltavik.engine.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.peltavik.adam.EngineReset;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ManagementServer;

/** A SystemSettings profile from the server: its settings are stored while it is installed and reported on use. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {
    private static final String PATH = "/mdm/acme/d1";
    private static final String INSTALL = "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":5,\"Name\":\"System\","
            + "\"Modified\":\"1\",\"SystemSettings\":{\"Settings\":[{\"LicenseUsage\":{}}]}}}}}";
    private static final String LICENSE_USAGE = "{\"Command\":\"LicenseUsage\"}";

    private ManagementServer server;
    private Application app;
    private final List<Object> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        app = RuntimeEnvironment.getApplication();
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
        });
    }

    @After
    public void tearDown() {
        server.stop();
        EngineReset.afterRun();
    }

    @Test
    public void installedSettingIsStoredAndReportsEachUse() {
        server.enqueue("d1", INSTALL);
        HeartbeatRequest.send();
        await(() -> seen.contains("end"), 500);

        assertEquals(List.of(HeartbeatStatus.Status.Acknowledged, "end"), seen);
        assertEquals(1, EngineDatabase.getInstance(app).getSystemSettings(LicenseUsageSetting.class).size());
        LicenseUsageSetting.apply(app);
        await(() -> received(LICENSE_USAGE), 500);
        assertTrue(server.bodies(PATH).toString(), received(LICENSE_USAGE));
    }

    @Test
    public void removedProfileLeavesNoSettingAndNoLongerReportsUse() {
        server.enqueue("d1", INSTALL);
        server.enqueue("d1", "{\"Command\":{\"RemoveProfile\":{\"Profile\":{\"Id\":5}}}}");
        HeartbeatRequest.send();
        await(() -> seen.contains("end"), 500);

        assertEquals(List.of(HeartbeatStatus.Status.Acknowledged, HeartbeatStatus.Status.Acknowledged, "end"), seen);
        assertTrue(EngineDatabase.getInstance(app).getSystemSettings().isEmpty());
        LicenseUsageSetting.apply(app);
        await(() -> received(LICENSE_USAGE), 100);
        assertFalse(received(LICENSE_USAGE));
    }

    private boolean received(String status) {
        return server.bodies(PATH).stream().anyMatch(b -> JsonParser.parseString(status).equals(JsonParser.parseString(b)));
    }

    private static void await(BooleanSupplier done, int rounds) {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
