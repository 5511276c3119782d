package rentazo;

import android.content.ComponentName;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;

/**
 * Sends a flattened preferred-activity filter, its match, the candidate components and the chosen
 * activity to the ASUS MDM service.
 */
class PolicyApplyTask implements Runnable {
    final MdmPolicyManager owner;
    final HashMap<String, Object> filter;
    final int match;
    final HashMap<String, String> components;
    final ComponentName activity;

    PolicyApplyTask(MdmPolicyManager owner, HashMap<String, Object> filter, int match,
            HashMap<String, String> components, ComponentName activity) {
        this.owner = owner;
        this.filter = filter;
        this.match = match;
        this.components = components;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            owner.mdmService.addPreferredActivity(filter, match, components, activity, owner.callback);
        } catch (RemoteException e) {
            Log.e("PolicyApplyTask", "addPreferredActivity failed", e);
        }
    }
}
