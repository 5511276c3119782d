package com.peltavik.engine.gcm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.utilities.AdamVersions;

import java.io.IOException;

public class GcmUtils {
	private static final String TAG = "GCMUtils";
	private static final int ERROR_DIALOG_REQUEST_CODE = 9000;
	
	private static GoogleCloudMessaging gcm;

	/**
	 * Returns false when Play Services is unavailable, first showing the system's fix dialog if
	 * the user can resolve the problem.
	 */
	private static boolean checkPlayServices(Activity activity) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, ERROR_DIALOG_REQUEST_CODE).show();
			} else {
				Log.d(TAG, "context device is not supported.");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Stores the registration ID and the app version in the device info.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	public static void storeRegistrationId(Context context, String regId) {
		int appVersion = AdamVersions.getAppVersion(context);
		Log.v(TAG, "Saving regId on app version " + appVersion);
		Device device = Device.getInstance(context);
		device.setAppDeviceToken(regId);
		device.setGcmSupported(true);
		device.setAdamVersion(appVersion);
		device.save(context);
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there
	 * is one.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID or the app version changed.
	 */
	public static String getRegistrationId(Context context) {
		Device device = Device.getInstance(context);
		String registrationId = device.getAppDeviceToken();
		
		// The token must not be null here, since isEmpty is called on it directly.
		if (registrationId.isEmpty()) {
			Log.d(TAG, "Registration not found.");
			return "";
		}
		// A registration stored for another app version is not used
		int registeredVersion = device.getAdamVersion();
		int currentVersion = AdamVersions.getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.d(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app version in the device info.
	 */
	private static void registerInBackground(final String senderId, final Context context, final GcmRegistrationListener listener) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				Log.v(TAG, "registerInBackground");
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					String regid = gcm.register(senderId);
					msg = "Device registered, registration ID=" + regid;

					storeRegistrationId(context, regid);
					// The listener is called on the background thread, not the UI thread.
					listener.onRegistered();

				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
					Log.d(TAG, msg);
					listener.onRegistrationFailed();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);
	}

	/**
	 * Starts registration only when Play Services is available, no token is stored for the current
	 * app version, and the tenant has a sender id. It returns true when registration was started,
	 * not when it succeeded.
	 */
	public static boolean register(Activity activity, GcmRegistrationListener listener) {
		Tenant tenant = Tenant.getInstance(activity);
		String senderId = tenant.senderId;
		
		if (checkPlayServices(activity) && getRegistrationId(activity).isEmpty() && !TextUtils.isEmpty(senderId)) {
			registerInBackground(senderId, activity, listener);
			return true;
		}
		return false;
	}
	
	public static void unregister(Activity activity) {
		if (checkPlayServices(activity)) {
			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(activity);
			}
			// Unregister errors are ignored, so the stored token stays in the device info.
			try {
				gcm.unregister();
				gcm.close();
				gcm = null;
				Device device = Device.getInstance(activity);
				device.setAppDeviceToken("");
				device.save(activity);
				
			} catch (IOException e) {
				// ignored
			}
		}
	}
	
	public interface GcmRegistrationListener {

		void onRegistered();

		void onRegistrationFailed();

	}
}
