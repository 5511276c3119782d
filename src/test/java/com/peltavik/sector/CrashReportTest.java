package com.peltavik.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.os.Looper;

import com.peltavik.adam.EngineReset;
import com.peltavik.engine.info.Device;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ManagementServer;

/**
 * A crash in a container app reaches the management server: the broadcast that the library's crash
 * handler sends (SyravexUncaughtExceptionHandler, which itself ends the process and so is not run here)
 * is taken by the manifest's CrashReceiver, which reports it in a "CrashReport" status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest {
    private ManagementServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        app = RuntimeEnvironment.getApplication();
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = "android.hardware.wifi";
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        SectorRun.enrol(app, server);
        Device device = Device.getInstance(app);
        device.setDeviceId("d1");
        device.save(app);
    }

    @After
    public void tearDown() {
        server.stop();
        EngineReset.afterRun();
    }

    @Test
    public void aCrashBroadcastIsReportedToTheServer() throws Exception {
        app.sendBroadcast(new Intent("com.peltavik.adamclient.CRASH_REPORT")
                .putExtra("package_name", "com.example.mail")
                .putExtra("stack_trace", "java.lang.IllegalStateException: boom\n\tat com.example.mail.Main.run(Main.java:1)\n"));
        List<String> bodies = server.bodies("/mdm/acme/d1");
        for (int i = 0; i < 500 && bodies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            bodies = server.bodies("/mdm/acme/d1");
        }

        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).contains("CrashReport"));
        assertTrue(bodies.get(0), bodies.get(0).contains("PackageName: com.example.mail"));
        assertTrue(bodies.get(0), bodies.get(0).contains("IllegalStateException: boom"));
    }
}
