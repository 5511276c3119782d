/*
 * Installs, removes and detects an access point (APN) profile on the device through a privileged
 * operations controller, which each method obtains from the factory. install checks two device
 * conditions in order and then passes every field of the nested Apn holder, plus this profile's
 * name, to createApnProfile. uninstall and markApplied both depend on findProfileId, which queries
 * the controller with the same set of values and returns the first matching numeric id, or -1.
 * Outcomes are reported as HeartbeatStatus values, and a controller return code of 1 means
 * success.
 */
package com.peltavik.mdm.profile;

import android.content.Context;
import android.util.Log;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.InfoPart;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.AdamVersions;

import java.util.ArrayList;
import java.util.List;

@ProfileName(name = "ApnSettings")
public class ApnProfile extends Profile
{
    private static final String TAG = "ApnProfile";
    /**
     * Holds the settings that install, uninstall and markApplied all read. findProfileId reads its
     * fields without a null check, so uninstall and markApplied need it to be set.
     */
    private Apn apn;

    @Override public HeartbeatStatus install(Context context)
        throws InterruptedException
    {
        HeartbeatStatus ret;

        // The order of the checks decides the status. An unsupported device gives a final error. A
        // device whose MDM app is not ready gives a waiting status, and only after both checks is
        // apn examined.
        if (AdamVersions.isSafeDevice(context)) {

            if (AdamVersions.isMdmAppReady(context)) {
                if (apn != null) {
                    IPrivilegedOpController op =
                        PrivilegedOpControllerFactory.getInstance(context);
                    // The argument order must match the controller's parameter list. Each trailing
                    // comment labels the argument after it: the AuthenticationType comment sits
                    // after apn.name and labels apn.authenticationType. getName() is sent as the
                    // profile identifier, and findProfileId passes the same value when it looks
                    // the profile up.
                    int rc = op.createApnProfile(apn.name, //  AuthenticationType
                            apn.authenticationType,
                            // countryCode
                            apn.countryCode,
                            // mMSProxyPort
                            apn.mMSProxyPort,
                            // mMSProxy
                            apn.mMSProxy,
                            // mobileSwitchingCenter
                            apn.msc,
                            // networkCode
                            apn.networkCode,
                            // profile name/id
                            getName(),
                            // passsword
                            apn.password,
                            // ProxuPort
                            apn.proxyPort,
                            // ProxyAddress
                            apn.proxy,
                            // server (PDN)
                            apn.server,
                            // supported Types
                            apn.type,
                            // username
                            apn.username
                            );

                    // Any return code other than 1 becomes an error that carries the code. For
                    // example, rc 0 gives the description "createApnProfile failed with returnCode
                    // 0".
                    if (1 == rc) {
                        ret = HeartbeatStatus.acknowledged();
                    } else {
                        String description = "createApnProfile failed with returnCode " + rc;

                        ret = HeartbeatStatus.error(description, null);
                    }
                } else {
                    ret = HeartbeatStatus.error("no Apn value", null);
                }
            } else {
                ret = HeartbeatStatus.waitingOnMdmApp();
            }
        } else {
            ret = HeartbeatStatus.error("Device does not support this profile. Samsung SAFE devices only.", null);
            // The NoRetry flag is set only on the unsupported-device error. The missing-apn and
            // controller-failure errors above carry no such flag.
            ret.put("NoRetry", true);
        }

        return ret;
    }

    @Override public HeartbeatStatus uninstall(Context context)
        throws InterruptedException
    {
        IPrivilegedOpController op =
            PrivilegedOpControllerFactory.getInstance(context);

        // When no matching profile is found, deleteApnProfile receives -1. The method acknowledges
        // whatever the controller does.
        op.deleteApnProfile(findProfileId(op));

        return HeartbeatStatus.acknowledged();
    }

    @Override
    public void markApplied(Context context) {
        try {
            IPrivilegedOpController op =
                PrivilegedOpControllerFactory.getInstance(context);
            // The profile counts as applied when the controller finds one matching the current apn
            // values. Any id from 0 upward qualifies.
            applied = findProfileId(op) > -1;
        } catch (InterruptedException e) {
            // After an interruption the flag is set again on the thread so that callers can still
            // see it, and the profile is treated as not applied.
            Log.w(TAG, e);
            Thread.currentThread().interrupt();
            applied = false;
        }
    }

    /**
     * Matches on all apn fields plus getName(), and the controller fills apnIDs as an
     * out-parameter. Only result 1 with at least one entry yields an id: ["42","57"] returns 42. A
     * non-numeric first entry makes Long.parseLong throw NumberFormatException.
     */
    public long findProfileId(IPrivilegedOpController op) {
        long id = -1;

        final List<String> apnIDs = new ArrayList<String>();
        int result = op.getApnProfileId(
                apn.name, //  AuthenticationType
                apn.authenticationType,
                // countryCode
                apn.countryCode,
                // mMSProxyPort
                apn.mMSProxyPort,
                // mMSProxy
                apn.mMSProxy,
                // mobileSwitchingCenter
                apn.msc,
                // networkCode
                apn.networkCode,
                // profile name/id
                getName(),
                // passsword
                apn.password,
                // ProxuPort
                apn.proxyPort,
                // ProxyAddress
                apn.proxy,
                // server (PDN)
                apn.server,
                // supported Types
                apn.type,
                // username
                apn.username,
                apnIDs
        );

        if (result == 1 && apnIDs.size() > 0) {
            String apnID =  apnIDs.get(0);
            id = Long.parseLong(apnID);
        }

        return id;
    }

    @Override public boolean isExclusive() {
        return true;
    }

    @Override protected int getTypeTitleRes()
    {
        return R.string.apn_profile;
    }

    /**
     * A plain holder of string settings, passed to the controller as they stand. None of the
     * fields has an initializer, so a field that is never set reaches the controller as null.
     */
    public class Apn implements InfoPart {
        public String name;
        public String authenticationType;
        public String countryCode;
        public String mMSProxy;
        public String mMSProxyPort;
        public String msc;
        public String networkCode;
        public String password;
        public String proxy;
        public String proxyPort;
        public String server;
        public String type;
        public String username;
    }
}
