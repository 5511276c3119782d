/*
 * Turns named policy operations into calls on an MdmService. Each public method except
 * sendPreferredActivity makes exactly one service call, passing its arguments in order followed by
 * the shared callback, and returns that call's result, if any, with no local state change. Any
 * RemoteException propagates to the caller. sendPreferredActivity instead flattens an IntentFilter
 * and a set of components into string collections, then hands them, with the match value and
 * chosen component, to a PolicyApplyTask that it runs at once. The service and callback are fixed
 * per instance, so all calls from one manager share them.
 */
package rentazo;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.PatternMatcher;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MdmPolicyManager {
	private static final String PERMISSION_EXTRA = "com.amplify.service.mdm.ACCESS_SERVICE_EXTRA_PERMISSION";
	private static final String TAG = MdmPolicyManager.class.getSimpleName();

	//intent-filter params
	private static final String ACTION_KEY = "action";
	private static final String CATEGORIES_KEY = "categories";
	private static final String MIME_TYPE_KEY = "mimeType";
	private static final String SCHEME_KEY = "scheme";
	/**
	 * DATA_PATH_KEY and DATA_TYPE_KEY name two lists that sendPreferredActivity fills together,
	 * one entry per PatternMatcher, so index i of each describes the same path.
	 */
	private static final String DATA_PATH_KEY = "data_path";
	private static final String DATA_TYPE_KEY = "data_type";
	/**
	 * AUTHORITY_HOST_KEY and AUTHORITY_PORT_KEY are likewise parallel lists, with one host and one
	 * port per authority entry.
	 */
	private static final String AUTHORITY_HOST_KEY = "authority_host";
	private static final String AUTHORITY_PORT_KEY = "authority_port";

	private static final boolean DEBUG = false;
	
	/**
	 * Built by a field initializer, which Java runs before the constructor body, so the bridge
	 * receives this while mContext, mdmService and listener are still null. It is the one callback
	 * object passed on every remote call from this instance.
	 */
	ServiceCallback callback = new ServiceCallbackBridge(this);
	Context mContext;
	MdmService mdmService;
	ControllerListener listener;
	
	/**
	 * No argument is checked here; a null mdmService surfaces as a NullPointerException on the
	 * first forwarding call rather than at construction.
	 */
	public MdmPolicyManager(Context context, MdmService mdmService, ControllerListener listener) {
		mContext = context;
		this.mdmService = mdmService;
		this.listener = listener;
	}

	/**
	 * Passes the register flag straight to checkFlag with the shared callback; the meaning of the
	 * flag is left to the service.
	 */
	private void registerCallback(boolean register) throws RemoteException {
		mdmService.checkFlag(register, callback);
	}
	
	public boolean setAppInstallationAllowed(boolean allowed) throws RemoteException {
		return mdmService.setManaged(allowed, callback);
	}

	/**
	 * The locked value goes to setAllowed unchanged, with no inversion, so what true means is
	 * decided by the service; the same holds for every boolean setter below.
	 */
	public boolean setScreenLockEnabled(boolean locked) throws RemoteException {
		return mdmService.setAllowed(locked, callback);
	}

	public boolean setNetworkEnabled(boolean enabled) throws RemoteException {
		return mdmService.setBlocked(enabled, callback);
	}
	
	public boolean setDeviceLocked(boolean locked) throws RemoteException {
		return mdmService.setRequired(locked, callback);
	}

	public boolean setUsbAccessEnabled(boolean enabled) throws RemoteException {
		return mdmService.setPersistent(enabled, callback);
	}

	/**
	 * No result reaches the caller; a RemoteException is the only outcome this method reports.
	 */
	public void removeCertificate(String alias) throws RemoteException {
		mdmService.notifyText(alias, callback);
	}

	public boolean setRoamingSyncEnabled(boolean enabled) throws RemoteException {
		return mdmService.setRemovable(enabled, callback);
	}

	public void removeApplication(String packageName) throws RemoteException {
		mdmService.removeKey(packageName, callback);
	}

	public boolean setSmsEnabled(boolean enabled) throws RemoteException {
		return mdmService.setAdminFlag(enabled, callback);
	}
	
	/**
	 * The result is checkKey's boolean for the given package name, returned as is.
	 */
	public boolean isApplicationInstalled(String packageName) throws RemoteException {
		return mdmService.checkKey(packageName, callback);
	}

	public String getPolicyValue(String key) throws RemoteException {
		return mdmService.readValue(key, callback);
	}
	
	public boolean isPackageAllowed(String packageName) throws RemoteException {
		return mdmService.isKeyEnabled(packageName, callback);
	}
	
	public boolean isAppBlocked(String packageName) throws RemoteException {
		return mdmService.wipeKey(packageName, callback);
	}
	
	public void blockApplication(String packageName) throws RemoteException {
		mdmService.setKey(packageName, callback);
	}
	 
	/**
	 * Hands back the array exactly as readBytes returns it, with no copy made here.
	 */
	public byte[] getCertificateBytes(String alias) throws RemoteException {
		return mdmService.readBytes(alias, callback);
	}

	public boolean isCertificateInstalled(String alias) throws RemoteException {
		return mdmService.isKey(alias, callback);
	}

	public void enableApplication(String packageName) throws RemoteException {
		mdmService.clearKey(packageName, callback);
	}
	
	public void disableApplication(String packageName) throws RemoteException {
		mdmService.unsetKey(packageName, callback);
	}
	
	public boolean hasApplication(String packageName) throws RemoteException {
		return mdmService.lockKey(packageName, callback);
	}

	/**
	 * Flattens the filter into plain string lists keyed by the constants above. Every key is put
	 * even when its list is empty, so a consumer always sees all eight keys. For example, a filter
	 * with one action and no categories yields a one-item list under action and an empty list
	 * under categories.
	 */
	public void sendPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName componentName) {

		HashMap<String, Object> extras = new HashMap<String, Object>();

		ArrayList<String> actions = new ArrayList<String>();
		Iterator<String> actionsIt = filter.actionsIterator();
		// An iterator the filter returns as null is treated like an empty one, giving an empty
		// list instead of a NullPointerException; the same guard repeats for each kind below.
		while(actionsIt != null && actionsIt.hasNext()) {
			actions.add(actionsIt.next());
		}
		extras.put(ACTION_KEY, actions);

		ArrayList<String> categories = new ArrayList<String>();
		Iterator<String> categoriesIt = filter.categoriesIterator();
		while(categoriesIt != null && categoriesIt.hasNext()) {
			categories.add(categoriesIt.next());
		}
		extras.put(CATEGORIES_KEY, categories);

		ArrayList<String> schemes = new ArrayList<String>();
		Iterator<String> schemeIt = filter.schemesIterator();
		while(schemeIt != null && schemeIt.hasNext()) {
			schemes.add(schemeIt.next());
		}
		extras.put(SCHEME_KEY, schemes);

		ArrayList<String> mimeTypes = new ArrayList<String>();
		Iterator<String> mimeIt = filter.typesIterator();
		while(mimeIt != null && mimeIt.hasNext()) {
			mimeTypes.add(mimeIt.next());
		}
		extras.put(MIME_TYPE_KEY, mimeTypes);

		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<String> types = new ArrayList<String>();
		// Each PatternMatcher adds one item to paths and one to types in the same step, so both
		// lists always have equal length and pair up by index.
		Iterator<PatternMatcher> pathIt = filter.pathsIterator();
		while(pathIt != null && pathIt.hasNext()) {
			PatternMatcher pm = pathIt.next();
			paths.add(pm.getPath());
			// The int type is stored as its decimal text through string concatenation, so a type
			// value of 2 becomes "2".
			types.add(pm.getType() + "");
		}
		extras.put(DATA_PATH_KEY, paths);
		extras.put(DATA_TYPE_KEY, types);

		ArrayList<String> hosts = new ArrayList<String>();
		ArrayList<String> ports = new ArrayList<String>();
		Iterator<IntentFilter.AuthorityEntry> authIt = filter.authoritiesIterator();
		while(authIt != null && authIt.hasNext()) {
			IntentFilter.AuthorityEntry entry = authIt.next();
			hosts.add(entry.getHost());
			// Ports are stored as decimal text the same way, so port 8080 becomes "8080".
			ports.add(entry.getPort() + "");
		}
		extras.put(AUTHORITY_HOST_KEY, hosts);
		extras.put(AUTHORITY_PORT_KEY, ports);

		// The map is keyed by package name, so when two components come from the same package only
		// the class name seen last is kept. A null set makes the for-each throw a
		// NullPointerException before the task is built.
		HashMap<String, String> components = new HashMap<String, String>();
		for (ComponentName component: set) {
			components.put(component.getPackageName(), component.getClassName());
		}
		
		PolicyApplyTask task = new PolicyApplyTask(this, extras, match, components, componentName);
		// run is called directly and finishes before this method returns. Because this method
		// declares no checked exception, run cannot throw RemoteException out to here.
		task.run();
	}
	
	/**
	 * All five proxy values, including the username and password strings, go out in one call with
	 * the callback; exclList is passed as a single string and is not split here.
	 */
	public boolean configureProxy(String proxyHost, int proxyPort, String exclList, String username, String password) throws RemoteException {
		return mdmService.requestAction(proxyHost, proxyPort, exclList, username, password, callback);
	}

	/**
	 * The contents array is forwarded as given along with its alias; no length or null check
	 * happens here.
	 */
	public boolean addCertificate(String alias, byte[] contents) throws RemoteException {
		return mdmService.sendBytes(alias, contents, callback);
	}

	/**
	 * The boolean comes from the service's register call, so calling this also passes the shared
	 * callback to register.
	 */
	public boolean isAdminActive() throws RemoteException {
		return mdmService.register(callback);
	}
	
	/**
	 * Returns the service's array as is; it is not sorted or filtered here.
	 */
	public String[] getInstalledApplications() throws RemoteException {
		return mdmService.listKeys(callback);
	}

	public boolean setApplicationEnabled(String packageName, boolean enabled) throws RemoteException {
		return mdmService.sendToggle(packageName, enabled, callback);
	}

	public void setLoggingEnabled(boolean enabled) throws RemoteException {
		mdmService.notifyFlag(enabled, callback);
	}
	
	public void setDebugMode(boolean enabled) throws RemoteException {
		mdmService.setEnabledFlag(enabled, callback);
	}
	
	/**
	 * addPolicyEntry, removePolicyEntry and hasPolicyEntry each send the key and value as a pair
	 * to a different service call, so all three take the same two strings in the same order.
	 */
	public boolean addPolicyEntry(String key, String value) throws RemoteException {
		return mdmService.sendPair(key, value, callback);
	}

	public boolean removePolicyEntry(String key, String value) throws RemoteException {
		return mdmService.clearValue(key, value, callback);
	}
	
	public boolean setAdminEnabled(boolean enabled) throws RemoteException {
		return mdmService.hasFlag(enabled, callback);
	}

	public boolean hasPolicyEntry(String key, String value) throws RemoteException {
		return mdmService.compareValues(key, value, callback);
	}

	public boolean setKioskMode(boolean enabled) throws RemoteException {
		return mdmService.isEnabledFlag(enabled, callback);
	}
	
	public boolean setFirewallEnabled(boolean enabled) throws RemoteException {
		return mdmService.wipeFlag(enabled, callback);
	}

	public boolean setVpnEnabled(boolean enabled) throws RemoteException {
		return mdmService.setFlag(enabled, callback);
	}

	public boolean setHotspotEnabled(boolean enabled) throws RemoteException {
		return mdmService.hasFlagValue(enabled, callback);
	}

	public boolean setSyncEnabled(boolean enabled) throws RemoteException {
		return mdmService.isFlagSet(enabled, callback);
	}
	
	public boolean setLocationEnabled(boolean enabled) throws RemoteException {
		return mdmService.clearFlag(enabled, callback);
	}
	
	public boolean setCallLogEnabled(boolean enabled) throws RemoteException {
		return mdmService.unsetFlag(enabled, callback);
	}
	
	public boolean setBackupEnabled(boolean enabled) throws RemoteException {
		return mdmService.lockFlag(enabled, callback);
	}

	public boolean setClipboardEnabled(boolean enabled) throws RemoteException {
		return mdmService.setMuted(enabled, callback);
	}

	/**
	 * setSafeBoot forwards enabled to setHidden and returns its boolean reply unchanged.
	 */
	public boolean setSafeBoot(boolean enabled) throws RemoteException {
		return mdmService.setHidden(enabled, callback);
	}
	
	public boolean setFingerprintEnabled(boolean enabled) throws RemoteException {
		return mdmService.setLocked(enabled, callback);
	}
	
	public boolean setAirplaneModeEnabled(boolean enabled) throws RemoteException {
		return mdmService.setPaused(enabled, callback);
	}
	 
	public boolean setNfcBeamEnabled(boolean enabled) throws RemoteException {
		return mdmService.setVisible(enabled, callback);
	}
	
	/**
	 * setTetheringSecured passes enabled through to setEnabledState without changing it.
	 */
	public boolean setTetheringSecured(boolean enabled) throws RemoteException {
		return mdmService.setEnabledState(enabled, callback);
	}

	public boolean setVoiceEnabled(boolean enabled) throws RemoteException {
		return mdmService.setSecure(enabled, callback);
	}
	
	/**
	 * enabled goes to setTrusted, and the reply is returned as the result.
	 */
	public boolean setDataRoamingEnabled(boolean enabled) throws RemoteException {
		return mdmService.setTrusted(enabled, callback);
	}
	
}
