package com.google.android.gms.ads.doubleclick;

import android.content.Context;

/**
 * A publisher interstitial ad.
 */
public final class PublisherInterstitialAd {
    /**
     * Every public method forwards to this delegate, and this class keeps no other state, so the
     * ad's whole state lives in the delegate.
     */
    private final com.google.android.gms.internal.a_2 delegate;

    /**
     * Creates a new {@link com.google.android.gms.ads.doubleclick.PublisherInterstitialAd} 
     * @param context a Context of the application.
     */
    public PublisherInterstitialAd(Context context) {
        // The delegate is created once per ad and is never replaced, because the field is final.
        delegate = new com.google.android.gms.internal.a_2(context);
    }

    /**
     * Gets the {@link com.google.android.gms.ads.a_2} associated with this
     * {@link com.google.android.gms.ads.doubleclick.PublisherInterstitialAd}.
     * 
     * @return The {@link com.google.android.gms.ads.a_2} for this
     *         {@link com.google.android.gms.ads.doubleclick.PublisherInterstitialAd}.
     */
    public com.google.android.gms.ads.a_2 getAdListener() {
        return delegate.a();
    }

    /**
     * Sets an {@link com.google.android.gms.ads.a_2} to be invoked for this
     * {@link com.google.android.gms.ads.doubleclick.PublisherInterstitialAd}'s ad events.
     * 
     * @param listener The listener for ad events.
     */
    public void setAdListener(com.google.android.gms.ads.a_2 listener) {
        delegate.a(listener);
    }
    
    /**
     * Loads an Interstitial Ad. The ad will be loaded based on the provided {@link PublisherAdRequest}.
     * @param request ad request
     */
    public void loadAd(PublisherAdRequest request) {
        // A null request throws NullPointerException here, before anything reaches the delegate.
        // Only the wrapped request built by PublisherAdRequest is passed on.
        delegate.a(request.getRequest());
    }
    
    /**
     * Sets an {@link com.google.android.gms.ads.doubleclick.AppEventListener} to be invoked when an app
     * event occurs.
     * 
     * @param appEventListener The listener for app events.
     */
    public void setAppEventListener(AppEventListener appEventListener) {
        delegate.a(appEventListener);
    }
    
    /**
     * Sets the ad unit ID.
     * @param adUnitId the ad unit ID.
     */
    public void setAdUnitId(String adUnitId) {
        delegate.a(adUnitId);
    }
    
    /**
     * Gets the ad unit ID.
     * @return the ad unit ID.
     */
    public String getAdUnitId() {
        return delegate.b();
    }
    
    /**
     * Gets the {@link com.google.android.gms.ads.doubleclick.AppEventListener} that has been set by a call
     * to {@link #setAppEventListener(AppEventListener)}.
     * 
     * @return The {@link com.google.android.gms.ads.doubleclick.AppEventListener} for this
     *         {@link com.google.android.gms.ads.doubleclick.PublisherInterstitialAd}.
     */
    public AppEventListener getAppEventListener() {
        return delegate.c();
    }
    
    /**
     * Returns whether the ad has finished loading and is ready to be displayed.
     * 
     * @return {@code true} if the ad is ready to be displayed, otherwise {@code false}.
     */
    public boolean isLoaded() {
        // This only reports the delegate's state. Calling it does not start a load.
        return delegate.isLoaded();
    }
    
    /**
     * Shows the interstitial ad.
     */
    public void show() {
        delegate.show();
    }
}
