/*
 * Connects this process to a VPN tunnel run by a native library reached through JNI, and relays
 * that library's events to a replaceable VpnEventListener. loadLibrary has to succeed first: it
 * sets sNativeLoaded, and most wrappers check that flag and return a neutral value until it is
 * set. init, initAdam and initAdamSocks are the entry points. They register a VpnClientReceiver,
 * hook native net calls, and then either join an existing tunnel from the stored profile (joinVpn,
 * joinExistingVpn) or start a new connection (connectVpn). All state is static and shared by every
 * caller in the process: the type, server address and session key, the state vector, the bypass,
 * roaming and restart flags, and the shared-memory descriptors. The broadcast handlers
 * (pushStateDown, handleSafeWifi, handleRoamingIntent, handleInvalidServer, handleSocksRequest)
 * read that state to decide whether to push new state, restart, bypass or block traffic.
 */
package com.syravex.vpn;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.syravex.OPKLog;
import com.syravex.VersionUtils;
import com.syravex.common.ReflectionHelper;
import com.syravex.httpproxy.SyravexHttpProxyConfig;
import com.syravex.launcher.secure.SecureSettings;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import rentazo.ScepCertHelper;
import rentazo.PostingThread;
import rentazo.StringArrayLookup;
import rentazo.IdleTaskScheduler;
import rentazo.VpnBroadcastSender;
import rentazo.VpnStartupTask;
import rentazo.VpnEventListener;
import rentazo.VpnConnectTask;

/**
 * Holds only static members and is never instantiated here; every method works on the process-wide
 * fields below.
 */
public class VpnClient {
	
    private static final String TAG = "VpnClient";
    public static final String ACTION_SHUTDOWN = "com.syravex.vpn.SHUTDOWN";
	
	/**
	 * Intent asking the vpn to run a command line request
	 */
	public static final String ACTION_CMD_LINE_REQUEST = "com.syravex.sector.CMD_LINE_REQUEST";
	
	/***
	 * Intent notifying something has gone wrong with the server address associated with a VPN
	 */
	public static final String ACTION_BAD_SERVER_ADDRESS = "com.syravex.sector.BAD_SERVER_ADDRESS";
	/**
	 * Intent that will send a broadcast event saying the profile has been updated.
	 */
	public static final String ACTION_PROFILE_UPDATED = "com.syravex.vpn.PROFILE_UPDATED";
	/**
	 * Intent that will disconnect vpn
	 */
	public static final String ACTION_DISCONNECT = "com.syravex.vpn.DISCONNECT";
	/**
	 * Intent to pass updated security credentials back to the VPN
	 */
	public static final String ACTION_UPDATED_CREDENTIALS = "com.syravex.vpn.UPDATED_CREDENTIALS";
	
    /**
     * the vpn has connected
     */
    public static final String ACTION_CONNECTED = "com.syravex.vpn.CONNECTED";
    /**
     * we joined an existing VPN
     */
    public static final String ACTION_JOINED = "com.syravex.vpn.JOINED";
    /**
     * the vpn has disconnected
     */
    public static final String ACTION_DISCONNECTED = "com.syravex.vpn.DISCONNECTED";
    /**
     * something bad happened from the VPN
     */
    public static final String ACTION_ERROR = "com.syravex.vpn.ERROR";
    /**
     * moved state forward
     */
    public static final String ACTION_NEW_STATE = "com.syravex.vpn.NEW_STATE";
    /**
     * shutdown has completed
     */
    public static final String ACTION_SHUTDOWN_COMPLETE = "com.syravex.vpn.SHUTDOWN_COMPLETE";
    /**
     * start deactivate process
     */
    public static final String ACTION_DEACTIVATE = "com.syravex.vpn.DEACTIVATE";
    /**
     * deactivate process has completed
     */
    public static final String ACTION_DEACTIVATE_COMPLETE = "com.syravex.vpn.DEACTIVATE_COMPLETE";
    /**
     * Current session state on server side is not valid, must reauth
     */
    public static final String ACTION_INVALID_SESSION = "com.syravex.vpn.INVALID_SESSION";
    
    /**
     * Rekey has completed
     */
    public static final String ACTION_REKEY_COMPLETE = "com.syravex.vpn.REKEY_COMPLETE";
    
    /**
     * Notify the app that the app list has been updated
     */
    public static final String ACTION_APP_LIST_UPDATED = "com.syravex.vpn.APP_LIST_UPDATED";
    
    /**
     * VPN is suppressed because of roaming
     */
    public static final String ACTION_ROAMING_SUPPRESSED = "com.syravex.vpn.ROAMING_SUPRESSED";
    /**
     * Retry connect
     */
    public static final String ACTION_RETRY_CONNECT = "com.syravex.vpn.RETRY_CONNECT";

    /**
     * Safe wifi and SOCKS change actions are among those init registers its receiver for;
     * initAdamSocks registers only SHUTDOWN and SOCKS_CHANGED.
     */
    public static final String ACTION_SAFE_WIFI_CHANGE = "com.syravex.vpn.SAFE_WIFI_CHANGE";
    public static final String ACTION_SOCKS_CHANGED = "com.syravex.vpn.ACTION_SOCKS_CHANGED";
    public static final String ACTION_SOCKS_MSG = "com.syravex.vpn.ACTION_SOCKS_MSG";

    /**
     * Firewall report action and the extra keys it is paired with; none of them is read or sent in
     * this class.
     */
    public static final String ACTION_FIREWALL_REPORT = "com.syravex.firewall.REPORT";
    public static final String EXTRA_ALLOWED = "allowed";
    public static final String EXTRA_DESTINATION = "destination";
    public static final String EXTRA_PACKAGE = "package";

    /*
     * socks states, SOCKS_STATE_CERT_ERROR is reported when the socks certificate can't be parsed
     */
    public static final int SOCKS_STATE_0 = 0;
    /**
     * Only SOCKS_STATE_CERT_ERROR is produced in this class, by processSocks through socks(); the
     * numbered states are passed through from the listener side.
     */
    public static final int SOCKS_STATE_1 = 1;
    public static final int SOCKS_STATE_2 = 2;
    public static final int SOCKS_STATE_3 = 3;
    public static final int SOCKS_STATE_4 = 4;
    public static final int SOCKS_STATE_5 = 5;
    public static final int SOCKS_STATE_6 = 6;
    public static final int SOCKS_STATE_7 = 7;
    public static final int SOCKS_STATE_CERT_ERROR = 8;

    /**
     * EXTRA_BOOLEAN_VALUE, EXTRA_IS_ROAMING and EXTRA_NETWORK_INFO are read by
     * handleRoamingIntent, and EXTRA_OUR_ADDRESS by pushStateDown. handleSafeWifi reads
     * EXTRA_NETWORK_INFO as a plain string holding the SSID, not as a NetworkInfo parcelable.
     */
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_EXTRA = "error_extra";
    public static final String EXTRA_ERROR_REASON = "error_reason";
    public static final String EXTRA_PROCESS_NAME = "process_name";
    public static final String EXTRA_STATE_BUFFER = "state_buffer";
    public static final String EXTRA_OUR_ADDRESS = "our_address";
    public static final String EXTRA_BOOLEAN_VALUE = "boolean_value";
    public static final String EXTRA_FROM_LAUNCHER = "from_launcher";
    public static final String EXTRA_FROM_PACKAGE = "from_package";
    public static final String EXTRA_IS_ROAMING = "isRoaming";
    public static final String EXTRA_NETWORK_INFO = "networkInfo";
    public static final String EXTRA_PORT = "port";
    
    /*
     * scheme for web based servers
     */
    public static final String HTTP_PREFIX  = "http://";
    /**
     * Both prefixes are compared case-sensitively by stripProxyPrefix, so an upper-case scheme is
     * left in place.
     */
    public static final String HTTPS_PREFIX = "https://";

	/**
	 * The first element of every profile or argument array holds one of these strings, and each
	 * join and connect path branches on it; NATIVE and BB_SSL skip certificate handling
	 * altogether.
	 */
	public static final String VPN_TYPE_F5_SSL = "F5_SSL";
	public static final String VPN_TYPE_ADAPT_IPSEC_PSK = "ADAPT_IPSEC_PSK";	
	public static final String VPN_TYPE_BB_SSL = "BB_SSL";	
    public static final String VPN_TYPE_JUNIPER_SSL = "JUNIPER_SSL";
    public static final String VPN_TYPE_SOCKS = "SOCKS";
    public static final String VPN_TYPE_NATIVE = "NATIVE";	

    public static final String CERT_PEM_PATH = "/mnt/sdcard/certx509.pem";
    public static final String PRIVATE_KEY_PEM_PATH = "/mnt/sdcard/privateKey.pem";
    public static final String VALUE_NO_CONFIG = "noConfig";
    
    /**
     * Created and registered at most once per process, guarded by the null checks in init and
     * initAdamSocks. shouldStartVpn treats a non-null receiver as the sign that init has run.
     */
    private static VpnClientReceiver vpnReceiver;
    
    /**
     * Constant false, so every block guarded by it, including the argument dumps, is skipped at
     * run time.
     */
    private static final boolean DEBUG = false;
    private static final int NO_FLAGS = 0;

    /*
     * set once the client was initialized through initAdam or initAdamSocks; the vpn lib is
     * then loaded from this package
     */
    private static boolean sInitialized = false;
    /*
     * force flag passed to the native join and connect, also keeps the net call hooks in place
     */
    static boolean sForceJoin = false;
    /*
     * when true the shared object is loaded by name with System.loadLibrary
     */
    static boolean sLibLoaded = false;
    /*
     * set when the vpn is shut down for a restart, the vpn is joined again once the shutdown
     * completes
     */
    static boolean sRestartPending = false;
    /*
     * set to true when the VPN must be suppressed while roaming.
     */
    public static boolean sSuppressRoaming = false;
    /*
     * set to true if the VPN is bypassed or network traffic is blocked instead of using the VPN
     */
    static boolean sBypassed = false;
    /*
     * set to true when we have requested a VPN connect
     */
    public static boolean sConnectRequested = false;
    /*
     * set to true after the shared lib has been loaded
     */
    static boolean sNativeLoaded = false;
    /*
     * whether this process requires the VPN
     */
    public static boolean sVpnRequired = false;
    /*
     * flag to turn off delayed login
     */
    static boolean sDelayedLoginDisabled = false;
    
    /**
     * file descriptor pointing to the shared memory the VPN uses to share with the app
     */
    private static FileDescriptor sVpnCounterFd = null;
    /**
     * Descriptor of the "data_collection" region. connectVpn creates it once; setDataCollectionFd
     * or setDataMemFd can also set it. remapDataCollectionMem and getSharedMemFd read it, and it
     * stays null until one of these runs.
     */
    private static FileDescriptor sDataCollectionFd = null;

