/*
 * Turns an app data usage JSON payload into report records. Each array entry is saved as its own
 * per-app usage record. Each entry is also added to a single running network usage record, which
 * keeps overall and non-Wi-Fi received, sent and total counts. That running record is loaded from
 * the database, or created when none exists, updated across the whole array and then saved. The
 * network and per-app usage reports are then checked for immediate sending, and an empty or
 * missing payload does nothing.
 */
package com.peltavik.sector.report.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.report.ReportCommand;
import com.peltavik.sector.report.AppDataUsage;
import com.peltavik.sector.report.AppDataUsageInfo;
import com.peltavik.sector.report.NetworkDataUsage;
import com.peltavik.sector.report.NetworkDataUsageInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUsageService extends IntentService {
    private static final String TAG = "DataUsageService";

    public DataUsageService() {
        super(DataUsageService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String data = intent.getStringExtra("applications_usage");
        if (!TextUtils.isEmpty(data)) {

            EngineDatabase db = EngineDatabase.getInstance(this);

            NetworkDataUsageInfo networkDataUsageInfo;
            List<NetworkDataUsageInfo> list = db.getReportInfosByType(NetworkDataUsageInfo.class);
            if ((list != null) && !list.isEmpty()) {
                Log.v(TAG, "list is not empty");
                // With more than one stored record, all of them are deleted and the first is
                // carried forward in memory, to be saved again below with the new totals.
                if (list.size() > 1) {
                    db.deleteReportInfosByType(NetworkDataUsageInfo.class);
                }
                networkDataUsageInfo = list.get(0);
            } else {
                Log.v(TAG, "new record");
                networkDataUsageInfo = new NetworkDataUsageInfo();
            }

            try {
                JSONArray jArray = new JSONArray(data);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);

                    Log.v(TAG, "json: " + jsonObject);

                    long dataReceived = jsonObject.getLong("dataReceived");
                    long dataSent = jsonObject.getLong("dataSent");
                    String networkType = jsonObject.getString("networkType");
                    // Counts accumulate onto the loaded record, so the totals cover every payload
                    // since that record was created, not just this one.
                    networkDataUsageInfo.allReceived += dataReceived;
                    networkDataUsageInfo.allSent += dataSent;
                    networkDataUsageInfo.allTotal = networkDataUsageInfo.allReceived + networkDataUsageInfo.allSent;
                    // Any network type other than exactly "WIFI" counts as mobile. Starting from
                    // zero, entries of 100 received/50 sent on WIFI and 20/10 on another type give
                    // all totals of 120/60/180 and mobile totals of 20/10/30.
                    if (!TextUtils.equals("WIFI", networkType)) {
                        networkDataUsageInfo.mobileReceived += jsonObject.getLong("dataReceived");
                        networkDataUsageInfo.mobileSent += jsonObject.getLong("dataSent");
                        networkDataUsageInfo.mobileTotal =
                                networkDataUsageInfo.mobileReceived + networkDataUsageInfo.mobileSent;
                    }

                    AppDataUsageInfo info = new AppDataUsageInfo();
                    info.dataReceived = dataReceived;
                    info.dataSent = dataSent;
                    info.networkType = networkType;
                    info.applicationName = jsonObject.getString("applicationName");
                    info.packageName = jsonObject.getString("packageName");
                    info.versionCode = jsonObject.getString("versionCode");

                    // Each entry is saved as soon as it is parsed, so entries before a malformed
                    // one stay stored.
                    db.addReportInfo(info);
                }
            } catch (JSONException e) {
                // A parse error ends the loop, yet the partly updated running record is still
                // saved below.
                Log.w(TAG, "JSONException", e);
            }

            networkDataUsageInfo.logValues();
            if (networkDataUsageInfo != null) {
                db.addReportInfo(networkDataUsageInfo);
                ReportCommand.checkForImmediateReport(this, NetworkDataUsage.class);
            }

            // The per-app report check runs whenever a payload was present, even if parsing
            // stopped early.
            ReportCommand.checkForImmediateReport(this, AppDataUsage.class);
        }
    }
}
