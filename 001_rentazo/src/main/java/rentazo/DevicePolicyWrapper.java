/*
 * Wraps an Android DevicePolicyManager tied to one admin component, so each getter or setter reads
 * or changes policy for that admin only. Some methods call the manager directly. Others look a
 * method up by name through reflection and invoke it, so a method that is absent at runtime gives
 * a default value instead of an error. The setters and the reflective calls swallow their
 * exceptions and return a fallback such as 0, false, -1 or ENCRYPTION_STATUS_UNSUPPORTED. The
 * plain getters, isAdminActive and removeActiveAdmin catch nothing. requestAddAdmin is the only
 * method that leaves the manager: it starts an activity.
 */
package rentazo;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.syravex.OPKLog;

import java.lang.reflect.Method;

public class DevicePolicyWrapper {
	private final String TAG = "DevicePolicyWrapper";
	private Context mContext;
	private ComponentName adminComponent;
	private DevicePolicyManager devicePolicyManager;
    /**
     * Class object that every reflective getMethod lookup below searches.
     */
    private final Class policyManagerClass = DevicePolicyManager.class;
    /**
     * Lower bound in milliseconds that setMaximumTimeToLock raises any smaller positive timeout to
     * (15000 ms is 15 seconds). It is a boxed Long that unboxes when compared and assigned.
     */
    private final Long MIN_LOCK_TIME_MS = 15000L;
    /**
     * Extra keys written by requestAddAdmin; a receiving activity must read the same names.
     */
    private static final String EXTRA_PAYLOAD =  "payload";
    private static final String EXTRA_FIRST_TIME = "firstTime";
	
	/**
	 * The context is kept for getSystemService here and for startActivity in requestAddAdmin. The
	 * admin component stays fixed for the object's lifetime.
	 */
	public DevicePolicyWrapper(Context context, ComponentName adminRecv)
	{
		mContext = context;
		devicePolicyManager = (DevicePolicyManager) mContext.getSystemService( Context.DEVICE_POLICY_SERVICE);
		adminComponent = adminRecv;
	}
	
	/**
	 * No exception handling here, so anything the manager throws reaches the caller.
	 */
	public int getPasswordQuality()
	{
		return devicePolicyManager.getPasswordQuality(adminComponent);
	}
	public int getPasswordMinimumLength()
	{
		return devicePolicyManager.getPasswordMinimumLength(adminComponent);
	}
	public int getMaximumFailedPasswordsForWipe()
	{
		return devicePolicyManager.getMaximumFailedPasswordsForWipe(adminComponent);
	}
	
	public long getMaximumTimeToLock()
	{
		return devicePolicyManager.getMaximumTimeToLock(adminComponent);
	}
	
	public boolean isAdminActive()
	{
		return devicePolicyManager.isAdminActive(adminComponent);
	}
	
	public void removeActiveAdmin()
	{
			devicePolicyManager.removeActiveAdmin(adminComponent);
	}

    // The following methods call DevicePolicyManager through reflection.
    public long getPasswordExpiration() {
        // Two nested try blocks. The outer one catches a failed getMethod lookup, and the inner
        // one catches a failed invoke; both return 0.
        try {
            Method update = policyManagerClass.getMethod("getPasswordExpiration", ComponentName.class);
            Object result = null;
            try {
                result = update.invoke(devicePolicyManager, adminComponent);
            } catch (Exception x) {
                return 0;
            }
            // Unboxing a null result throws NullPointerException, which the outer catch also turns
            // into 0.
            return (Long) result;
        } catch (Exception x) {
            return 0;
        }
        
    }
    
    /**
     * Same pattern as above, but the result is kept in timeout, so every exit returns 0 unless
     * invoke and the cast both succeed.
     */
    public long getPasswordExpirationTimeout() {
    	long timeout = 0;
    	 try {
             Method update = policyManagerClass.getMethod("getPasswordExpirationTimeout", ComponentName.class);
             Object result = null;
             try {
                 result = update.invoke(devicePolicyManager, adminComponent);
             } catch (Exception x) {
                 return timeout;
             }
             // A returned value of another type throws ClassCastException here, which the outer
             // catch maps to 0.
             timeout = (Long) result;
         } catch (Exception x) {
             return timeout;
         }
    	return timeout;
    }
    
    /**
     * Returns 0 both when the policy is unset and when the call is unavailable; callers cannot
     * tell these apart.
     */
    public int getPasswordHistoryLength() {
    	int history = 0;
    	 try {
             Method update = policyManagerClass.getMethod("getPasswordHistoryLength", ComponentName.class);
             Object result = null;
             try {
                 result = update.invoke(devicePolicyManager, adminComponent);
             } catch (Exception x) {
                 return history;
             }
             history = (Integer) result;
         } catch (Exception x) {
             return history;
         }
    	return history;
    }
    