    /**
     * When non-null, getVpnProfile returns it instead of the stored profile, isVpnRequired answers
     * true, and init does not join automatically.
     */
    private static String[] sTestConfig = null;
    /**
     * address of the VPN server
     */
    private static String sServerAddress=null;
    /*
     * State vector bytes as a base64 encoded string.
     */
    public static String sStateBuffer = null;
    /*
     * Session key for the VPN
     */
    private static String sSessionKey = null;
    /*
     * the type of VPN, set as part of the joining of a VPN.
     */
    private static String sVpnType = null; 
    /*
     * The process name we find at initialization time (typically same as the package name except
     * for sector binary).
     */
    public static String sProcessName = null;

	/**
	 * Returns DEFAULT_LISTENER, a VpnBroadcastSender, until setListener replaces it.
	 */
	public static VpnEventListener getListener() {
		return listener;
	}

	/**
     * added to support SOCKS connection types
     * @param certificate base64 encoded certificate, "unused" to skip it
     * @param password certificate password
     * @return false if the certificate could not be set
     */
	public static boolean setSocksCertificate(String certificate, String password) {
		// Returns true in two cases: the "unused" placeholder was given, or the native parse
		// accepted the cert. It returns false on a native rejection or on malformed base64, which
		// Base64.decode reports as IllegalArgumentException.
		boolean success = true;
		
		try {
			// The "unused" marker means no certificate, and success stays true so processSocks
			// still goes on to socksJoin with the profile.
			if(certificate.equals("unused")) {
	            if(DEBUG) OPKLog.d(TAG,"dropping debug cert pw");
			} else
			if(socksSetCert(password, Base64.decode(certificate.getBytes(), Base64.DEFAULT)) == false) {
	            OPKLog.e(TAG,"Unable to parse certificate");
	            success = false;
			}
		} catch(IllegalArgumentException iae) {
			OPKLog.e(TAG,"Bad base64 encoded cert: " + iae);
			success = false;
		}
		
		
		return success;
	}

	/**
	 * check if the socks proxying is operational
	 * @return the native check result, 0 if the native lib isn't loaded
	 */
	public static int checkSocksProxyOk() {
		// Returns 0 both when the native lib is absent and when the native check itself reports 0,
		// so callers cannot tell the two apart.
		if(sNativeLoaded == false)
			return 0;
		
		return nSocksCheckProxyOk();
	}
	
	/**
	 * Runs before every join and connect except the NATIVE join. It has two steps. First it either
	 * keeps the app proxy in use or disables the system proxy, depending on
	 * SyravexHttpProxyConfig. Second, when SecureSettings configures neither a PAC file nor a
	 * proxy URL, it strips the JVM proxy properties, and on releases before KitKat it also resets
	 * the WebView proxy.
	 */
	private static void configureProxy(Context context) {
		// proxy config
		if(SyravexHttpProxyConfig.isProxyEnabled()) {
			SyravexHttpProxyConfig.bypassOpProxy(false);
		} else {
			SyravexHttpProxyConfig.disableSystemProxy();
		}

		if((!SecureSettings.getBoolean(context, "proxyautoconfig.pacFileEnabled", false)) &&
			(TextUtils.isEmpty(SecureSettings.get(context, "proxyautoconfig.proxyUrl", null)))) 	{
            // WebView.disablePlatformNotifications is called only when the current thread owns the
            // main looper. The reflective message below is sent from any thread.
            if (VersionUtils.isLessThanKitKat())
			{
				// Disable proxy.
				// sendStaticMessage(int msg, Object arg)
	            if (Looper.myLooper() == Looper.getMainLooper())
	                WebView.disablePlatformNotifications();

	            // ReflectionHelper takes the class name, the method name, the parameter types and
	            // then the arguments, in that order.
	            ReflectionHelper.invokeStaticMethod("android.webkit.WebViewCore",
                        "sendStaticMessage",
                        new Class[] {int.class, Object.class},
                        193, null);
			}

			// Removing these keys stops the standard java.net handlers from routing through a
			// proxy host left in the system properties.
			Properties properties = System.getProperties();
			properties.remove("http.proxyHost");
			properties.remove("https.proxyHost");
            properties.remove("ftp.proxyHost");
            properties.remove("net.gprs.http-proxy");
		}
	}

    /**
     * used to block out payload on roaming
     * @return true if traffic should be blocked because we are roaming
     */
    public static boolean shouldBlockRoaming() {
        // Both conditions must hold: the blockOnRoaming setting is true and the roamingNetwork
        // state string equals "true". For example, a setting of true with state "false" returns
        // false, and a setting of false returns false without reading the state. It reads
        // sContext, so it needs one of the init or join entry points to have set it.
        boolean shouldBlock = SecureSettings.getBoolean(
                sContext, "blockOnRoaming", false);

        if (shouldBlock) {
            String sRoaming = SecureSettings.getState(sContext, "roamingNetwork");
        
            shouldBlock = sRoaming.equals("true"); 
        
            if (shouldBlock)
                OPKLog.d(TAG,"Stop network traffic because we are roaming at startup");
        }
        
        return shouldBlock;
   }
    
    /**
     * Each Intent is built once and reused for every broadcast of its action; within this class
     * only rekeyCompleteIntent and profileUpdatedIntent are actually sent.
     */
    public static Intent connectedIntent = new Intent(ACTION_CONNECTED);
    public static Intent joinedIntent = new Intent(ACTION_JOINED);
    public static Intent disconnectedIntent = new Intent(ACTION_DISCONNECTED);
    public static Intent errorIntent = new Intent(ACTION_ERROR);
    public static Intent shutdownIntent = new Intent(ACTION_SHUTDOWN);
    public static Intent shutdownCompleteIntent = new Intent(ACTION_SHUTDOWN_COMPLETE);
    public static Intent deactivateIntent = new Intent(ACTION_DEACTIVATE);
    public static Intent deactivateCompleteIntent = new Intent(ACTION_DEACTIVATE_COMPLETE);
    public static Intent invalidSessionIntent = new Intent(ACTION_INVALID_SESSION);
    public static Intent newStateIntent = new Intent(ACTION_NEW_STATE);
    public static Intent socksMsgIntent = new Intent(ACTION_SOCKS_MSG);
    private static Intent rekeyCompleteIntent = new Intent(ACTION_REKEY_COMPLETE);
    private static Intent profileUpdatedIntent = new Intent(ACTION_PROFILE_UPDATED);
	
	/*
	 * Synchronization object to prevent multiple attempts to join VPN at the same time
	 */
	private final static Object JOIN_LOCK = new Object();
	
	/**
	 * Holds whichever context the latest entry point passed in. shouldBlockRoaming,
	 * parsePkcs12Cert, rekeyComplete, shutdownComplete and remapDataCollectionMem read it without
	 * their own context. initAdamSocks returns at once when it is already non-null.
	 */
	public static Context sContext = null;
	
    /*
     * listener used until another one is set
     */
    final static VpnEventListener DEFAULT_LISTENER = new VpnBroadcastSender();
	/**
	 * Every native event callback below forwards to whichever listener is current, so replacing it
	 * redirects all later events.
	 */
	private static VpnEventListener listener = DEFAULT_LISTENER;
	/**
	 * When set, getSocksProfile reads the profile from it, and processSocks treats the device as
	 * being on a SOCKS network no matter what the profile says.
	 */
	private static StringArrayLookup socksProvider=null;

