package com.syravex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
import com.peltavik.sector.SectorRun;
import com.syravex.launcher.secure.SecureSettings;

import rentazo.VpnBroadcastSender;

/** The VPN client over the engine's native library (its stand-in, stubs/src/main/c/vpn.c), loaded in test mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnClientTest {
    /** A PKCS#12 identity (password "secret"): a self-signed EC certificate for CN=device.example, valid 20000 days. */
    private static final String IDENTITY =
            "MIIEBAIBAzCCA64GCSqGSIb3DQEHAaCCA58EggObMIIDlzCCAS4GCSqGSIb3DQEHAaCCAR8EggEbMIIBFzCCARMGCyqGSIb3DQEM"
            + "CgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBS5ccz4orqYNY/68vkeulpmNQMbMAICJxACASAwDAYIKoZI"
            + "hvcNAgkFADAdBglghkgBZQMEASoEEK0YLKKcUDUj4rTH24Ea8h4EUHoXNIc86ZHcsPSf3+m/TXSkcKLCLcA57XLOz7/JdNajINj0"
            + "1qJr0ylAtBsq7CdFJDFhQ5jiZroR/s+Js8OKwS2UM7HinBC6QCAoTz309lU9MUQwHwYJKoZIhvcNAQkUMRIeEABpAGQAZQBuAHQA"
            + "aQB0AHkwIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5NzY4MDQxNjIyNjCCAmEGCSqGSIb3DQEHBqCCAlIwggJOAgEAMIICRwYJKoZI"
            + "hvcNAQcBMGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBRQMP31cch8UsjaeNLgZGD/trKrrwICJxACASAwDAYIKoZIhvcN"
            + "AgkFADAdBglghkgBZQMEASoEEJIlG4k9FQ5PyseS34WachiAggHQvb2UhjL8mmPLbWHRomWZTNkg6huP4ZB0x3ti5kvf1wwCWmXY"
            + "f0YDtlxrhTA20a8nu11F76c1k08FHM/B2eJWMZ8KjUX8jOQUIc0UJANNOicnQL67XsVhmhe5B5NZzLEuM4kFYS+P6mlbQRCanopg"
            + "0U1JLQavkxoZ1fy/WC/lp3RNJYt3xlmfuYYefBPaSAyoshEbgCdkDq9kwJRy+GCOASAV8GJePkwRDl7ycm2ItWdY6ebu7/cjtcI+"
            + "JW0oKWqkbiHESOArVHOgckjdooeBoUtFYErvgSxGbA5oYr932CwJdRfuh1IovvOKRFB+of5K3CZx9fduqpylt6rI5465PjFXeVa9"
            + "J9enhIKys9wx4LO7yALqfOFc3YDdxDUUXZoy7dzupXevqPJSsEzdyYYxfcosgLnbi9Xn7256UpTHl665OhLvyqNfpQJZMipWZKGE"
            + "S2OeWCsl5fH8dd9eAWd0zRJ3RhhuazIArr/ZfPbrrxqXVin6BNQeMfpST88WrLUj5cncNA7Eml22mwGsqmrzvgLfd1FPLfY8EH78"
            + "0OgaHVIRTc2YqYYVy1T41MYKgBxSKeO4ySxJZfXGWX4lF/zsPob8duLMpt5JO+QcTgDOGGMwTTAxMA0GCWCGSAFlAwQCAQUABCBx"
            + "C1LNmT9ILoHKlxEL2LrgTieNkuwO98VznTwg5oDRYgQUU6Ictp9e6cLb2Oypq0O1HBEhjNUCAicQ";
    /** The socks proxy's certificate: one well-formed DER sequence. */
    private static final String SOCKS_CERTIFICATE = Base64.encodeToString(new byte[] {0x30, 3, 2, 1, 5}, Base64.NO_WRAP);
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
        for (String flag : new String[] {"sNativeLoaded", "sLibLoaded", "sInitialized", "sConnectRequested", "sSuppressRoaming", "sBypassed"}) {
            ReflectionHelpers.setStaticField(VpnClient.class, flag, false);
        }
        VpnClient.setTestConfig(null);
        ReflectionHelpers.setStaticField(VpnClient.class, "sLibLoaded", false);
        VpnClient.sContext = null;
        for (String field : new String[] {"vpnReceiver", "sVpnType", "sDataCollectionFd", "sVpnCounterFd"}) {
            ReflectionHelpers.setStaticField(VpnClient.class, field, null);
        }
    }

    private void await(int count) throws InterruptedException {
        until(() -> seen.size() >= count);
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Adds each socks message to seen as its state and server. */
    private void collectSocksMessages() {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getIntExtra(VpnClient.EXTRA_ERROR_CODE, -1) + " " + intent.getStringExtra(VpnClient.EXTRA_ERROR_REASON));
            }
        }, new IntentFilter(VpnClient.ACTION_SOCKS_MSG));
    }

    private static String stateVector() {
        return new String(Base64.decode(VpnClient.getStateVector(), Base64.DEFAULT));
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
        collectSocksMessages();
        VpnClient.setSocksProvider(key -> new String[] {"socks.example", "1080", SOCKS_CERTIFICATE, "pw"});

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
    public void trafficStatisticsAreImportedExportedAndCheckpointed() throws Exception {
        assertTrue(VpnClient.loadLibrary(app, true, false));
        RandomAccessFile region = new RandomAccessFile(new File(app.getCacheDir(), "data_collection"), "rw");
        NetworkStats.initializeController(app, region.getFD(), 1024);
        assertEquals(0, NetworkStats.getProcessCount());
        assertTrue(NetworkStats.importStatsJson("[{\"packageName\":\"com.example.mail\",\"applicationName\":\"Mail\","
                + "\"versionCode\":\"7\",\"dataSent\":\"10\",\"dataReceived\":\"20\",\"networkType\":\"WIFI\",\"secure\":\"true\"}]"));

        JSONArray stats = new JSONArray(NetworkStats.getNonEmptyStatsJson(NetworkStats.getBucket()));

        assertEquals(1, stats.length());
        JSONObject mail = stats.getJSONObject(0);
        assertEquals("com.example.mail Mail 7 10 20 WIFI", mail.getString("packageName") + " " + mail.getString("applicationName")
                + " " + mail.getString("versionCode") + " " + mail.getString("dataSent") + " " + mail.getString("dataReceived")
                + " " + mail.getString("networkType"));
        assertEquals((long) NetworkStats.getRegionSize(), region.length());

        // the checkpoint outlives a controller that starts the counters anew
        NetworkStats.writeCheckpoint();
        NetworkStats.initializeController(app, region.getFD(), 1024);
        assertEquals(0, NetworkStats.getProcessCount());
        NetworkStats.restoreCheckpoint();
        assertEquals("Tracking stats [com.example.mail, Mail] : 20 10\n", NetworkStats.getStatsSummary(NetworkStats.getBucket()));
        region.close();
    }

    @Test
    @Config(application = HostApplication.class)
    public void aNewStatePushesTheIpsecStateDown() throws Exception {
        SectorRun.installContainer(app);
        String state = Base64.encodeToString("state-1".getBytes(), Base64.NO_WRAP);
        VpnClient.setTestConfig(new String[] {VpnClient.VPN_TYPE_ADAPT_IPSEC_PSK, state, state, "vpn.example", "session-1", "psk"});
        VpnClient.init(app);
        VpnClient.joinVpn(app);
        await(1);
        assertEquals("ADAPT_IPSEC_PSK;vpn.example;session-1", stateVector());

        app.sendBroadcast(new Intent(VpnClient.ACTION_NEW_STATE).putExtra(VpnClient.EXTRA_OUR_ADDRESS, "client.example"));
        // the traffic is blocked while the state is pushed, then let through again
        until(() -> "state-1".equals(stateVector()) && VpnClient.blockNetworkTraffic(-1) == 0);

        assertEquals("state-1", stateVector());
        assertEquals(0, VpnClient.blockNetworkTraffic(-1));
        assertEquals(List.of(VpnClient.ACTION_JOINED), seen);
    }

    @Test
    @Config(application = HostApplication.class)
    public void theNetworkActionsReachTheEngine() throws Exception {
        SectorRun.installContainer(app);
        List<Throwable> faults = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, fault) -> faults.add(fault));
        try {
            VpnClient.init(app);
            VpnClient.joinVpn(app);
            await(1);
            SecureSettings.set(app, "safeWifi", "office");

            app.sendBroadcast(new Intent(VpnClient.ACTION_CMD_LINE_REQUEST).putExtra("cmd", 3));
            app.sendBroadcast(new Intent(VpnClient.ACTION_SAFE_WIFI_CHANGE).putExtra(VpnClient.EXTRA_NETWORK_INFO, "office"));
            until(() -> VpnClient.bypassVpn(-1) == 1);
            assertEquals(0, VpnClient.blockNetworkTraffic(-1));

            app.sendBroadcast(new Intent(VpnClient.ACTION_ROAMING_SUPPRESSED).putExtra(VpnClient.EXTRA_BOOLEAN_VALUE, true));
            until(() -> VpnClient.blockNetworkTraffic(-1) == 1);
            assertEquals(1, VpnClient.blockNetworkTraffic(-1));
            assertEquals(List.of(), faults);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void theContainersSocksProfileFollowsSocksChanged() throws Exception {
        SectorRun.installContainer(app);
        VpnClient.setTestConfig(null);
        collectSocksMessages();
        SecureSettings.set(app, "socks_sim", "true");
        ContentValues[] profile = new ContentValues[4];
        String[] values = {"socks.example", "1080", SOCKS_CERTIFICATE, "pw"};
        for (int i = 0; i < 4; i++) {
            profile[i] = new ContentValues();
            profile[i].put(SecureSettings.STATE_SOCKS, values[i]);
        }
        app.getContentResolver().bulkInsert(SecureSettings.STATE_CONTENT_URI, profile);

        VpnClient.initAdamSocks(app, new VpnBroadcastSender());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1 socks.example"), seen);

        SecureSettings.set(app, "socks_down", "true");
        app.sendBroadcast(new Intent(VpnClient.ACTION_SOCKS_CHANGED));
        await(2);
        assertEquals(List.of("1 socks.example", "0 socks.example"), seen);
        assertTrue(VpnClient.isSocksRunning());

        app.getContentResolver().delete(SecureSettings.STATE_CONTENT_URI, SecureSettings.STATE_SOCKS, null);
        app.sendBroadcast(new Intent(VpnClient.ACTION_SOCKS_CHANGED));
        until(() -> !VpnClient.isSocksRunning());
        assertFalse(VpnClient.isSocksRunning());
    }

    @Test
    @Config(application = HostApplication.class)
    public void aRemapRegistersTheProcessInTheContainersRegion() throws Exception {
        SectorRun.installContainer(app);
        VpnClient.init(app);

        app.sendBroadcast(new Intent(NetworkStats.ACTION_REMAP_STATISTICS));
        until(() -> packages().contains(app.getPackageName()));

        assertTrue(packages().contains(app.getPackageName()));
    }

    private static List<String> packages() {
        List<String> packages = new ArrayList<>();
        for (int p = 0; p < NetworkStats.getProcessCount(); p++) {
            packages.add(new String(NetworkStats.getPackage(p)));
        }
        return packages;
    }

    @Test
    public void anIdentityCertificateIsSetCheckedAndGivesTheSessionTtl() throws Exception {
        VpnClient.initAdam(app, new String[] {"BB_SSL", "vpn.example", "session-1"}, new VpnBroadcastSender());
        await(1);
        assertEquals(0, VpnClient.setIdentityInfo(IDENTITY, "secret", VpnClient.VPN_TYPE_JUNIPER_SSL));
        assertEquals(0, VpnClient.setIdentityInfo(IDENTITY, "secret", VpnClient.VPN_TYPE_BB_SSL));
        assertEquals(-1, VpnClient.setIdentityInfo(IDENTITY, "wrong", VpnClient.VPN_TYPE_BB_SSL));
        File bundle = new File(app.getCacheDir(), "identity.p12");
        Files.write(bundle.toPath(), Base64.decode(IDENTITY, Base64.DEFAULT));
        VpnClient.installIdentityCert(app, bundle, "secret", VpnClient.VPN_TYPE_BB_SSL);

        assertEquals(0, VpnClient.reauth("pw", "realm", 0));
        await(2);
        // the self-signed identity is no trusted chain: the engine drops the connection
        VpnClient.validateChain();
        await(3);
        assertEquals(List.of(VpnClient.ACTION_CONNECTED, VpnClient.ACTION_CONNECTED, VpnClient.ACTION_DISCONNECTED), seen);
        assertEquals(-1, VpnClient.reauth("pw", "realm", 0));

        KeyStore store = KeyStore.getInstance("pkcs12");
        store.load(new ByteArrayInputStream(Base64.decode(IDENTITY, Base64.DEFAULT)), "secret".toCharArray());
        X509Certificate certificate = (X509Certificate) store.getCertificate("identity");
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.encodeToString(certificate.getEncoded(), Base64.DEFAULT)
                + "-----END CERTIFICATE-----\n";
        long left = (certificate.getNotAfter().getTime() - System.currentTimeMillis()) / 1000;
        int ttl = VpnClient.requestSessionTtl(app, new String[] {"BB_SSL", Base64.encodeToString(pem.getBytes(), Base64.NO_WRAP), "", "", ""});
        assertTrue(ttl + " for " + left, Math.abs(ttl - left) <= 2);
        assertEquals(-1, VpnClient.requestSessionTtl(app, new String[] {"BB_SSL", "", "", "", ""}));
    }
}
