/*
 * Full-screen progress indicator hosting a ProgressFragment that shows text passed as an extra.
 * The static helpers build the launch intent, resolving a string resource first when given an ID.
 * When started with self-destruct, the screen finishes itself in onStop, unless the display
 * rotation differs from the one recorded at creation.
 */
package com.peltavik.engine.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.peltavik.adam.R;
import com.peltavik.engine.ui.ProgressFragment;

public class ProgressActivity extends FragmentActivity {
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_SELF_DESTRUCT = "self_destruct";

    private boolean selfDestruct;
    /**
     * Display rotation at creation; onStop compares against it to tell a rotation apart from the
     * screen leaving view.
     */
    private int rotation;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.progress);
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        Intent intent = getIntent();
        selfDestruct = intent.getBooleanExtra(EXTRA_SELF_DESTRUCT, false);
        String text = intent.getStringExtra(EXTRA_TEXT);
        // Missing or empty text ends creation with an exception, so every launch must set
        // EXTRA_TEXT, as both helpers do.
        if(TextUtils.isEmpty(text)) throw new IllegalStateException("ProgressActivity must be started with the EXTRA_DISPLAY_TEXT extra!");
        Fragment fragment = new ProgressFragment(text);
        // Places the fragment in the R.id.main container through the framework fragment manager,
        // replacing any fragment already there.
        getFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean rotationChanged = rotation != getWindowManager().getDefaultDisplay().getRotation();
        // Example: with self-destruct on, leaving the screen without rotating finishes it; after a
        // rotation it stays open.
        if(selfDestruct && !rotationChanged) finish();
    }

    public static void showResourceProgress(Context context, int textRes, boolean selfDestruct) {
        showProgress(context, context.getString(textRes), selfDestruct);
    }

    public static void showProgress(Context context, String text, boolean selfDestruct) {
        Intent intent = new Intent(context, ProgressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_SELF_DESTRUCT, selfDestruct);
        context.startActivity(intent);
    }
}