    public int getPasswordExpirationTimeoutLegacy() {
    	int timeout = 0;
    	 try {
             Method update = policyManagerClass.getMethod("setPasswordExpirationTimeout", ComponentName.class);
             Object result = null;
             try {
                 result = update.invoke(devicePolicyManager, adminComponent);
             } catch (Exception x) {
                 return timeout;
             }
             timeout = (Integer) result;
         } catch (Exception x) {
             return timeout;
         }
    	return timeout;
    }
    
    /**
     * This getter and the four below follow the same reflective pattern, differing only in the
     * method name looked up, and each falls back to 0.
     */
    public int getPasswordMinimumLetters() {
    	int value = 0;
    	 try {
             Method update = policyManagerClass.getMethod("getPasswordMinimumLetters", ComponentName.class);
             Object result = null;
             try {
                 result = update.invoke(devicePolicyManager, adminComponent);
             } catch (Exception x) {
                 return value;
             }
             value = (Integer) result;
         } catch (Exception x) {
             return value;
         }
    	return value;
    }
    
    public int getPasswordMinimumLowerCase() {
    	int value = 0;
    	 try {
             Method update = policyManagerClass.getMethod("getPasswordMinimumLowerCase", ComponentName.class);
             Object result = null;
             try {
                 result = update.invoke(devicePolicyManager, adminComponent);
             } catch (Exception x) {
                 return value;
             }
             value = (Integer) result;
         } catch (Exception x) {
             return value;
         }
    	return value;
    }
    
    public int getPasswordMinimumNonLetter() {
    	int value = 0;
    	 try {
             Method update = policyManagerClass.getMethod("getPasswordMinimumNonLetter", ComponentName.class);
             Object result = null;
             try {
                 result = update.invoke(devicePolicyManager, adminComponent);
             } catch (Exception x) {
                 return value;
             }
             value = (Integer) result;
         } catch (Exception x) {
             return value;
         }
    	return value;
    }
    
    public int getPasswordMinimumNumeric() {
    	int value = 0;
    	 try {
             Method update = policyManagerClass.getMethod("getPasswordMinimumNumeric", ComponentName.class);
             Object result = null;
             try {
                 result = update.invoke(devicePolicyManager, adminComponent);
             } catch (Exception x) {
                 return value;
             }
             value = (Integer) result;
         } catch (Exception x) {
             return value;
         }
    	return value;
    }
    
    public int getPasswordMinimumSymbols() {
    	int value = 0;
    	 try {
             Method update = policyManagerClass.getMethod("getPasswordMinimumSymbols", ComponentName.class);
             Object result = null;
             try {
                 result = update.invoke(devicePolicyManager, adminComponent);
             } catch (Exception x) {
                 return value;
             }
             value = (Integer) result;
         } catch (Exception x) {
             return value;
         }
    	return value;
    }
    
    public int getPasswordMinimumUpperCase() {
    	int value = 0;
    	 try {
             Method update = policyManagerClass.getMethod("getPasswordMinimumUpperCase", ComponentName.class);
             Object result = null;
             try {
                 result = update.invoke(devicePolicyManager, adminComponent);
             } catch (Exception x) {
                 return value;
             }
             value = (Integer) result;
         } catch (Exception x) {
             return value;
         }
    	return value;
    }
    
    /**
     * Any failure, including a null result on unboxing, yields false, the same value as no
     * encryption being required.
     */
    public boolean getStorageEncryption() {
    	boolean encryptionPolicy = false;
    	 try {
             Method update = policyManagerClass.getMethod("getStorageEncryption", ComponentName.class);
             Object result = null;
             try {
                 result = update.invoke(devicePolicyManager, adminComponent);
             } catch (Exception x) {
                 return encryptionPolicy;
             }
             encryptionPolicy = (Boolean) result;
         } catch (Exception x) {
             return encryptionPolicy;
         }
    	return encryptionPolicy;
    }
    
    
    /**
     * The wrapper's name differs from the platform method it looks up, which is getCameraDisabled.
     * It returns false on any failure.
     */
    public boolean isCameraDisabled() {
    	boolean result = false;
    	 try {
             Method update = policyManagerClass.getMethod("getCameraDisabled", ComponentName.class);
             Object res = null;
             try {
                 res = update.invoke(devicePolicyManager, adminComponent);
             } catch (Exception x) {
                 return result;
             }
             result = (Boolean) res;
         } catch (Exception x) {
             return result;
         }
    	return result;
    }
    
