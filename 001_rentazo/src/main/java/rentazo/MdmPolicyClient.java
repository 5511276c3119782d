/*
 * Forwards MDM policy requests to a PrivilegedOperations binder interface and turns each remote
 * failure into a plain return code. Each public operation makes exactly one call on the held
 * service and returns that call's int. When the call throws RemoteException, the exception is
 * swallowed and the method returns its preset default: -3 for every method except
 * uninstallMDMService, which defaults to 1. Most methods are synchronized on the instance, so
 * those calls through one client run one at a time.
 */
package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.RemoteException;

import java.util.List;

public class MdmPolicyClient extends ManagerBase {

	/**
	 * Set once in the constructor and used by every call. If it is null, each method throws
	 * NullPointerException, which escapes because only RemoteException is caught.
	 */
	private PrivilegedOperations service;

	public MdmPolicyClient(PrivilegedOperations service) {
		super();
		this.service = service;
	}

	/**
	 * Delegates to grantPermission with both arguments unchanged. A -3 result can mean either that
	 * the binder call threw or that the service itself returned -3, and the caller cannot tell
	 * these apart.
	 */
	public synchronized int addPermission(String arg0, String arg1) {
		int result = -3;
		try {
			result = service.grantPermission(arg0, arg1);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	/**
	 * Returns this instance typed as MdmPolicyClient, so code that holds the ManagerBase type can
	 * reach the concrete methods without a cast.
	 */
	@Override
	public MdmPolicyClient getSelf() {
		return this;
	}


	/**
	 * The filter, match value, component set and target activity go to the service exactly as
	 * given; nothing is validated here.
	 */
	public synchronized int addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
		int result = -3;
		try {
			result = service.addPreferredActivity(filter, match, set, activity);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	/**
	 * Unlike most methods here this one is not synchronized, so it can run while another
	 * synchronized call on the same client is in progress.
	 */
	public int addRequiredApplication(String packageName) {
		int result = -3;
		try {
			result = service.addRequiredApplication(packageName);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int removePermission(String packageName, String permissionName) {
		int result = -3;
		try {
			result = service.revokePermission(packageName, permissionName);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int clearPackagePreferredActivities(String packageName) {
		int result = -3;
		try {
			result = service.clearPackagePreferredActivities(packageName);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	/**
	 * The caller's list is passed to the service as is. This method neither reads nor clears it;
	 * only the int status comes back directly.
	 */
	public synchronized int getDeviceCapabilities(List response) {
		int result = -3;
		try {
			result = service.getDeviceCapabilities(response);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int getDeviceMDMLevel(List response) {
		int result = -3;
		try {
			result = service.getDeviceMDMLevel(response);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	/**
	 * Passes packageName and the caller's list to the service, and returns -3 if the binder call
	 * throws.
	 */
	public synchronized int installApplication(String packageName, List response) {
		int result = -3;
		try {
			result = service.installApplication(packageName, response);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int isActivePasswordSufficient(List response) {
		int result = -3;
		try {
			result = service.isActivePasswordSufficient(response);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int isMethodSupportedOnDevice(String methodName, List response) {
		int result = -3;
		try {
			result = service.isMethodSupportedOnDevice(methodName, response);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int removeMDMServiceDeviceAdmin() {
		int result = -3;
		try {
			result = service.removeMDMServiceDeviceAdmin();
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public int removeRequiredApplication(String packageName) {
		int result = -3;
		try {
			result = service.removeRequiredApplication(packageName);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	/**
	 * The boolean is passed straight through, so what true or false means is decided by the
	 * service.
	 */
	public synchronized int setMDMServiceAdminRemovable(boolean enabled) {
		int result = -3;
		try {
			result = service.setMDMServiceAdminRemovable(enabled);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	/**
	 * The count is forwarded unchanged; zero or negative values are not rejected here.
	 */
	public synchronized int setMaximumFailedPasswordsForWipe(int failedPasswords) {
		int result = -3;
		try {
			result = service.setMaximumFailedPasswordsForWipe(failedPasswords);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	/**
	 * This and each setPasswordMinimum* method below forward their int unchanged to the matching
	 * service setter, with no range check.
	 */
	public synchronized int setPasswordMinimumLength(int length) {
		int result = -3;
		try {
			result = service.setPasswordMinimumLength(length);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int setPasswordMinimumLetters(int length) {
		int result = -3;
		try {
			result = service.setPasswordMinimumLetters(length);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int setPasswordMinimumLowerCase(int length) {
		int result = -3;
		try {
			result = service.setPasswordMinimumLowerCase(length);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int setPasswordMinimumNonLetter(int length) {
		int result = -3;
		try {
			result = service.setPasswordMinimumNonLetter(length);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int setPasswordMinimumNumeric(int length) {
		int result = -3;
		try {
			result = service.setPasswordMinimumNumeric(length);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int setPasswordMinimumSymbols(int length) {
		int result = -3;
		try {
			result = service.setPasswordMinimumSymbols(length);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int setPasswordMinimumUpperCase(int length) {
		int result = -3;
		try {
			result = service.setPasswordMinimumUpperCase(length);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	/**
	 * quality is forwarded as given; this class does no mapping to any set of constants.
	 */
	public synchronized int setPasswordQuality(int quality) {
		int result = -3;
		try {
			result = service.setPasswordQuality(quality);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	public synchronized int uninstallApplication(String packageName, List response) {
		int result = -3;
		try {
			result = service.uninstallApplication(packageName, response);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	/**
	 * Both arguments are raw Lists, so element types are not checked at compile time on either the
	 * package list or the response list.
	 */
	public synchronized int uninstallApplications(List packageNames, List response) {
		int result = -3;
		try {
			result = service.uninstallApplications(packageNames, response);
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	/**
	 * This is the only method whose fallback is 1 instead of -3. If the binder call throws, result
	 * keeps 1 and that value is returned.
	 */
	public synchronized int uninstallMDMService() {
		int result = 1;
		try {
			result = service.uninstallMDMService();
		} catch (RemoteException e) {
			// failed
		}
		return result;
	}

	
}
