/*
 * Starts a loopback proxy listener on a background thread named PacProxy and blocks the
 * constructor until that thread has created the server socket. ProxyAcceptor writes serverSocket,
 * requestCounter and appContext on this object.
 */
package rentazo;

import android.content.Context;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

public class PacProxyServer {
    private static final String TAG = "PacProxy";
    Context appContext;
    Context mContext;
    /**
     * Next request id, read and then advanced by ProxyAcceptor for each accepted client.
     */
    int requestCounter;
    ServerSocket serverSocket;

    public PacProxyServer(Context context, int i, PacProxyHelper pacProxyHelper) {
        this.mContext = context;
        this.appContext = this.mContext.getApplicationContext();

        CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(new ProxyAcceptor(this, i, countDownLatch, pacProxyHelper), TAG).start();
        try {
            // Waiting here is what makes serverSocket non-null by the time getLocalPort can be
            // called.
            countDownLatch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public int getLocalPort() {
        return this.serverSocket.getLocalPort();
    }
}