    public void doNothing(){
    	//do nothing
    }
    
    
    /**
     * This call takes no admin component. A SecurityException leaves the result false.
     */
    public boolean isActivePasswordSufficient()
    {
    	boolean result = false;
    	try
    	{
    		result = devicePolicyManager.isActivePasswordSufficient();
    	}
    	catch( SecurityException e)
    	{
    		//do nothing
    	}
    	return result;
    }
    
    /**
     * A SecurityException is swallowed, so the caller gets no sign that the quality was not
     * applied.
     */
    public void setPasswordQuality(int passwdQual)
    {
    	try
    	{
    		devicePolicyManager.setPasswordQuality(adminComponent, passwdQual);
    	}
    	catch( SecurityException e)
    	{
    		//do nothing
    	}
    }
    
    /**
     * Example: 5000 becomes 15000, while 20000 passes unchanged. Zero and negative values skip the
     * clamp and reach the manager as given.
     */
    public void setMaximumTimeToLock(long maxTimeToLock)
    {
    	try
    	{
    		if ((maxTimeToLock > 0) && (maxTimeToLock < MIN_LOCK_TIME_MS))
		    {
		    	maxTimeToLock = MIN_LOCK_TIME_MS;
		    }
    		devicePolicyManager.setMaximumTimeToLock(adminComponent, maxTimeToLock);
    	}
    	catch( SecurityException e)
    	{
    		//do nothing
    	}
    }
    
    /**
     * Returns the Integer that the platform's setStorageEncryption produces, or 0 when the lookup,
     * the invoke or the cast fails.
     */
    public int setStorageEncryption( boolean encrypt)
    {
    	int result = 0;
    	 try {
             // The primitive boolean.class must match the platform signature; Boolean.class would
             // make getMethod fail. The encrypt argument is boxed and unboxed by invoke.
             Method update = policyManagerClass.getMethod("setStorageEncryption", ComponentName.class, boolean.class);
             Object res = null;
             try {
                 res = update.invoke(devicePolicyManager, adminComponent, encrypt);
             } catch (Exception x) {
                 return result;
             }
             result = (Integer) res;
         } catch (Exception x) {
             return result;
         }
    	return result;
    }
    
    public void setPasswordMinimumLength(int minPasswdLength)
    {
    	try
    	{
    		devicePolicyManager.setPasswordMinimumLength(adminComponent, minPasswdLength);
    	}
    	catch( SecurityException e)
    	{
    		//do nothing
    	}
    }
    
    /**
     * Failures at both levels are ignored and nothing is returned, so a caller cannot confirm the
     * timeout was set.
     */
    public void setPasswordExpirationTimeout(long expirationMillis)
    {
    	try
    	{
	    	// long.class, not Long.class, so the lookup matches the primitive parameter.
	    	Method update = policyManagerClass.getMethod("setPasswordExpirationTimeout", ComponentName.class, long.class);
	        try {
	              update.invoke(devicePolicyManager, adminComponent, expirationMillis);
	        } catch (Exception x) {
	            // do nothing
	        }
    	}
    	catch(Exception e)
    	{
    		// do nothing
    	}
    }

    public void setMaximumFailedPasswordsForWipe(int maxFailedPasswdsForWipe)
    {
    	try
    	{
    		devicePolicyManager.setMaximumFailedPasswordsForWipe(adminComponent, maxFailedPasswdsForWipe);
    	}
    	catch( SecurityException e)
    	{
    		//do nothing
    	}
    }
    
