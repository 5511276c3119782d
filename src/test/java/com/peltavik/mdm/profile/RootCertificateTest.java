package com.peltavik.mdm.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ManagementServer;
import stubs.vendor.SamsungMdmStandIn;

/** An mdm profile as the server sends it, run by the heartbeat loop down to the vendor MDM service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RootCertificateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ManagementServer server;

    @After
    public void tearDown() {
        server.stop();
        // A heartbeat still in flight when a test ends would leave the one-at-a-time flag set for the next.
        ((AtomicBoolean) ReflectionHelpers.getStaticField(HeartbeatRequest.class, "requestInProgress")).set(false);
        HeartbeatRequest.clearCallback();
        VolleyHelper.stop();
        VolleyHelper.reset();
        WorkQueue.shutdownExecutor();
        PrivilegedOpControllerFactory.clearController();
        EngineDatabase.resetInstance();
        Tenant.clearCache();
        Device.clearInstance();
    }

    @Test
    public void rootCertificateIsInstalledThroughTheVendorService() throws Exception {
        SamsungMdmStandIn service = new SamsungMdmStandIn();
        String pkg = "com.peltavik.mdm.service.samsung";
        ShadowBuild.setManufacturer("samsung");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Binding succeeds only for an intent naming exactly this component, so the engine must
        // address the service by package and class.
        ComponentName component = new ComponentName(pkg, pkg + ".MDMServiceSamsung");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, service);

        // A device lists its features; Robolectric's package manager has none until one is set.
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = "android.hardware.wifi";
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        VolleyHelper.init(app);
        // Tenant and device id decide the path, here /mdm/acme/d1, that heartbeats and command
        // results are posted to.
        Tenant tenant = Tenant.getInstance(app);
        tenant.hostUrl = server.url();
        tenant.tenant = "acme";
        tenant.save(app);
        Device.getInstance(app).setDeviceId("d1");
        Device.getInstance(app).save(app);
        // Queued for device d1 and returned by its next heartbeat; Alias and Password must reach
        // the service, while FileName is not among the arguments checked.
        server.enqueue("d1", "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":9,\"Name\":\"Corp CA\",\"Modified\":\"1\","
                + "\"RootCertificateSettings\":{\"Data\":\"AQID\",\"Alias\":\"corp\",\"Password\":\"pw\",\"FileName\":\"corp.cer\"}}}}}");

        // An array so the anonymous callback can set it; the test takes a null command as the end
        // of the cycle, and |= keeps the flag true once set.
        boolean[] cycleEnded = {false};
        HeartbeatRequest.assignCallback(new HeartbeatCallback() {
            public void onHeartbeatResponse(Command command) { cycleEnded[0] |= command == null; }
        });
        HeartbeatRequest.send();
        // Volley delivers its responses on the main looper, so each pass idles that looper and
        // sleeps 10 ms, giving up after about 10 seconds; the assertions below then decide.
        for (int i = 0; i < 1000 && !cycleEnded[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Arguments are positional: 0 the prefix, 1 the certificate bytes, 2 the alias, 3 the
        // password.
        List<Object> args = service.calls.argsOf("installCertificate");
        assertEquals(List.of("CACERT_", "corp", "pw"), List.of(args.get(0), args.get(2), args.get(3)));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) args.get(1));
        // Index 1 because the heartbeat itself is the first body posted to the device path and the
        // command's acknowledgement is the second.
        assertEquals("{\"Status\":\"Acknowledged\"}", server.bodies("/mdm/acme/d1").get(1));
    }
}
