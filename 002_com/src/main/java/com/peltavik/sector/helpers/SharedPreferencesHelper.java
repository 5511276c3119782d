/*
 * Wraps caller-supplied preference XML in a preferences element naming the package and sync class,
 * then broadcasts it to a fixed receiver class inside that package. Returns true once the
 * broadcast is sent, and false when the sector app is not installed.
 */
package com.peltavik.sector.helpers;

import com.syravex.launcher.secure.SecureSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.peltavik.engine.utilities.ActionUtils;

public class SharedPreferencesHelper 
{
	
	private static final String LOG_TAG = "SharedPreferencesHelper";
	public static final String ACTION_UPDATE_SETTINGS = "com.syravex.action.UPDATE_SETTINGS";
	
	public static boolean sendSettings(Context context, String packageName, String syncClassName, String xml_innards)
	{
		boolean ret = false;
	    if(ActionUtils.isSectorInstalled(context)) 
	    {
	    	try
	    	{
	    		// The lookup only checks that packageName exists. If it does not, the sector
	    		// package is used instead, both in the XML attribute and as the broadcast target.
	    		context.getPackageManager().getPackageInfo(packageName, 0);
	    	}
	    	catch(PackageManager.NameNotFoundException ex)
	    	{
	    		packageName = SecureSettings.getSectorPackageName(context);
	    	}
	    	
	
	    	// The innards are inserted unchanged. For example, package p, sync class s and innards
	    	// X give <preferences package="p" syncClass="s">X</preferences>.
	    	String xml = "<preferences package=\"" + packageName + "\" syncClass=\"" + syncClassName + "\">";
	    	xml += xml_innards;
	    	xml += "</preferences>";
	    	
	    	Intent intent = new Intent(ACTION_UPDATE_SETTINGS);
	    	intent.setPackage(packageName);
	    	intent.setClassName(packageName, "com.syravex.seclib.SyravexSettingsReceiver");
	    	intent.putExtra("settings", xml);
	    	context.sendBroadcast(intent);
	    	Log.v(LOG_TAG, "Fired SharedPreferences Intent with:\n" + xml);
	    	ret = true;
	    }
	    return ret;
	}
}
