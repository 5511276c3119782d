/*
 * Removes the sector app in response to a server wipe command and reports the outcome as a
 * heartbeat status. If the privileged controller is not the generic one, the sector package is
 * uninstalled directly. Otherwise the Disable action runs first, then a wipe broadcast goes to the
 * sector package and the thread waits up to a minute for a completion broadcast. After that,
 * profiles whose class name contains "sector" are deleted. The sector-removed receiver is switched
 * off for the whole wipe and back on after any failure or a finished broadcast path; a successful
 * direct uninstall leaves it off.
 */
package com.peltavik.sector.action;

import com.syravex.launcher.secure.SecureSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.action.ActionType;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.engine.utilities.AdamVersions;
import com.peltavik.engine.wipe.WipeAnnotation;
import com.peltavik.sector.rules.receivers.SectorRemovedReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rentazo.GenericPocManager;
import rentazo.ResultCode;

@ActionType(name = "WIPE_BUSINESS")
@WipeAnnotation
public class WipeSector extends Action 
{
  /**
   * The first action is sent to the sector package to start its wipe, and the second is the
   * broadcast the sector is expected to send back when it is done.
   */
  public static final String ACTION_WIPE_SECTOR = "com.syravex.security.ACTION_WIPE_SECTOR";
  public static final String ACTION_WIPE_SECTOR_COMPLETED = "com.syravex.security.ACTION_WIPE_SECTOR_COMPLETED";
  
  /**
   * The reason extra always carries the server-issued value here, while the target package extra
   * is added only when a package is set.
   */
  public static final String EXTRA_WIPE_SECTOR_REASON = "com.syravex.security.EXTRA_WIPE_SECTOR_REASON";
  public static final String REASON_SERVER_ISSUED_WIPE = "SERVER_ISSUED_WIPE";
  public static final String EXTRA_TARGET_PACKAGE = "targetPackage";

  /**
   * One minute, 60000 ms, the same length as the wait for the completion broadcast.
   */
  private static final long TIMEOUT_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);

  /**
   * Optional package handed on to the sector app; when it is null or empty, the extra is left out.
   */
  private String targetPackage;

  @Override
  public HeartbeatStatus perform(Context context) throws InterruptedException 
  {
    // With no sector installed there is nothing to wipe, so the command is acknowledged at once.
    if(!ActionUtils.isSectorInstalled(context)) 
    {
      return HeartbeatStatus.acknowledged();
    }

    // Disable the SectorRemoved receiver while the sector is being wiped
    AdamVersions.setComponentState(context, SectorRemovedReceiver.class, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

    IPrivilegedOpController svc = PrivilegedOpControllerFactory.getInstance(context);
    if(!(svc instanceof GenericPocManager)) 
    {
      List<String> result = new ArrayList<String>();
      // The controller fills the list, which is not read here. A return value of 1 means success;
      // any other value is turned into an error description, and the receiver is re-enabled first.
      int retVal = svc.uninstallApplication(SecureSettings.getSectorPackageName(context), result);
      if(retVal != 1)
      {
        AdamVersions.setComponentState(context, SectorRemovedReceiver.class, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
      }
      return(retVal == 1) ? HeartbeatStatus.acknowledged() : HeartbeatStatus.error(ResultCode.getDescription(retVal), null);
    }

    // On the generic controller path the sector must be disabled before the wipe; any result other
    // than acknowledged stops the wipe and is returned unchanged.
    final HeartbeatStatus disableStatus = new Disable().perform(context);
    if(!HeartbeatStatus.acknowledged().equals(disableStatus)) 
    {
      AdamVersions.setComponentState(context, SectorRemovedReceiver.class, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
      return disableStatus;
    }

    // Wait for sector to wipe itself
    final CountDownLatch latch = new CountDownLatch(1);
    IntentFilter filter = new IntentFilter();
    filter.addAction(ACTION_WIPE_SECTOR_COMPLETED);
    BroadcastReceiver receiver = new BroadcastReceiver() 
    {
      @Override
      public void onReceive(Context context, Intent intent) 
      {
        latch.countDown();
      }
    };
    // The receiver is registered before the wipe broadcast is sent, so a fast completion cannot
    // arrive unheard.
    context.registerReceiver(receiver, filter);

    Intent wipeIntent = new Intent(ACTION_WIPE_SECTOR).
        setPackage(SecureSettings.getSectorPackageName(context)).
        putExtra(EXTRA_WIPE_SECTOR_REASON, REASON_SERVER_ISSUED_WIPE);

    if(!TextUtils.isEmpty(targetPackage))
    {
      wipeIntent.putExtra(EXTRA_TARGET_PACKAGE, targetPackage);
    }

    context.sendBroadcast(wipeIntent);

    try
    {
      // The wait ends on the completion broadcast or after one minute. Its result is not checked,
      // so profile cleanup runs in both cases, and the finally block unregisters the receiver even
      // if the wait is interrupted.
      latch.await(1, TimeUnit.MINUTES);
    }
    finally
    {
      context.unregisterReceiver(receiver);
    }

    // clean up sector profiles
    EngineDatabase db = EngineDatabase.getInstance(context);
    // A null class array is passed as the filter. Each returned profile whose class name contains
    // "sector" is deleted; for example com.peltavik.sector.profile.BrowserSettings matches.
    for(Profile p : db.getProfiles((Class<Profile>[])null)) 
    {
      if(p.getClass().getName().contains("sector")) 
      {
        db.delete(p);
      }
    }

    // Re-enable the SectorRemoved receiver
    AdamVersions.setComponentState(context, SectorRemovedReceiver.class, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    return HeartbeatStatus.acknowledged();
  }

  @Override
  public String getTitle(Context context) 
  {
    // The wipe_sector string is a format pattern that receives the sector app's display name.
    return String.format(context.getString(R.string.wipe_sector), ActionUtils.getSectorAppName(context));
  }

  @Override
  public long getTimeout() 
  {
    return TIMEOUT_MILLIS;
  }
}
