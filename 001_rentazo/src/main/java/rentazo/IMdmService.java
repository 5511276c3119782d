package rentazo;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract for the MDM service; every call returns an int status and can throw
 * RemoteException when the remote process fails or dies.
 */
public interface IMdmService extends android.os.IInterface {

	/**
	 * Request the MDM Core to uninstall it self
	 */
	public int uninstallMDMService() throws android.os.RemoteException;

	/**
	 * Request the MDM Service to remove it self from the list of active admin
	 * receivers
	 * 
	 * @throws android.os.RemoteException
	 */
	public int removeMDMServiceDeviceAdmin() throws android.os.RemoteException;

	/**
	 * Returns the service's status code as an int; callers compare it against codes defined by the
	 * service.
	 */
	public int getStatus() throws android.os.RemoteException;

	/*
	 * Install application behaviors.
	 */

	// install an application; options are passed in the list
	public int installApplication(String path, List options)
			throws android.os.RemoteException;

	// uninstall an application; options are passed in the list
	public int uninstallApplication(String packageName, List options)
			throws android.os.RemoteException;

	/*
	 * Password Policies API
	 */

	/**
	 * This family of methods sets the minimum password requirements:
	 * 
	 * <ul>
	 * <li>Minimum length
	 * <li>Minimum letters
	 * <li>Minimum lowercase characters
	 * <li>Minimum non-letter characters
	 * <li>Minimum numeric characters
	 * <li>Minimum symbols
	 * <li>Minimum uppercase characters
	 * </ul>
	 * 
	 * @param MIN_NUM_OF_CHARACTERS_LENGTH
	 *            the minimum number of characters of the password
	 * @throws android.os.RemoteException
	 */
	public int setPasswordMinimumLength(int MIN_NUM_OF_CHARACTERS_LENGTH)
			throws android.os.RemoteException;

	/**
	 * Each setter below raises one minimum from the family described above; the argument is the
	 * required count of that character class.
	 */
	public int setPasswordMinimumLetters(int MIN_NUM_OF_CHARACTERS_LETTERS)
			throws android.os.RemoteException;

	public int setPasswordMinimumLowerCase(int MIN_NUM_OF_CHARACTERS_LOWERCASE)
			throws android.os.RemoteException;

	public int setPasswordMinimumNonLetter(int MIN_NUM_OF_CHARACTERS_NONLETTER)
			throws android.os.RemoteException;

	public int setPasswordMinimumNumeric(int MIN_NUM_OF_CHARACTERS_NUMERIC)
			throws android.os.RemoteException;

	public int setPasswordMinimumSymbols(int MIN_NUM_OF_CHARACTERS_SYMBOLS)
			throws android.os.RemoteException;

	public int setPasswordMinimumUpperCase(int MIN_NUM_OF_CHARACTERS_UPPERCASE)
			throws android.os.RemoteException;

	/**
	 * Sets the required password quality.
	 * 
	 * @param QUALITY
	 *            the password quality to require
	 * @throws android.os.RemoteException
	 */
	public int setPasswordQuality(int QUALITY) throws android.os.RemoteException;

	/**
	 * The argument is how many failed password attempts are allowed before the device is wiped.
	 */
	public int setMaximumFailedPasswordsForWipe(
			int MAX_NUM_OF_FAILED_PASSWORDS_ATTEMPTS)
			throws android.os.RemoteException;

	/**
	 * Determine whether the current password the user has set is sufficient to
	 * meet the password requirements set with
	 * {@link #setPasswordMinimumLength(int)},
	 * {@link #setPasswordQuality(int)}, etc.
	 * 
	 * @throws android.os.RemoteException
	 */
	public int isActivePasswordSufficient(List admin)
			throws android.os.RemoteException;

	/*
	 * Application Preferred Activity APIs
	 */
	/**
	 * Add a new preferred activity for handling the user data described by an
	 * IntentFilter.
	 * 
	 * @param intentFilter
	 *            describes the user data that is going to be handled by the
	 *            preferred application
	 * @param scheme
	 *            scheme selector
	 * @param arrayOfPreferredActivity
	 *            the set of candidate activities
	 * @param preferredActivity
	 *            the activity to be chosen as preferred
	 * @throws android.os.RemoteException
	 */
	public int addPreferredActivity(IntentFilter intentFilter, int scheme,
			ComponentName[] arrayOfPreferredActivity,
			ComponentName preferredActivity) throws android.os.RemoteException;

	/**
	 * Remove the preferred activities of an application package.
	 * 
	 * @param packageName
	 *            name of the package in which to remove the preferred
	 *            activities
	 * @throws android.os.RemoteException
	 */
	public int clearPackagePreferredActivities(String packageName)
			throws android.os.RemoteException;

    /**
     * Writes diagnostic state to the given file path and reports the outcome as an int status.
     */
    public int dumpState(String filepath) throws android.os.RemoteException;

    public int setAdminProperty(String key, String value) throws android.os.RemoteException;

    /**
     * Returns an int status even though it is a getter; the value argument travels as an input,
     * not an output.
     */
    public int getAdminProperty(String key, String value) throws android.os.RemoteException;

    public int getDeviceState(String key) throws android.os.RemoteException;

    public int removeRequiredApplication(String packageName) throws android.os.RemoteException;

    public int addRequiredApplication(String packageName) throws android.os.RemoteException;

    /**
     * Lets a caller ask whether a named method, with the given arguments, is supported on this
     * device before invoking it.
     */
    public abstract int isMethodSupportedOnDevice(java.lang.String methodName, java.util.List args) throws android.os.RemoteException;

    public int getEmailAccountsCount(List emailAccountsFoundArgs) throws RemoteException;

    /**
     * The path array holds coordinates for the drag, and segments sets how many steps the gesture
     * is split into.
     */
    public int drag(float[] pathArray, int segments) throws android.os.RemoteException;

    public int clickOnScreen(float x, float y) throws android.os.RemoteException;

    public int clickLongOnScreen(float x, float y, int duration) throws android.os.RemoteException;

    /**
     * Only the first count entries of keyArray are meant to be sent.
     */
    public int sendKeys(int[] keyArray, int count) throws android.os.RemoteException;

    public int setRoamingData(boolean dataRoaming) throws android.os.RemoteException;

}