	/**
	 * Turns a stored profile into the argument layout that the native join expects for its type,
	 * records the server address and session key, and calls joinWithKeys. Element 0 is always the
	 * type. It returns false only on the IPsec path when no shared counter memory can be opened;
	 * every other path returns true whatever the native join returned.
	 */
	public static boolean joinExistingVpn(Context context, String[] joinInfo, FileDescriptor fd) {
		sContext = context;
		sVpnType = joinInfo[0];
        if(DEBUG) OPKLog.d(TAG,"joinExistingVpn of type " + sVpnType);
        
        if(DEBUG) {
            for (int i=0; i<joinInfo.length; i++)
                if (joinInfo[i] != null) {
		            if(joinInfo[i].length() > 60) {
                        OPKLog.d(TAG,"Join info ["+i+"] = " + joinInfo[i].substring(0,59) + " ...");
		            } else {
		                OPKLog.d(TAG, "Join info ["+i+"] = " + joinInfo[i]);
		            }
                }
        }
		
		// The BB type fills both byte slots with the type string's bytes and passes the full
		// joinInfo unchanged; index 1 is the server address and index 2 the session key.
		if(VPN_TYPE_BB_SSL.equals(sVpnType)) {
            // bb doesn't use the cert and password passed here, so pass placeholder values
            byte[] encX509Cert = joinInfo[0].getBytes();
            
            byte[] certPassword = joinInfo[0].getBytes();
            sServerAddress = joinInfo[1];
            sSessionKey = joinInfo[2];
            
            configureProxy(context);
            
			joinWithKeys(joinInfo,
                    encX509Cert,
					certPassword);
		} else if(VPN_TYPE_NATIVE.equals(sVpnType)) {
            // native doesn't use encX509Cert or certPassword but the function signature has them
            // so, we'll just pass in the same dummy values.
            
            byte[] encX509Cert = joinInfo[0].getBytes();
            
            byte[] certPassword = joinInfo[0].getBytes();
            // The native type records placeholder address and key, and unlike the other branches
            // it does not call configureProxy before joining.
            sServerAddress = "unused";
            sSessionKey = "unused";

            joinWithKeys(joinInfo,
                    encX509Cert,
                    certPassword);	        
		} else if(VPN_TYPE_JUNIPER_SSL.equals(sVpnType)) {
            // For Juniper the native call receives the state bytes as its second argument and the
            // "Unused" bytes as its third.
            byte[] encX509Cert = "Unused".getBytes();
            byte[] bytesState;

            // joinInfo[1] holds the base64 state; a value of length 0 or 1 counts as missing and
            // is replaced by the literal "State none".
            if(joinInfo[1].length() <= 1) {
                bytesState = new String("State none").getBytes();
            } else {
                bytesState = Base64.decode(joinInfo[1].getBytes(), Base64.DEFAULT);
            }
            
            // chop off everything after secure post from server
            String newState = new String(bytesState);
            OPKLog.d(TAG,"Juniper state [" + newState + "]");
            // The state is cut just after the last "secure". For example, "abcsecurexyz" gives pos
            // 3 and keeps "abcsecure". A state without "secure", or one where it first appears
            // only at index 0, is kept whole because pos must be greater than 0.
            int pos = newState.lastIndexOf("secure");
            if(pos > 0)
                newState = newState.substring(0,pos + "secure".length());
            OPKLog.d(TAG,"Juniper state [" + newState + "]");
            

            // strip leading protocol from the server address
            sServerAddress = stripProxyPrefix(joinInfo[6]);
            
            // realm, username and password are not used for the join
            String[] juniperArgs = new String[7];
            // The seven Juniper join arguments are: the type, the server address with its prefix
            // stripped (taken from joinInfo[6]), joinInfo[3], three placeholder strings, and
            // joinInfo[5].
            juniperArgs[0] = joinInfo[0];
            juniperArgs[1] = sServerAddress;
            juniperArgs[2] = joinInfo[3];
            juniperArgs[3] = new String("Realm unused");
            juniperArgs[4] = new String("Username unused");
            juniperArgs[5] = new String("Password unused");
            juniperArgs[6] = joinInfo[5];
            
            configureProxy(context);

            joinWithKeys(juniperArgs,
                    newState.getBytes(),
                    encX509Cert);
            
		} else {
		    // This default path covers F5, IPsec and any unknown type. joinInfo[1] is a base64
		    // certificate and is also kept as sStateBuffer; joinInfo[2] is a base64 private key.
		    // The native join gets the type plus indexes 3 to 5, where index 3 is the server
		    // address and index 4 the session key.
		    sStateBuffer = joinInfo[1];
			byte[] certificate = Base64.decode(joinInfo[1].getBytes(), Base64.DEFAULT);
			byte[] privateKey = Base64.decode(joinInfo[2].getBytes(), Base64.DEFAULT);
            
			String[] joinList = new String[4];
			joinList[0] = joinInfo[0];
			joinList[1] = joinInfo[3];
			joinList[2] = joinInfo[4];
			joinList[3] = joinInfo[5];
						
            // IPsec needs the "vpn_counter" region mapped before joining. joinVpn always passes a
            // null fd, so that path opens the region through SecureSettings. If that fails,
            // sVpnType is cleared so a later pushStateDown takes its "no type yet" branch and
            // calls joinVpn again.
            if (VPN_TYPE_ADAPT_IPSEC_PSK.equals(sVpnType)) {
                if (fd == null){
                	ParcelFileDescriptor shared = SecureSettings.openSharedMem(context, "vpn_counter");
                	if(shared == null) {
                        OPKLog.e(TAG, "ipsec can't join existing without shared memory");
                		sVpnType = null;
                		return false;
                	}
                	fd = shared.getFileDescriptor();
                    OPKLog.d(TAG,"ipsec set shared mem: " + fd);
                    setVpnCounterFd(mapSharedMem(fd,"vpn_counter", 0));
                    // The ParcelFileDescriptor is closed once its raw descriptor has been handed
                    // to mapSharedMem; the descriptor kept in sVpnCounterFd is whatever the native
                    // map returned.
                    try {
						shared.close();
					} catch (IOException e) {
                        OPKLog.e(TAG,"unable to close " + e.getMessage());
					}
                } else {
                    OPKLog.d(TAG,"ipsec set shared mem: " + fd);
                    setVpnCounterFd(mapSharedMem(fd,"vpn_counter", 0));
                }
            }

            sServerAddress = joinInfo[3];
            sSessionKey = joinInfo[4];
            
            configureProxy(context);

			joinWithKeys(
					joinList,
					certificate,
					privateKey);
        }
		
		return true;
	}
	
    /**
     * Loads the native library and reports whether it loaded. In test mode it loads "vpn" by name
     * and sets the process name to "testing". Otherwise it loads libvpn.so by absolute path from
     * this package's lib directory when joinExisting is true, or from the sector package's when
     * false. Callers pass sInitialized for joinExisting. On UnsatisfiedLinkError it returns false
     * and leaves sNativeLoaded unchanged. Entry points call it repeatedly, and a later System.load
     * of an already loaded path in the same class loader does not load it again.
     */
    public static boolean loadLibrary(Context context, boolean test, boolean joinExisting) {
    	
       
        if (sContext == null)
            sContext = context;
        
        String sharedLibrary = null;
        boolean attemptToJoin = false;
        
        if(test)
            sharedLibrary = "vpn";
        else
            sharedLibrary = getVpnLibFile(context, joinExisting).getAbsolutePath();
        
        if(sharedLibrary != null) {
            try {
            	OPKLog.d(TAG,"Loading shared lib : " + sharedLibrary);
                // On versions where isGreaterThanLollipop holds, stlport is loaded before the vpn
                // library in both modes.
                if(test) {
                    if (VersionUtils.isGreaterThanLollipop())
                        System.loadLibrary("stlport");
                    System.loadLibrary(sharedLibrary);
                    sProcessName = new String("testing");
                } else {
                	if (VersionUtils.isGreaterThanLollipop()) {
                		System.load(getStlportLibFile(context, joinExisting).getAbsolutePath());
                	}
                	System.load(sharedLibrary);
                	String thisProcessName = context.getPackageName();
                	// In the sector package the process name comes from the class loader helper;
                	// elsewhere it is the package name. isVpnRequired builds its "vpn.app-" key
                	// from this value.
                	if(thisProcessName.equals(SecureSettings.getSectorPackageName(context)))
    					thisProcessName = ReflectionHelper.getProcessNameFromSyravexClassLoader();
                   	sProcessName = thisProcessName;
                }
                sNativeLoaded = true;
                attemptToJoin = true;
            } catch(UnsatisfiedLinkError e) {
                OPKLog.d(TAG,"Failed to load lib: " + e.toString());
            }
        }
        
        return attemptToJoin;
    }
	
	/**
	 * JOIN_LOCK serialises native joins, so concurrent joinVpn and pushStateDown paths cannot
	 * enter join together. sForceJoin is passed as 1 or 0. Only the F5 type turns a non-zero
	 * status into an error() callback; for other types the status is just logged.
	 */
	private static void joinWithKeys(String[] args, byte[] encX509Cert, byte[]certPassword) {

		int status;
		
		synchronized(JOIN_LOCK) {
			status = join(args, encX509Cert, certPassword, (sForceJoin ? 1 : 0));
			
	        OPKLog.d(TAG,"join returned " + status);
	        
            if(args[0].equals(VPN_TYPE_F5_SSL)) {
            	if(status != 0) {
            		error(status,"Some kind of F5 connect error");
            	}
            }
		}
		
	}

	/**
	 * set the white list
	 * @param hosts
	 * @param ports
	 * @param whiteListOnly
	 */
	public static void setWhiteList(String[] hosts, String[] ports, boolean whiteListOnly) {
	    // Does nothing, apart from the first log line, when the native library is not loaded; the
	    // lists are not kept for a later load.
	    Log.d(TAG,"Trying to set white list");
		if(sNativeLoaded) {
		    Log.d(TAG,"Setting white list");
		    
		    nSetWhiteLists(hosts, ports, whiteListOnly);
		}
	}
	
	
	/**
	 * hook for thread specific VPN resets and sets
	 */
	public static void setVpnOnForThread() {
        if(sNativeLoaded == false)
            return;		
		nSetVpnOnForThread();
	}
	/**
	 * hook for thread specific VPN resets and sets
	 */
	public static void setVpnOffForThread() {
        if(sNativeLoaded == false)
            return;		
		nSetVpnOffForThread();
	}

	/**
	 * The flag is recorded even before the library loads so that init can replay
	 * nDisableDelayedLogin once loading succeeds.
	 */
	public static void disableDelayedLogin() {
		sDelayedLoginDisabled = true;
        if(sNativeLoaded == false)
            return;
      
		nDisableDelayedLogin();
	}

    /**
     * The path is built from the package name. For example, joinExisting true in package "a.b"
     * gives /data/data/a.b/lib/libvpn.so.
     */
    private static File getVpnLibFile(Context context, boolean joinExisting) {

        File file = new File("/data/data/" +
        		(joinExisting ? context.getPackageName() : SecureSettings.getSectorPackageName(context)) +
                        "/lib/libvpn.so");
        return file;
    }
    
    private static File getStlportLibFile(Context context, boolean joinExisting) {
        
        File file = new File("/data/data/" +
                (joinExisting ? context.getPackageName() : SecureSettings.getSectorPackageName(context)) +
                        "/lib/libstlport.so");
        return file;
    }
    
    /**
     * @return the native stale heart count, 0 if the native lib isn't loaded
     */
    public static int getStaleHeartCount() {
        if(sNativeLoaded == false)
            return 0;
		                
        return nStaleHeart();
    }
    
    /**
     * check whether the vpn library is installed in the sector package
     * @param context
     */
    public static boolean isVpnLibPresent(Context context) {
        // Always checks the sector package's copy, since joinExisting is false here.
        File check = getVpnLibFile(context, false);
        return check.exists();
    }

    
    /**
     * Running means the native status equals 1. getStatus has no sNativeLoaded guard, so an
     * UnsatisfiedLinkError before loading is caught here and reported as not running.
     */
    public static boolean isVpnRunning() {
        
        boolean isRunning = false;

        try {
            isRunning = (getStatus() == 1 ? true : false);
        } catch(UnsatisfiedLinkError ule) {
        }
        
        return isRunning;  
    }
    
