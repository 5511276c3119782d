/*
 * Snapshots an activity's lock-screen skip flag and component names at construction, then on run
 * passes them with the setting key to SecureSettings.getState.
 */
package rentazo;

import android.app.Activity;
import android.content.ComponentName;

import com.syravex.launcher.secure.SecureSettings;

public class SecureStateTask implements Runnable {

	String settingKey;
	
	boolean lockscreenSkipped;
	
	String className;
	
	String packageName;
	
    Activity activity;
    
	public SecureStateTask(String settingKey, Activity activity){
		super();
		this.settingKey = settingKey;
		// Read here rather than in run, so the flag reflects the activity when the task is
		// created.
		this.lockscreenSkipped = SecureSettings.shouldSkipLockScreen(activity);
		ComponentName componentName = activity.getComponentName();
        this.className = componentName.getClassName();
        this.packageName = componentName.getPackageName();
        this.activity = activity;
	}
	
	@Override
	public void run() {
		SecureSettings.getState(activity, settingKey, new String[]{String.valueOf(lockscreenSkipped), packageName, className});
	}
}
