package rentazo;

import android.util.Log;

import java.io.IOException;

/**
 * Server side of a PacConnection: relays the server's answers to the client until the server is
 * done, then closes both sockets so the client thread ends too.
 */
class ServerShutdownTask implements Runnable {
    private final PacConnection connection;
    private final String tag;

    ServerShutdownTask(PacConnection connection, String tag) {
        this.connection = connection;
        this.tag = tag;
    }

    @Override
    public void run() {
        connection.processServerResponses();
        connection.mIsClosed = true;
        try {
            connection.mServerSocket.close();
            connection.mClientSocket.close();
        } catch (IOException e) {
            if (connection.isLogging()) Log.i(tag, "exception closing connections", e);
        }
        if (connection.isLogging()) Log.i(tag, "server thread exiting for " + connection.getHost() + ":" + connection.getPort());
    }
}
