/*
 * Relays one client connection through an upstream server. Traffic passes either as parsed HTTP
 * messages or, after startTunnel, as raw bytes. bindClient wraps the client socket as an HTTP
 * server connection and starts a PacClientThread. connectServer opens the upstream socket, wraps
 * it as an HTTP client connection, optionally enters tunnel mode and starts the server thread.
 * Both sides share mIsClosed: read failures set it, and the read and receive methods return
 * nothing once it is set. A static part starts at most one PAC download thread at a time.
 */
package rentazo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syravex.launcher.secure.SecureSettings;
import com.syravex.vpn.VpnClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import junit.framework.Assert;

import lombok.SneakyThrows;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;

/**
 * PAC: one incoming connection, might support multiple requests if keep-alive is supported.
 */
public class PacConnection {
    /**
     * Size of each of the two tunnel buffers allocated in startTunnel.
     */
    private static final int BUFFER_SIZE = 32768;	
	/**
	 * Volatile and set under sLock, so startPacFetch starts a second download only while this is
	 * null.
	 */
	static volatile Thread sPacThread;
	private static final String TAG = "PacConnection";
	private static boolean sVerbose = true;
	PacHttpUtils mConnectionHelper;

	private Thread mClientThread, mServerThread;
	Socket mClientSocket, mServerSocket;
	DefaultHttpServerConnection mServerConn;
	DefaultHttpClientConnection mClientConn;
	OutputStream mServerOutput;
	private OutputStream mClientOutput;
	private InputStream mServerInput;
	InputStream mClientInput;
	/**
	 * Set once by startTunnel; afterwards processServerResponses copies raw bytes instead of
	 * parsing HTTP.
	 */
	boolean mIsTunnel;

	byte[] mTunnelBuffer;
	private byte[] mTunnelBuffer2;
	Context mContext;
    /**
     * Volatile because it is set by a read failure on one relay thread and checked by the other.
     */
    volatile boolean mIsClosed;
    int mPort;
    /**hostname, without port */
    String mHostName;
    private boolean mDirect;
    /**
     * Appears in thread names and log tags to tell connections apart.
     */
    int mConnectionId;
	Exception mLastError;
	static boolean LOGD = true;
	static boolean LOG_RESPONSES = false;
	/**
	 * Holds "host:port" of a failed connect, stored together with mLastError.
	 */
	String mFailedHost;
	
	public PacConnection(Context context, int connectionId, PacProxyHelper resolver) {
		this.mContext = context;
		this.mConnectionId = connectionId;
		this.mConnectionHelper = new PacHttpUtils(this, resolver);
	}
	
	
    /**
     * Reads a resource id by reflection on the generated R class; for example, ("pkg", "string",
     * "x") reads pkg.R$string.x. Any failure is logged and yields -1.
     */
    private static int getResourceId(String p, String className, String n) {
        try
        {
            return Class.forName(p +".R$"+ className).getField(n).getInt(null);
        }
        catch(Exception e)
        {
        	Log.e(TAG, "error getting resid", e);
        }
        return -1;
    }
    
    /**
     * Starts a download only if no thread exists, the VPN is running or force is set, no PAC file
     * path is stored, and a PAC URL is stored.
     */
    public static void startPacFetch(Context context, boolean force) {
		synchronized (sLock) {
	        if (sPacThread == null) {
	        	boolean vpnRunning = VpnClient.isVpnRunning();
	        	if (vpnRunning || force) {
	        		final String PROXY_AUTOCONFIG_PACFILE = "proxyautoconfig.pacFile";
	        		final String PROXY_AUTOCONFIG_PACFILE_URL = "proxyautoconfig.pacFileUrl";
	        		String pacFile = SecureSettings.get(context, PROXY_AUTOCONFIG_PACFILE, null);
	        		String pacUrl = SecureSettings.get(context, PROXY_AUTOCONFIG_PACFILE_URL, null);
	        		// A stored PAC file path counts as already configured, so the URL is not
	        		// fetched.
	        		boolean hasDhcp = !TextUtils.isEmpty(pacFile);
	        		if (!hasDhcp && !TextUtils.isEmpty(pacUrl)) {
	        			sPacThread= new PacDownloadThread(pacUrl, vpnRunning, context);
	        			sPacThread.start();
	        		}
	        	}
	        }
		}
    }
    	
	private static Object sLock = new Object();
    public static String getStringResource(Context context, String name) {
    	int resId = getResourceId(context.getPackageName(), "string", name);
        // A missing resource yields "" instead of an exception.
        return resId != -1 ? context.getText(resId).toString() : "";
    }

