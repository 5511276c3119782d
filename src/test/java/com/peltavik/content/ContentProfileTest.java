package com.peltavik.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.peltavik.adam.EngineReset;
import com.peltavik.adam.R;
import com.peltavik.content.activity.InstallAppsActivity;
import com.peltavik.content.activity.UninstallAppsActivity;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;
import com.peltavik.sector.SectorRun;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import stubs.server.ManagementServer;

/** A Content profile from the server: its apps are downloaded, installed and removed again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentProfileTest {
    private ManagementServer server;
    private Application app;
    private DownloadManager downloads;
    private final List<Object> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        app = RuntimeEnvironment.getApplication();
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = "android.hardware.wifi";
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        // The host's part: unknown sources are allowed, as a device reports to an app of this target,
        // and DownloadManager's ids start at 1 as on a device.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/")));

        SectorRun.enrol(app, server);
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
        EngineReset.afterRun();
    }

    @Test
    public void anAppWithinTheDeviceSdkIsInstalledAndRemovedTheOtherIsReported() throws Exception {
        server.enqueue("d1", "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":11,\"Name\":\"Apps\",\"Modified\":\"1\","
                + "\"Content\":{\"Apps\":[" + app("com.example.low", "\"MinSdk\":21") + "," + app("com.example.high", "\"MinSdk\":99")
                + "]}}}}}");
        server.enqueue("d1", "{\"Command\":{\"RemoveProfile\":{\"Profile\":{\"Id\":11}}}}");

        HeartbeatRequest.send();
        for (int i = 0; i < 3000 && !seen.contains("end"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            actAsHost();
            Thread.sleep(10);
        }

        assertEquals(List.of(HeartbeatStatus.Status.Acknowledged, HeartbeatStatus.Status.Acknowledged, "end"), seen);
        List<String> bodies = server.bodies("/mdm/acme/d1");
        assertEquals("{\"Status\":\"Acknowledged\",\"Feedback\":\"SdkFailure: com.example.high\"}", bodies.get(1));
        assertEquals("{\"Status\":\"Acknowledged\"}", bodies.get(2));
        assertFalse(AdamVersions.isPackageInstalled(app, "com.example.low"));
    }

    @Test
    public void anInstallThatTimesOutIsRolledBackAndReportedForItsProfile() throws Exception {
        server.enqueue("d1", "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":11,\"Name\":\"Apps\",\"Modified\":\"1\","
                + "\"Content\":{\"Apps\":[" + app("com.example.low", "\"MinSdk\":21") + "]}}}}}");

        HeartbeatRequest.send();
        // Nobody acts on the download, so the install waits until its six minutes are up.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        for (int i = 0; i < 3000 && !seen.contains("end"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        JsonElement rollback = JsonParser.parseString("{\"Command\":\"RuleChange\",\"RuleId\":0,\"RuleTypeId\":5,\"ProfileId\":11}");
        assertTrue(server.bodies("/mdm/acme/d1").stream().anyMatch(b -> rollback.equals(JsonParser.parseString(b))));
    }

    private String app(String packageName, String sdk) {
        return "{\"Name\":\"" + packageName + "\",\"PackageName\":\"" + packageName + "\",\"Version\":\"1.0\",\"Required\":true,"
                + "\"Url\":\"" + server.url() + "/files/" + packageName + ".apk\"," + sdk + "}";
    }

    /** What the user, DownloadManager and the package installer do on a device. */
    private void actAsHost() throws Exception {
        for (long id = 1; id < shadowOf(downloads).getRequestCount(); id++) {
            DownloadManager.Request request = shadowOf(downloads).getRequest(id);
            ShadowDownloadManager.ShadowRequest download = shadowOf(request);
            if (download.getStatus() == 0) {
                // A request without a destination lands in DownloadManager's own cache.
                File file = new File(app.getCacheDir(), download.getUri().getLastPathSegment());
                Files.write(file.toPath(), new byte[] {'P', 'K'});
                request.setDestinationUri(Uri.fromFile(file));
                request.setTitle(file.getName());
                download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            }
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            String action = started.getAction();
            if (started.getComponent() != null && started.getComponent().getClassName().equals(InstallAppsActivity.class.getName())) {
                tap(Robolectric.buildActivity(InstallAppsActivity.class, started).setup().get());
            } else if (started.getComponent() != null && started.getComponent().getClassName().equals(UninstallAppsActivity.class.getName())) {
                tap(Robolectric.buildActivity(UninstallAppsActivity.class, started).setup().get());
            } else if (Intent.ACTION_INSTALL_PACKAGE.equals(action)) {
                String packageName = started.getData().getLastPathSegment().replace(".apk", "");
                PackageInfo info = new PackageInfo();
                info.packageName = packageName;
                info.versionName = "1.0";
                shadowOf(app.getPackageManager()).installPackage(info);
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
            } else if (Intent.ACTION_DELETE.equals(action)) {
                String packageName = started.getData().getSchemeSpecificPart();
                shadowOf(app.getPackageManager()).deletePackage(packageName);
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
            }
        }
    }

    private static void tap(Activity screen) {
        screen.findViewById(R.id.button).performClick();
    }
}