    /**
     * call this to connect to the VPN.
     * @param context
     * @param args connect arguments, the first one is the vpn type
     */
    public static void connectVpn(Context context, String[] args) {
        if(DEBUG) OPKLog.d(TAG,"connectVpn");
        
        sContext = context;
        sVpnType = args[0];
        sConnectRequested = true;
        
        if(loadLibrary(context, sLibLoaded, sInitialized)) {
                        
            OPKLog.d(TAG, "connectVpn of type " + sVpnType);
            
            // loop through and look for unexpected nulls
            if(DEBUG) {
                for (int i=0; i<args.length; i++)
                    if (args[i] != null) {
		                if(args[i].length() > 60) {
	                        OPKLog.d(TAG,"Connect info ["+i+"] = " + args[i].substring(0,59) + " ...");
			            } else {
			                OPKLog.d(TAG, "Connect info ["+i+"] = " + args[i]);
			            }
                    }
            }
            
            
            if(VPN_TYPE_F5_SSL.equals(sVpnType)) {
                // F5 arguments carry the server address at index 10 and the session key at index
                // 11, so an F5 array needs at least 12 entries.
                sServerAddress = args[10];
                sSessionKey = args[11];
                
            } else if(VPN_TYPE_ADAPT_IPSEC_PSK.equals(sVpnType)) {
                                
                // The first IPsec connect asks the native side for a new counter region and keeps
                // the returned descriptor. Later connects remap the existing descriptor and ignore
                // the return value.
                if(sVpnCounterFd == null) {
                    setVpnCounterFd(mapSharedMem(null, "vpn_counter", 0));
                } else {
                    mapSharedMem(sVpnCounterFd, "vpn_counter", 0);
                }
                
                sServerAddress = args[3];
                // For IPsec the session key is recorded as "0", and only the first seven arguments
                // reach the native connect.
                sSessionKey = new String("0");

                if(DEBUG) OPKLog.d(TAG,"Shared mem fd = " + sVpnCounterFd);
                
                // only the first seven arguments are passed on
                String[] newArgs = new String[7];
                newArgs[0] = args[0];
                newArgs[1] = args[1];
                newArgs[2] = args[2];
                newArgs[3] = args[3];
                newArgs[4] = args[4];
                newArgs[5] = args[5];
                newArgs[6] = args[6];
                args = newArgs;
                
            } else if(VPN_TYPE_BB_SSL.equals(sVpnType)) {
                sServerAddress = args[1];
                sSessionKey = args[2];
            } else if(VPN_TYPE_JUNIPER_SSL.equals(sVpnType)) {

                sServerAddress = stripProxyPrefix(args[1]);
                sSessionKey = args[2];
                
                // The Juniper connect passes the stripped address in place of args[1] and takes
                // args[8] as the seventh argument, so args[6] and args[7] are dropped.
                String[] newArgs = new String[7];
                newArgs[0] = args[0];
                newArgs[1] = sServerAddress;
                newArgs[2] = args[2];
                newArgs[3] = args[3];
                newArgs[4] = args[4];
                newArgs[5] = args[5];
                newArgs[6] = args[8];
                
                args = newArgs;
            } else if(VPN_TYPE_NATIVE.equals(sVpnType)) {
                OPKLog.e(TAG,"NATIVE bridge");
            } else {

                // An unknown type is logged but still falls through to the shared setup and the
                // connect task with its arguments unchanged.
                OPKLog.e(TAG,"Unknown VPN type " + sVpnType);
            }
            
            // NetworkStats.getRegionSize sets the region size, and the region is created only when
            // no descriptor is held yet. A null from mapSharedMem, for example when the lib is not
            // loaded, is stored as null, so the next connect tries again.
            if(sDataCollectionFd == null) {
                setDataCollectionFd(mapSharedMem(null, "data_collection", NetworkStats.getRegionSize()));
                if(sDataCollectionFd == null) {
                    OPKLog.w(TAG,"Unable to create shared memory for region data_collection");
                } else {
                    OPKLog.d(TAG,"Shared data collection mem fd = " +sDataCollectionFd);
                }
            }
            
            // The null check runs after trimming, so only the entries kept for the native call
            // matter. For example, a null args[7] does not abort a Juniper connect.
            for(int i=0; i< args.length; i++) {
                if(args[i] == null) {
                    OPKLog.e(TAG,"Null credential at index " + i + " aborting VPN connect");
                    return;
                }
            }
            
            configureProxy(context);
            
            Thread thread = new Thread(new VpnConnectTask(args, sForceJoin));
            PostingThread.post(thread);
        } else {
            OPKLog.e(TAG,"Unable to connect, shared lib not initialized");
            
        }
    }

	static String getSessionKey() {
		return sSessionKey;
	}
	
	/**
     * intent that indicates whether the vpn is suppressed while roaming
     * @param context
     * @param intent
     */
	public static void handleRoamingIntent(Context context, Intent intent) {
		
		// EXTRA_BOOLEAN_VALUE sets the suppression flag; network blocking follows it with mask 1
		// when suppressed and 0 when not, unless the VPN is bypassed.
		sSuppressRoaming = intent.getBooleanExtra(VpnClient.EXTRA_BOOLEAN_VALUE, false);

		// network traffic is left alone while the VPN is bypassed
		if(sBypassed == false) {
			blockNetworkTraffic(sSuppressRoaming ? 1 : 0);
			if(sSuppressRoaming) {
			    OPKLog.d(TAG, "Disable vpn on roaming");
            } else {
                OPKLog.d(TAG, "Enable vpn no longer roaming");
            }
		}
	
		// While suppressed, nothing more is done, so the pending connectivity broadcast is not
		// replayed.
		if (sSuppressRoaming) return;

		boolean isRoaming = intent.getBooleanExtra(VpnClient.EXTRA_IS_ROAMING, false);
		NetworkInfo networkInfo = intent.getParcelableExtra(VpnClient.EXTRA_NETWORK_INFO);
		
		// The connectivity broadcast is replayed through the proxy class only when the device is
		// roaming, a NetworkInfo is present, and neither initAdam nor initAdamSocks has run.
		if (isRoaming && networkInfo != null && sInitialized == false) {        
		    ReflectionHelper.invokeStaticMethod("com.syravex.SyravexConnectivityManagerProxy",
		    		"enqueueConnectivityBroadcasts", 
		    		new Class[] {NetworkInfo.class}, 
		    		networkInfo);
		}
	}

	/*
	 * ensure the address does not have an http[s] prefix
	 */
	public static String stripProxyPrefix(String address) {
		String fixedAddress=address;
		if(fixedAddress.startsWith(HTTP_PREFIX)) {
		    fixedAddress=address.substring(HTTP_PREFIX.length());
        } else if(fixedAddress.startsWith(HTTPS_PREFIX)) {
            fixedAddress=address.substring(HTTPS_PREFIX.length());
        }
        
		return fixedAddress;
	}
	
	/**
	 * Sets sInitialized before connecting, so loadLibrary loads from this package rather than the
	 * sector package. The listener is installed first so it receives the callbacks the connect
	 * produces.
	 */
	public static void initAdam(Context context, String[] args, VpnEventListener listener) {
		sContext = context;
	    sInitialized = true;
	    setListener(listener);
        OPKLog.d(TAG,"initADAM  with " + args.length + " arguments");
		connectVpn(context, args);
	}

	/**
	 * Sets up SOCKS only. A non-null sContext is taken to mean setup already happened, so calling
	 * this after init, connectVpn or any other call that sets the context returns without doing
	 * anything. sInitialized and the listener are set only when a SOCKS profile exists; without
	 * one the context stays set and a second call still returns early.
	 */
	public static void initAdamSocks(Context context,
			VpnEventListener listener) {
        OPKLog.d(TAG,"ADAM client setting up socks");
        
        if(sContext != null) {
            return;
        }
        
        sContext = context;

        if(loadLibrary(context, sLibLoaded, sInitialized)) {
            /*
             * grab the socks profile, nothing to set up without one
             */
            String[] socks = getSocksProfile(context);
            if(socks != null) {
	        	sInitialized = true;
	    	    setListener(listener);
                
				if(vpnReceiver == null) {
				    vpnReceiver = new VpnClientReceiver();
					
					IntentFilter vpnFilter = new IntentFilter(ACTION_SHUTDOWN);
                    vpnFilter.addAction(VpnClient.ACTION_SOCKS_CHANGED);
					sContext.registerReceiver(vpnReceiver, vpnFilter);
				}
				
				hookNetCalls(0);

                processSocks(context);
                if(DEBUG) OPKLog.d(TAG,"initADAMSocks ");

            }
        }
	}	
    
	/**
	 * Sizes the buffer from available() and reads once. The native result of setIdentityCert is
	 * discarded, and I/O failures are only logged, so callers get no signal of success.
	 */
	public static void setIdentityCertFromFile(File certFile, String password, final String vpnType) {

        if(DEBUG) OPKLog.d(TAG,"set identity cert using file " + certFile);
        
        InputStream certificateStream = null;
        try {
            certificateStream = new BufferedInputStream(new FileInputStream(certFile));
            
            int certificateBytes = certificateStream.available();
            
            if(DEBUG) OPKLog.d(TAG,"Reading in cert of "+certificateBytes+" bytes");
            
            byte[] cert = new byte[certificateBytes];

            certificateBytes = certificateStream.read(cert);
            
            if(certificateBytes != -1) {
                if(DEBUG) OPKLog.d(TAG,"set identity cert of "+certificateBytes+" bytes");

                setIdentityCert(cert, password, vpnType);
            }

        }catch(IOException ioe) {
            System.out.println(ioe.getMessage());
            OPKLog.d(TAG,"Unable to open "+certFile.toString()+" : "+ioe.getMessage());
        } finally {
            if(certificateStream != null) {
                try {
                    certificateStream.close();
                } catch(IOException e) {
                    OPKLog.e(TAG,"unable to close " + e.getMessage());
                }
            }
        }

	}

	/**
	 * The library has to load first because setIdentityCert returns -1 without it; the file is
	 * read on the calling thread.
	 */
	public static void installIdentityCert(Context context, File certFile, String password, final String vpnType ) {

	       sContext = context;
	       /**
	         * the shared library has to be loaded before the cert can be set
	         */
	        if(loadLibrary(context, sLibLoaded, sInitialized) == false) {
	            OPKLog.e(TAG,"Unable to set cert, shared lib not initialized");
	            return;
	        } 
	        
	        // function that takes a file...does it on this thread
	        setIdentityCertFromFile(certFile, password, vpnType);
	    }


	/*
	 * Connection state callbacks
	 */
	public static void connected() {
	    // Stores the state vector on each connect so rekeyComplete can later compare the new
	    // vector with this one.
	    if(DEBUG) OPKLog.d(TAG,"broadcast connected");
	    sStateBuffer = getStateVector();

        listener.connected();

	}

	public static void joined() {
	    if(DEBUG) OPKLog.d(TAG,"broadcast joined existing vpn");
		// The proxy bypass is turned off before the listener is told, so listeners see the app
		// proxy already active.
		SyravexHttpProxyConfig.bypassOpProxy(false);
	    listener.joined();
	}

	public static void disconnected() {
		if(DEBUG) OPKLog.d(TAG,"broadcast disconnected");
		listener.disconnected();
	}
	
	public static void deactivateComplete() {
	    if(DEBUG) OPKLog.d(TAG,"Deactivation of the VPN complete");
	    listener.deactivateComplete();
	}

	public static void invalidSession() {
	    if(DEBUG) OPKLog.d(TAG,"broadcast invalidSession");
		
        listener.invalidSession();
	}
	
