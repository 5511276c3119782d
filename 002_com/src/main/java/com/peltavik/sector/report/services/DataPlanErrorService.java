/*
 * Handles data plan error intents that carry SOCKS error codes. Code 99 only resets the counter of
 * the first stored data plan profile. Any other code is stored as an error record, filled with the
 * app's label and version when the package is found. Sub codes 129 and 131 also try to renew the
 * profile, and the data plan error report is then checked for immediate sending. The profile's
 * count field links both paths: renewals raise it and code 99 brings it back to zero.
 */
package com.peltavik.sector.report.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.report.ReportCommand;
import com.peltavik.sector.profile.DataPlanProfile;
import com.peltavik.sector.report.DataPlanError;
import com.peltavik.sector.report.DataPlanErrorInfo;

import java.util.List;

public class DataPlanErrorService extends IntentService {

    private static final String TAG = "DataPlanErrorService";

    /**
     * Values compared against the SOCKS code extra (99) and the SOCKS sub code extra (129, 131).
     */
    private static final int RESET_COUNT_CODE = 99;
    private static final int RETRY_CODE_129 = 129;
    private static final int NOTIFY_CODE_130 = 130;
    private static final int RETRY_CODE_131 = 131;
    private static final int NOTIFY_CODE_132 = 132;

    public DataPlanErrorService() {
        super(DataPlanErrorService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing code extra reads as 0 and is handled as an ordinary error.
        int errorCode = intent.getIntExtra("com.syravex.vpn.SOCKS_CODE", 0);
        if (errorCode == RESET_COUNT_CODE) {
            EngineDatabase db = EngineDatabase.getInstance(this);
            List<DataPlanProfile> profiles = db.getProfiles(DataPlanProfile.class);
            if (profiles != null && !profiles.isEmpty()) {
                DataPlanProfile profile = profiles.get(0);
                profile.count = 0;
                profile.save(this);
            }
            return;
        }

        EngineDatabase db = EngineDatabase.getInstance(this);

        DataPlanErrorInfo errorInfo = new DataPlanErrorInfo();
        errorInfo.errorCode = errorCode;
        // A missing sub code reads as -1, which matches no renewal case.
        errorInfo.errorSubCode = intent.getIntExtra("com.syravex.vpn.SOCKS_SUB_CODE", -1);
        errorInfo.reason = intent.getStringExtra("com.syravex.vpn.SOCKS_REASON");
        errorInfo.packageName = intent.getStringExtra("com.syravex.vpn.SOCKS_PACKAGENAME");

        PackageInfo pi;
        try {
            // If the package is not found, the record gets no version code or application name but
            // is still stored.
            pi = getPackageManager().getPackageInfo(errorInfo.packageName, 0);
            errorInfo.versionCode = String.valueOf(pi.versionCode);
            errorInfo.applicationName = String.valueOf(pi.applicationInfo.loadLabel(getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "PackageName not found for " + errorInfo.packageName);
        }

        // The error is saved before any renewal, so it is recorded whether or not renewal goes
        // ahead.
        db.addReportInfo(errorInfo);

        switch (errorInfo.errorSubCode) {
            case RETRY_CODE_129:
            case RETRY_CODE_131:
                renewProfile();
                break;
        }

        ReportCommand.checkForImmediateReport(this, DataPlanError.class);
    }

    /**
     * Renews at most twice between resets: count 0 installs and becomes 1, count 1 installs and
     * becomes 2, and at 2 nothing happens until code 99 sets it back to 0.
     */
    private void renewProfile() {
        EngineDatabase db = EngineDatabase.getInstance(this);
        List<DataPlanProfile> profiles = db.getProfiles(DataPlanProfile.class);
        if (profiles != null && !profiles.isEmpty()) {
            DataPlanProfile profile = profiles.get(0);
            if (profile.count < 2) {
                profile.count++;
                try {
                    // An interrupted install is only logged; the raised count is still saved and a
                    // retry is scheduled.
                    profile.scepProfile.install(this);
                } catch (InterruptedException e) {
                    Log.d(TAG, "InterruptedException", e);
                }
                profile.save(this);
                profile.scheduleRetry(this, 15, 0L);
            }
        }
    }
}
