/*
 * Abstract base for actions that forward a bundle of settings to the sector app. perform checks
 * that the app is installed, then broadcasts the bundle as extras on the update-secure-settings
 * action, addressed only to the sector package. Subclasses supply the bundle through the
 * constructor and can read it back with getExtras.
 */
package com.peltavik.sector.action;

import com.syravex.launcher.secure.SecureSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peltavik.engine.action.Action;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

public abstract class SectorAction extends Action 
{
  public static final String NOTIFY_EXTRA = "notify";
  
  public static final String ACTION_UPDATE_SECURE_SETTINGS = "com.syravex.launcher.action.UPDATE_SECURE_SETTINGS";
  
  /**
   * Marked transient, so serializers that honour the modifier skip it; perform rejects a null
   * value with an IllegalStateException.
   */
  private transient Bundle extras;
  
  protected SectorAction(Bundle bundle) 
  {
    this.extras = bundle;
  }
  
  @Override
  public HeartbeatStatus perform(Context context) throws InterruptedException 
  {
    // When the sector app is absent nothing is sent, and a waiting status is returned instead of
    // an error.
    if(!ActionUtils.isSectorInstalled(context)) 
    {
      return HeartbeatStatus.waitingOnContainerApp();
    }
    
    if(extras == null)
    {
      throw new IllegalStateException("internal error: extras is null");
    }
    
    final Intent intent = new Intent(ACTION_UPDATE_SECURE_SETTINGS).putExtras(extras).setPackage(SecureSettings.getSectorPackageName(context));
    context.sendBroadcast(intent);
      
    return HeartbeatStatus.acknowledged();
  }
  
  protected Bundle getExtras()
  {
    return extras;
  }
}
