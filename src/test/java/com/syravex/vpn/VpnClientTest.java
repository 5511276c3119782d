package com.syravex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.peltavik.adam.HostApplication;

import rentazo.VpnBroadcastSender;

/** The VPN client over the engine's native library (its stand-in, stubs/src/main/c/vpn.c), loaded in test mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnClientTest {
    private Application app;
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // test mode: the library is loaded by name, with this profile instead of the container's
        VpnClient.setTestConfig(new String[] {"BB_SSL", "vpn.example", "session-1"});
        IntentFilter filter = new IntentFilter(VpnClient.ACTION_CONNECTED);
        filter.addAction(VpnClient.ACTION_DISCONNECTED);
        filter.addAction(VpnClient.ACTION_SHUTDOWN_COMPLETE);
        filter.addAction(VpnClient.ACTION_JOINED);
        filter.addAction(VpnClient.ACTION_DEACTIVATE_COMPLETE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() throws InterruptedException {
        // the library stays loaded in this JVM; the client's state goes back to a process without it
        ReflectionHelpers.setStaticField(VpnClient.class, "sRestartPending", false);
        seen.clear();
        VpnClient.shutdownVpn();
        for (int i = 0; i < 200 && VpnClient.sContext != null && !seen.contains(VpnClient.ACTION_SHUTDOWN_COMPLETE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (VpnClient.isSocksRunning()) {
            ReflectionHelpers.callStaticMethod(VpnClient.class, "socksShutdown");
        }
        VpnClient.setSocksProvider(null);
        for (String flag : new String[] {"sNativeLoaded", "sLibLoaded", "sInitialized", "sConnectRequested"}) {
            ReflectionHelpers.setStaticField(VpnClient.class, flag, false);
        }
        VpnClient.setTestConfig(null);
        ReflectionHelpers.setStaticField(VpnClient.class, "sLibLoaded", false);
        VpnClient.sContext = null;
        ReflectionHelpers.setStaticField(VpnClient.class, "vpnReceiver", null);
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && seen.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    @Config(application = HostApplication.class)
    public void initJoinsTheVpnOfTheProfileAndADeactivateLeavesIt() throws Exception {
        VpnClient.init(app);
        VpnClient.joinVpn(app);
        await(1);
        assertEquals(List.of(VpnClient.ACTION_JOINED), seen);
        assertTrue(VpnClient.isVpnRunning());
        assertEquals("BB_SSL;vpn.example;session-1", new String(Base64.decode(VpnClient.getStateVector(), Base64.DEFAULT)));

        app.sendBroadcast(new Intent(VpnClient.ACTION_DEACTIVATE));
        await(3);
        assertEquals(List.of(VpnClient.ACTION_JOINED, VpnClient.ACTION_DISCONNECTED, VpnClient.ACTION_DEACTIVATE_COMPLETE), seen);
        assertFalse(VpnClient.isVpnRunning());
    }

    @Test
    public void aConnectAndAShutdownAreBroadcast() throws Exception {
        VpnClient.initAdam(app, new String[] {"BB_SSL", "vpn.example", "session-1"}, new VpnBroadcastSender());
        await(1);
        assertEquals(List.of(VpnClient.ACTION_CONNECTED), seen);
        assertTrue(VpnClient.isVpnRunning());
        assertEquals("BB_SSL;vpn.example;session-1", new String(Base64.decode(VpnClient.sStateBuffer, Base64.DEFAULT)));

        VpnClient.shutdownVpn();
        await(3);

        assertEquals(List.of(VpnClient.ACTION_CONNECTED, VpnClient.ACTION_DISCONNECTED, VpnClient.ACTION_SHUTDOWN_COMPLETE), seen);
        assertFalse(VpnClient.isVpnRunning());
    }

    @Test
    @Config(application = HostApplication.class)
    public void aBadServerAddressRestartsTheVpn() throws Exception {
        VpnClient.init(app);
        VpnClient.joinVpn(app);
        await(1);

        app.sendBroadcast(new Intent(VpnClient.ACTION_BAD_SERVER_ADDRESS));
        await(3);
        assertEquals(List.of(VpnClient.ACTION_JOINED, VpnClient.ACTION_DISCONNECTED, VpnClient.ACTION_JOINED), seen);
        assertTrue(VpnClient.isVpnRunning());
    }

    @Test
    public void aSocksProfileStartsTheProxyWithItsCertificate() throws Exception {
        VpnClient.setTestConfig(null);
        IntentFilter socks = new IntentFilter(VpnClient.ACTION_SOCKS_MSG);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getIntExtra(VpnClient.EXTRA_ERROR_CODE, -1) + " " + intent.getStringExtra(VpnClient.EXTRA_ERROR_REASON));
            }
        }, socks);
        String certificate = Base64.encodeToString(new byte[] {0x30, 3, 2, 1, 5}, Base64.NO_WRAP);
        VpnClient.setSocksProvider(key -> new String[] {"socks.example", "1080", certificate, "pw"});

        VpnClient.initAdamSocks(app, new VpnBroadcastSender());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(VpnClient.isSocksRunning());
        assertEquals(1, VpnClient.checkSocksProxyOk());
        assertEquals(List.of("1 socks.example"), seen);
    }

    @Test
    public void theEngineControlsKeepTheirState() throws Exception {
        assertTrue(VpnClient.loadLibrary(app, true, false));
        VpnClient.pingVpn();
        int stale = VpnClient.getStaleHeartCount();
        int connections = VpnClient.getVpnCounter();
        VpnClient.connectWith(new String[] {"BB_SSL", "vpn.example", "session-1"}, 0);
        VpnClient.resetVpn();
        assertEquals(connections + 2, VpnClient.getVpnCounter());
        VpnClient.pingVpn();
        assertTrue(stale > 0);
        assertEquals(0, VpnClient.getStaleHeartCount());

        assertEquals(0, VpnClient.test(new String[] {"BB_SSL", "vpn.example"}));
        assertEquals(-1, VpnClient.test(new String[] {"BB_SSL", ""}));
        VpnClient.setWhiteList(new String[] {"mail.example.com"}, new String[] {"443"}, true);
        assertEquals(32, Base64.decode(VpnClient.getEventSigningKey(), Base64.DEFAULT).length);
        assertEquals(VpnClient.getEventSigningKey(), VpnClient.getEventSigningKey());
    }

    @Test
    public void trafficStatisticsAreImportedAndExportedAgain() throws Exception {
        assertTrue(VpnClient.loadLibrary(app, true, false));
        assertTrue(NetworkStats.importStatsJson("[{\"packageName\":\"com.example.mail\",\"applicationName\":\"Mail\","
                + "\"versionCode\":\"7\",\"dataSent\":\"10\",\"dataReceived\":\"20\",\"networkType\":\"WIFI\",\"secure\":\"true\"}]"));

        JSONArray stats = new JSONArray(NetworkStats.getNonEmptyStatsJson(NetworkStats.getBucket()));

        assertEquals(1, stats.length());
        JSONObject mail = stats.getJSONObject(0);
        assertEquals("com.example.mail Mail 7 10 20 WIFI", mail.getString("packageName") + " " + mail.getString("applicationName")
                + " " + mail.getString("versionCode") + " " + mail.getString("dataSent") + " " + mail.getString("dataReceived")
                + " " + mail.getString("networkType"));
    }
}
