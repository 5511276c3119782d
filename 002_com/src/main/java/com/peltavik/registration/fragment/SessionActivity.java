/*
 * Shows an AuthWebFragment inside this activity, holding small and normal screens in portrait.
 */
package com.peltavik.registration.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.peltavik.adam.R;
import com.syravex.common.widgets.FontHelper;

public class SessionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (FontHelper.isNormalOrSmallScreen(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (!isFinishing() && savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.content, new AuthWebFragment()).commit();
        }
    }
}
