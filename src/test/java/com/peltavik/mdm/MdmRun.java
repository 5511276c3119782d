package com.peltavik.mdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import com.peltavik.adam.EngineReset;

import stubs.server.ManagementServer;
import stubs.vendor.SamsungMdmStandIn;

/** Test set-up shared by the mdm tests: the server stand-in, an enrolled device, and heartbeats run to their end. */
public class MdmRun {
    public static final String HEARTBEAT = "/mdm/acme/d1";
    public final Application app = RuntimeEnvironment.getApplication();
    public final ManagementServer server;

    public MdmRun() throws Exception {
        // A device lists its features; Robolectric's package manager has none until one is set.
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = "android.hardware.wifi";
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        VolleyHelper.init(app);
        Tenant tenant = Tenant.getInstance(app);
        tenant.hostUrl = server.url();
        tenant.tenant = "acme";
        tenant.save(app);
        Device.getInstance(app).setDeviceId("d1");
        Device.getInstance(app).save(app);
    }

    /** The Samsung vendor MDM service installed and bound, as on a Samsung device. */
    public SamsungMdmStandIn samsung() {
        SamsungMdmStandIn service = new SamsungMdmStandIn();
        String pkg = "com.peltavik.mdm.service.samsung";
        ShadowBuild.setManufacturer("samsung");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".MDMServiceSamsung");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, service);
        return service;
    }

    private final boolean[] cycleEnded = {false};

    /** Queues the commands and starts a heartbeat, which fetches and runs them one after another. */
    public void send(String... commands) {
        for (String command : commands) {
            server.enqueue("d1", command);
        }
        cycleEnded[0] = false;
        HeartbeatRequest.assignCallback(new HeartbeatCallback() {
            public void onHeartbeatResponse(Command command) { cycleEnded[0] |= command == null; }
        });
        HeartbeatRequest.send();
    }

    /** Waits until the server has no command left; returns what the device reported. */
    public List<String> finish() throws InterruptedException {
        idleUntil(() -> cycleEnded[0]);
        return server.bodies(HEARTBEAT);
    }

    public List<String> run(String... commands) throws InterruptedException {
        send(commands);
        return finish();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public void stop() {
        server.stop();
        EngineReset.afterRun();
    }
}
