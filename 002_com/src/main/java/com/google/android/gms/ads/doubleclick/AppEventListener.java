package com.google.android.gms.ads.doubleclick;

/**
 * An interface that receives signals from an ad. This allows the ad to pass information back to the application.
 */
public interface AppEventListener {
    /**
     * Used to pass information about ad events between the ad and the application.
     * 
     * @param name
     *            The name of the event.
     * @param info
     *            Data for the event.
     */    
    public void onAppEvent(String name, String info);
}
