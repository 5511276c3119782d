package com.syravex.launcher.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.sector.SecureSettingsProvider;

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
        ProviderInfo provider = new ProviderInfo();
        provider.authority = SecureSettings.SETTINGS_AUTHORITY;
        provider.packageName = "com.syravex.launcher";
        provider.name = SecureSettingsProvider.class.getName();
        PackageInfo sector = new PackageInfo();
        sector.packageName = provider.packageName;
        sector.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(sector);
        Robolectric.buildContentProvider(SecureSettingsProvider.class).create(provider);
        ContentValues state = new ContentValues();
        state.put(SecureSettings.SECTOR_PACKAGE_NAME, provider.packageName);
        app.getContentResolver().insert(SecureSettings.STATE_CONTENT_URI, state);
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
