package com.peltavik.mdm.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;

import com.peltavik.mdm.MdmRun;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mdm device actions as the server queues them, run by the heartbeat loop to the device and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MdmActionTest {
    private static final String ACK = "{\"Status\":\"Acknowledged\"}";
    private MdmRun run;

    @Before
    public void setUp() throws Exception {
        run = new MdmRun();
    }

    @After
    public void tearDown() {
        run.stop();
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
}
