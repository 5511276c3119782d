/*
 * Shows an app icon and a title, both supplied by InstallMdm, above an install button. The icon is
 * fetched over the network through Volley's shared image loader. Tapping the button calls
 * InstallMdm.notifyWaiters and then closes the screen.
 */
package com.peltavik.engine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.peltavik.adam.R;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.action.InstallMdm;

public class InstallMdmActivity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_mdm);
        NetworkImageView icon = (NetworkImageView) findViewById(R.id.icon);
        icon.setImageUrl(InstallMdm.getIconUrl(this), VolleyHelper.getImageLoader());
        TextView nameView = (TextView)findViewById(R.id.app_name);
        nameView.setText(InstallMdm.getMdmTitle(this));
        findViewById(R.id.install_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs on the UI thread inside the click, before the activity finishes.
        InstallMdm.notifyWaiters();
        finish();
    }
}