	public static void rekeyComplete() {
        // Fetches the state vector once for the comparison and again for storage. The comparison
        // only affects logging. The broadcast goes straight through sContext rather than through
        // the listener.
        if(DEBUG) OPKLog.d(TAG,"broadcast rekeyComplete");
        // push the newly computed state vector into the standard receiver of value
        String sValue = getStateVector();
        if(sStateBuffer != null) {
            if(sValue.equals(sStateBuffer)) {
                OPKLog.d(TAG,"New state buffer is same as the old one BAD");
            } else {
            	OPKLog.d(TAG,"New state buffer is different from the old one GOOD");            	
            }
        }
        sStateBuffer = getStateVector();

        sContext.sendBroadcast(rekeyCompleteIntent);
    }

	/*
	 * SOCKS specific receivers
	 */
	public static void socks(int state,int extra, String otherArgs) {
		// processSocks uses this path to report SOCKS_STATE_CERT_ERROR with extra -1 when the
		// SOCKS cert cannot be set.
		if(DEBUG) OPKLog.d(TAG,"broadcast socks ["+state+"] {"+otherArgs+"}");
		listener.socks(state, extra, otherArgs);
	}

	/*
	 * Errors reported from the back end processes
	 */
	public static void error(int extra, String otherArgs) {
		// joinWithKeys routes a failed F5 join status here as the extra value.
		if(DEBUG)
		    OPKLog.d(TAG,"broadcast error ["+extra+"|"+otherArgs+"]");
		listener.error(extra, otherArgs);
	}

	public static void notifyConnection(int major, int minor, String description, String connectUrl) {
		// Passes all four values straight to the current listener unchanged.
		listener.notifyConnection(major, minor, description, connectUrl);
	}	
	
    public static void shutdown() {
    }

    public static void shutdownComplete() {
        // sRestartPending is set by pushStateDown and handleInvalidServer after a shutdown
        // request. In that case the flag is cleared and the VPN is joined again, and the listener
        // is not told about the shutdown.
        if(sRestartPending) {
            OPKLog.d(TAG,"Restarting the VPN");
            sRestartPending = false;
            joinVpn(sContext);
        } else {
            if(DEBUG) OPKLog.d(TAG,"broadcast shutdown complete");
            listener.shutdownComplete();
        }
    }

    /**
     * helper for broadcasting
     * @param context
     */
    public static void sendProfileUpdated(Context context) {
    	// Uses the shared profileUpdatedIntent instance, so all senders broadcast the same Intent
    	// object.
    	context.sendBroadcast(profileUpdatedIntent);
    }
		
	/*
	 * Properties and Commands
	 */
	public static int setIdentityInfo(String identityCert, String password, String vpnType) {
        // The cert is decoded from base64 and checked by parsing it as PKCS#12 with the password.
        // Juniper receives the extracted DER cert and key and the method returns 0. Other types
        // receive the whole PKCS#12 blob through setIdentityCert and return its result. Bad base64
        // or a failed parse gives -1.
        if(DEBUG) OPKLog.d(TAG,"!! Setting identify server for VPN type " + vpnType);        
        try {
            byte[] bytes = Base64.decode(identityCert, Base64.DEFAULT);

            byte[][] x509parts = parsePkcs12Cert(bytes, password);
            
            if(x509parts != null) {
                if(VPN_TYPE_JUNIPER_SSL.equals(vpnType)) {
                    if(DEBUG) OPKLog.d(TAG,"Validated user cert");
                    vpnSetIdentityInfoMem( password, x509parts[0], x509parts[1]);
                    return 0;
                } else {
                    return setIdentityCert(bytes,password,vpnType);
                }
            } else {
                OPKLog.e(TAG,"Invalid user certificate");
            }
        } catch(IllegalArgumentException iae) {
            OPKLog.e(TAG,"Bad base64 encoded cert: " + iae);
            OPKLog.e(TAG,"Cert: "+identityCert);
        }
        return -1;
    }
    
	/**
	 * Returns {DER certificate, encoded private key} for the keystore, or null. It gives null when
	 * the input is empty, when no alias holds a key, or when an exception is thrown before a keyed
	 * alias has been stored. Every alias is checked for validity, so an expired certificate
	 * throws, is caught, and ends parsing. When several aliases have keys, the last one processed
	 * wins.
	 */
	private static byte[][] parsePkcs12Cert(byte[] key, String password) {
        if(DEBUG) OPKLog.d(TAG,"Convert binary pkcs12 cert to x509 cert and private keys");
        
        byte[][] parsed = null;
        
        try {
            KeyStore ks = KeyStore.getInstance("pkcs12");
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(key);
            InputStream is = new BufferedInputStream(bytesIn);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            byte[] derKey = null, derCert = null;
            // available() on a stream over a byte array equals the remaining length, so an empty
            // input skips loading and returns null.
            if (is.available() > 0) {
                
                ks.load(is, password.toCharArray());
                 Enumeration<String> aliases = ks.aliases();
                 while(aliases.hasMoreElements()) {
                     String alias = aliases.nextElement();
                     // A certificate that is not X.509 fails the cast; the exception is caught
                     // below and ends parsing.
                     Certificate cert=(X509Certificate) ks.getCertificate(alias);
                     ((X509Certificate)cert).checkValidity();
                     
                     // The subject name is split into name=value parts only for the debug log.
                     String[] parts = ((X509Certificate)cert).getSubjectDN().toString().split(",");
                     for(String part : parts) {
                         String[] item = part.trim().split("=");
                         if(DEBUG && item.length > 1) OPKLog.d(TAG,"Cert: " + item[0] + " - " + item[1]);
                     }
                     
                     derCert = cert.getEncoded();
                     String prefix = "-----BEGIN CERTIFICATE-----\n";
                     String postfix = "-----END CERTIFICATE-----\n";
                       String pemCert = prefix + Base64.encodeToString(derCert, Base64.DEFAULT) + postfix;
                       if(DEBUG) OPKLog.d(TAG,"Certificate: " + pemCert);
                     
                     Key keyValue = ks.getKey(alias, password.toCharArray());
                     
                     if(keyValue == null) {
                         OPKLog.e(TAG,"Certificate does not contain a private key");
                     } else {	                     
	                     derKey = keyValue.getEncoded();  
	                     
	                       if(DEBUG) OPKLog.d(TAG,"Private ("+keyValue.getAlgorithm()+"|"+keyValue.getFormat()+")");
	                       
	                     // The pair is rebuilt for each alias that has a key, replacing any
	                     // earlier pair.
	                     parsed = new byte [2][];
	                     parsed[0] = derCert;
	                     parsed[1] = derKey;
	                     
	                     // When the certificatePasswordRequired setting is true, a successful
	                     // parse broadcasts a success status with the base64 cert and then deletes
	                     // the setting, so this happens once per setting.
	                     if(SecureSettings.getBoolean(sContext, "vpn.certificatePasswordRequired", false)) {
	                         
	                         ScepCertHelper.broadcastCertStatus(
	                                 sContext, "vpn.", "success", null,
	                                 Base64.encodeToString(cert.getEncoded(), Base64.DEFAULT));
	                     
	                         SecureSettings.delete(sContext,"vpn.certificatePasswordRequired");
	                     }
	                     
                     }
                 }
                 return(parsed);
            }
            
            
        } catch(Exception e) {
            OPKLog.e(TAG,"Cert processing failed: " + e.toString());
        }
        
        return(parsed);
    }

	public static String getStateVector() {
        // Calls the native side without a load check. The base64 string returned here is what
        // sStateBuffer holds. Base64.DEFAULT wraps lines, so the string can contain newlines, and
        // Base64.decode accepts them when the value is pushed back down.
        byte[] sVector = vpnGetStateVector();

        byte[] encoded = Base64.encode(sVector, Base64.DEFAULT);
        String testing = new String(sVector);
        String encodeTesting = new String(encoded);
        byte[] thereAndBack = Base64.decode(encodeTesting.getBytes(), Base64.DEFAULT);
        String testing2 = new String(thereAndBack);
        OPKLog.d(TAG,"encod state  [" + encodeTesting + "]");
        OPKLog.d(TAG,"retrieved state of " + sVector.length + " bytes");
        return new String(encoded);
	}

	public static void pushStateVector(String value, String address) {
		// The value is decoded from base64; the address goes in the native host parameter, with
		// "unused" as the address and 0 as the port.
		byte[] thereAndBack = Base64.decode(value.getBytes(), Base64.DEFAULT);
		
		vpnSetStateVector(thereAndBack, address, "unused", 0);
	}
	
	/*
	 * push a new vpn state down, joining or restarting the VPN as needed
	 */
	public static void pushStateDown(Context context, Intent intent) {
		
		String[] profile;
		
		// A null type means no join has succeeded in this process yet, so it tries a full joinVpn
		// instead of pushing state.
		if(sVpnType == null) {
            if(DEBUG) OPKLog.d(TAG,"No VPN type known yet, see if we can join");
            joinVpn(sContext);
		} else {		
            if(DEBUG) OPKLog.d(TAG,"pushStateDown now!");
            
            // With the profile gone, BB deactivates directly. Other types only schedule idle
            // cleanup, and only when the tunnel is running.
            profile=getVpnProfile(context);
    		if(profile == null) {
                if(DEBUG) OPKLog.d(TAG,"No vpn profile when trying to push new state, deactivate VPN");
                if(VPN_TYPE_BB_SSL.equals(sVpnType)) {
					VpnClient.deactivateVpn();
				} else {
					if(isVpnRunning()) {
						// trigger workflow to force tunnel shutdown
						IdleTaskScheduler.scheduleIdleCleanup(context);
					}	
				}
			} else {
				// IPsec updates a live tunnel in place. Off safe wifi, traffic is blocked and
				// bypass cleared first. If the tunnel runs, the new state (profile[1]) and the
				// intent's address are pushed down and traffic is unblocked. If it does not run,
				// it joins again.
				if(sVpnType.equals(VpnClient.VPN_TYPE_ADAPT_IPSEC_PSK) == true) {		
		        	
		        	// if the user went from a vpn network to the safe network, it needs to be made sure
		        	// that the vpn lists are not used.
		        	String safeNetwork=SecureSettings.get(context, "safeWifi", "");
		        	
		            if(TextUtils.isEmpty(safeNetwork)) {
		                OPKLog.d(TAG,"Not safe wifi so turn off bypassVpn");
	                    VpnClient.blockNetworkTraffic(1);
		                VpnClient.bypassVpn(0);
		    			SyravexHttpProxyConfig.bypassOpProxy(false);
		            }
		            
		            
					if(isVpnRunning()) {
					    OPKLog.d(TAG,"IPSEC vpn running, just push new state info");
						String address=intent.getStringExtra(VpnClient.EXTRA_OUR_ADDRESS);
					    OPKLog.d(TAG,"pushStateDown address ["+address+"]");
					    
						pushStateVector(profile[1], address);
	
						sStateBuffer=profile[1];
	
	    				VpnClient.blockNetworkTraffic(0);
					} else {
					    OPKLog.d(TAG, "IPSEC vpn not running, we need to join again");
						joinVpn(context);
					}
				} else {
					// Other types cannot take new state live: a running tunnel is shut down with
					// sRestartPending set, so shutdownComplete rejoins; a stopped one joins right
					// away.
					if(isVpnRunning()) {
	                    OPKLog.d(TAG,"Shutting down vpn for restart");
	    				shutdownVpn();
	    				sRestartPending = true;
					} else {
						joinVpn(context);
					}
				}
			}
    	}
	}

