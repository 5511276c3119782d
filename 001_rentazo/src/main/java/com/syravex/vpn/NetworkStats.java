/*
 * Keeps per-process network traffic counters in native code and moves them in and out of JSON so
 * they survive restarts. Counters are addressed by bucket, process index and a network type index
 * from 0 to 2, which matches NETWORK_TYPE_NAMES and the TYPE_ constants. A client registers its
 * own process through initializeClient, while initializeController sets up the native control
 * side. Either call must come first, because both store the shared sContext that the checkpoint
 * methods and tripwireHit read. writeCheckpoint exports the current bucket with empty entries
 * kept, and restoreCheckpoint reads that JSON back and feeds each entry to addProcess.
 */
package com.syravex.vpn;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syravex.OPKLog;
import com.syravex.common.ReflectionHelper;
import com.syravex.launcher.secure.SecureSettings;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkStats {
    
    private static final String TAG = "NETWORK_STATS";
    /**
     * Each TYPE_ value other than TYPE_NONE is the index of its name in NETWORK_TYPE_NAMES;
     * TYPE_NONE marks "not found" during import.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_CELLULAR = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ROAMING = 2;

    public static final String ACTION_LOG_NETWORK_DATA_AVAILABLE = "com.peltavik.adam.eventservice.LOG_NETWORK_DATA_AVAILABLE";
    public static final String TABLE_APPLICATIONS_USAGE = "applications_usage";
    public static final String ACTION_COLLECT_STATS = "com.syravex.vpn.network.COLLECT_STATS";
    public static final String ACTION_REMAP_STATISTICS = "com.syravex.vpn.network.REMAP_STATISTICS";

    /**
     * These keys are used both by buildStatsJson when writing and by importStatsJson when reading,
     * so changing one changes both sides of the round trip.
     */
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_APPLICATION_NAME = "applicationName";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_DATA_SENT = "dataSent";
    private static final String KEY_DATA_RECEIVED = "dataReceived";
    private static final String KEY_NETWORK_TYPE = "networkType";
    private static final String KEY_SECURE = "secure";

    
    /**
     * The order here sets the network type index used by the native counters, so reordering it
     * would remap stored traffic to other networks.
     */
    public static final String [] NETWORK_TYPE_NAMES = {"CELLULAR", "WIFI", "ROAMING"};
    
    /**
     * Assigned by initializeClient and initializeController; restoreCheckpoint, writeCheckpoint
     * and tripwireHit dereference it, so they throw a NullPointerException if called before either
     * initializer.
     */
    static Context sContext;
    
    /*
     * Return a JSON string with the statistics of the given bucket.
     * 
     * Entries whose input and output are both zero are left out.
     */
    public static String getNonEmptyStatsJson(int bucket) {
        return buildStatsJson(bucket, false);
    }

    /**
     * Builds the JSON text by hand: one object per process and network type pair, so 2 processes
     * with 3 network types give up to 6 objects. Counts are read from native code as bytes holding
     * the number's text.
     */
    public static String buildStatsJson(int bucket, boolean keepEmpty) {

        String out = "";

        StringBuffer sb = new StringBuffer();
        Date now = new Date();
        sb.append("[");

        int process_count = getProcessCount();

        boolean addComma = false;

        if (process_count > 0) {

            for (int p = 0; p < process_count; ++p) {

                for (int nt = 0; nt < NETWORK_TYPE_NAMES.length; ++nt) {
                    byte[] byte_in = getProcessIn(bucket, p, nt);
                    byte[] byte_out = getProcessOut(bucket, p, nt);
                    String s_in = new String(byte_in);
                    String s_out = new String(byte_out);

                    // The bytes are compared as text, so "0" and "0" means no traffic; keepEmpty
                    // bypasses this test so a checkpoint records every pair.
                    if (keepEmpty || !(s_in.equals("0") && s_out.equals("0"))) {

                        // The first object opens with "{" and every later one with ",{", so no
                        // comma comes before the first element or after the last.
                        if (addComma) {
                            sb.append(",{\n");
                        } else {
                            sb.append("{\n");
                        }
                        addComma = true;

                        byte[] byte_package = getPackage(p);
                        String s_package = new String(byte_package);

                        byte[] byte_app = getApp(p);
                        String s_app = new String(byte_app);

                        byte[] byte_version = getVersion(p);
                        String s_version = new String(byte_version);

                        sb.append("    \"" + KEY_PACKAGE_NAME + "\" : \"" + s_package + "\",\n");
                        sb.append("    \"" + KEY_APPLICATION_NAME + "\" : \"" + s_app + "\",\n");
                        sb.append("    \"" + KEY_VERSION_CODE + "\" : \"" + s_version + "\",\n");
                        // Sent data is the process output and received data its input;
                        // importStatsJson maps them back in the same direction.
                        sb.append("    \"" + KEY_DATA_SENT + "\" : \"" + s_out + "\",\n");
                        sb.append("    \"" + KEY_DATA_RECEIVED + "\" : \"" + s_in + "\",\n");
                        sb.append("    \"" + KEY_NETWORK_TYPE + "\" : \"" + NETWORK_TYPE_NAMES[nt] + "\",\n");
                        // Counts and the secure flag are written as quoted strings; on import
                        // org.json's getLong and getBoolean convert such strings, for example
                        // "123" to 123 and "true" to true.
                        sb.append("    \"" + KEY_SECURE + "\" : \"true\"\n");

                        sb.append("  }");
                    }
                }
            }

            // A newline is added before the closing bracket only when at least one object was
            // written; otherwise the result is just "]" after "[".
            if (addComma) {
                sb.append("\n");
            }
        }
        sb.append("]\n ");

        out = sb.toString();
        
        return out;
    }

	/**
	 * Returns false when the text is not a JSON array, the array is empty or its first element is
	 * null, or when any Throwable is raised, for example when an element is not an object. Entries
	 * that are skipped do not make the result false.
	 */
	public static boolean importStatsJson(String data) {
        boolean succeeded = false;
		
		try {
			JSONArray json = new JSONArray(data);

			if (json.length() <= 0 || json.isNull(0)) {
                OPKLog.e(TAG, "Stats json does not have any entries");
			} else {
				for (int x = 0; x < json.length(); ++x) {
					// A non-object element fails this cast; the exception is caught below and the
					// rest of the array is not imported.
					JSONObject line = (JSONObject) json.get(x);

					Boolean jsonGood = true;

					// An entry with a missing key or unknown network is skipped
					if (!line.has(KEY_PACKAGE_NAME)) {
						OPKLog.e(TAG, "Stats json missing 'packageName' key");
						continue;
					}
					String packageName = line.getString(KEY_PACKAGE_NAME);

					if (!line.has(KEY_APPLICATION_NAME)) {
                        OPKLog.e(TAG, "Stats json missing 'applicationName' key");
						continue;
					}
					String appName = line.getString(KEY_APPLICATION_NAME);

					if (!line.has(KEY_VERSION_CODE)) {
                        OPKLog.e(TAG, "Stats json missing 'versionCode' key");
						continue;
					}
					String versionCode = line.getString(KEY_VERSION_CODE);

					if (!line.has(KEY_DATA_SENT)) {
                        OPKLog.e(TAG, "Stats json missing 'dataSent' key");
						continue;
					}
					long dataSent = line.getLong(KEY_DATA_SENT);

					if (!line.has(KEY_DATA_RECEIVED)) {
                        OPKLog.e(TAG, "Stats json missing 'dataReceived' key");
						continue;
					}
					long dataReceived = line.getLong(KEY_DATA_RECEIVED);

					if (!line.has(KEY_NETWORK_TYPE)) {
                        OPKLog.e(TAG, "Stats json missing 'networkType' key");
						continue;
					}
					String networkType = line.getString(KEY_NETWORK_TYPE);

					// Maps the stored name back to its index, for example "WIFI" gives 1; a name
					// outside NETWORK_TYPE_NAMES leaves TYPE_NONE.
					int nt = TYPE_NONE;
					for (int y = 0; y < NETWORK_TYPE_NAMES.length; ++y) {
						if (networkType.equals(NETWORK_TYPE_NAMES[y])) {
							nt = y;
							// Any value at least as large as the array length ends the loop after
							// the first match.
							y = 22;
						}
					}

					if (nt == TYPE_NONE) {
                        OPKLog.e(TAG, "Stats json has unknown network  '" + networkType + "'");
						continue;
					}

					if (!line.has(KEY_SECURE)) {
                        OPKLog.e(TAG, "Stats json missing 'secure' key");
						continue;
					}
					Boolean secureFlag = line.getBoolean(KEY_SECURE);

                    OPKLog.d(TAG, "Inserting " + packageName + ":" + appName
							+ " (" + networkType + ")");
					// The network type is passed as its index, and the secure flag is passed as 1
					// or 0; received data is the process's input, sent data its output.
					addProcess(packageName, appName, versionCode, nt,
							dataReceived, dataSent, (secureFlag) ? 1 : 0);

				}

				// Runs only after the whole array has been walked, once per successful import.
				displayTable();
				succeeded = true;
			}

		} catch (Throwable e) {
            OPKLog.e(TAG, "Stats json parsing error:" + e.toString());
			e.printStackTrace();
		}

		return succeeded;
	}

    /*
     * Return a readable summary line per tracked process with its total
     * input and output over all network types of the given bucket.
     */
    public static String getStatsSummary(int bucket) {
        StringBuffer sb = new StringBuffer();
        Date now = new Date();

        int process_count = getProcessCount();

        if (process_count > 0) {

            for (int p = 0; p < process_count; ++p) {

                // Totals are summed over every network type of the bucket using the int variants
                // of the native getters.
                int in = 0;
                int out = 0;

                String pack = null;
                String app = null;
                for (int nt = 0; nt < NETWORK_TYPE_NAMES.length; ++nt) {
                    in += getProcessInInt(bucket, p, nt);
                    out += getProcessOutInt(bucket, p, nt);

                    // only the first values are kept
                    byte[] byte_package = getPackage(p);
                    if (pack == null) {
                        pack = new String(byte_package);
                    }

                    byte[] byte_app = getApp(p);
                    if (app == null) {
                        app = new String(byte_app);
                    }

                }

                sb.append("Tracking stats [");
                sb.append(pack + ", ");
                sb.append(app + "] : ");
                sb.append(in + " ");
                sb.append(out + "\n");
            }
        }
        return sb.toString();
    }

	/**
	 * Registers the calling process with native code under a package name, an application name and
	 * a version string. When the app's package is the one SecureSettings names, the process name
	 * from ReflectionHelper is used instead, with the package name as fallback if that is null.
	 */
	public static void initializeClient(Context context, FileDescriptor fd) {
        OPKLog.d(TAG, "Initialize NetworkStats client");
		
    	sContext = context;
    	
        String pm;
        String app;
        String version;
        
        pm = sContext.getPackageName();

        PackageManager pkgManager = sContext.getPackageManager();
        PackageInfo packageInfo;
        int init_process = -1;
        try {
            packageInfo = pkgManager.getPackageInfo(pm, 0);
            
            String secure_package = SecureSettings.getSectorPackageName(sContext);
            
            if (pm.equals(secure_package)) {
                pm = ReflectionHelper.getProcessNameFromSyravexClassLoader();
            }
            
            // Tries the ApplicationInfo name field first, then the loaded label, then the process
            // name, and uses "Unknown" only when none of them is available.
            if (packageInfo.applicationInfo != null 
                    && packageInfo.applicationInfo.name != null) {
                app = packageInfo.applicationInfo.name;
            } else if (packageInfo.applicationInfo != null 
                    && packageInfo.applicationInfo.loadLabel(pkgManager) != null) {
                app = packageInfo.applicationInfo.loadLabel(pkgManager).toString();
            } else if (packageInfo.applicationInfo != null 
                    && packageInfo.applicationInfo.processName !=null) {
                app = packageInfo.applicationInfo.processName;
            } else {
                app = "Unknown";
            }

            if (pm == null) {
                pm = sContext.getPackageName();
                OPKLog.d(TAG, "Unable to find package name, defaulting to " + pm);
            }

            if (app == null) {
                OPKLog.e(TAG, "Unable to get application name, not keeping network traffic stats ");
            } else {

                // The version is the version name, or the version code as text when the name is
                // null or empty, for example 42 becomes "42".
                version = packageInfo.versionName;
                if (TextUtils.isEmpty(version)) {
                    version = String.valueOf(packageInfo.versionCode);
                    OPKLog.d(TAG, "versionName empty, using versionCode");
                }

                init_process = initializeProcess(pm, app, version, fd);
            }

        } catch (PackageManager.NameNotFoundException e) {
            OPKLog.e(TAG, "Unable to get package info : " + e.toString());
        }
    }

	public static void initializeController(Context context, FileDescriptor fd, int device_total_mem) {
	    OPKLog.d(TAG, "Initialize NetworkStats controller");
		
    	sContext = context;
    	
    	initializeControl(fd, device_total_mem);
    }
    
    /**
     * Checkpoints always live in the app's private files directory under the same file name, so
     * restore reads what writeCheckpoint wrote.
     */
    public static void restoreCheckpoint() {
        File restore_file = new File(sContext.getFilesDir(), "toggle_stats.dat");
    	restoreFromFile(restore_file);
    }
    
    public static void writeCheckpoint() {
        File restore_file = new File(sContext.getFilesDir(), "toggle_stats.dat");
        writeCheckpointFile(restore_file);
    }
    
    /**
     * Exports only the current bucket, with empty entries kept, and overwrites the file's previous
     * contents.
     */
    public static void writeCheckpointFile(File out_file) {
        
    	int bucket = getBucket();

    	String data = buildStatsJson(bucket, true);
        
        OPKLog.d(TAG, "Checkpointing bucket "+bucket+" to :"+out_file.getAbsolutePath());
        try {
            FileOutputStream fOut;
            fOut = new FileOutputStream(out_file);
        
            if (!out_file.exists()) {
                out_file.createNewFile();
            }
            
            byte[] data_bytes = data.getBytes();
            
            // The summary is logged for the same bucket that is being written.
            OPKLog.d(TAG,"\n"+getStatsSummary(bucket));
            
            fOut.write(data_bytes);
            
            fOut.flush();
            fOut.close();
            
        } catch (IOException e) {
            OPKLog.e(TAG, "Stats checkpoint error:"+e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Lines are joined without separators, which keeps the JSON valid because the line breaks
     * written by buildStatsJson fall only between tokens.
     */
    public static void restoreFromFile(File in_file) {

    	StringBuffer buf = new StringBuffer("");

    	OPKLog.d(TAG, "Restore from :"+in_file.getAbsolutePath());
    	
    	try {

    		FileInputStream instream = new FileInputStream(in_file);
    		
            DataInputStream in = new DataInputStream(instream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            String line;
                
            while (( line = br.readLine()) != null) {
                OPKLog.d(TAG, "Line: "+line);
                buf.append(line);
            }

            instream.close();

    		// The success flag from the import is not checked here; parse errors are logged by
    		// importStatsJson itself.
    		importStatsJson(buf.toString());
        	
        } catch (FileNotFoundException e) {
            OPKLog.d(TAG, "Stats no checkpoint file found, starting empty");

        } catch (IOException e) {
        	OPKLog.e(TAG, "Stats checkpoint error:"+e.toString());
        	e.printStackTrace();
        }   	
    }
    
    /**
     * Sends ACTION_COLLECT_STATS as a broadcast through the shared context.
     */
    public static void tripwireHit() {
        OPKLog.d(TAG, "Hit the tripwire, broadcast "+ACTION_COLLECT_STATS);
    	sContext.sendBroadcast(new Intent(ACTION_COLLECT_STATS)); 
    }

    public static native void incOutput(int uid);

    public static native void incInput(int uid);

    public static native byte[] displayStats();

    public static native int getNetworkType();

    public static native int getProcessCount();

    public static native int getBucket();

    public static native int getPrevBucket();

    public static native int getRegionSize();
    
    public static native void setBucket(int bucket);
    
    public static native void setNetworkType(int network_type);

    /**
     * Import passes the network type as its index, received data as input, sent data as output and
     * the secure flag as 1 or 0.
     */
    public static native void addProcess(String package_name, String app_name, String version, int type, long input, long output, int secure);
    
    public static native byte[] getApp(int process);

    public static native byte[] getVersion(int process);

    public static native byte[] getPackage(int process);

    /**
     * Return the same counts as getProcessIn and getProcessOut, but as int values that can be
     * summed directly.
     */
    public static native int getProcessInInt(int bucket, int process, int network_type);

    public static native int getProcessOutInt(int bucket, int process, int network_type);

    /**
     * The returned bytes are read as the decimal text of a count, which buildStatsJson compares
     * with "0" and writes out as it stands.
     */
    public native static byte[] getProcessIn(int bucket, int process, int network_type);

    public native static byte[] getProcessOut(int bucket, int process, int network_type);

    public static native void resetLimit(int bucket);
    
    public static native void displayTable();
    
    private native static int initializeControl(FileDescriptor fd, int device_total_mem);
    
    private native static int initializeProcess(String pack, String app, String version, FileDescriptor fd);
    
    public static native void clearStats(int bucket);

}
