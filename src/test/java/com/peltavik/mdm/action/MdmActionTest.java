package com.peltavik.mdm.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.peltavik.adam.R;
import com.peltavik.engine.admin.AdminReceiverWithReset;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.mdm.MdmRun;
import com.peltavik.openshop.activity.OpenShopView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.vendor.SamsungMdmStandIn;

/** The mdm device actions as the server queues them, run by the heartbeat loop to the device and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MdmActionTest {
    private static final String ACK = "{\"Status\":\"Acknowledged\"}";
    private static final ComponentName ADMIN = new ComponentName("com.peltavik.adam", AdminReceiverWithReset.class.getName());
    private MdmRun run;

    @Before
    public void setUp() throws Exception {
        run = new MdmRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static String profile(int id, String type, String body) {
        return "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":" + id + ",\"Name\":\"P" + id + "\",\"Modified\":\"1\",\""
                + type + "\":" + body + "}}}}";
    }

    private static String action(String action) {
        return "{\"Command\":{\"DeviceAction\":{\"Action\":" + action + "}}}";
    }

    @Test
    public void eraseDeviceAcknowledgesThenWipes() throws Exception {
        List<String> bodies = run.run(action("\"ERASE_DEVICE\""));

        assertEquals(1, shadowOf(run.app.getSystemService(DevicePolicyManager.class)).getWipeCalledTimes());
        assertEquals(ACK, bodies.get(1));
    }

    @Test
    public void openShopIsShownByWebclipAndHiddenByWipe() throws Exception {
        PackageManager pm = run.app.getPackageManager();
        ComponentName shop = new ComponentName(run.app, "com.peltavik.openshop.activity.OpenShop");
        ComponentName shopSec = new ComponentName(run.app, "com.peltavik.openshop.activity.OpenShopSec");
        run.run("{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":5,\"Name\":\"Shop\",\"Modified\":\"1\","
                + "\"WebclipSettings\":{\"Webclip\":{\"PackageName\":\"com.peltavik.adam\",\"Label\":\"Shop\"}}}}}}");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(shop));

        OpenShopView view = Robolectric.buildActivity(OpenShopView.class, new Intent().setComponent(shop)).setup().get();
        WebView web = view.findViewById(R.id.web_view);
        assertEquals(run.server.url() + "/appshop/login/acme/d1", shadowOf(web).getLastLoadedUrl());

        List<String> bodies = run.run(action("\"WIPE_OPENSHOP\""));

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(shop));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(shopSec));
        assertEquals(List.of(ACK, ACK), List.of(bodies.get(1), bodies.get(3)));
    }

    @Test
    public void disableThenEnableDeviceReachTheVendorService() throws Exception {
        SamsungMdmStandIn service = run.samsung();

        List<String> bodies = run.run(action("{\"DISABLE_DEVICE\":{\"Message\":\"Call IT\",\"Password\":\"4711\"}}"),
                action("\"ENABLE_DEVICE\""));

        assertEquals(List.of("Call IT", "4711"), service.calls.argsOf("lockDevice"));
        assertTrue(service.calls.names().contains("unlockDevice"));
        assertEquals(List.of(ACK, ACK), bodies.subList(1, 3));
    }

    @Test
    public void lockLocksTheScreen() throws Exception {
        shadowOf(run.app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(ADMIN);

        List<String> bodies = run.run(action("\"LOCK\""));

        assertTrue(run.app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        assertEquals(ACK, bodies.get(1));
    }

    @Test
    public void resetPinClearsThePassword() throws Exception {
        DevicePolicyManager dpm = run.app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(ADMIN);
        dpm.setPasswordQuality(ADMIN, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);

        List<String> bodies = run.run(action("\"RESET_PIN\""));

        assertEquals("", shadowOf(dpm).getLastSetPassword());
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED, dpm.getPasswordQuality(ADMIN));
        assertEquals(ACK, bodies.get(1));
    }

    @Test
    public void wipeMdmRemovesTheProfilesAndTheVendorMdm() throws Exception {
        SamsungMdmStandIn service = run.samsung();
        // A certificate profile refused for want of a file name stays stored next to the installed one.
        run.run(profile(8, "RootCertificateSettings", "{\"Data\":\"AQID\",\"Alias\":\"nofile\"}"),
                profile(9, "RootCertificateSettings", "{\"Data\":\"AQID\",\"Alias\":\"corp\",\"FileName\":\"corp.cer\"}"));

        List<String> bodies = run.run(action("\"WIPE_MDM\""));

        assertEquals(List.of("CACERT_", "corp"), service.calls.argsOf("deleteCertificate"));
        assertTrue(EngineDatabase.getInstance(run.app).getProfiles((Class[]) null).isEmpty());
        assertTrue(service.calls.names().contains("uninstallMDMService"));
        assertEquals(ACK, bodies.get(bodies.size() - 1));
    }
}
