package com.peltavik.engine.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.peltavik.adam.EngineReset;
import com.peltavik.adam.R;
import com.peltavik.engine.action.PendingActionReceiver;
import com.peltavik.engine.activity.DialogActivity;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.wipe.Wipe;
import com.syravex.security.MountInfo;
import com.syravex.security.RootValidator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** The root check the application starts, and its re-check from the alarm, on a device with su on its system mount. */
@RunWith(RobolectricTestRunner.class)
public class RootCheckServiceTest {
    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    private final String procMounts = ReflectionHelpers.getStaticField(MountInfo.class, "mountsFile");
    private final List<ServiceController<RootCheckService>> services = new ArrayList<>();
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        File system = device.newFolder("system");
        new File(system, "su").createNewFile();
        File mounts = device.newFile("mounts");
        Files.write(mounts.toPath(), ("/dev/block/vda " + system + " ext4 ro 0 0\n").getBytes());
        ReflectionHelpers.setStaticField(MountInfo.class, "mountsFile", mounts.getPath());
    }

    @After
    public void tearDown() {
        services.forEach(ServiceController::destroy);
        ReflectionHelpers.setStaticField(MountInfo.class, "mountsFile", procMounts);
        EngineReset.afterRun();
    }

    @Test
    public void aRootedVerdictWarnsAndQueuesAWipeFor15SecondsLater() {
        long start = System.currentTimeMillis();
        check(shadowOf(app).getNextStartedService());

        assertTrue(Device.getInstance(app).isRooted());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(app.getString(R.string.root_title), dialog.getStringExtra(DialogActivity.EXTRA_TITLE));
        List<Wipe> pending = EngineDatabase.getInstance(app).getDuePendingActions(Long.MAX_VALUE);
        assertEquals(1, pending.size());
        long due = EngineDatabase.getInstance(app).getEarliestPendingActionTime();
        assertTrue(due >= start + 15000 && due <= System.currentTimeMillis() + 15000);
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.triggerAtTime == due
                && PendingActionReceiver.PENDING_ACTION.equals(shadowOf(a.operation).getSavedIntent().getAction())));
    }

    @Test
    public void aFlaggedDeviceStillRootedOnTheReChecksStaysFlaggedAndIsNotWarnedAgain() {
        Device.getInstance(app).setRooted(true);

        check(new Intent(app, RootCheckService.class));
        // The next check is the one the finished check set an alarm for.
        check(alarms.getScheduledAlarms().stream().map(a -> shadowOf(a.operation).getSavedIntent())
                .filter(i -> i.getComponent() != null).findFirst().get());

        assertTrue(Device.getInstance(app).isRooted());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(-1, EngineDatabase.getInstance(app).getEarliestPendingActionTime());
    }

    /** One run of the service as Android gives it: created, started, and destroyed once it stops itself. */
    private void check(Intent intent) {
        assertEquals(RootCheckService.class.getName(), intent.getComponent().getClassName());
        ServiceController<RootCheckService> service = Robolectric.buildService(RootCheckService.class, intent).create();
        services.add(service);
        service.startCommand(0, services.size());
        RootValidator validator = RootValidator.getInstance(app);
        await(() -> shadowOf(service.get()).isStoppedBySelf()
                && ReflectionHelpers.getField(validator, "validationThread") == null);
        service.destroy();
        services.remove(service);
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
