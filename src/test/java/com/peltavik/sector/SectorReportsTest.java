package com.peltavik.sector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.peltavik.engine.PluginManager;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.report.Report;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.sector.report.services.AppStatisticsService;
import com.syravex.launcher.secure.SecureSettings;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each sector/content report, set up by the server's SYNC_REPORTS, collects the events its receiver
 * or service is given and reaches the server as a "Report".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectorReportsTest extends SectorRun {
    private static final String PATH = "/mdm/acme/d1";

    @Before
    public void installOtherApp() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.mail";
        other.versionName = "2.0";
        shadowOf(app.getPackageManager()).installPackage(other);
    }

    @Test
    public void dataUsageReachesTheServerAsApplicationsUsageAndNetworkAllData() {
        syncReport("com.peltavik.sector.report.receivers.DataUsageReceiver", "NetworkAllData\",\"ApplicationsUsage");
        host(new Intent("com.peltavik.adam.eventservice.LOG_NETWORK_DATA_AVAILABLE").putExtra("applications_usage",
                "[{\"dataReceived\":100,\"dataSent\":50,\"networkType\":\"MOBILE\",\"applicationName\":\"Mail\","
                + "\"packageName\":\"com.example.mail\",\"versionCode\":\"2\"}]"));

        awaitReport("\"Name\":\"NetworkAllData\"", "\"AllTotal\":150", "\"MobileTotal\":150");
        awaitReport("\"Name\":\"ApplicationsUsage\"", "\"PackageName\":\"com.example.mail\"", "\"DataReceived\":100");
    }

    @Test
    public void firewallEventsReachTheServerAsFirewallStatistics() {
        syncReport("com.peltavik.sector.report.receivers.FirewallReceiver", "FirewallStatistics");
        host(new Intent("com.syravex.firewall.REPORT").putExtra("package", "com.example.mail")
                .putExtra("destination", "mail.example.com").putExtra("port", 443).putExtra("allowed", false));

        awaitReport("\"Name\":\"FirewallStatistics\"", "\"Destination\":\"mail.example.com\"", "\"Port\":443");
        assertTrue(SecureSettings.getBoolean(app, "firewallReporting", false));
    }

    @Test
    public void socksErrorsReachTheServerAsClientError() {
        syncReport("com.peltavik.sector.report.receivers.DataPlanErrorReceiver", "DataPlan");
        host(new Intent("com.syravex.vpn.ACTION_SOCKS_MSG").putExtra("com.syravex.vpn.SOCKS_CODE", 7)
                .putExtra("com.syravex.vpn.SOCKS_REASON", "refused").putExtra("com.syravex.vpn.SOCKS_PACKAGENAME", "com.example.mail"));

        awaitReport("\"Name\":\"ClientError\"", "\"Reason\":\"refused\"");
    }

    @Test
    public void appSessionsReachTheServerAsApplicationStatistics() {
        syncReport(AppStatisticsService.class.getName(), "ApplicationStatistics");
        // The container tells the service when one of its activities resumes and pauses.
        ComponentName activity = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        host(new Intent().setClassName(app, AppStatisticsService.class.getName()).putExtra("type", "resume")
                .putExtra("component_name", activity).putExtra("time", 1_000_000L));
        host(new Intent().setClassName(app, AppStatisticsService.class.getName()).putExtra("type", "pause")
                .putExtra("component_name", activity).putExtra("time", 1_090_500L));

        awaitReport("\"Name\":\"ApplicationStatistics\"", "\"AggregateSeconds\":90");
    }

    @Test
    public void installedAppsReachTheServerAsApplications() {
        syncReport("com.peltavik.content.report.receivers.AppInstalledReceiver", "Applications");
        awaitReport("\"Name\":\"Applications\"", "\"PackageName\":\"com.peltavik.adam\"");

        PackageInfo added = new PackageInfo();
        added.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(added);
        host(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));

        awaitReport("\"Name\":\"Applications\"", "\"PackageName\":\"com.example.notes\"", "\"Action\":\"INSERT\"");
    }

    /** The server asks for the report; its collecting component is enabled once it is set up. */
    private void syncReport(String component, String names) {
        seen.clear();
        server.enqueue("d1", "{\"Command\":{\"DeviceAction\":{\"Action\":{\"SYNC_REPORTS\":{\"Reports\":[\"" + names + "\"]}}}}}");
        HeartbeatRequest.send();
        await(() -> seen.contains("end"));
        ComponentName collector = new ComponentName(app, component);
        await(() -> app.getPackageManager().getComponentEnabledSetting(collector) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        // Each named report is set up by its own queued command, the collector's maybe before the others.
        for (String name : names.split("\",\"")) {
            Class<? extends Report> report = PluginManager.getReportClasses().get(name);
            await(() -> !EngineDatabase.getInstance(app).getReports(report).isEmpty());
        }
    }

    /**
     * The host's part: a broadcast reaches the enabled manifest receivers that match it (Robolectric
     * delivers none with a package data scheme), and a started service handles its intent.
     */
    private void host(Intent event) {
        try {
            if (event.getComponent() != null) {
                app.startService(event);
            } else {
                for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(event, 0)) {
                    ComponentName receiver = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                    if (app.getPackageManager().getComponentEnabledSetting(receiver) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, event);
                    }
                }
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Class<?> type = Class.forName(service.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create().handleIntent();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void awaitReport(String... parts) {
        await(() -> server.bodies(PATH).stream().anyMatch(body -> body.contains("\"Command\":\"Report\"")
                && List.of(parts).stream().allMatch(body::contains)));
        assertTrue(server.bodies(PATH).toString(), server.bodies(PATH).stream().anyMatch(body -> List.of(parts).stream().allMatch(body::contains)));
    }
}
