package com.peltavik.sector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.sector.action.WipeSector;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The eight business actions, each queued on the server and fetched by a heartbeat, reach the container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectorActionsTest extends SectorRun {
    private static final String ACK = "{\"Status\":\"Acknowledged\"}";
    private static final String UPDATE = "com.syravex.launcher.action.UPDATE_SECURE_SETTINGS";

    private String action(String json) throws InterruptedException {
        return run("{\"DeviceAction\":{\"Action\":" + json + "}}");
    }

    @Test
    public void disableLocksTheContainerOut() throws Exception {
        assertEquals(ACK, action("{\"DISABLE_BUSINESS\":{}}"));
        Intent sent = broadcast(UPDATE);
        assertEquals(SECTOR, sent.getPackage());
        assertEquals("true", sent.getStringExtra("lockscreen.lockedoutpermanently"));
    }

    @Test
    public void enableLetsTheContainerIn() throws Exception {
        assertEquals(ACK, action("{\"ENABLE_BUSINESS\":{}}"));
        Intent sent = broadcast(UPDATE);
        assertEquals(SECTOR, sent.getPackage());
        assertEquals("false", sent.getStringExtra("lockscreen.lockedoutpermanently"));
    }

    @Test
    public void lockLogsTheContainerOut() throws Exception {
        assertEquals(ACK, action("{\"LOCK_BUSINESS\":{}}"));
        Intent sent = broadcast(UPDATE);
        assertEquals(SECTOR, sent.getPackage());
        assertTrue(sent.getBooleanExtra("logout_sector", false));
    }

    @Test
    public void lockWaitsWithoutTheContainerApp() throws Exception {
        shadowOf(app.getPackageManager()).deletePackage(SECTOR);

        assertEquals("{\"Status\":\"WaitingOnContainerApp\"}", action("{\"LOCK_BUSINESS\":{}}"));
        assertNull(broadcast(UPDATE));
    }

    @Test
    public void disableDataAndEnableDataBlockAndFreeRoaming() throws Exception {
        assertEquals(ACK, action("{\"DISABLE_DATA\":{}}"));
        assertEquals(Map.of("blockOnRoaming", "true"), settings());

        assertEquals(ACK, action("{\"ENABLE_DATA\":{}}"));
        assertEquals(Map.of(), settings());
    }

    @Test
    public void refederateAsksTheContainer() throws Exception {
        assertEquals(ACK, action("{\"REFEDERATE\":{}}"));
        assertEquals(SECTOR, broadcast("com.syravex.security.REFEDERATE").getPackage());
    }

    @Test
    public void resetPinSendsTheKeyAndTheNewPin() throws Exception {
        long before = System.currentTimeMillis();
        assertEquals(ACK, action("{\"RESET_PIN_BUSINESS\":{\"PinResetKey\":\"AQL-_w\",\"NewPassword\":\"2468\",\"TimeoutMinutes\":30}}"));

        Intent sent = broadcast("com.syravex.security.RESET_LOCKSCREEN");
        assertEquals(SECTOR, sent.getPackage());
        assertArrayEquals(new byte[] {1, 2, -2, -1}, sent.getByteArrayExtra("extraPkb"));
        assertEquals("2468", sent.getStringExtra("new_password"));
        long cancelAt = Long.parseLong(settings().get("cancelPasswordResetWhen"));
        assertTrue(cancelAt >= before + 30 * 60000 && cancelAt <= System.currentTimeMillis() + 30 * 60000);
    }

    @Test
    public void wipeDisablesWaitsForTheContainerAndDropsItsProfiles() throws Exception {
        assertEquals(ACK, run("{\"InstallProfile\":{\"Profile\":{\"Id\":9,\"Name\":\"Box\",\"Modified\":\"1\",\"BoxSettingsBusiness\":{}}}}"));
        // The container's part: it wipes itself and answers.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.sendBroadcast(new Intent(WipeSector.ACTION_WIPE_SECTOR_COMPLETED));
            }
        }, new IntentFilter(WipeSector.ACTION_WIPE_SECTOR));

        assertEquals(ACK, action("{\"WIPE_BUSINESS\":{\"TargetPackage\":\"com.example.mail\"}}"));
        assertEquals("true", broadcast(UPDATE).getStringExtra("lockscreen.lockedoutpermanently"));
        Intent wipe = broadcast(WipeSector.ACTION_WIPE_SECTOR);
        assertEquals(SECTOR, wipe.getPackage());
        assertEquals("SERVER_ISSUED_WIPE", wipe.getStringExtra(WipeSector.EXTRA_WIPE_SECTOR_REASON));
        assertEquals("com.example.mail", wipe.getStringExtra(WipeSector.EXTRA_TARGET_PACKAGE));
        assertNull(EngineDatabase.getInstance(app).getProfile(9));
    }
}