	public static void handleInvalidServer(Context context, Intent intent) {
	       
        // Does nothing while no type is known or the tunnel is not running. IPsec only blocks
        // traffic; other types shut down for a restart the same way pushStateDown does.
        if(sVpnType != null) {
            
            OPKLog.d(TAG,"Someone installed an invalid server address, shutdown vpn by restarting");
            
            if(isVpnRunning()) {

                if(sVpnType.equals(VpnClient.VPN_TYPE_ADAPT_IPSEC_PSK) == true) {                       
	                    VpnClient.blockNetworkTraffic(1);
	            } else { 
	                    OPKLog.d(TAG,"Shutting down vpn for restart");
	                    VpnClient.shutdownVpn();
	                    sRestartPending = true;
	            }
            }   
        }
	}

	/**
	 * returns the vpn profile, or the test config when one is set
	 * @param context
	 * @return
	 */
	public static String[] getVpnProfile(Context context) {
		// Returns the test config when one is set, otherwise the "vpn" state array from
		// SecureSettings, which may be null; joinVpn and pushStateDown treat null as having no
		// VPN.
		String[] profile;
		
		if (sTestConfig != null) {
		    if(DEBUG) {

	            for (int i=0; i<sTestConfig.length; i++)
	                if (sTestConfig[i] != null) {
	                    if(sTestConfig[i].length() > 60) {
	                        OPKLog.d(TAG,"Test config info ["+i+"] = " + sTestConfig[i].substring(0,59) + " ...");
	                    } else {
	                        OPKLog.d(TAG, "Test config info ["+i+"] = " + sTestConfig[i]);
	                    }
	                }
		    }
			profile = sTestConfig;
		} else {
			profile=SecureSettings.getStateArray(context, "vpn");
		}
		
		return profile;
	}


	/*
	 * getSocksProfile
	 */
	public static String[] getSocksProfile(Context context) {
	    // Without a provider the "socks" state array from SecureSettings is used; with one, its
	    // "socks" entry is returned, and the debug loop assumes it is non-null.
	    String[] profile;
	    
	    if(socksProvider == null)
	        profile=SecureSettings.getStateArray(context, "socks");
	    else {
	        profile = socksProvider.getStringArray("socks");
		    for(int i = 0; DEBUG && i < profile.length; i++) {
		        if(profile[i] != null) {
		            if(profile[i].length() > 60) {
		                OPKLog.d(TAG,"Socks info ["+i+"] = " + profile[i].substring(0,59) + " ...");
		            } else {
		                OPKLog.d(TAG, "Socks info ["+i+"] = " + profile[i]);
		            }
		        }
		    }
	    }
		
		return profile;
	}

	/**
	 * change who is allowed to provide the socks profile
	 * @param provider source of the socks profile
	 */
	public static void setSocksProvider(StringArrayLookup provider) {
		socksProvider = provider;
	}
	
	/**
	 * establish the listener of events from the back end
	 * @param other
	 */
	public static void setListener(VpnEventListener other) {
		// The replacement takes effect for the next callback; DEFAULT_LISTENER is not restored
		// automatically.
		listener = other;
	}
	
	/**
	 * initialize the VPN Client, register for the vpn intents and join the VPN
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		boolean attemptToJoin = false;

	    sContext = context;
        
	    // The early return happens only when both permissions are missing; holding either one lets
	    // init continue.
	    if((sContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != 
                PackageManager.PERMISSION_GRANTED) &&
                (sContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != 
                PackageManager.PERMISSION_GRANTED)) {
        
            return;
        } 
	    
	    OPKLog.d(TAG,"VpnClient init starting");
	    
        if(loadLibrary(context, sLibLoaded, sInitialized)) {

        	OPKLog.d(TAG,"loaded lib setting up client for " + sProcessName);
            
            // Replays a disableDelayedLogin call that arrived before the library was loaded.
            if(sDelayedLoginDisabled == true) {
                nDisableDelayedLogin();
            }
            
        	// The filter covers the state, shutdown, roaming, server address, command line, safe
        	// wifi, deactivate, SOCKS and statistics remap actions; registration happens once per
        	// process.
        	if(vpnReceiver == null) {
        	    vpnReceiver = new VpnClientReceiver();
        		
        		IntentFilter vpnFilter = new IntentFilter(ACTION_SHUTDOWN);
        		vpnFilter.addAction(ACTION_NEW_STATE);
                vpnFilter.addAction(ACTION_SHUTDOWN_COMPLETE);
                vpnFilter.addAction(ACTION_ROAMING_SUPPRESSED);
                vpnFilter.addAction(ACTION_BAD_SERVER_ADDRESS);
                vpnFilter.addAction(ACTION_CMD_LINE_REQUEST);
                vpnFilter.addAction(ACTION_SAFE_WIFI_CHANGE);
                vpnFilter.addAction(ACTION_DEACTIVATE);
                vpnFilter.addAction(VpnClient.ACTION_SOCKS_CHANGED);
        		vpnFilter.addAction("com.syravex.vpn.network.REMAP_STATISTICS");
        		
        		sContext.registerReceiver(vpnReceiver, vpnFilter);
            }
            
            // Net calls are hooked before any join so traffic passes through the native layer from
            // the start.
            hookNetCalls(0);
    		
            // With a test config, or when loading fails, attemptToJoin stays false and no join is
            // attempted.
            if(sTestConfig == null)
                attemptToJoin = true;
        }
        
        if(attemptToJoin) {
        	// From the main thread joinVpn only posts a VpnStartupTask, so init does not block it.
        	joinVpn(sContext);
        }
        
	}
	
	/**
	 * process socks, bring up or tear down the socks proxy as per the socks profile
	 * @param context
	 * @return true if the socks cert was set and the socks join was started
	 */
	private static boolean processSocks(Context context) {
		
		// Brings SOCKS up, toggles it, or tears it down, and returns true only when a new SOCKS
		// join was started here. Toggling a proxy that is already running returns false.
		boolean enabled=false;
		
		boolean running = isSocksRunning();
		String[] socks = getSocksProfile(context);
	    
		// A missing SOCKS profile or a required VPN both lead to a full socksShutdown if SOCKS is
		// running, because the VPN path takes priority.
		if((socks != null) && (isVpnRequired(context) == false)) {
			
		    // socks_sim forces SOCKS-network mode, and socks_down marks the SOCKS server as down;
		    // both default to false.
		    boolean simulateSocks = SecureSettings.getBoolean(
		    		context, "socks_sim", false);
		    boolean stopExchange = SecureSettings.getBoolean(
		    		context, "socks_down", false);

			/**
			 * a socks provider makes the host process own whether we are on a socks network 
			 */
			if((socksProvider != null) ||
					((socks.length > 2) && ("unused".equals(socks[2])))) {
    			OPKLog.d(TAG, "SOCKS LAYER: simulate socks network");
    			simulateSocks = true;
			}
			
    		OPKLog.d(TAG,"SOCKS LAYER: process using SOCKS (" + socks.length +
    		        "), onSocksNetwork=" + simulateSocks + ", socksServerDown=" + stopExchange +
    				" running=" + running);
			
			// When SOCKS is running it is only enabled or disabled according to socks_down. When
			// it is not running, the cert (socks[2]) and password (socks[3]) are set and socksJoin
			// starts it, with socks_down passed as 1 or 0.
			if(simulateSocks) {
			    if(running) {
			        if(stopExchange) {
			            socksDisable();
			        } else {
			            socksEnable();
			        }
			    } else {
					if(DEBUG) OPKLog.d(TAG,"SOCKS LAYER: set cert"); 
			
			        enabled = setSocksCertificate(socks[2],socks[3]);
			        
			        if(!enabled) {
			            OPKLog.e(TAG,"SOCKS LAYER: cert initialization failed, disable socks");
			            socks(SOCKS_STATE_CERT_ERROR, -1, "Certificate parse error");
			        } else {
			            enabled = true;
			        }
		        
			        if(enabled) {
                        socksJoin(socks, stopExchange ? 1 : 0);
			        }
			    }
			} else {
				// Leaving the SOCKS network only disables a running proxy, unlike the full
				// socksShutdown used when the profile is gone or the VPN is required.
				OPKLog.d(TAG, "SOCKS LAYER: No longer on socks network, shutdown if running");
				if(running) {
	                socksDisable();
				}
			}
		} else {
			if(running) {
			   OPKLog.d(TAG,"SOCKS LAYER: time to stop using the SOCKS proxy");
	           socksShutdown();
			}
		}
		
		return enabled;
	}
	
    /**
     * Like isVpnRunning, it turns an UnsatisfiedLinkError from an unbound native method into
     * false.
     */
    public static boolean isSocksRunning() {
    	
        boolean isRunning = false;

        try {
            isRunning = isSocksRunningNative();
        } catch(UnsatisfiedLinkError ule) {
        }
        
        return isRunning;
    }
	
	// remap, request shared memory with the data collection region defined in native lib
	public static void remapDataCollectionMem() {
	    
	    // Uses this process's own data collection descriptor when it has one. Otherwise it opens
	    // the region through SecureSettings and closes the ParcelFileDescriptor once NetworkStats
	    // has been initialized with it. If the open fails, it returns without initializing.
	    if(DEBUG) OPKLog.d(TAG,"Time to map/remap data collection shared memory");
	       ParcelFileDescriptor shared = null;
	       FileDescriptor fd = sDataCollectionFd;
	       
    	   if(sDataCollectionFd == null) {
    		   shared = SecureSettings.openSharedMem(sContext, "data_collection");
    	       if(shared == null) {
    	    	   OPKLog.e(TAG,"Unable to map to data collection shared memory");
    	           return;
    	       }
        	   fd = shared.getFileDescriptor();
    	   }
           
    	   NetworkStats.initializeClient(sContext, fd);     
    	   
    	   if(shared != null) {
    	       try {
				shared.close();
                if(DEBUG) OPKLog.d(TAG,"closed pfd for shared mem");
    	       } catch (IOException e) {
                OPKLog.e(TAG,"unable to close " + e.getMessage());
    	       }
    	   }
	}

