package com.syravex.httpproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.net.ProxyInfo;
import android.os.Looper;
import android.util.ArrayMap;
import java.util.Map;

import com.syravex.launcher.secure.SecureSettings;

import com.peltavik.sector.SectorRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;


/** The container's proxy settings reach this process's System properties, and leave them again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyConfigTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SectorRun.installContainer(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        // the property a device sets to give every process the container's proxy
        ShadowSystemProperties.override("debug.opp.novpn", "Y");
    }

    @After
    public void tearDown() {
        SyravexHttpProxyConfig.disableProxy();
    }

    @Test
    public void aStaticProxyIsSetBypassedAndDisabled() throws Exception {
        SecureSettings.setBoolean(app, SecureSettings.PROXY_ENABLED, true);
        SecureSettings.set(app, SecureSettings.PROXY_URL, "http://proxy.example:3128");
        SecureSettings.setInt(app, SecureSettings.PROXY_PORT, 3128);
        // Android records a registered receiver in the app's LoadedApk, where the config finds it; Robolectric does not.
        ProxyChangeListener listener = new ProxyChangeListener();
        Map<Context, Map<BroadcastReceiver, Object>> receivers =
                ReflectionHelpers.getField(ReflectionHelpers.getField(app, "mLoadedApk"), "mReceivers");
        receivers.computeIfAbsent(app, context -> new ArrayMap<>()).put(listener, null);
        SyravexHttpProxyConfig.init(app);
        for (int i = 0; i < 500 && SyravexHttpProxyConfig.getHost().isEmpty(); i++) Thread.sleep(10);
        app.sendBroadcast(new Intent(SyravexHttpProxyConfig.PROXY_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("proxy.example", System.getProperty("http.proxyHost"));
        assertEquals("3128", System.getProperty("https.proxyPort"));
        assertEquals(System.getProperty("java.version"), System.getProperty("java.version", "x"));

        SyravexHttpProxyConfig.bypassOpProxy(true);
        assertNull(System.getProperty("http.proxyHost"));
        assertEquals("", listener.proxy.getHost());
        SyravexHttpProxyConfig.bypassOpProxy(false);
        assertEquals("proxy.example", System.getProperty("http.proxyHost"));

        SyravexHttpProxyConfig.disableProxy();
        assertNull(System.getProperty("http.proxyHost"));
        assertEquals(false, System.getProperties() instanceof ProxyProperties);
    }

    /** Called by the config, as its name says, with the proxy it changed to. */
    static class ProxyChangeListener extends BroadcastReceiver {
        ProxyInfo proxy;

        @Override
        public void onReceive(Context context, Intent intent) {
            proxy = intent.getParcelableExtra(Proxy.EXTRA_PROXY_INFO);
        }
    }
}
