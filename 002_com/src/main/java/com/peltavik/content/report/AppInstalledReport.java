/*
 * Builds the Applications report. When the report is marked completed, it stores an INSERT entry
 * for the package named by AdamVersions.getAppPackageName and for each installed package listed in
 * a Content profile, then asks ReportCommand whether to send at once. AppInstalledReceiver shares
 * the static report method and calls it for package add and remove broadcasts. Each entry carries
 * version data and an English label read from the package's own resources.
 */
package com.peltavik.content.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.peltavik.adam.R;
import com.peltavik.content.profile.Application;
import com.peltavik.content.profile.Content;
import com.peltavik.content.report.receivers.AppInstalledReceiver;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.report.Report;
import com.peltavik.engine.report.ReportAnnotation;
import com.peltavik.engine.report.ReportCommand;
import com.peltavik.engine.report.ReportInfo;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.engine.utilities.AdamVersions;

import java.util.Locale;

@ReportAnnotation(name = "Applications")
public class AppInstalledReport extends Report
{
	@SuppressWarnings("unused")
	private static final String TAG = "AppInstalledReport";
	private static final String NAME = "Applications";

	@Override
	public Class<?> getReceiverClass()
	{
		return AppInstalledReceiver.class;
	}

	@Override
	public String markCompleted(Context context)
	{
		// The base class step runs first, and the installed packages are then added as new
		// entries.
		super.markCompleted(context);
		reportInstalledApps(context);
		return null;
	}

	@Override
	public String getReportName()
	{
		return NAME;
	}

	@Override
	public String getTitle(Context context)
	{
		return context.getString(R.string.installed_apps);
	}

	@Override
	public Class<? extends ReportInfo> getType()
	{
		return AppInstalledInfo.class;
	}

	private static void reportInstalledApps(Context context)
	{
		// This package is reported only when it is both enabled and installed, while packages from
		// profiles need only be installed.
		if (AdamVersions.isAppEnabled(context) && AdamVersions.isPackageInstalled(context, AdamVersions.getAppPackageName()))
		{
			report(context, AdamVersions.getAppPackageName(), AppInstalledReceiver.ACTION_INSERT);
		}

		// Profiles whose app list is null are skipped. A package listed in two profiles is
		// reported twice, since nothing here removes duplicates.
		for (Content content : EngineDatabase.getInstance(context).getProfiles(Content.class))
		{
			if (content.getApps() != null)
			{
				for (Application app : content.getApps())
				{
					if (AdamVersions.isPackageInstalled(context, app.packageName))
					{
						report(context, app.packageName, AppInstalledReceiver.ACTION_INSERT);
					}
				}
			}
		}

		// Called once after every entry is stored, so one check covers the whole batch.
		ReportCommand.checkForImmediateReport(context, AppInstalledReport.class);
	}

	/**
	 * Builds one entry for packageName and stores it. ACTION_INSERT and ACTION_REMOVE map to
	 * "INSERT" and "REMOVE", and any other code leaves action null. If the package manager does
	 * not know the package, as after a removal, versionCode stays 0 and versionName and
	 * applicationName stay null, but the entry is still stored.
	 */
	public static void report(Context context, String packageName, int packageAction)
	{
		PackageManager pm = context.getPackageManager();
		AppInstalledInfo info = new AppInstalledInfo();
		info.packageName = packageName;
		info.secure = ActionUtils.isWrappedApp(context, packageName);
		switch (packageAction)
		{
		case AppInstalledReceiver.ACTION_INSERT:
			info.action = "INSERT";
			break;
		case AppInstalledReceiver.ACTION_REMOVE:
			info.action = "REMOVE";
			break;
		}

		try
		{
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			info.versionCode = packageInfo.versionCode;
			info.versionName = packageInfo.versionName;
			info.applicationName = getAppLabel(context, pm, packageInfo.applicationInfo);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(TAG, "NameNotFoundException", e);
		}

		EngineDatabase.getInstance(context).addReportInfo(info);
	}

	/**
	 * Returns the label read from the package's resources under an English locale. It returns null
	 * when appInfo is null, when labelRes is 0 (no label resource), or when the package's
	 * resources cannot be loaded.
	 */
	private static String getAppLabel(Context context, PackageManager pm, ApplicationInfo appInfo)
	{
		String appName = null;
		// app name
		if (appInfo != null && appInfo.labelRes > 0)
		{
			try
			{
				// Force the supplied context (in this case english to ensure we don't send localized application information)
				Configuration configuration = new Configuration();
				configuration.locale = new Locale("en");

				Resources res = pm.getResourcesForApplication(appInfo.packageName);
				res.updateConfiguration(configuration, context.getResources().getDisplayMetrics());
				appName = res.getString(appInfo.labelRes);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				Log.e(TAG, "Failed to obtain app info!");
			}
		}

		return appName;
	}
}