	public static void handleDebugRequest(Context context, Intent intent) {
	    
	    // The "cmd" extra defaults to -1 and is passed to the native command handler as given.
	    int cmd = intent.getIntExtra("cmd",-1);
	    OPKLog.w(TAG, "We got a debug request " + cmd);
	    
	    serviceControlCmd(cmd);
	}
	
	public static void handleSocksRequest(Context context, Intent intent) {
		// Re-evaluates SOCKS from the current profile and settings; the boolean result is dropped.
		processSocks(context);
	}

	/**
	 * The wrappers from here on share one rule: until loadLibrary has set sNativeLoaded they
	 * return without calling native code, giving 0 where a value is expected, so a 0 can mean
	 * either not loaded or a native 0.
	 */
	public static void pingVpn() {
		if(sNativeLoaded == false)
			return;
        
		nVpnPing();
    	return;		    	
    }
	
	public static void resetVpn() {
		if(sNativeLoaded == false)
			return;
        
		nVpnReset();
    	return;		    	
    }

	public static int isVpnConnecting() {
		if(sNativeLoaded == false)
			return 0;

		return nVpnIsConnecting();
	}

	public static void clearConnecting() {
		if(sNativeLoaded == false)
			return;

		nVpnClearConnecting();
	}

	public static int getVpnCounter() {
		if(sNativeLoaded == false)
			return 0;

		return nVpnGetCounter();
	}

	public static void deactivateVpn() {
		if(sNativeLoaded == false)
			return;

		nVpnDeactivate();
	}
    
    public static void setVpnCounterFd(FileDescriptor fd) {
        // Can store null when mapSharedMem returned null, which makes the next IPsec connect
        // create the region again.
        sVpnCounterFd = fd;
    }

    public static void setDataCollectionFd(FileDescriptor fd) {
        sDataCollectionFd = fd;
    }

    public static void setDataMemFd(FileDescriptor fd) {
    	// Writes the same field as setDataCollectionFd; the only difference is the error-level log
    	// line.
    	OPKLog.e(TAG,"Setting data mem fd");	
    	sDataCollectionFd = fd;
    }

    /**
     * test profile used instead of the stored vpn profile, loads the lib by name
     */
    static void setTestConfig(String[] testConfig) {
        // Also sets sLibLoaded, so every later loadLibrary call loads "vpn" by name instead of by
        // path.
        sTestConfig = testConfig;
        sLibLoaded = true;
    }

    public static void setForceJoin(boolean forceJoin) {
        // Read at each native join and connect and inside joinVpn. When true, safe wifi no longer
        // bypasses the VPN and net calls are not re-hooked on the no-profile and roaming paths.
        sForceJoin = forceJoin;
    }
	
	/**
	 * Shutdown the VPN
	 */
	public static void shutdownVpn() {
        if(sNativeLoaded == false)
            return;
        
        nVpnShutdown();
    }

    /**
     * map the named shared memory region
     * @return the mapped file descriptor, null if the native lib isn't loaded
     */
    public static FileDescriptor mapSharedMem(FileDescriptor fd, String region, int size) {
        // A null fd asks the native side to create the named region with the given size; the
        // counter region is always requested with size 0 here.
        if(sNativeLoaded == false)
            return null;

        return nVpnMapSharedMem(fd, region, size);
    }

    public static boolean socksJoin(String[] profile, int serverDown) {
        if(sNativeLoaded == false)
            return false;

        return nSocksJoin(profile, serverDown);
    }

    public static int getStatus() {
        // Has no sNativeLoaded guard; isVpnRunning catches the UnsatisfiedLinkError this can
        // throw.
        return nGetStatus();
    }

	/**
	 * whether this process is required to use the VPN
	 * @param context
	 * @return true if the VPN is required
	 */
	public static boolean isVpnRequired(Context context) {
		// Decides whether this process must use the VPN. A test config gives true and an empty
		// vpn.type gives false. Otherwise the answer is whether "vpn.app-" plus the process name
		// exists. For a matching app or a BB type, a non-empty vpnExemption state makes it false;
		// otherwise BB is true. Example: BB_SSL, no app key, no exemption gives true; F5_SSL with
		// the app key and an exemption gives false.
		boolean required = true;

		if(sTestConfig != null) {
			OPKLog.d(TAG,"Force true for testing");
		} else {
			String vpnType = SecureSettings.get(context, "vpn.type", "");
			if(TextUtils.isEmpty(vpnType)) {
				required = false;
			} else {
				required = SecureSettings.contains(context, "vpn.app-" + sProcessName);
				if(required || VPN_TYPE_BB_SSL.equals(vpnType)) {
					if(!TextUtils.isEmpty(SecureSettings.getState(context, "vpnExemption"))) {
						Log.d(TAG,"VPN Exception for process, will not run VPN");
						required = false;
					} else if(VPN_TYPE_BB_SSL.equals(vpnType)) {
						required = true;
					}
				}
				OPKLog.d(TAG,"Vpn required package (" + sProcessName + ") " + required);
			}
		}

		return required;
	}
	
    /**
     * join the existing VPN with the stored profile, or bypass or block network traffic as the
     * profile and the wifi network require
     * @return true if a join of the existing VPN was started
     */
    public static boolean joinVpn(Context context) {
        // Works out how this process should reach the network and joins when that means the VPN.
        // On the main thread it only posts a VpnStartupTask and returns false. Elsewhere it reads
        // the profile and the safe wifi setting and ends in one of four modes: bypass, block,
        // SOCKS or join. It returns true only when joinExistingVpn ran and returned true.
        boolean joined = false;

        if(Looper.getMainLooper().equals(Looper.myLooper())){
            Log.d(TAG, "Starting new thread to join VPN");
            PostingThread.post(new VpnStartupTask(context));
            return false;
            
        }
        
        
        String[] profile = getVpnProfile(context);

        OPKLog.d(TAG, "joinExistingVpn joining existing VPN ");
        
        // wi-fi processing
        String safeNetwork = SecureSettings.get(context, "safeWifi", "");
        // On safe wifi without force join, net calls are hooked, the VPN and the proxy are
        // bypassed, and it returns false without reading the profile. With force join it falls
        // through as if off safe wifi.
        if(TextUtils.isEmpty(safeNetwork) == false) {
            OPKLog.d(TAG,"joinExistingVpn safe wifi " + safeNetwork + " so bypassing VPN");
            if(sForceJoin == false) {
                hookNetCalls(0);
                VpnClient.bypassVpn(1);
                sBypassed = true;
                SyravexHttpProxyConfig.bypassOpProxy(true);
				return joined;
            }
        } else {
            OPKLog.d(TAG, "joinExistingVpn unsafe wifi");
        }
		// Any earlier bypass is cleared before the profile is handled, so the later branches start
		// from the non-bypassed state.
		VpnClient.bypassVpn(0);
		SyravexHttpProxyConfig.bypassOpProxy(false);
        
        // With no profile the outcome rests on isVpnRequired. A required VPN blocks traffic and
        // marks the process bypassed. A VPN that is not required unblocks traffic and tries SOCKS
        // when roaming suppression is off. Suppression alone blocks traffic.
        if(profile == null) {
            OPKLog.d(TAG, "no vpn profile");
            if(sForceJoin == false) {
                hookNetCalls(0);
            }
            sVpnRequired = isVpnRequired(context);
            OPKLog.d(TAG, "VPN no profile isVpnRequired = " + sVpnRequired +
            		", sSupressRoam = " + sSuppressRoaming);
	        if(sVpnRequired) {
                OPKLog.d(TAG,"VPN required for this app but it is not running so disable communication");
                VpnClient.blockNetworkTraffic(1);
                sBypassed = true;
	        } else if(sVpnRequired == false && sSuppressRoaming == false) {
                OPKLog.d(TAG,"VPN not required for this app so enable network communication");
                VpnClient.blockNetworkTraffic(0);
                sBypassed = false;
    			if(processSocks(context)) {
	
    			} else {
                    OPKLog.d(TAG,"Not using SOCKS");
    			}
	        } else if(sSuppressRoaming) {
                OPKLog.d(TAG, "No VPN but must supress when roaming");
                VpnClient.blockNetworkTraffic(1);
	        } else
				processSocks(context);
    	} else {
            // With a profile the VPN is marked required. Roaming suppression blocks traffic and
            // skips the join; otherwise traffic is unblocked just before joining.
            sBypassed = false;
            sVpnRequired = true;
            if(sSuppressRoaming) {
                VpnClient.blockNetworkTraffic(1);
                if(sForceJoin == false) {
                    hookNetCalls(0);
                }
            } else {
                VpnClient.blockNetworkTraffic(0);
                joined = joinExistingVpn(context, profile, null);
            }
        }
    	
    	return joined;
    }

	/**
	 * @param context
	 * @return true if the VPN isn't running, isn't bypassed and is required
	 */
    public static boolean shouldStartVpn(Context context) {
    	boolean should = false;
        // True only when the tunnel is not running, init has registered the receiver, the bypass
        // result is not 1 (the value joinVpn passes to turn bypass on), and the last joinVpn
        // marked the VPN required.
        if(isVpnRunning() == false) {
			if(vpnReceiver != null) {
				if(VpnClient.bypassVpn(-1) != 1) {
					should = sVpnRequired;
				} else {
					OPKLog.d(TAG, "VPN in bypass mode, no start needed");
				}
			} else {
				OPKLog.d(TAG, "VPN not initialized, no start needed");
			}
		}	
    	return should;
    }
    
    /**
     * Callers in this class pass 1 to block and 0 to allow; the native return value is passed
     * back, or 0 when the lib is not loaded.
     */
    public static int blockNetworkTraffic(int mask) {
    	if(sNativeLoaded == false)
            return 0;
		
	   	return nBlockNetworkTraffic(mask);
    }

    public static int bypassVpn(int mask) {
    	if(sNativeLoaded == false)
            return 0;
		
	   	return nBypassVpn(mask);
    }
    
    public static void hookNetCalls(int returnCode) {
    	// Unlike the int wrappers, these void hooks give no sign when the library is not loaded;
    	// every call in this class passes 0.
    	if(sNativeLoaded) {
    		nHookNetCalls(returnCode);
    	}
    }
    
    public static void enableNativeNetCalls() {
    	if(sNativeLoaded) {
    		nEnableNativeNetCalls();
    	}
    }

    public static void disableNativeNetCalls() {
    	if(sNativeLoaded) {
    		nDisableNativeNetCalls();
    	}
    }
    