	/**
	 * Returns the byte count, or -1 on end of stream, when already closed, or after an
	 * IOException. The exception also sets mIsClosed, so the other side stops. Resets and closed
	 * sockets are logged only at info level.
	 */
	public int readStream(InputStream input, byte[] buffer) {
		String tag = TAG + (input == mClientInput ? "<<C:" : "<<S:") + mConnectionId;
		int cbRead = -1;
		if (!mIsClosed) {
			try {
				cbRead = input.read(buffer);
				if (isLogging())
					Log.i(tag, "cbread=" + cbRead + ", isTunnel=" + mIsTunnel);
			} catch (IOException e) {
				mIsClosed = true;
				String msg = e.getMessage();
				if (msg.contains("ECONNRESET")) {
					if (isLogging()) Log.i(tag, "ECONNRESET");
				} else {
					if (msg.equals("Socket closed")) {
						if (isLogging()) Log.i(tag, msg);
					} else
						Log.e(tag, "exception reading", e);
				}
			}
		}
		return cbRead;
	}

    /**
     * Must run before receiveRequest or sendResponse, because it creates mServerConn; the client
     * thread starts only after binding succeeds.
     */
    public void bindClient(Socket socket) {
    	this.mClientSocket = socket;
        
    	mServerConn = new CustomHttpServerConnection();
    	
		try {
			mServerConn.bind(socket, new BasicHttpParams());
		} catch (IOException e) {
			throw new RuntimeException("error binding", e);
		}
    	mClientThread = new Thread(new PacClientThread(this), "PacClient:" + mConnectionId);
    	mClientThread.start();
    }

	final boolean isLogging() {
		return LOGD;
	}

	/**
	 * write request to server
	 * @param request
	 */
	@SneakyThrows
	public void sendRequest(HttpRequest request) {
		String tag = TAG + ">>S:" + mConnectionId;
		mClientConn.sendRequestHeader(request);

		if (request instanceof HttpEntityEnclosingRequest) {
			HttpEntityEnclosingRequest enclosingRequest = (HttpEntityEnclosingRequest) request;
			mClientConn.sendRequestEntity(enclosingRequest);
		}
		mClientConn.flush();
		if (isLogging()) Log.d(tag, PacHttpUtils.formatRequest(request));
	}

	/**
	 * Server-to-client loop. In tunnel mode it copies bytes until end of stream, a read failure or
	 * a write failure. Otherwise it forwards one response per pass and continues only while
	 * responses are keep-alive and the connection is open. Exceptions are logged as errors only if
	 * the connection is still open.
	 */
	final void processServerResponses() {
		String tag = TAG + ":" + mConnectionId;
		try {
			do {
				if (mIsTunnel) {
					int cb;
					while (true) {
						cb = readStream(mServerInput, mTunnelBuffer2);
						if (cb == -1) break;
						if (!writeStream(mClientOutput, mTunnelBuffer2, cb)) break;
					}
					// Once tunnel copying ends, the loop exits; there is no return to HTTP mode.
					break;
				} else {
					HttpResponse response = receiveResponse();
					if (response == null) {
						if (isLogging())
							Log.i(tag, "response == null");
						break;
					}
					sendResponse(response);
					if (!PacHttpUtils.isKeepAlive(response)) {
						if (isLogging()) Log.i(tag, "not persistent");
						break;
					}
				}
				if (mIsClosed) {
					if (isLogging()) Log.i(tag, "processResponse mIsClosed=" + mIsClosed);
					break;
				}
			} while (true);

		} catch (Exception e) {
			if (mIsClosed) {
				if (isLogging()) Log.i(tag, "exception after connection closed");
			} else {
				Log.e(tag, "error processing server response", e);
			}
		}
	}
	
	private final static String CONNECTION_RESET_MSG = "ECONNRESET";
	@SneakyThrows
	public HttpResponse receiveResponse() {
		String tag = TAG + "<<S:" + mConnectionId;
		HttpResponse response = null;
		if (!mIsClosed) {
			try {
				// The break below makes the body run exactly once.
				do {
					response = mClientConn.receiveResponseHeader();			
					int statusCode = response.getStatusLine().getStatusCode();
					// 1xx, 204 and 304 responses carry no body
					if ((statusCode < HttpStatus.SC_CONTINUE || statusCode >= HttpStatus.SC_OK)
							&&
							statusCode != HttpStatus.SC_NO_CONTENT
							&&
							statusCode != HttpStatus.SC_NOT_MODIFIED) {
						// For example, status 100 and 199 skip this read, 200 and 404 read a body,
						// and 204 and 304 skip it.
						mClientConn.receiveResponseEntity(response);
					}
					if (isLogging() && !mIsTunnel) Log.d(tag, PacHttpUtils.formatResponse(response));
					break;
				} while (true);
			} catch (IOException e) {
				String msg = e.getMessage();
				if (e instanceof NoHttpResponseException) {
					if (isLogging()) Log.i(tag, "NoHttpResponseException");
				} else if (msg.contains(CONNECTION_RESET_MSG)) {
					if (isLogging()) Log.i(tag, CONNECTION_RESET_MSG);
				} else if (msg.equals("Server closed")) {
					if (isLogging()) Log.i(tag, msg);
				} else {
					Log.e(tag, "exception reading from server", e);
					throw e;
				}
			}
		}
		return response;
	}
    
