/*
 * Asks the user to activate the device admin receiver picked by AdminReceiver.getComponent, and
 * queues a device wipe once a shared retry counter runs out. onCreate makes the first request.
 * onActivityResult then checks on a background thread whether the admin became active. If it did,
 * it wakes whatever waits on the privileged controller's monitor and finishes; if not, it asks
 * again through retryOrWipe.
 */
package com.peltavik.engine.admin;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.wipe.Wipe;

import java.util.concurrent.atomic.AtomicInteger;

public class AdminActivity extends Activity {
	private static final String TAG = "AdminActvity";
	/**
	 * Static, so every instance in the process shares the count, and it is not reset when the
	 * activity is recreated.
	 */
	private static AtomicInteger retryCount = new AtomicInteger(3);
	
	private static final int REQUEST_ADD_ADMIN = 1;
	private ComponentName adminComponent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.v(TAG, "onCreate");
		
		adminComponent = AdminReceiver.getComponent(this);
		
		retryOrWipe();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ADD_ADMIN) {
			new Thread(new Runnable() {
				public void run() {
					
					try {
						IPrivilegedOpController mController = PrivilegedOpControllerFactory.getInstance(getApplicationContext());
						DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
						//check whether the admin got activated
						if (dpm.isAdminActive(adminComponent)) {
							// notify has to be called while holding the controller's monitor, and
							// it wakes one thread waiting on that same object. The admin state is
							// read from DevicePolicyManager, and resultCode is not consulted.
							synchronized(mController) {
								mController.notify();
							}
				
							finish();
						} else {
							retryOrWipe();
						}
					} catch (InterruptedException e) {
						Log.w(TAG, "Failed to get PrivilegedOpController", e);
						retryOrWipe();
					}
				}
			}).start();
			
		}
	}

	private void retryOrWipe() {
		// Starting at 3, onCreate drops it to 2 and prompts. A first refusal drops it to 1 and
		// prompts again. A second refusal reaches 0 and queues the wipe instead.
		if (retryCount.decrementAndGet() != 0) {
			requestAdmin();
		} else {
			WorkQueue.enqueue(new DeviceAction(new Wipe("USER_INITIATED_WIPE")));
			finish();
		}
	}
	
	private void requestAdmin() {
	    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
	    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
	    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.adamclient_admin_install_msg));
	    startActivityForResult(intent, REQUEST_ADD_ADMIN);
	}
}
