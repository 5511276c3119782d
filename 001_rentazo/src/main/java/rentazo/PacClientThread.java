/*
 * Forwards client traffic to the upstream server over the shared PacConnection, either as raw
 * bytes once the connection is a tunnel or one HTTP request at a time. Each request is read with
 * receiveRequest, rewritten by the connection helper's routeRequest and sent with sendRequest. If
 * no upstream connection exists, a 503 error page goes back to the client and the loop stops.
 */
package rentazo;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpStatus;

/**
 * Pumps traffic from the client to the server for a single PacConnection. When the loop
 * ends, it closes both sides, except after a last request it forwarded: the server thread
 * closes them once it has relayed the reply.
 */
class PacClientThread implements Runnable {
    /**
     * Shared connection state; this thread reads its streams, closes its sockets and sets its
     * mIsClosed flag.
     */
    final PacConnection proxy;

    PacClientThread(PacConnection mProxyServer) {
        proxy = mProxyServer;
    }

    @Override
    public void run() {
        String logTag = "PacConnection<<C:" + proxy.mConnectionId;
        try {
            while (true) {
            	 HttpRequest originalRequest;
                // Tunnel mode copies raw bytes through mTunnelBuffer until the client read returns
                // -1 or a write to the server fails, then leaves the loop to close everything.
                if (proxy.mIsTunnel) {
                	int mBytes;
                    do {
                        mBytes = proxy.readStream(proxy.mClientInput, proxy.mTunnelBuffer);
                    } while (mBytes != -1 && proxy.writeStream(proxy.mServerOutput, proxy.mTunnelBuffer, mBytes));
                    break;
                }
                // A null request means the client sent nothing more, so both sides get closed.
                if ((originalRequest = proxy.receiveRequest()) == null) {
                    break;
                }
                HttpRequest proxyRequest;
                proxyRequest = proxy.mConnectionHelper.routeRequest(originalRequest);
                if (proxy.isServerConnected()) {
                    // A null routed request is not sent, but the original body is still drained
                    // and keep-alive handling still applies.
                    if (proxyRequest != null) {
                        if (PacConnection.LOG_RESPONSES) {
                            if (proxy.isLogging()) {
                                Log.d(logTag, "-- updated request --");
                            }
                        }
                        proxy.sendRequest(proxyRequest);
                    }

                    // Drains any unread body of the original request so the client stream is left
                    // at the next request when the connection is kept alive.
                    if (originalRequest instanceof HttpEntityEnclosingRequest) {
                        HttpEntity entity = ((HttpEntityEnclosingRequest) originalRequest).getEntity();
                        if (entity != null) {
                            entity.consumeContent();
                        }
                    }


                } else {
                    if (proxy.isLogging()) {
                        Log.d(logTag, "not able to connect");
                    }

                    // No failed host plus a PAC URL gives a PAC file error naming the URL; no
                    // failed host and no URL gives an unavailable notice; otherwise the page names
                    // mFailedHost and mLastError's message.
                    if (proxy.mFailedHost == null) {
                        if (proxy.mPacUrl != null) {
                            String errorPrologue = PacConnection.getStringResource(proxy.mContext, "proxy_pac_file_error");
                            // '%s1' in the system error text becomes a line break, and the PAC URL
                            // is appended after it.
                            final String errorMsg = PacConnection.getStringResource(proxy.mContext, "proxy_pac_system_error").replace("%s1", "</br>");
                            final String message = errorPrologue + "</br>" + errorMsg + proxy.mPacUrl;
                            proxy.mConnectionHelper.sendErrorPage(originalRequest, HttpStatus.SC_SERVICE_UNAVAILABLE, message);
                        } else {
                            final String errorPrologue = PacConnection.getStringResource(proxy.mContext, "proxy_pac_file_unavailable");
                            proxy.mConnectionHelper.sendErrorPage(originalRequest, HttpStatus.SC_SERVICE_UNAVAILABLE, errorPrologue);
                        }
                    } else {
                        String errorPrologue = PacConnection.getStringResource(proxy.mContext, "proxy_pac_connect_error").replace("%s1", proxy.mFailedHost);
                        final String errorMsg = PacConnection.getStringResource(proxy.mContext, "proxy_pac_system_error").replace("%s1", proxy.mLastError.getLocalizedMessage());
                        final String message = errorPrologue + "</br>" + errorMsg;

                        proxy.mConnectionHelper.sendErrorPage(originalRequest, HttpStatus.SC_SERVICE_UNAVAILABLE, message);
                    }

                    break;
                }
                // A persistent request sends the loop back for the next request on the same client
                // connection.
                if (PacHttpUtils.isKeepAlive(originalRequest)) {
                    continue;
                }
                if (proxy.isLogging()) {
                    Log.i(logTag, "not persistent");
                }
                // The server thread still relays the reply to this last request, and then closes
                // both sockets itself.
                if (proxyRequest != null && proxy.isServerConnected()) {
                    return;
                }
                break;
            }
        } catch (Exception e) {
            // Only exceptions whose message contains 'Socket closed' go unlogged; a null message
            // is still logged.
            if (e.getMessage() == null || !e.getMessage().contains("Socket closed")) {
                Log.e(logTag, "processing traffic from client to server", e);
            }
        }
        proxy.mIsClosed = true;
        try {
            proxy.mServerConn.close();
            proxy.mClientSocket.close();

            // These two are closed only while the server counts as connected; the two above are
            // closed whenever this point is reached.
            if (proxy.isServerConnected()) {
                proxy.mClientConn.close();
                proxy.mServerSocket.close();
            }
        } catch (IOException e1) {
            if (proxy.isLogging()) {
                Log.i(logTag, "exception closing connections", e1);
            }
        }

        if (proxy.isLogging()) {
            Log.i(logTag, "client thread exiting for " + proxy.mHostName + ":" + proxy.mPort);
        }
    }
}
