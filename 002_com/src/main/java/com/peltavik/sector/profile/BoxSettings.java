/*
 * Profile that writes three box flags into SecureSettings when the sector app is installed and
 * deletes them on uninstall. markApplied reads the flags back and compares them with the profile's
 * fields. boxRestricted is stored as the inverse of allowPersonalAccounts, so install and
 * markApplied must invert it in the same way.
 */
package com.peltavik.sector.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

@ProfileName(name = "BoxSettingsBusiness")
public class BoxSettings extends Profile 
{
  /**
   * Stored inverted as boxRestricted: true here writes false there.
   */
  private boolean allowPersonalAccounts;
  private boolean cacheCredentials;
  
  public boolean getAllowPersonalAccounts() 
  {
    return allowPersonalAccounts;
  }
  
  public boolean getCacheCredentials() 
  {
    return cacheCredentials;
  }
  
  @Override
  public HeartbeatStatus install(Context context) throws InterruptedException 
  {
    // Without the sector app nothing is written, and a waiting status is returned.
    if(ActionUtils.isSectorInstalled(context)) 
    {
      SecureSettings.setBoolean(context, "boxEnabled", true);
      SecureSettings.setBoolean(context, "boxRestricted",  allowPersonalAccounts ? false : true);
      SecureSettings.setBoolean(context, "boxCredentialsCached",  cacheCredentials);
      return HeartbeatStatus.acknowledged();
    } 
    else 
    {
      return HeartbeatStatus.waitingOnContainerApp();
    }
  }
  
  @Override
  public HeartbeatStatus uninstall(Context context) throws InterruptedException 
  {
    if(ActionUtils.isSectorInstalled(context)) 
    {
      SecureSettings.delete(context, "boxEnabled");
      SecureSettings.delete(context, "boxRestricted");
      SecureSettings.delete(context, "boxCredentialsCached");
    }
    // Acknowledged whether or not the app is installed; keys are deleted only when it is.
    return HeartbeatStatus.acknowledged();
  }
  
  @Override
  public void markApplied(Context context) 
  {
    // Stays false when the app is absent; otherwise any mismatch clears it. For example,
    // cacheCredentials true with a stored boxCredentialsCached of false gives applied false.
    boolean applied = false;
    if(ActionUtils.isSectorInstalled(context)) 
    {
      applied = true;
      if(!SecureSettings.getBoolean(context, "boxEnabled", false)) 
      {
        applied = false;
      }
      
      if(SecureSettings.getBoolean(context, "boxCredentialsCached", false) != (cacheCredentials)) 
      {
        applied = false;
      }
      
      // Missing keys read as false. With allowPersonalAccounts true the expected value is false,
      // so an unwritten boxRestricted still matches, and only the boxEnabled check tells that case
      // apart.
      if(SecureSettings.getBoolean(context, "boxRestricted", false) != (allowPersonalAccounts ? false : true)) 
      {
        applied = false;
      }
    }
    this.applied = applied;
  }

  @Override
  protected int getTypeTitleRes() 
  {
    return R.string.box_profile;
  }

  @Override
  public boolean isExclusive() 
  {
    return true;
  }
  
  @Override
  public View createPreview(Context context) 
  {
    ViewGroup parent = (ViewGroup)View.inflate(context, R.layout.box_expandable, null);
    TextView txtName = (TextView)parent.findViewById(R.id.name);
    txtName.setText(getName());

    TextView txtCache = (TextView)parent.findViewById(R.id.cache);
    // The label is followed directly by the raw boolean, so the text ends in true or false.
    txtCache.setText(context.getString(R.string.cache_credentials) + String.valueOf(cacheCredentials));
    txtCache.setVisibility(View.VISIBLE);

    TextView txtPersonalAccounts = (TextView)parent.findViewById(R.id.personal);
    txtPersonalAccounts.setText(context.getString(R.string.allow_personal) + String.valueOf(allowPersonalAccounts));
    txtPersonalAccounts.setVisibility(View.VISIBLE);

    return parent;
  }
}
