/*
 * Holds the tenant configuration as a process-wide singleton. getInstance loads it from
 * EngineDatabase on first use. When none is stored, it builds one whose hostUrl comes from the app
 * manifest meta-data key "url". getHostUrl and getTenantName keep their own static copies, and
 * clearCache drops all three so the next call reloads.
 */
package com.peltavik.engine.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltavik.engine.db.EngineDatabase;

import java.util.concurrent.TimeUnit;

@InfoAlias(name = "TenantInfo")
public class Tenant extends Info {

    private static Tenant instance = null;

    /**
     * These copies are refilled from the instance only while they are empty. Later changes to the
     * instance's fields do not reach them until clearCache resets them.
     */
    private static transient String cachedHostUrl;
    private static transient String cachedTenantName;

    public String tenant;
    public String senderId;
    public String authUrl;
    public String logoUrl;
    public String wallpaperSmallUrl;
    public String wallpaperMediumUrl;
    public String wallpaperLargeUrl;
    public String hostUrl;
    /**
     * Defaults to 15 minutes expressed in seconds, i.e. 900.
     */
    public long heartbeatFrequency = TimeUnit.SECONDS.convert(
            15, TimeUnit.MINUTES);
    public String termsOfUseUrl;
    public String endUserAgreementUrl;

    private Tenant() {
    }

    private Tenant(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            final Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                hostUrl = metaData.getString("url");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package name, and the checked exception is rethrown
            // unchecked, so getInstance declares nothing.
            throw new RuntimeException(e);
        }
    }

    public static Tenant getInstance(Context context) {
        if (instance == null) {
            instance = EngineDatabase.getInstance(context).getFirstInfo(
                    Tenant.class);
            // A manifest-based instance is kept in memory only, and nothing here writes it to the
            // database.
            if (instance == null) {
                instance = new Tenant(context);
            }
        }
        return instance;
    }

    public static String getHostUrl(Context context) {
        if (TextUtils.isEmpty(cachedHostUrl)) {
            cachedHostUrl = getInstance(context).hostUrl;
        }
        return cachedHostUrl;
    }

    public static String getTenantName(Context context) {
        if (TextUtils.isEmpty(cachedTenantName)) {
            cachedTenantName = getInstance(context).tenant;
        }
        return cachedTenantName;
    }

    public static void clearCache() {
        instance = null;
        cachedHostUrl = null;
        cachedTenantName = null;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName()).append(" ");
        sb.append(termsOfUseUrl).append(" ");
        sb.append(endUserAgreementUrl);
        return sb.toString();
    }

}
