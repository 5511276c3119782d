/*
 * Runs the listening loop for PacProxyServer. It opens a loopback server socket and releases the
 * waiting constructor through the latch. It then accepts clients without end, giving each a
 * sequential request id and handing its socket to a new PacConnection together with the PAC
 * helper. Any IOException ends the loop by logging it and throwing.
 */
package rentazo;

import com.syravex.vpn.VpnClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

class ProxyAcceptor implements Runnable {
    final CountDownLatch latch;
    final int port;
    final PacProxyServer server;
    final PacProxyHelper pacScript;

    ProxyAcceptor(PacProxyServer pacProxyServer, int i, CountDownLatch countDownLatch, PacProxyHelper pacProxyHelper) {
        this.server = pacProxyServer;
        this.port = i;
        this.latch = countDownLatch;
        this.pacScript = pacProxyHelper;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            int i = 0;
            try {
                // Native net calls are enabled only around socket creation, and the finally block
                // disables them again if creation throws.
                VpnClient.enableNativeNetCalls();
                // Uses a backlog of 50 and binds to loopback only; with port 0 the system picks a
                // free port, which is why the actual port is read back next.
                this.server.serverSocket = new ServerSocket(this.port, 50, InetAddress.getLoopbackAddress());
                VpnClient.disableNativeNetCalls();
                i = this.server.serverSocket.getLocalPort();
                android.util.Log.i("PacProxy", "created server socket on port " + i);
                // Counted down only after serverSocket is assigned, so the waiting constructor's
                // caller can use getLocalPort.
                this.latch.countDown();
                while (true) {
                    android.util.Log.i("PacProxy", "waiting for connection from client on port " + i);
                    Socket accept = this.server.serverSocket.accept();
                    // Read and then incremented, so successive connections get ids 0, 1, 2; only
                    // this thread updates the counter.
                    int i2 = this.server.requestCounter;
                    this.server.requestCounter++;
                    android.util.Log.i("PacProxy", "requestId=" + i2 + ", client connection accepted on port " + i);
                    // Refilled from mContext when null, so each PacConnection receives a context.
                    if (this.server.appContext == null) {
                        PacProxyServer pacProxyServer = this.server;
                        pacProxyServer.appContext = this.server.mContext.getApplicationContext();
                    }
                    new PacConnection(this.server.appContext, i2, this.pacScript).bindClient(accept);
                }
            } catch (IOException e) {
                // i is still 0 if socket creation failed, so the log then shows port 0.
                android.util.Log.e("PacProxy", "error using server socket for port " + i, e);
                throw new RuntimeException(e);
            }
        } finally {
            VpnClient.disableNativeNetCalls();
        }
    }
}
