package stubs.server;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class ManagementServerTest {

    @Test
    public void heartbeatsGetQueuedCommandsInOrderThenAnEmptyBody() throws Exception {
        ManagementServer server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        try {
            server.enqueue("d1", "{\"Command\":{\"Ring\":{}}}");
            server.enqueue("d1", "{\"Command\":{\"Lock\":{}}}");
            String url = server.url() + "/mdm/acme/d1";
            assertEquals("{\"Command\":{\"Ring\":{}}}", put(url, "{\"Status\":\"Idle\"}"));
            assertEquals("{\"Command\":{\"Lock\":{}}}", put(url, "{\"Status\":\"Acknowledged\"}"));
            assertEquals("", put(url, "{\"Status\":\"Acknowledged\"}"));
            assertEquals(Arrays.asList("{\"Status\":\"Idle\"}", "{\"Status\":\"Acknowledged\"}",
                    "{\"Status\":\"Acknowledged\"}"), server.bodies("/mdm/acme/d1"));
        } finally {
            server.stop();
        }
    }

    private static String put(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
