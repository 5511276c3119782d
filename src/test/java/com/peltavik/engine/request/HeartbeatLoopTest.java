package com.peltavik.engine.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.peltavik.adam.EngineReset;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.rules.RequestRetryService;
import com.peltavik.engine.request.rules.RetryRule;

import java.net.ServerSocket;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ManagementServer;

/** The heartbeat and command loop against the management-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeartbeatLoopTest {
    private static final String PATH = "/mdm/acme/d1";

    private ManagementServer server;
    private Application app;
    private final List<Object> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        app = RuntimeEnvironment.getApplication();
        // A device lists its features; Robolectric's package manager has none until one is set.
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = "android.hardware.wifi";
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        VolleyHelper.init(app);
        pointAt(server.url());
        Device device = Device.getInstance(app);
        device.setDeviceId("d1");
        device.save(app);
        HeartbeatRequest.assignCallback(new HeartbeatCallback() {
            public void onStatusChanged(HeartbeatStatus status) { seen.add(status == null ? "end" : status.getStatus()); }
            public void onFailure(VolleyError error) { seen.add(error.getClass().getSimpleName()); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        EngineReset.afterRun();
    }

    @Test
    public void queuedCommandsRunAndTheirStatusesGoBackUntilAnEmptyReply() {
        server.enqueue("d1", "{\"Command\":{\"DeviceAction\":{\"Action\":{\"WAIT\":{\"Timeout\":1}}}}}");
        server.enqueue("d1", "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":7,\"Name\":\"Rules\",\"Modified\":\"1\","
                + "\"RuleSettingsBusiness\":{\"Rules\":[]}}}}}");
        server.enqueue("d1", "{\"Command\":{\"RemoveProfile\":{\"Profile\":{\"Id\":7}}}}");

        HeartbeatRequest.send();
        await(() -> seen.contains("end"));

        assertEquals(List.of(HeartbeatStatus.Status.Acknowledged, HeartbeatStatus.Status.Acknowledged,
                HeartbeatStatus.Status.Acknowledged, "end"), seen);
        assertEquals(List.of("{\"Status\":\"Idle\"}", "{\"Status\":\"Acknowledged\"}", "{\"Status\":\"Acknowledged\"}",
                "{\"Status\":\"Acknowledged\"}"), server.bodies(PATH));
        assertNull(EngineDatabase.getInstance(app).getProfile(7));
    }

    @Test
    public void unauthorizedOpensTheSessionScreenAndTellsTheCallback() {
        HeartbeatRequest.send();
        await(() -> !seen.isEmpty());

        assertEquals(List.of("AuthFailureError"), seen);
        assertEquals(HeartbeatRequest.ACTION_NEW_SESSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aHeartbeatLostToTheNetworkIsReplayedWhenItComesBack() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            pointAt("http://127.0.0.1:" + closed.getLocalPort());
        }
        HeartbeatRequest.send();
        await(() -> !seen.isEmpty());
        assertEquals(1, EngineDatabase.getInstance(app).getRetryRequests(RetryRule.POLICY_CONNECTIVITY).size());

        pointAt(server.url());
        server.enqueue("d1", "{\"Command\":{\"DeviceAction\":{\"Action\":{\"WAIT\":{\"Timeout\":1}}}}}");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        Robolectric.buildIntentService(RequestRetryService.class, started.get(started.size() - 1)).create().handleIntent();
        await(() -> seen.contains("end"));

        assertEquals("{\"Status\":\"Idle\"}", server.bodies(PATH).get(0));
        assertTrue(EngineDatabase.getInstance(app).getRetryRequests(RetryRule.POLICY_CONNECTIVITY).isEmpty());
    }

    @Test
    public void unreadableRepliesStopAfterTheErrorReportAndTheStatusIsRetriedLater() {
        for (int i = 0; i < 3; i++) {
            server.enqueue("d1", "not json");
        }
        HeartbeatRequest.send();
        await(() -> !EngineDatabase.getInstance(app).getRetryRequests(RetryRule.POLICY_ALARM).isEmpty());

        assertEquals(2, server.bodies(PATH).size());
    }

    private void pointAt(String url) {
        Tenant tenant = Tenant.getInstance(app);
        tenant.hostUrl = url;
        tenant.tenant = "acme";
        tenant.save(app);
        Tenant.clearCache();
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
