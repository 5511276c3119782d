/*
 * Runs a device root check in a service and reacts to the result. init starts the service, and
 * onStartCommand runs the check only when checking is enabled. The service registers itself as a
 * listener on a shared static validator in onCreate. When the validator reports back through
 * onFinish, the service compares the result with the Device flag. On a new detection it marks the
 * device rooted, shows a warning dialog and queues a delayed wipe. In every case it then queues a
 * RootedRule check, resets the validator, sets an alarm for the next run and stops itself.
 */
package com.peltavik.engine.root;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.syravex.BuildInfo;
import com.syravex.VersionUtils;
import com.syravex.security.RootValidator;
import com.peltavik.adam.R;
import com.peltavik.engine.activity.DialogActivity;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.rules.RootedRule;
import com.peltavik.engine.rules.RulesCommand;
import com.peltavik.engine.wipe.Wipe;

import java.util.concurrent.TimeUnit;

import rentazo.DebugUtils;

public class RootCheckService extends Service implements RootValidator.ValidationListener {

    private static final String TAG = "RootCheckService";
    /**
     * Created lazily and shared by service instances and the static helpers. The context from the
     * first call is the one the instance is built with.
     */
    private static RootValidator validator;

    public static void init(Context context) {
        Intent intent = new Intent(context, RootCheckService.class);
        context.startService(intent);
    }

    private static RootValidator getValidator(Context context) {
        if (validator == null) {
            validator = RootValidator.getInstance(context);
        }

        return validator;
    }

    private Runnable checkRunnable;
    private AlarmManager alarmManager;

    @Override
    public void onCreate() {
        super.onCreate();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // This registration lets the validator's result reach onFinish. onDestroy removes it
        // again, so a stopped service is not called back.
        getValidator(getApplicationContext()).addCallback(this);

        // The runnable is called directly on the current thread, not posted to a handler, so
        // validate runs inside the calling callback.
        checkRunnable = new Runnable() {

            @Override
            public void run() {
                Log.v(TAG, "Run Root Check @ " + System.currentTimeMillis());
                getValidator(getApplicationContext()).validate();
            }
        };

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "onStartCommand @ " + System.currentTimeMillis());
        // The service is only restarted by the system while checking is enabled.
        int retval = START_STICKY;
        // When checking is disabled the service stops at once and asks not to be restarted, so no
        // alarm is set for a next check.
        if (isCheckEnabled() == false) {
            retval = START_NOT_STICKY;
            stopSelf();
        } else {
            checkRunnable.run();
        }

        return retval;
    }

    private static boolean isCheckEnabled() {
        // Checking is on for every build variant except "eng", where only the "checkRoot" debug
        // property turns it on. For example, variant "user" gives true, and "eng" without the
        // property gives false.
        return DebugUtils.isDebugPropertyEnabled("checkRoot") || BuildInfo.getVariant().equals("eng") == false;
    }

    @Override
    public void onDestroy() {
        getValidator(getApplicationContext()).removeCallback(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onValidationStarted(String message) {

    }

    @Override
    public void onValidationRequested(String message) {
        // Outside requests are ignored while checking is disabled, the same gate that
        // onStartCommand uses.
        if (isCheckEnabled()) {
            checkRunnable.run();
        }
    }

    @Override
    public void onFinish() {
        Log.v(TAG, "onFinish @ " + System.currentTimeMillis());
        boolean isRooted = getValidator(getApplicationContext()).isCompromised();
        Device device = Device.getInstance(this);
        Log.v(TAG, "isRooted = " + String.valueOf(isRooted));
        Log.v(TAG, "device.isRooted() = " + String.valueOf(device.isRooted()));
        // The dialog and the wipe happen only on the change from not rooted to rooted. A device
        // already flagged skips them on later detections, but still goes through the rule check
        // below.
        if (isRooted && !device.isRooted()) {
            device.setRooted(true);
            showDialog(this);

            Wipe wipe = new Wipe("USER_INITIATED_WIPE");
            wipe.setTimeUnit(TimeUnit.SECONDS);

            // Wipe after a 15 second delay once rooting is detected
            wipe.setDelay(15);
            // The wipe gets owner id 0 and a 15 second delay. The pending-action alarm on the next
            // line is what makes that delayed wipe run.
            wipe.enqueue(this, 0);
            RulesCommand.schedulePendingActionAlarm(this, EngineDatabase.getInstance(this));

        } else if (!isRooted) {
            device.setRooted(false);
        }

        // This runs on every finish, whether rooted or not, so RootedRule's violation or
        // compliance follows each result.
        WorkQueue.enqueue(new RulesCommand(RulesCommand.RULE_VIOLATION, RootedRule.class));
        getValidator(getApplicationContext()).reset();
        scheduleNextCheck();
        // The service does not stay alive between checks. The alarm set just above starts it
        // again.
        stopSelf();
    }

    private void scheduleNextCheck() {
        Log.v(TAG, "scheduleCheck @ " + System.currentTimeMillis());
        // The same request code and intent give back the same PendingIntent, so each call replaces
        // the previous alarm rather than adding one. The delay is 300000 ms below KitKat and
        // 900000 ms otherwise. The RTC type does not wake the device.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, RootCheckService.class), 0);
        if (VersionUtils.isLessThanKitKat()) {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (5 * 60 * 1000),
                    pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (15 * 60 * 1000),
                    pendingIntent);
        }
    }

    /**
     * Reads the validator's current result without starting a new validation, and shows the dialog
     * if it is compromised. It always returns false while checking is disabled.
     */
    public static boolean checkAndWarn(Context context) {
        boolean retVal =  false;

        if (isCheckEnabled()) {
            retVal = getValidator(context.getApplicationContext()).isCompromised();
            if (retVal) {
                showDialog(context);
            }
        }
        return retVal;
    }

    /**
     * Same as checkAndWarn without the dialog, but it passes the given context as-is instead of
     * its application context.
     */
    public static boolean isRooted(Context context) {
        boolean retVal = false;
        if (isCheckEnabled()) {
            retVal = getValidator(context).isCompromised();
        }
        return retVal;
    }

    private static void showDialog(Context context) {
        Intent intent = new Intent(context, DialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a service rather than an
        // activity. The message has the app's label filled in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dialog_title", context.getString(R.string.root_title));
        int labelRes = context.getApplicationInfo().labelRes;
        intent.putExtra("dialog_message", context.getString(R.string.rooted_device_text,
                context.getString(labelRes)));
        context.startActivity(intent);
    }
}