    /**
     * Starts an activity by action string, carrying the payload and the first-time flag under the
     * extra keys above. FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an
     * Activity.
     */
    public void requestAddAdmin( String scepPayload, boolean firstTime){
    	OPKLog.d(TAG, "Need to register our Admin");
		Intent intent = new Intent();
		intent.setAction("com.peltavik.adamclient.ADD_ADMIN");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_PAYLOAD, scepPayload);
		intent.putExtra(EXTRA_FIRST_TIME, firstTime);
		mContext.startActivity(intent);
    }
    
    /**
     * Returns true only when both the lookup and the invoke complete without throwing; otherwise
     * it returns false.
     */
    public boolean setCameraDisabled(boolean disabled)
    {
    	 try
    	 {
    		 Method update = policyManagerClass.getMethod("setCameraDisabled", ComponentName.class, boolean.class);
    		 update.invoke(devicePolicyManager, adminComponent, disabled);
    	 } 
    	 catch (Exception x) 
    	 {
    		 return false;
    	 }
    	 return true;
    }

    
    /**
     * This setter and the reflective setters below look up methods with primitive int.class
     * parameters and ignore every failure.
     */
    public void setPasswordHistoryLength(int length)
    {
    	 try
    	 {
    		 Method update = policyManagerClass.getMethod("setPasswordHistoryLength", ComponentName.class, int.class);
    		 update.invoke(devicePolicyManager, adminComponent, length);
    	 } 
    	 catch (Exception x) 
    	 {
    		 // do nothing
    	 }
    }
    
    public void  setPasswordMaximumLength(int length)
    {
    	try
    	{
    		Method update = policyManagerClass.getMethod("setPasswordMaximumLength", ComponentName.class, int.class);
    		update.invoke(devicePolicyManager, adminComponent, length);
    	}
    	catch (Exception x)
    	{
    		// do nothing
    	}
    }

    public void  setPasswordMinimumLetters(int minLetters)
    {
    	try
    	{
    		Method update = policyManagerClass.getMethod("setPasswordMinimumLetters", ComponentName.class, int.class);
    		update.invoke(devicePolicyManager, adminComponent, minLetters);
    	}
    	catch (Exception x)
    	{
    		// do nothing
    	}
    }
    
    public void  setPasswordMinimumLowerCase(int minCase)
    {
    	try
    	{
    		Method update = policyManagerClass.getMethod("setPasswordMinimumLowerCase", ComponentName.class, int.class);
    		update.invoke(devicePolicyManager, adminComponent, minCase);
    	}
    	catch (Exception x)
    	{
    		// do nothing
    	}
    }
    
    public int getCurrentFailedPasswordAttempts(){
    	// -1 marks a denied read, distinct from a real count of 0.
    	int failedPwdAttempts = -1;
    	try
    	{
    		failedPwdAttempts = devicePolicyManager.getCurrentFailedPasswordAttempts();
    	}
    	catch (SecurityException x)
    	{
    		// do nothing
    	}
    	return failedPwdAttempts;
    }
    
    public int getStorageEncryptionStatus(){
    	// Stays ENCRYPTION_STATUS_UNSUPPORTED whenever the lookup, the invoke or the unboxing cast
    	// fails.
    	int encryptionStatus = DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
    	try
    	{
    		Method update = policyManagerClass.getMethod("getStorageEncryptionStatus", ComponentName.class);
    		// Casting the Object result to int unboxes it through Integer; a null or non-Integer
    		// result throws and is caught below.
    		encryptionStatus = (int)update.invoke(devicePolicyManager, adminComponent);
    	}
    	catch (Exception x)
    	{
    		// do nothing
    	}
    	return encryptionStatus;
    }
    
    public void  setPasswordMinimumNonLetter(int minNonLetter)
    {
    	try
    	{
    		Method update = policyManagerClass.getMethod("setPasswordMinimumNonLetter", ComponentName.class, int.class);
    		update.invoke(devicePolicyManager, adminComponent, minNonLetter);
    	}
    	catch (Exception x)
    	{
    		// do nothing
    	}
    }
    
    public void  setPasswordMinimumNumeric(int minNumeric)
    {
    	try
    	{
    		Method update = policyManagerClass.getMethod("setPasswordMinimumNumeric", ComponentName.class, int.class);
    		update.invoke(devicePolicyManager, adminComponent, minNumeric);
    	}
    	catch (Exception x)
    	{
    		// do nothing
    	}
    }
    
    public void  setPasswordMinimumSymbols(int minSymbols)
    {
    	try
    	{
    		Method update = policyManagerClass.getMethod("setPasswordMinimumSymbols", ComponentName.class, int.class);
    		update.invoke(devicePolicyManager, adminComponent, minSymbols);
    	}
    	catch (Exception x)
    	{
    		// do nothing
    	}
    }

    public void  setPasswordMinimumUpperCase(int minUpperCase)
    {
    	try
    	{
    		Method update = policyManagerClass.getMethod("setPasswordMinimumUpperCase", ComponentName.class, int.class);
    		update.invoke(devicePolicyManager, adminComponent, minUpperCase);
    	}
    	catch (Exception x)
    	{
    		// do nothing
    	}
    }
    
    public void lockNow()
    {
    	OPKLog.d(TAG, "Lock device now");
        try {
            devicePolicyManager.lockNow();
        }
        catch (SecurityException e) {
            //do nothing
        }
    }
    
    /**
     * Returns the manager's result, or false when a SecurityException is thrown.
     */
    public boolean resetPassword( String newPasswd, int passwdReqFlags){
    	boolean result = false;
    	try
    	{
    		result = devicePolicyManager.resetPassword(newPasswd, passwdReqFlags);
    	}
    	catch( SecurityException e)
    	{
    		// do nothing
    	}
    	return result;
    }
    
    /**
     * The flags pass straight to the manager. A SecurityException is swallowed, so the caller
     * cannot tell whether the wipe was requested.
     */
    public void wipeData(int wipeFlags)
    {
    	try
    	{
    		devicePolicyManager.wipeData(wipeFlags);
    	}
    	catch( SecurityException e)
    	{
    		// do nothing
    	}
    }
    
}
