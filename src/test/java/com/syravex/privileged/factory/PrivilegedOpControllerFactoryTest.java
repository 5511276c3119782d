package com.syravex.privileged.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;

import com.syravex.privileged.types.IPrivilegedOpController;
import com.syravex.privileged.types.IPrivilegedOpControllerStatusListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import rentazo.GenericPocManager;
import rentazo.MdmServiceController;
import rentazo.PackageManagerController;
import rentazo.PrivilegedOpController;
import rentazo.PrivilegedOpController2;
import rentazo.PrivilegedPolicyController;
import stubs.vendor.AsusMdmStandIn;
import stubs.vendor.GoogleMdmStandIn;
import stubs.vendor.HtcMdmStandIn;
import stubs.vendor.LgeMdmStandIn;
import stubs.vendor.SamsungMdmStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivilegedOpControllerFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The admin component passed to setActiveAdmin; only its package and class names are compared.
     */
    private final ComponentName admin = new ComponentName(app, "com.peltavik.engine.admin.AdminReceiver");

    @After
    public void tearDown() {
        // The factory keeps its controller between calls, so each test clears it to pick anew for
        // its own maker.
        PrivilegedOpControllerFactory.clearController();
    }

    /** Sets the maker, installs the vendor package and registers the stand-in under the service's component. */
    private void device(String maker, String pkg, String cls, IBinder service) {
        ShadowBuild.setManufacturer(maker);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, cls);
        if (service != null) {
            // Bound only for an intent naming exactly this component, as a device would.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(component), component, service);
        } else {
            shadowOf(app).declareComponentUnbindable(component);
        }
    }

    /** getInstance refuses the main thread, so it runs on another while the main looper delivers the bind. */
    private IPrivilegedOpController getInstance() throws Exception {
        FutureTask<IPrivilegedOpController> task = new FutureTask<>(() -> PrivilegedOpControllerFactory.getInstance(app));
        new Thread(task).start();
        // Idles the main looper every 5 ms for up to 10 seconds until the worker finishes; get
        // then waits at most 1 more second and rethrows a failure from getInstance wrapped in
        // ExecutionException.
        long end = System.currentTimeMillis() + 10000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void samsungSetsCameraStateThroughItsService() throws Exception {
        SamsungMdmStandIn service = new SamsungMdmStandIn();
        device("samsung", "com.peltavik.mdm.service.samsung", "com.peltavik.mdm.service.samsung.MDMServiceSamsung", service);
        IPrivilegedOpController controller = getInstance();

        // This maker and package pair selects PrivilegedPolicyController, which forwards
        // setCameraState with its argument unchanged.
        assertTrue(controller instanceof PrivilegedPolicyController);
        assertEquals(1, controller.setCameraState(false));
        assertEquals(Arrays.asList(false), service.calls.argsOf("setCameraState"));
    }

    @Test
    public void lgeLocksDeviceThroughItsService() throws Exception {
        LgeMdmStandIn service = new LgeMdmStandIn();
        device("LGE", "com.peltavik.mdm.service.lge", "com.peltavik.mdm.service.lge.MDMServiceLGE", service);
        IPrivilegedOpController controller = getInstance();

        // This pair selects PrivilegedOpController2; both lock arguments reach the service in
        // their order.
        assertTrue(controller instanceof PrivilegedOpController2);
        assertEquals(1, controller.lockDevice("1234", "Locked by IT"));
        assertEquals(Arrays.asList("1234", "Locked by IT"), service.calls.argsOf("lockDevice"));
    }

    @Test
    public void htcGrantsAdminThroughItsService() throws Exception {
        HtcMdmStandIn service = new HtcMdmStandIn();
        device("HTC", "com.peltavik.mdm.service.htc", "com.peltavik.mdm.service.htc.MDMServiceHTC", service);
        IPrivilegedOpController controller = getInstance();

        // setActiveAdmin becomes the service's grantPermission call with the admin's package and
        // class names.
        assertTrue(controller instanceof MdmServiceController);
        assertEquals(1, controller.setActiveAdmin(admin, true));
        assertEquals(Arrays.asList(admin.getPackageName(), admin.getClassName()), service.calls.argsOf("grantPermission"));
    }

    @Test
    public void googleServiceOnUnknownMakerSetsAdmin() throws Exception {
        GoogleMdmStandIn service = new GoogleMdmStandIn();
        // No known maker, but the installed service package alone leads to PrivilegedOpController.
        device("unknown", "com.peltavik.mdm.service.google", "com.peltavik.mdm.service.google.MDMServiceGoogle", service);
        IPrivilegedOpController controller = getInstance();

        assertTrue(controller instanceof PrivilegedOpController);
        assertEquals(1, controller.setActiveAdmin(admin, true));
        assertEquals(Arrays.asList(admin.getPackageName(), admin.getClassName()), service.calls.argsOf("setAdminProperty"));
    }

    @Test
    public void asusInstallsCertificateThroughItsService() throws Exception {
        AsusMdmStandIn service = new AsusMdmStandIn();
        device("asus", "com.amplify.service.mdm", "com.amplify.service.mdm.MDMService", service);
        IPrivilegedOpController controller = getInstance();
        byte[] cert = {1, 2, 3};

        assertTrue(controller instanceof PackageManagerController);
        // The prefix and alias are joined into one name: "CACERT_" + "corp-root" gives
        // "CACERT_corp-root", sent with the bytes through sendBytes; the password is null here.
        assertEquals(1, controller.installCertificate("CACERT_", cert, "corp-root", null));
        List<Object> args = service.calls.argsOf("sendBytes");
        assertEquals("CACERT_corp-root", args.get(0));
        assertTrue(Arrays.equals(cert, (byte[]) args.get(1)));
    }

    @Test
    public void genericControllerStartsTheInstaller() throws Exception {
        // No device() call, so no vendor package is installed and the factory falls back to
        // GenericPocManager.
        IPrivilegedOpController controller = getInstance();

        assertTrue(controller instanceof GenericPocManager);
        assertEquals(1, controller.installApplication("/sdcard/app.apk", new ArrayList<String>()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started.getAction());
        assertEquals("file:///sdcard/app.apk", started.getDataString());
    }

    @Test
    public void genericControllerDoesNotSupportVendorProfiles() throws Exception {
        IPrivilegedOpController controller = getInstance();

        // The generic controller answers -4 to both the Wi-Fi profile and the certificate calls,
        // having no vendor service to send them to.
        assertEquals(-4, controller.createWifiProfile("corp", null, "WPA", "AES", "secret", null, null, null, null,
                null, null, null, null, null, null, 0));
        assertEquals(-4, controller.installCertificate("CACERT_", new byte[] {1}, "corp-root", null));
    }

    @Test
    public void vendorControllerWithoutServiceAnswersNotBound() throws Exception {
        device("samsung", "com.peltavik.mdm.service.samsung", "com.peltavik.mdm.service.samsung.MDMServiceSamsung", null);
        CountDownLatch failed = new CountDownLatch(1);
        // Called directly on the test thread with a listener rather than through getInstance, so
        // the failed bind is observed through the listener.
        IPrivilegedOpController controller = PrivilegedOpControllerFactory.getPrivilegedOpController(app,
                new IPrivilegedOpControllerStatusListener() {
                    @Override
                    public void privilegedOpControllerBindComplete() {
                    }

                    @Override
                    public void privilegedOpControllerBindFailed(String reason) {
                        failed.countDown();
                    }

                    @Override
                    public void privilegedOpControllerUnbindComplete(String reason) {
                    }
                });

        // The failure reaches the listener within 5 seconds; isBindComplete still reports true,
        // and an operation then returns -2.
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        assertTrue(controller.isBindComplete());
        assertEquals(-2, controller.lockDevice("1234", "Locked by IT"));
    }
}
