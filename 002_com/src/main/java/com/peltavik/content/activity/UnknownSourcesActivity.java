/*
 * Asks the user to allow installs from unknown sources: the button opens security settings, the
 * back key is swallowed, and a content observer watches the settings URI while the activity lives.
 * getUri and isUnknownSourcesAllowed read Settings.Global or Settings.Secure through reflection,
 * picking the class by platform version through VersionUtils. The observer is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.peltavik.content.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.syravex.VersionUtils;
import com.syravex.common.ReflectionHelper;
import com.syravex.common.widgets.FontHelper;
import com.peltavik.adam.R;

public class UnknownSourcesActivity extends Activity implements View.OnClickListener {


    Intent mIntent;
    public static final String EXTRA_INTENT = "intent";

    private static final String TAG = "UnknownSourcesActivity";
    /**
     * Built during construction, so its Handler is bound to the looper of the thread creating the
     * activity.
     */
    final ContentObserver settingsObserver = new UnknownSourcesObserver(this, new Handler());

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.unknown_sources_activity);

        // The screen is locked to portrait unless FontHelper allows rotation for this context.
        if(!FontHelper.allowsRotation(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        findViewById(R.id.button).setOnClickListener(this);

        mIntent = getIntent().getParcelableExtra(EXTRA_INTENT);

        ContentResolver resolver = getContentResolver();
        resolver.unregisterContentObserver(settingsObserver);
        // notifyForDescendants is true, so a change to any setting under the table URI reaches the
        // observer.
        resolver.registerContentObserver(getUri(), true, settingsObserver);
    }

    @Override
    public void onClick(View v) {
        // FLAG_ACTIVITY_NEW_TASK opens the settings screen in a task of its own.
        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for BACK consumes it, so back cannot leave this screen; other keys report
        // unhandled.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so that the resolver stops holding the observer,
        // and this activity through it, once the screen is destroyed.
        getContentResolver().unregisterContentObserver(settingsObserver);
        super.onDestroy();
    }



    private static String getClassName() {
        // Settings$Global is used only for versions between the two bounds; every other version
        // reads Settings$Secure.
        if(VersionUtils.isGreaterThanJellyBeanMR0() && VersionUtils.isLessThanLollipop()) {
            return "android.provider.Settings$Global";
        }
        return "android.provider.Settings$Secure";
    }

    public static Uri getUri() {
        return (Uri)ReflectionHelper.getStaticFieldByName(getClassName(), "CONTENT_URI");
    }

    public static boolean isUnknownSourcesAllowed(ContentResolver resolver) {
        // The call is getInt(resolver, name, default) with a default of 0, so a missing setting
        // reads as not allowed and any non-zero value as allowed.
        Object result = ReflectionHelper.invokeStaticMethod(getClassName(), "getInt",
                new Class[] { ContentResolver.class, String.class, int.class },
                new Object[] { resolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0 });

        int setting = ((Integer)result).intValue();
        return setting != 0;
    }
}
