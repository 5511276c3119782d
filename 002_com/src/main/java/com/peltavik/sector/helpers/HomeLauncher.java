/*
 * Starts the sector app's Home activity in a new task through an explicit component on a main/home
 * intent, passing three forced boolean extras; a missing activity is only logged.
 */
package com.peltavik.sector.helpers;

import com.syravex.launcher.secure.SecureSettings;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peltavik.engine.utilities.ActionUtils;

public class HomeLauncher 
{

    private static final String TAG = "Helpers";
    
    public static void launchSectorHome(Context context)
    {
    	try 
    	{
    		Intent i = new Intent(Intent.ACTION_MAIN);
    	    i.addCategory(Intent.CATEGORY_DEFAULT);
    	    i.addCategory(Intent.CATEGORY_HOME);
    	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    i.putExtra("forceSecLauncher", true);
    	    i.putExtra("forceValidation", true);
    	    i.putExtra("forceDialog", true);
    	    // The explicit component binds the intent to the Home class inside the sector package
    	    // rather than letting the system resolve any home activity.
    	    i.setComponent(new ComponentName(SecureSettings.getSectorPackageName(context), "com.syravex.launcher.core.Home"));
    	    context.startActivity(i);
    	} 
    	catch (ActivityNotFoundException e) 
    	{
    		// The exception is logged at debug level and swallowed, so callers get no signal that
    		// the launch failed.
    		Log.d(TAG, "Sector not installed...");
    	}
    }
}
