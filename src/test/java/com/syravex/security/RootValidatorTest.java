/*
 * Checks root detection against a fake device built in a temporary folder. A mounts table names a
 * read-only ext4 system folder and a read-write fuse sdcard folder, and it replaces the table that
 * MountInfo reads. Files are added step by step, and after each step check() runs a full
 * validation at a chosen SDK level and reads the verdict. The mounts path is static and shared, so
 * it is put back after every test.
 */
package com.syravex.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RootValidatorTest {
    @Rule
    public TemporaryFolder device = new TemporaryFolder();
    /**
     * Captured when the test object is built, before the test changes the static path, so the
     * After method can restore it.
     */
    private final String procMounts = MountInfo.mountsFile;

    @After
    public void restoreMountTable() {
        MountInfo.mountsFile = procMounts;
    }

    @Test
    public void blacklistedOrUnapprovedSetuidFileOnScannedMountMeansRooted() throws Exception {
        File system = device.newFolder("system");
        File sdcard = device.newFolder("sdcard");
        File mounts = device.newFile("mounts");
        // Each line follows the proc mounts layout: device, mount point, filesystem type, options
        // and two numbers. Only the mount points are real folders.
        Files.write(mounts.toPath(), ("/dev/block/vda " + system + " ext4 ro 0 0\n"
                + "/dev/fuse " + sdcard + " fuse rw 0 0\n").getBytes());
        MountInfo.mountsFile = mounts.getPath();
        // The test expects su on the fuse sdcard alone not to flag the device, since the next two
        // checks still return false.
        new File(sdcard, "su").createNewFile();
        setuid(new File(system, "ping"));
        RootValidator validator = RootValidator.getInstance(RuntimeEnvironment.getApplication());
        int sdk = Build.VERSION.SDK_INT;

        assertFalse(check(validator, Build.VERSION_CODES.JELLY_BEAN_MR1));
        assertFalse(check(validator, sdk));
        // An extra setuid file is expected to flag the device at JELLY_BEAN_MR1 only, not at the
        // runner's own SDK level.
        setuid(new File(system, "helper"));
        assertTrue(check(validator, Build.VERSION_CODES.JELLY_BEAN_MR1));
        assertFalse(check(validator, sdk));
        // su on the scanned ext4 system mount flags the device even at the runner's level.
        new File(system, "su").createNewFile();
        assertTrue(check(validator, sdk));
    }

    private static void setuid(File file) throws Exception {
        file.createNewFile();
        // 04755 is octal: the setuid bit plus rwxr-xr-x. This needs a filesystem that offers the
        // unix attribute view.
        Files.setAttribute(file.toPath(), "unix:mode", 04755);
    }

    private static boolean check(RootValidator validator, int sdk) throws Exception {
        // Overwriting the static field makes the validator take the SDK branch chosen here. The
        // value stays set after return.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        BlockingQueue<Thread> finished = new LinkedBlockingQueue<>();
        RootValidator.ValidationListener listener = new RootValidator.ValidationListener() {
            public void onValidationStarted(String msg) {
            }

            public void onValidationRequested(String msg) {
            }

            public void onFinish() {
                // Hands the run's thread to the test so it can be joined below.
                finished.add(Thread.currentThread());
            }
        };
        validator.addCallback(listener);
        validator.validate();
        // The run clears its thread after onFinish; the next validate() needs that done.
        finished.poll(60, TimeUnit.SECONDS).join();
        validator.removeCallback(listener);
        return validator.isCompromised();
    }
}
