/*
 * Implements the UNINSTALL_MDM action, which removes the MDM app when it is installed. Through the
 * privileged controller it makes the MDM service admin removable, removes that device admin and
 * then uninstalls the service, logging ResultCode's description of each step's result. Only the
 * uninstall result decides the outcome. Result 1 acknowledges; -4 also acknowledges, but first
 * hands AdamVersions.runForPackage a task that opens the system uninstall screen for the package.
 * Any other code returns an error carrying its description. If the MDM app is not installed,
 * perform acknowledges without calling the controller.
 */
package com.peltavik.engine.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;

import java.util.concurrent.TimeUnit;

import rentazo.ResultCode;

@ActionType(name = "UNINSTALL_MDM")
public class UninstallMdm extends Action {

    private static final long TIMEOUT = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);

    private static final String TAG = "UnInstallMdm";

    @Override
    public HeartbeatStatus perform(final Context context) throws InterruptedException {
        IPrivilegedOpController privilegedOpController;
        int result;
        
        // The package name is final so the anonymous Runnable below can capture it.
        final String packageName = AdamVersions.getMdmPackageName();
        
        Log.v(TAG, "packageName=" + packageName);
        
        if (AdamVersions.isMdmInstalled(context)) {
            privilegedOpController = PrivilegedOpControllerFactory.getInstance(context);
            // The admin is made removable first so that the next call can remove it.
            result = privilegedOpController.setMDMServiceAdminRemovable(true);
            Log.d(TAG, "setMDMServiceAdminRemovable result =" + ResultCode.getDescription(result));
            
            // Android does not let an app with an active device admin be uninstalled, so the admin
            // is removed before uninstallMDMService.
            result = privilegedOpController.removeMDMServiceDeviceAdmin();
            Log.d(TAG, "removeMDMServiceDeviceAdmin result =" + ResultCode.getDescription(result));
            
            // The results of the two earlier calls are only logged; this one overwrites result and
            // alone picks the branch below.
            result = privilegedOpController.uninstallMDMService();
            Log.d(TAG, "uninstallMDMService result =" + ResultCode.getDescription(result));
            
            if (result == 1 || result == -4) {
                if (result == -4) {
                    // fall back to asking the user to uninstall the package
                    AdamVersions.runForPackage(context, packageName, new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_DELETE);
                            intent.setData(Uri.parse("package:" + packageName));
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // Context that is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                return HeartbeatStatus.error(ResultCode.getDescription(result), null);
            }
        }
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public long getTimeout() {
        return TIMEOUT;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.uninstall_mdm);
    }
}
