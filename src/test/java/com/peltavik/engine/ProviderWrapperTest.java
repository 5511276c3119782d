package com.peltavik.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The branding values the app hands other apps through its manifest's provider. */
@RunWith(RobolectricTestRunner.class)
public class ProviderWrapperTest {
    private static final Uri BRANDING = Uri.parse("content://" + ProviderWrapper.AUTHORITY + "/branding");

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        EngineDatabase.resetInstance();
        Tenant.clearCache();
        Device.clearInstance();
    }

    private Cursor query(String key) {
        return app.getContentResolver().query(BRANDING, new String[] {"value"}, "key=?", new String[] {key}, null);
    }

    @Test
    public void aKnownKeyAnswersItsValue() {
        Device device = Device.getInstance(app);
        device.setDeviceId("d1");
        device.save(app);

        try (Cursor cursor = query("user_name")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("d1", cursor.getString(0));
        }
    }

    @Test
    public void anUnknownKeyIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> query("password"));
    }
}
