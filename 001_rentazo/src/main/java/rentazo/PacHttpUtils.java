package rentazo;

import android.util.Log;

import com.syravex.launcher.secure.SecureSettings;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.EnglishReasonPhraseCatalog;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Routes the requests of one PacConnection: asks the PAC helper for the proxies of the URL and
 * connects to the first one that answers, directly for DIRECT entries or through "PROXY host:port".
 */
class PacHttpUtils {
    private static final String TAG = "PacConnection";
    private final PacConnection mConnection;
    private final PacProxyHelper mResolver;

    PacHttpUtils(PacConnection connection, PacProxyHelper resolver) {
        this.mConnection = connection;
        this.mResolver = resolver;
    }

    /**
     * Connects the server side and returns the request to send there; null when nothing is to be
     * sent (CONNECT answered directly, or no server reached: the caller then sends the error page).
     */
    HttpRequest routeRequest(HttpRequest request) {
        String method = request.getRequestLine().getMethod();
        String uri = request.getRequestLine().getUri();
        boolean isConnect = "CONNECT".equalsIgnoreCase(method);
        String host;
        int port;
        String url;
        String path = uri;
        if (isConnect) {
            // CONNECT names "host:port"
            int colon = uri.lastIndexOf(':');
            host = colon < 0 ? uri : uri.substring(0, colon);
            port = colon < 0 ? 443 : Integer.parseInt(uri.substring(colon + 1));
            url = "https://" + host + "/";
        } else {
            URI parsed = URI.create(uri);
            if (parsed.getHost() != null) {
                host = parsed.getHost();
                port = parsed.getPort();
                url = uri;
                path = parsed.getRawPath() == null || parsed.getRawPath().isEmpty() ? "/" : parsed.getRawPath();
                if (parsed.getRawQuery() != null) path += "?" + parsed.getRawQuery();
            } else {
                Header hostHeader = request.getFirstHeader("Host");
                if (hostHeader == null) return null;
                URI base = URI.create("http://" + hostHeader.getValue());
                host = base.getHost();
                port = base.getPort();
                url = "http://" + hostHeader.getValue() + uri;
            }
            if (port == -1) port = 80;
        }

        // a kept-alive connection stays with the server it was routed to
        if (!mConnection.isServerConnected()) {
            String[] proxies = mResolver.findProxies(mConnection.getContext(), url);
            if (proxies == null || proxies[0] == null) {
                if (proxies != null) Log.e(TAG, "no proxy for " + url + ": " + proxies[1]);
                mConnection.setPacUrl(SecureSettings.get(mConnection.getContext(), "proxyautoconfig.pacFileUrl", null));
                return null;
            }
            boolean connected = false;
            for (String entry : proxies) {
                if (PacProxyHelper.isDirect(entry)) {
                    mConnection.setDirect(true);
                    connected = mConnection.connectServer(host, port, isConnect);
                } else if (PacProxyHelper.isValidProxyString(entry)) {
                    String address = PacProxyHelper.extractProxyAddress(entry);
                    int colon = address.lastIndexOf(':');
                    String proxyHost = colon < 0 ? address : address.substring(0, colon);
                    int proxyPort = colon < 0 ? PacProxyHelper.DEFAULT_PORT : Integer.parseInt(address.substring(colon + 1));
                    mConnection.setDirect(false);
                    connected = mConnection.connectServer(proxyHost, proxyPort, isConnect);
                }
                if (connected) break;
            }
            if (!connected) return null;
        }

        if (isConnect) {
            if (!mConnection.isDirect()) {
                // the upstream proxy answers the CONNECT itself, through the tunnel
                return request;
            }
            mConnection.sendResponse(new BasicHttpResponse(HttpVersion.HTTP_1_1, HttpStatus.SC_OK, "Connection established"));
            return null;
        }
        if (!mConnection.isDirect() || path.equals(uri)) {
            return request;
        }
        // an origin server is sent the path only
        HttpRequest routed;
        if (request instanceof HttpEntityEnclosingRequest) {
            BasicHttpEntityEnclosingRequest withBody = new BasicHttpEntityEnclosingRequest(method, path, request.getProtocolVersion());
            withBody.setEntity(((HttpEntityEnclosingRequest) request).getEntity());
            routed = withBody;
        } else {
            routed = new BasicHttpRequest(method, path, request.getProtocolVersion());
        }
        routed.setHeaders(request.getAllHeaders());
        return routed;
    }

    /**
     * Answers the client with an HTML page and the given status, and closes the connection.
     */
    void sendErrorPage(HttpRequest request, int status, String html) {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, EnglishReasonPhraseCatalog.INSTANCE.getReason(status, null));
        response.setEntity(new StringEntity("<html><body>" + html + "</body></html>", ContentType.TEXT_HTML.withCharset("UTF-8")));
        response.setHeader("Connection", "close");
        mConnection.sendResponse(response);
    }

    /**
     * HTTP/1.1 requests keep the connection unless they ask to close it; HTTP/1.0 ones only when
     * they ask for keep-alive.
     */
    static boolean isKeepAlive(HttpRequest request) {
        Header header = request.getFirstHeader("Proxy-Connection");
        if (header == null) header = request.getFirstHeader("Connection");
        if (header != null) {
            return !header.getValue().equalsIgnoreCase("close")
                    && (request.getProtocolVersion().greaterEquals(HttpVersion.HTTP_1_1) || header.getValue().equalsIgnoreCase("keep-alive"));
        }
        return request.getProtocolVersion().greaterEquals(HttpVersion.HTTP_1_1);
    }

    static boolean isKeepAlive(HttpResponse response) {
        return new DefaultConnectionReuseStrategy().keepAlive(response, new BasicHttpContext());
    }

    static String formatRequest(HttpRequest request) {
        StringBuilder text = new StringBuilder(request.getRequestLine().toString());
        for (Header header : request.getAllHeaders()) text.append('\n').append(header);
        return text.toString();
    }

    static String formatResponse(HttpResponse response) {
        StringBuilder text = new StringBuilder(response.getStatusLine().toString());
        for (Header header : response.getAllHeaders()) text.append('\n').append(header);
        return text.toString();
    }
}