	/**
	 * Writes cb bytes from the start of the buffer and flushes at once, so tunnel data is not held
	 * back. Returns false on failure but does not set mIsClosed.
	 */
	public boolean writeStream(OutputStream output, byte[] buffer, int cb) {
		String tag = TAG + (output == mClientOutput ? ">>C:" : ">>S:") + mConnectionId;
		boolean fIsOk = true;
		try {
			output.write(buffer, 0, cb);
			output.flush();
			if (isLogging()) Log.i(tag, "cbwrite=" + cb);
		} catch (IOException e) {
			Log.e(tag, "exception writing", e);
			fIsOk = false;
		}
		return fIsOk;
	}

	/**
	 * Opens the upstream socket at most once. Later calls must name the same host and port, as
	 * asserted, and reuse it. A failed connect leaves mHostName null, so a later call tries again.
	 */
	public boolean connectServer(String hostName, int port, boolean tunnel) {
		String tag = TAG + ">>S:" + mConnectionId;
		if (this.mHostName != null) {
			Assert.assertTrue(this.mHostName.equals(hostName) && this.mPort == port); 
			if (isLogging()) Log.i(tag, "reusing socket to " + this.mHostName + ":" + this.mPort);
		} else {
			VpnClient.setVpnOnForThread();
			try {
				Socket socket;
				if (isLogging()) Log.i(tag, "opening socket to " + hostName + ":" + port);
				socket = new Socket(hostName, port);
				if (isLogging()) Log.i(tag, "socket opened");
				this.mServerSocket = socket;
				mClientConn = new DefaultHttpClientConnection();
				mClientConn.bind(socket, new BasicHttpParams());
				// Runs before the server thread starts, so that thread already sees tunnel mode.
				if (tunnel)
					startTunnel();
			} catch (IOException e) {
				Log.e(tag, "Failed connecting to server " + hostName + ":" + port, e);
				mFailedHost = hostName + ":" + port;
				mLastError = e;
				return false;
			}
			this.mHostName = hostName;
			this.mPort = port;
			mServerThread = new Thread(new ServerShutdownTask(this, tag), "PacServer:" + mConnectionId);
			mServerThread.start();
		}
		return true;
	}

	public boolean isServerConnected() {
		return this.mServerSocket != null;
	}
	
	/**
	 * Allocates both buffers and takes raw streams from both sockets; mServerSocket and
	 * mClientSocket must already be set. The assert allows only one call per connection.
	 * processServerResponses uses mTunnelBuffer2.
	 */
	public void startTunnel() {
		String tag = TAG + ":" + mConnectionId;
		if (isLogging()) Log.i(tag, "setHttpConnectTunnel");
		Assert.assertTrue(!mIsTunnel);
		mIsTunnel = true;
		mTunnelBuffer = new byte[BUFFER_SIZE];
		mTunnelBuffer2 = new byte[BUFFER_SIZE];
		try {
			mServerInput = mServerSocket.getInputStream();
			mServerOutput = mServerSocket.getOutputStream();
			mClientInput = mClientSocket.getInputStream();
			mClientOutput = mClientSocket.getOutputStream();
		} catch (IOException e) {
			throw new RuntimeException("getting streams", e);
		}
	}

	/**
	 * attempt to read a request using httpserverconnection
	 */
	@SneakyThrows
	public HttpRequest receiveRequest() {
		String tag = TAG + "<<C:" + mConnectionId;
		HttpRequest request = null;
		if (!mIsClosed) {
			try {
				request = mServerConn.receiveRequestHeader();
				if (request  instanceof HttpEntityEnclosingRequest) {
					mServerConn.receiveRequestEntity((HttpEntityEnclosingRequest) request);
				}
				if (LOG_RESPONSES && isLogging()) Log.d(tag, PacHttpUtils.formatRequest(request));
			} catch (IOException e) {
				mIsClosed = true;
				String msg = e.getMessage();
				if (msg.contains(CONNECTION_RESET_MSG)) {
					if (isLogging()) Log.i(tag, CONNECTION_RESET_MSG);
				} else if (msg.contains("Client closed")) {
					if (isLogging()) Log.i(tag, msg);
				} else			
					throw e;
			}
		}
		return request;
	}

	/**
	 * write response to client
	 */
	@SneakyThrows
	public void sendResponse(HttpResponse response) {
		String tag = TAG + ">>C:" + mConnectionId;
		mServerConn.sendResponseHeader(response);
		mServerConn.sendResponseEntity(response);
		mServerConn.flush();
		// Logs only when both LOG_RESPONSES and LOGD are on.
		if (LOG_RESPONSES && isLogging()) {
			Log.d(tag, PacHttpUtils.formatResponse(response));
		}
	}

	public boolean isTunnel() {
		return mIsTunnel;
	}


	public boolean isDirect() {
		return mDirect;
	}


	public void setDirect(boolean direct) {
		mDirect = direct;
		String tag = TAG + ":" + mConnectionId;
		if (isLogging()) Log.i(tag, "set direct connection=" + mDirect);
	}

	public Context getContext() {
		return mContext;
	}

	public String getHost() {
		return  mHostName;
	}
	
	public int getPort() {
		return  mPort;
	}

	String mPacUrl;
	public void setPacUrl(String url) {
		mPacUrl = url;
	}

}
