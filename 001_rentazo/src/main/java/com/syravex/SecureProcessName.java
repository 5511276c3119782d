/*
 * Identifies which process the code runs in by comparing the name from
 * ReflectionHelper.getProcessNameFromSyravexClassLoader with fixed process-name constants.
 * isCombined also checks a name against a set of "combined" process names. That set is loaded on
 * the first isCombined call and kept in a static field: in the adam process it is an empty set,
 * and elsewhere it comes from SecureSettings state stored under "combinedProcessNames" for the
 * service context. The helper caches the process name, so the repeated lookups here are cheap
 * after the first.
 */
package com.syravex;

import android.util.Log;

import com.syravex.common.ReflectionHelper;
import com.syravex.launcher.secure.SecureSettings;

import java.util.HashSet;
import java.util.Set;

public class SecureProcessName
{

    public final static String ADAM_PROCESS = "com.peltavik.adam";
    public final static String BROWSER_PROCESS = "com.android.browser.SEC_APP";
    public final static String EXCHANGE_PROCESS = "com.android.exchange.SEC_APP";
    public final static String OPENSHOP_PROCESS = "com.peltavik.openshop.SEC_APP";
    public final static String EMAIL_PROCESS = "com.android.email.SEC_APP";
    /**
     * Null until the first isCombined call, after which it is never reloaded for the life of the
     * process.
     */
    private static Set combinedProcesses;
    private static final boolean LOGD = false;
    private static final String TAG = "SecureProcessName";
    public static final String SEC_APP_SUFFIX = ".SEC_APP";
    public final static String SEC_CORE_PROCESS = "com.syravex.sec_core";

    private static void init()
    {
        if (combinedProcesses == null)
        {
            // In the adam process the set stays empty, so isCombined returns false for every name
            // there and SecureSettings is never read.
            if (ADAM_PROCESS.equals(ReflectionHelper.getProcessNameFromSyravexClassLoader()))
            {
                combinedProcesses = new HashSet();
                return;
            } 
            else
            {
                combinedProcesses = SecureSettings.getStateSet(ReflectionHelper.getServiceContext(), "combinedProcessNames");
                return;
            }
        }
    }

    public static boolean isAdamProcess()
    {
        return ADAM_PROCESS.equals(ReflectionHelper.getProcessNameFromSyravexClassLoader());
    }

    public static boolean isCombined(String processName)
    {
        init();
        // Example: outside adam, with stored names {"x", "y"}, isCombined("x") is true and
        // isCombined("z") is false.
        return combinedProcesses.contains(processName);
    }

    public static boolean isLauncherProcess()
    {
        return SEC_CORE_PROCESS.equals(ReflectionHelper.getProcessNameFromSyravexClassLoader());
    }

    public static boolean isOpenshopProcess()
    {
        return OPENSHOP_PROCESS.equals(ReflectionHelper.getProcessNameFromSyravexClassLoader());
    }
    
    public static boolean isExchangeProcess()
    {
        return EXCHANGE_PROCESS.equals(ReflectionHelper.getProcessNameFromSyravexClassLoader());
    }
    
    public static boolean isEmailProcess()
    {   
        return EMAIL_PROCESS.equals(ReflectionHelper.getProcessNameFromSyravexClassLoader());
    }
    
    public static boolean isBrowserProcess(){
        // Calls the process-name lookup twice more just to build the log line; it reads the cached
        // value each time.
        Log.d(TAG, (new StringBuilder()).append(BROWSER_PROCESS).append(" == ").append(ReflectionHelper.getProcessNameFromSyravexClassLoader()).append(" ").append(BROWSER_PROCESS.equals(ReflectionHelper.getProcessNameFromSyravexClassLoader())).toString());
        return BROWSER_PROCESS.equals(ReflectionHelper.getProcessNameFromSyravexClassLoader());
    
    }
}
