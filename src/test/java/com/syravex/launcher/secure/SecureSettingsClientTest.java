package com.syravex.launcher.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.peltavik.sector.SectorRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;


/** The settings client against the container's settings provider: its cache and its crypto state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureSettingsClientTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the process-wide cache registers its receiver once, on the application of an earlier test
        ReflectionHelpers.setStaticField(SecureSettings.class, "sCache", new SecureSettingsCache());
        SectorRun.installContainer(app);
    }

    @Test
    public void aChangedSettingIsReadAfreshFromTheContainer() {
        SecureSettings.setInt(app, SecureSettings.PASSWORD_TYPE_KEY, 2);
        assertEquals(2, SecureSettings.getInt(app, SecureSettings.PASSWORD_TYPE_KEY, 0));

        SecureSettings.setInt(app, SecureSettings.PASSWORD_TYPE_KEY, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, SecureSettings.getInt(app, SecureSettings.PASSWORD_TYPE_KEY, 0));

        SecureSettings.delete(app, SecureSettings.PASSWORD_TYPE_KEY);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SecureSettings.getInt(app, SecureSettings.PASSWORD_TYPE_KEY, 0));
    }

    @Test
    public void theKeyStoreOpensWithItsPinOnly() {
        CryptoKeyStore keyStore = new CryptoKeyStore(app);
        keyStore.changeMasterKey("1234");

        CryptoKeyStore reopened = new CryptoKeyStore(app);
        assertFalse(reopened.open("0000"));
        assertTrue(reopened.open("1234"));
    }

    @Test
    public void cryptoHelperEncryptsWithTheContainersKeyAndDecryptsAgain() {
        String sealed = CryptoHelper.encrypt(app, "secret text");

        assertNotEquals("secret text", sealed);
        assertEquals("secret text", CryptoHelper.decrypt(app, sealed));
    }
}
