package com.peltavik.engine.utilities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.peltavik.adam.R;

/**
 * Shared holder for the update and policy-violation notifications, built on one context and one
 * NotificationManager.
 */
public class PolicyManager {

	/**
	 * Used for notification ID when update notification is shown
	 */
	private static final int NOTIFICATION_ID_UPDATE = 1;
	
	/**
	 * Used for notification ID when policy violation notification is shown
	 */
	public static final int NOTIFICATION_ID_VIOLATION = 4;

	private static PolicyManager instance;
	private Context mContext;
	private NotificationManager notificationManager;

	/**
	 * The first caller's context is kept for the life of the process; contexts passed on later
	 * calls are ignored.
	 */
	public static PolicyManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new PolicyManager(ctx);
		}
		return instance;
	}

	private PolicyManager(Context ctx) {
		this.mContext = ctx;
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showUpdateNotification(String message) {
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(mContext)
			    .setContentTitle(mContext.getString(R.string.update_adam))
			    .setContentText(message)
			    .setSmallIcon(R.drawable.adamclient_icon)
			    .setAutoCancel(true);

		// A fixed id means a new update notification replaces the previous one instead of adding
		// another.
		notificationManager.notify(NOTIFICATION_ID_UPDATE, mBuilder.build());
	}
	
	public void cancelNotification(int notificationId) {
 		notificationManager.cancel(notificationId);
 	}

	/**
	 * Show the violation notification if showNotification is true, otherwise hide it.
	 * 
	 * @param showNotification whether the notification is shown or hidden
	 * @param intent started when the notification is tapped
	 */
	public void showViolationNotification(boolean showNotification, Intent intent) {

		// Showing and hiding both use NOTIFICATION_ID_VIOLATION, so a repeated show replaces the
		// old notification and a hide removes it.
		if (showNotification) {

			String title = mContext.getString(R.string.adamclient_app_name) + ": " + mContext.getString(R.string.compliance_violation_header);

			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
					intent, Intent.FLAG_ACTIVITY_NEW_TASK);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					mContext).setSmallIcon(R.drawable.adamclient_icon)
					.setTicker(title)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(title)
					.setContentText(mContext.getText(R.string.force_password_change))
					.setContentIntent(contentIntent);
			mBuilder.setAutoCancel(true);
			notificationManager.notify(NOTIFICATION_ID_VIOLATION, mBuilder.build());

		} else {
			// Cancelling an id that is not currently shown does nothing.
			cancelNotification(NOTIFICATION_ID_VIOLATION);
		}
	}
}
