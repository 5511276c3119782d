/*
 * Wraps an IMdmService and exposes its operations as methods that return int codes. Each method
 * passes its arguments to one service call and returns that call's result. A RemoteException is
 * not passed on; it becomes a fixed code instead: 1 for uninstallMDMService and -3 for every other
 * forwarding method. Most methods are synchronized on the proxy, so calls through one instance run
 * one at a time, but addRequiredApplication and removeRequiredApplication are not synchronized.
 * The wrapped service is set only in the constructor.
 */
package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.RemoteException;

import java.util.List;

/**
 * This class is a proxy with which ManagerBase
 * accesses the actual services.
 * 
 */
public class ManagerProxy extends ManagerBase {
	/**
	 * The remote service that every call goes through; only RemoteException is caught, so a null
	 * service would let a NullPointerException reach the caller.
	 */
	private IMdmService policyService;
	
    /**
     * Constructor
     * @param policyService
     */
    public ManagerProxy(IMdmService policyService) {
        this.policyService = policyService;
    }

    @Override
    public ManagerProxy getSelf() {
        // Narrows ManagerBase's return type, so callers get the proxy itself without a cast.
        return this;
    }

    public synchronized int clearPackagePreferredActivities(
            String packageName) {
        // The -3 start value is overwritten by the service result, or set to -3 again in the
        // catch, so a failed remote call returns -3, the same value a service could return itself.
        int res = -3;
        try {
                res = policyService.clearPackagePreferredActivities(
                        packageName);
        } catch (RemoteException re) {
            res = -3;
        }
        return res;
    }

	/**
	 * The array and the count are passed as given; this method does not check the array length
	 * against maxQueueSize.
	 */
	public synchronized int sendKeys(int[] pressCount, int maxQueueSize) {
		int res = -3;
		try {
			res = policyService.sendKeys(pressCount, maxQueueSize);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int setRoamingData(boolean enable) {
		int res = -3;
		try {
			res = policyService.setRoamingData(enable);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}		
	
	public synchronized int dumpState(String action) {
		int res = -3;
		try {
			res = policyService.dumpState(action);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}
	
	public synchronized int clickLongOnScreen(float xPos, float yPos, int longpressDuration) {
		int res = -3;
		try {
			res = policyService.clickLongOnScreen(xPos, yPos, longpressDuration);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int clickOnScreen(float xPos, float yPos) {
		int res = -3;
		try {
			res = policyService.clickOnScreen(xPos, yPos);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	/**
	 * As with sendKeys, the path array and eventCount go to the service unchecked.
	 */
	public synchronized int drag(float[] path, int eventCount) {
		int res = -3;
		try {
			res = policyService.drag(path, eventCount);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int setMaximumFailedPasswordsForWipe(int num) {
		int res = -3;
		try {
			res = policyService.setMaximumFailedPasswordsForWipe(num);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int uninstallMDMService() {
		// Unlike the other methods, the fallback here is 1, both as the start value and when the
		// remote call throws.
		int result = 1;
		try {
			result = policyService.uninstallMDMService();
		} catch (RemoteException e) {
			result = 1;
		}
		return result;
	}

	public synchronized int removeMDMServiceDeviceAdmin() {
		int result = -3;
		try {
			result = policyService.removeMDMServiceDeviceAdmin();
		} catch (RemoteException e) {
			result = -3;
		}
		return result;
	}
	
    public synchronized int grantPermission(
            String pkgAdmin, String pkgReceiver) {
        int res = -3;
        try {
            // grantPermission forwards to setAdminProperty with pkgAdmin and pkgReceiver in the
            // same order.
            res = policyService.setAdminProperty(pkgAdmin, pkgReceiver);
        } catch (RemoteException re) {
            res = -3;
        }
        return res;
    }

    public synchronized int revokePermission(
            String pkgAdmin, String pkgReceiver) {
        int res = -3;
        try {
            // revokePermission forwards to getAdminProperty, passing both package names unchanged.
            res = policyService.getAdminProperty(pkgAdmin, pkgReceiver);
        } catch (RemoteException re) {
            res = -3;
        }
        return res;
    }	

	public synchronized int setPasswordMinimumLength(int len) {
		int res = -3;
		try {
			res = policyService.setPasswordMinimumLength(len);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int setPasswordMinimumLetters(int letters) {
		int res = -3;
		try {
			res = policyService.setPasswordMinimumLetters(letters);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int setPasswordMinimumLowerCase(int lCase) {
		int res = -3;
		try {
			res = policyService.setPasswordMinimumLowerCase(lCase);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int setPasswordMinimumNonLetter(int nonLetter) {
		int res = -3;
		try {
			res = policyService.setPasswordMinimumNonLetter(nonLetter);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int setPasswordMinimumNumeric(int num) {
		int res = -3;
		try {
			res = policyService.setPasswordMinimumNumeric(num);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int setPasswordMinimumSymbols(int symbol) {
		int res = -3;
		try {
			res = policyService.setPasswordMinimumSymbols(symbol);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int setPasswordMinimumUpperCase(int uCase) {
		int res = -3;
		try {
			res = policyService.setPasswordMinimumUpperCase(uCase);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	/**
	 * The exit list is passed straight to the service; the proxy itself neither reads nor changes
	 * it, and the same holds for the list arguments further down.
	 */
	public synchronized int installApplication(String url,
			List exit) {
		int res = -3;
		try {
			res = policyService.installApplication(url, exit);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int uninstallApplication(String url,
			List exit) {
		int res = -3;
		try {
			res = policyService.uninstallApplication(url, exit);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}
	
	/**
	 * Not synchronized, so this call can run at the same time as a synchronized call on the same
	 * proxy.
	 */
	public int addRequiredApplication(String packageName) {
		int res = -3;
		try {
			res = policyService.addRequiredApplication(packageName);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public int removeRequiredApplication(String packageName) {
		int res = -3;
		try {
			res = policyService.removeRequiredApplication(packageName);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	/**
	 * All four arguments reach addPreferredActivity in the same order, with no null or length
	 * check on set.
	 */
	public synchronized int addPreferredActivity(
			IntentFilter filter, int match, ComponentName[] set,
			ComponentName activity) {
		int res = -3;
		try {
			res = policyService.addPreferredActivity(
					filter, match, set,	activity);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int setPasswordQuality(int quality) {
		int res = -3;
		try {
			res = policyService.setPasswordQuality(quality);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int isActivePasswordSufficient(List isActivePasswordSufficient) {
		int res = -3;
		try {
			res = policyService.isActivePasswordSufficient(isActivePasswordSufficient);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int isMethodSupportedOnDevice(String methodName,
			List exit) {
		int res = -3;
		try {
			res = policyService.isMethodSupportedOnDevice(methodName, exit);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}

	public synchronized int getEmailAccountsCount(List exit) {
		int res = -3;
		try {
			res = policyService.getEmailAccountsCount(exit);
		} catch (RemoteException re) {
			res = -3;
		}
		return res;
	}
}
