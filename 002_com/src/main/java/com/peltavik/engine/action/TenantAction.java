/*
 * Fetches fresh tenant information for the current tenant and compares it with the stored copy,
 * reacting to each changed field. The fetch is asynchronous: perform creates a one-count latch,
 * starts the request with this object as listener, and blocks until onSuccess or onError counts
 * the latch down. A changed terms-of-use or end-user agreement URL sets a secure flag, and a
 * changed logo URL fetches the logo again. A change in any of the three wallpaper URLs reapplies
 * the tenant wallpaper.
 */
package com.peltavik.engine.action;

import android.content.Context;
import android.text.TextUtils;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.request.TenantInfoRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@ActionType(name = "TENANT_INFO")
public class TenantAction extends Action implements TenantInfoRequest.TenantListener {

    /**
     * Created afresh in each perform call; the listener callbacks skip the countdown while it is
     * still null.
     */
    private transient CountDownLatch mLatch;

    @SuppressWarnings("unused")
    private static final String TAG = "TenantActon";
    /**
     * Written by onSuccess and read by perform once the latch opens; both this and the latch are
     * transient, so they are not serialized with the action.
     */
    private transient Tenant tenant;

    private static final long TIMEOUT = TimeUnit.MILLISECONDS.convert(3, TimeUnit.MINUTES);

    @Override
    protected HeartbeatStatus perform(Context context) throws InterruptedException {
        Tenant oldTenant = Tenant.getInstance(context);
        mLatch = new CountDownLatch(1);
        TenantInfoRequest.fetch(oldTenant.tenant, this);
        // The wait is capped at one minute, inside the three-minute action timeout; the await
        // result is ignored, so a timeout carries on the same way as a callback.
        mLatch.await(1, TimeUnit.MINUTES);
        
        // The tenant field is set only by onSuccess, so after onError or a timeout these
        // comparisons read whatever value it held before, and are skipped if none was ever set.
        if (tenant == null) {
            return HeartbeatStatus.acknowledged();
        }
        if ( !TextUtils.equals(oldTenant.termsOfUseUrl, tenant.termsOfUseUrl) ){
            setSecureBoolean(context, "toc_changed", true);
        }
        
        if ( !TextUtils.equals(oldTenant.endUserAgreementUrl, tenant.endUserAgreementUrl) ){
            setSecureBoolean(context, "eula_changed", true);
        }

        if ( !TextUtils.equals(oldTenant.logoUrl, tenant.logoUrl) ){
            LogoAction.fetchLogo(context);
        }
        
        if ( !TextUtils.equals(oldTenant.wallpaperSmallUrl, tenant.wallpaperSmallUrl) 
           || !TextUtils.equals(oldTenant.wallpaperMediumUrl, tenant.wallpaperMediumUrl)
           || !TextUtils.equals(oldTenant.wallpaperLargeUrl, tenant.wallpaperLargeUrl) ){
            Wallpaper.applyTenantWallpaper(context);
        }

        return HeartbeatStatus.acknowledged();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.tenant_info_changed);
    }

    @Override
    public void onError() {
        if (mLatch != null) {
            mLatch.countDown();
        }        
    }
    
    @Override
    public void onSuccess(Tenant tenant) {
        this.tenant = tenant;
        if (mLatch != null){
            mLatch.countDown();
        }
    }
    
    /**
     * Failures to write the setting are swallowed, so a flag that cannot be stored does not stop
     * the remaining comparisons in perform.
     */
    private void setSecureBoolean(Context context,String settings, boolean value){
        try{
            SecureSettings.setBoolean(context, settings, value);
        } catch(Exception e){
            // ignored
        }
    }

    @Override
    public long getTimeout() {
        return TIMEOUT;
    }
}
