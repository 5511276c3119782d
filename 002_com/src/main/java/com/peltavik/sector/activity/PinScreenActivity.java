/*
 * Shows a single OK button; pressing it opens the sector home screen and closes this activity, and
 * the back key is swallowed so that button is the only way out.
 */
package com.peltavik.sector.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.syravex.common.widgets.FontHelper;
import com.peltavik.adam.R;
import com.peltavik.sector.helpers.HomeLauncher;

public class PinScreenActivity extends Activity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pin_screen_activity);
		findViewById(R.id.ok).setOnClickListener(this);
		// Small screens are locked to portrait; large and extra-large screens keep any orientation.
		if(!FontHelper.allowsRotation(this)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	@Override
    public void onClick(View view) 
	{
		HomeLauncher.launchSectorHome(this);
		finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Consuming back stops users leaving without pressing OK. Other keys return false, which
    	// reports them as not handled.
    	if(keyCode == KeyEvent.KEYCODE_BACK) 
    	{
    		return true;
    	}
    	return false;
    }    
}
