/*
 * Records firewall decisions per app and destination. Each intent looks up the stored record keyed
 * by package and destination. It increments that record's count when one is found, or starts a new
 * record otherwise. The record is then overwritten with the latest allowed flag, port and app
 * details, saved, and the firewall report is checked for immediate sending.
 */
package com.peltavik.sector.report.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.report.ReportCommand;
import com.peltavik.sector.report.FirewallInfo;
import com.peltavik.sector.report.FirewallReport;

import java.util.List;

public class FirewallService extends IntentService {

    private static final String TAG = "FirewallService";

    public FirewallService() {
        super(FirewallService.class.getSimpleName());
    }

    /**
     * Matches records by type equal to the info class name and misc holding "package/destination",
     * as built in args below.
     */
    private static final String TYPE_AND_MISC_SELECTION[] = {
            "type=? AND misc=?"
    };

    @Override
    protected void onHandleIntent(Intent intent) {
        String packageName = intent.getStringExtra("package");
        String destination = intent.getStringExtra("destination");

        EngineDatabase db = EngineDatabase.getInstance(this);
        FirewallInfo firewallInfo = null;

        // we need to check for previous firewall information
        String args[] = new String[] {
                FirewallInfo.class.getName(),
                packageName + "/" + destination
        };

        List<FirewallInfo> firewallInfoList = db.queryReportInfos(TYPE_AND_MISC_SELECTION, args);
        if (!firewallInfoList.isEmpty()) {
            firewallInfo = firewallInfoList.get(0);
            // Only the first matching record is updated; a new record keeps the class's default
            // count.
            firewallInfo.count++;
        }

        if (firewallInfo == null) {
            firewallInfo = new FirewallInfo();
        }

        // The latest intent wins: a missing "allowed" extra becomes false and a missing port
        // becomes -1.
        firewallInfo.allowed = intent.getBooleanExtra("allowed", false);
        firewallInfo.port = intent.getIntExtra("port", -1);
        firewallInfo.destination = destination;
        firewallInfo.packageName = packageName;

        PackageInfo pi;
        try {
            // On lookup failure an existing record keeps its earlier version and name, while a new
            // one has neither.
            pi = getPackageManager().getPackageInfo(firewallInfo.packageName, 0);
            firewallInfo.versionCode = String.valueOf(pi.versionCode);
            firewallInfo.applicationName = String.valueOf(pi.applicationInfo.loadLabel(getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, "PackageName not found for " + firewallInfo.packageName);
        }

        db.addReportInfo(firewallInfo);
        ReportCommand.checkForImmediateReport(this, FirewallReport.class);
    }
}
