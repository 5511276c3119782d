/*
 * Runs PacProxyServer end to end on loopback. A local HttpServer acts as the origin and records
 * each request target, and a PacProxyHelper returns a fixed PAC answer split on semicolons.
 * fetchThroughProxy sends one absolute-form GET to the proxy's port and returns the raw reply. The
 * tests then check the status line, the body and what reached the origin, and the origin is
 * stopped after each test.
 */
package rentazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacProxyServerTest {
    private HttpServer origin;
    /**
     * Holds the request targets the origin received, in order. A direct fetch should leave the
     * path and query here, not the absolute URL the client sent.
     */
    private final List<String> seen = new ArrayList<>();

    @After
    public void stop() {
        if (origin != null) origin.stop(0);
    }

    private String fetchThroughProxy(String pacAnswer) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 takes
        // the system default.
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().toString());
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        origin.start();
        // The test connects to getLocalPort(), not to the 0 passed here.
        PacProxyServer proxy = new PacProxyServer(RuntimeEnvironment.getApplication(), 0, new PacProxyHelper() {
            @Override
            public String[] findProxies(Context context, String url) {
                return pacAnswer.split(";");
            }
        });
        String host = "127.0.0.1:" + origin.getAddress().getPort();
        try (Socket socket = new Socket("127.0.0.1", proxy.getLocalPort())) {
            // A ten-second read timeout makes a stalled proxy fail the test with an exception
            // instead of hanging it.
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            // This is the absolute-form request line that a client sends to a proxy, with a Host
            // header naming the origin.
            out.write(("GET http://" + host + "/page?q=1 HTTP/1.1\r\nHost: " + host + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // a kept-alive reply ends with its body; an error page with the closed connection
            for (int n; !reply.toString("UTF-8").endsWith("hello") && (n = in.read(buffer)) != -1; ) reply.write(buffer, 0, n);
            return reply.toString("UTF-8");
        }
    }

    @Test
    public void aDirectAnswerSendsThePathToTheOriginAndRelaysItsReply() throws Exception {
        String reply = fetchThroughProxy("DIRECT");
        assertTrue(reply, reply.startsWith("HTTP/1.1 200") && reply.endsWith("hello"));
        assertEquals(List.of("/page?q=1"), seen);
    }

    @Test
    public void aProxyThatCannotBeReachedGivesAnErrorPage() throws Exception {
        // Nothing usually listens on loopback port 1, so reaching this proxy fails and the origin
        // must never be contacted.
        String reply = fetchThroughProxy("PROXY 127.0.0.1:1");
        assertTrue(reply, reply.startsWith("HTTP/1.1 503"));
        assertTrue(seen.isEmpty());
    }
}
