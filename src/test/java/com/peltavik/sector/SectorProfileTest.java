package com.peltavik.sector;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.peltavik.engine.request.HeartbeatStatus;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A sector profile sent by the management server is installed into the container's secure settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectorProfileTest extends SectorRun {
    @Test
    public void boxSettingsGoIntoTheContainerSettings() throws Exception {
        run("{\"InstallProfile\":{\"Profile\":{\"Id\":9,\"Name\":\"Box\",\"Modified\":\"1\","
                + "\"BoxSettingsBusiness\":{\"AllowPersonalAccounts\":false,\"CacheCredentials\":true}}}}");

        assertEquals(List.of(HeartbeatStatus.Status.Acknowledged, "end"), seen);
        // The device id is handed to the container when the device is saved.
        assertEquals(Map.of("boxEnabled", "true", "boxRestricted", "true", "boxCredentialsCached", "true", "deviceId", "d1"), table());
    }
}
