package com.syravex.pac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syravex.httpproxy.SyravexHttpProxyConfig;
import com.syravex.launcher.secure.SecureSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rentazo.PacProviderClient;
import rentazo.PacProxyServer;
import stubs.sector.PacFileProvider;
import stubs.sector.SecureSettingsProvider;

/** A PAC file of the container's settings decides, through the library's PAC proxy, where each request goes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacFileTest {
    private static final String PAC = "function FindProxyForURL(url, host) {\n"
            + "  if (isPlainHostName(host) || isInNet(host, '127.0.0.0', '255.0.0.0')) return 'DIRECT';\n"
            + "  return 'PROXY 127.0.0.1:%d';\n"
            + "}\n";

    private Application app;
    private final List<HttpServer> servers = new CopyOnWriteArrayList<>();
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo sector = new PackageInfo();
        sector.packageName = "com.syravex.launcher";
        sector.providers = new ProviderInfo[] {provider(SecureSettings.SETTINGS_AUTHORITY, SecureSettingsProvider.class),
                provider(PacProviderClient.SETTINGS_AUTHORITY, PacFileProvider.class)};
        shadowOf(app.getPackageManager()).installPackage(sector);
        Robolectric.buildContentProvider(SecureSettingsProvider.class).create(sector.providers[0]);
        Robolectric.buildContentProvider(PacFileProvider.class).create(sector.providers[1]);
        ContentValues state = new ContentValues();
        state.put(SecureSettings.SECTOR_PACKAGE_NAME, sector.packageName);
        app.getContentResolver().insert(SecureSettings.STATE_CONTENT_URI, state);
    }

    private static ProviderInfo provider(String authority, Class<?> type) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = "com.syravex.launcher";
        provider.name = type.getName();
        return provider;
    }

    @After
    public void tearDown() {
        for (HttpServer server : servers) server.stop(0);
    }

    /** A server on 127.0.0.1 that answers every request with its name, recording the request line's target. */
    private HttpServer server(String name) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(name + " " + exchange.getRequestURI());
            byte[] body = name.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        servers.add(server);
        return server;
    }

    @Test
    public void thePacFileAnswersDirectForLocalHostsAndTheProxyForOthers() {
        PacFileProcessor processor = PacFileProcessor.load(app, String.format(PAC, 3128));

        assertEquals("DIRECT", processor.findProxy("http://intranet/index.html"));
        // The host ends at the path, though a colon follows in the query.
        assertEquals("DIRECT", processor.findProxy("http://intranet/search?q=example.com:80"));
        assertEquals("DIRECT", processor.findProxy("http://127.0.0.1:8080/"));
        assertEquals("PROXY 127.0.0.1:3128", processor.findProxy("http://www.example.com/"));
        assertTrue(processor.getResult(), processor.isValid());
        processor.destroy();
    }

    @Test
    public void theLocalPacProxySendsEachRequestWhereThePacFileSays() throws Exception {
        HttpServer origin = server("origin");
        HttpServer upstream = server("upstream");
        SecureSettings.setBoolean(app, SecureSettings.PROXY_AUTO_CONFIG_FILE_ENABLED, true);
        SecureSettings.set(app, SecureSettings.PROXY_AUTO_CONFIG_FILE, String.format(PAC, upstream.getAddress().getPort()));
        app.sendBroadcast(new Intent(SyravexHttpProxyConfig.PROXY_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();
        PacProxyServer proxy = new PacProxyServer(app, 0, new PacProviderClient());

        String direct = fetch(proxy, "http://127.0.0.1:" + origin.getAddress().getPort() + "/a?b=1");
        String proxied = fetch(proxy, "http://www.example.com/c");

        assertTrue(direct, direct.startsWith("HTTP/1.1 200") && direct.endsWith("origin"));
        assertTrue(proxied, proxied.startsWith("HTTP/1.1 200") && proxied.endsWith("upstream"));
        assertEquals(List.of("origin /a?b=1", "upstream http://www.example.com/c"), seen);
    }

    /** One request with Connection: close through the local proxy; the whole reply up to the closed connection. */
    private static String fetch(PacProxyServer proxy, String url) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", proxy.getLocalPort())) {
            socket.setSoTimeout(20000);
            String host = java.net.URI.create(url).getAuthority();
            socket.getOutputStream().write(("GET " + url + " HTTP/1.1\r\nHost: " + host + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) reply.write(buffer, 0, n);
            return reply.toString("UTF-8");
        }
    }
}