	/**
	 * return a file descriptor to the shared memory region by name.
	 * @param name the region name to convert to a shared memory file descriptor
	 * @return the file descriptor associated with the name, null if no region has ever been requested
	 */
	public static FileDescriptor getSharedMemFd(String name){
		// Only "vpn_counter" selects the counter descriptor; any other name, including an unknown
		// one, returns the data collection descriptor. Either may be null.
		FileDescriptor fd=null;
		
		if(name.equals("vpn_counter")) {
			fd = sVpnCounterFd;
		} else {
			fd = sDataCollectionFd;
		}
		
	    OPKLog.d(TAG,"Returning shared memory fd for region " + name + " fd " + fd);
		
		return fd;
	}
	
	/**
	 * intent will fire when the safe wifi state changes
	 * @param context
	 * @param intent
	 */
	public static void handleSafeWifi(Context context, Intent intent) {
	    
        // Runs only for processes that require the VPN. Safe mode needs both a stored safeWifi
        // value and a non-empty SSID in the intent. It unblocks traffic and turns on both the VPN
        // and proxy bypass; in every other case traffic is blocked and both bypasses are cleared.
        if(isVpnRequired(context) == false) {
            OPKLog.d(TAG,"handleSafeWifi skip processing because VPN not required");
            return;
        }
        
	    String ssid = intent.getStringExtra(EXTRA_NETWORK_INFO);
	    OPKLog.d(TAG, "handleSafeWifi processing change notification for ssid [" + ssid + "]");
        
		String safeNetwork=SecureSettings.get(context, "safeWifi", "");

        if((TextUtils.isEmpty(safeNetwork) == false) && (TextUtils.isEmpty(ssid) == false)) {
        
            OPKLog.d(TAG,"Yep we are safe on " + safeNetwork + " " + SecureSettings.get(context, "safeMac", ""));
    	    VpnClient.blockNetworkTraffic(0);
    		VpnClient.bypassVpn(1);

			SyravexHttpProxyConfig.bypassOpProxy(true);
        
        } else {
            OPKLog.d(TAG, "No we are not a safe network");
            VpnClient.blockNetworkTraffic(1);
            VpnClient.bypassVpn(0);
            
			SyravexHttpProxyConfig.bypassOpProxy(false);
        }
	}
	
	public static int setIdentityCert(byte[] identityCert, String password, String vpnType) {
		// Returns -1 before the library loads, the same value setIdentityInfo uses for a bad
		// certificate.
		if(sNativeLoaded == false) {
			return -1;
		}
		
		return nVpnSetIdentityCert(identityCert, password, vpnType);
	}

	public static int requestSessionTtl(Context context, String[] args) {
        // the cert in args[1] arrives base64 encoded and is decoded before the call
	    
	    if(DEBUG) OPKLog.d(TAG,"requesting session ttl");
	    int ttl = 0;
        // Needs at least five arguments. args[1] is base64 decoded and turned into a String with
        // the platform charset before the native call. A failed library load returns a TTL of 0.
        if(loadLibrary(context, sLibLoaded, sInitialized)) {
            String[] modArgs = new String[5];
            
            byte[] binaryCert = Base64.decode(args[1].getBytes(), Base64.DEFAULT);

            modArgs[0] = args[0];
            
                modArgs[1] = new String(binaryCert);
                

            modArgs[2] = args[2];
            modArgs[3] = args[3];
            modArgs[4] = args[4];
        
            ttl = getSessionTtl(modArgs);
        }
	    
		return ttl;
	}
	
	public static int reauth(String userPassword, String realm, int authType) {
		// Returns 0 when the native library is not loaded; otherwise it returns the native result.
		if(sNativeLoaded == false)
            return 0;
        
        return nVpnReauth(userPassword, realm, authType);
		
	}


	public static int test(String[] args) {
		// Passes the argument array to the native test hook unchanged, or returns 0 when the
		// library is not loaded.
		if(sNativeLoaded == false)
	        return 0;

		
		return nVpnTest(args);
    }

	public static String getEventSigningKey() {
		// No sNativeLoaded guard; the native key bytes are returned base64 encoded with DEFAULT
		// flags, which wraps long output with newlines.
		byte[] key = vpnGetEventSigningKey();
		byte[] encoded = Base64.encode(key, Base64.DEFAULT);

		return new String(encoded);
	}
	
	public static Boolean isBypassed() {
		// Reflects the last value joinVpn or the no-profile branch set; handleRoamingIntent skips
		// its traffic changes while this is true.
		return sBypassed;
	}
	
	static void markLibLoaded() {
	    // After this, loadLibrary loads the vpn library by name rather than from a package path.
	    sLibLoaded = true;
	}
	
	static String getServerAddress() {
		return sServerAddress;
	}
	
	/**
	 * connect through the native library
	 * @param profile connect arguments
	 * @param connectTimeout passed on to the native connect
	 * @return the native connect result
	 */
	public static int connectWith(String[] profile, int connectTimeout) {
		// Exposes the private native connect; the timeout is passed through unchanged.
		return connect(profile, connectTimeout);
	}

	/**
	 * validate the chain against the default trust manager
	 * @return true if the chain is trusted
	 */
	public static Boolean validateChain(X509Certificate[] certificates) {
		// Builds the platform default trust manager from a null KeyStore and checks the chain as a
		// server chain with "unused" as the auth type. Any failure gives false: an untrusted or
		// expired chain, or an empty array, which checkServerTrusted rejects.
		Boolean valid = Boolean.FALSE;

		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(certificates, "unused");
			valid = Boolean.TRUE;
		} catch(Exception e) {
			OPKLog.e(TAG,"Cert exception: " + e);
		}

		return valid;
	}

	/**
	 * validate the server cert chain held by the native library and report the result back to it
	 */
	public static void validateChain() {
		// Rebuilds the server chain from the DER blobs held by the native side, checks it, and
		// reports 1 or 0 back through setCertChainValid. On a parse or I/O exception, or when the
		// count is 0, nothing is reported back, so the native side keeps whatever value it already
		// had.
		Boolean valid = Boolean.FALSE;
		int certCount = getCertCount();
		OPKLog.d(TAG,"Validate cert chain with " + certCount + " certs");

		if(certCount > 0) {
			try {
				List<X509Certificate> chain = new ArrayList<>();
				for(int i = 0; i < certCount; i++) {
					ByteArrayInputStream bytesIn = new ByteArrayInputStream(getCertInDerFormat(i));
					InputStream is = new BufferedInputStream(bytesIn);
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					// One index may hold several concatenated certificates, so the loop keeps
					// parsing until the stream is empty. Non-X.509 entries are skipped.
					while(is.available() > 0) {
						Certificate cert = cf.generateCertificate(is);
						if(cert instanceof X509Certificate) {
							OPKLog.d(TAG,"Adding cert with DN: "
									+ ((X509Certificate) cert).getSubjectX500Principal().getName("RFC1779"));
							chain.add((X509Certificate) cert);
						}
					}
				}
				X509Certificate[] certificates = chain.toArray(new X509Certificate[chain.size()]);
				Boolean chainValid = validateChain(certificates);
				if(!chainValid) {
					OPKLog.d(TAG,"Server cert:  " + certificates[0].toString());
				}
				if(chainValid) {
					OPKLog.d(TAG,"Cert chain is valid");
					setCertChainValid(1);
				} else {
					setCertChainValid(0);
					OPKLog.d(TAG,"Cert chain is invalid");
				}
			} catch(CertificateException e) {
				OPKLog.e(TAG,"Error processing cert chain: " + e.toString());
			} catch(IOException e) {
				OPKLog.e(TAG,"Error processing cert chain: " + e.toString());
			}
		} else {
			OPKLog.e(TAG,"No servers sent from F5 server");
		}
	}
	
	/*
	 * JNI calls
	 */
	private static native int connect(String[] credentials, int connectTimeout);
	/**
	 * These bindings resolve once the library is loaded; before that a call throws
	 * UnsatisfiedLinkError, which is why most wrappers check sNativeLoaded first.
	 */
	private static native int nGetStatus();
	/**
	 * joinWithKeys passes sForceJoin as 1 or 0 in the last parameter.
	 */
	private static native int join(String[] profile, byte[] bytesCert, byte[] bytesKey, int useFramework);
	private static native int getSessionTtl(String[] profile);
	private static native int vpnSessionTtl(String[] profile);
	private static native int vpnSetIdentityInfo(String serialNumber, String hapAddress, 
			String vpnType);
	private static native int vpnSetIdentityInfoMem(String serialNumber, byte[] x509cert, 
	        byte[] pkey);
	private static native byte[] vpnGetEventSigningKey();
	private static native boolean isSocksEnabled();
	private static native void socksDisable();
	private static native void socksEnable();
	private static native int isCertChainValid();
	private static native void setCertChainValid(int valid);
	private static native void setVpnOffByDefault(int vpnOffByDefault);
	private static native void setVpnType(String vpnType);
	private static native void nSetWhiteLists(String[] urls, String[] ports, boolean enforceSSL);
	private static native int nBlockNetworkTraffic(int mask);
	private static native int nBypassVpn(int mask);
	private static native void setLogFile(String logFile);
	private static native int getCertCount();
	private static native byte[] getCertInDerFormat(int index);
	private static native boolean socksSetCert(String password, byte[] binary);
	private static native void nVpnShutdown();    
    private static native int nVpnIsConnecting();
    private static native int nStaleHeart();
	private static native int nVpnTest(String[] profile);
	private static native int nVpnReauth(String userPassword, String realm, int authType);
	private static native int nVpnSetIdentityCert(byte[] identity, String password, String vpnType);
	private static native byte[] vpnGetStateVector();
	private static native int vpnSetStateVector(byte[] stateVector, 
			String host, String address, int port);
	private static native int vpnAnnounceNewStateReady();
	private static native void nVpnDeactivate();
	private static native boolean isSocksRunningNative();
	private static native void socksShutdown();
	private static native void nVpnReset();
	private static native boolean nSocksJoin(String[] profile, int serverDown);
	private static native FileDescriptor nVpnMapSharedMem(FileDescriptor fd, 
            String region, int size);
	private static native void nHookNetCalls(int returnCode);
	private static native int nVpnGetCounter();
	private static native int nSocksCheckProxyOk();
	private static native void nSetVpnOnForThread();
	private static native void nSetVpnOffForThread();
	private static native void nEnableNativeNetCalls();
	private static native void nDisableNativeNetCalls();
	private static native void nDisableDelayedLogin();
	private static native void nVpnPing();
	private static native void nVpnClearConnecting();
	private static native void serviceControlCmd(int cmd);
}
