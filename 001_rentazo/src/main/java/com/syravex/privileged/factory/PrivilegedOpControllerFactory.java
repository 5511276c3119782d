package com.syravex.privileged.factory;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Looper;

import com.syravex.privileged.types.IPrivilegedOpController;
import com.syravex.privileged.types.IPrivilegedOpControllerStatusListener;

import rentazo.GenericPocManager;
import rentazo.MdmServiceController;
import rentazo.PackageManagerController;
import rentazo.PrivilegedBindListener;
import rentazo.PrivilegedOpController;
import rentazo.PrivilegedOpController2;
import rentazo.PrivilegedPolicyController;

/**
 * Picks a privileged controller by manufacturer and by which MDM service package is installed, and
 * holds one shared instance.
 */
public class PrivilegedOpControllerFactory {

  /** The Constant TAG. */
  private static final String TAG = "PrivilegedOpControllerFactory";

  /** The Constant UNKNOWN. */
  private static final String UNKNOWN = "unknown";

  /** The Constant MANUFACTURER_ASUS. */
  private static final String MANUFACTURER_ASUS = "asus";

  /** The Constant MANUFACTURER_SAMSUNG. */
  private static final String MANUFACTURER_SAMSUNG = "samsung";

  /** The Constant MANUFACTURER_LGE. */
  private static final String MANUFACTURER_LGE = "LGE";

  /** The Constant MANUFACTURER_HTC. */
  private static final String MANUFACTURER_HTC = "HTC";

  /** The Constant ASUS_MDM_PACKAGE. */
  private static final String ASUS_MDM_PACKAGE = "com.amplify.service.mdm";

  /** The Constant SAMSUNG_MDM_PACKAGE. */
  private static final String SAMSUNG_MDM_PACKAGE = "com.peltavik.mdm.service.samsung";

  /** The Constant LGE_MDM_PACKAGE. */
  private static final String LGE_MDM_PACKAGE = "com.peltavik.mdm.service.lge";

  /** The Constant HTC_MDM_PACKAGE. */
  private static final String HTC_MDM_PACKAGE = "com.peltavik.mdm.service.htc";

  private static final String GOOGLE_MDM_PACKAGE = "com.peltavik.mdm.service.google";

  /** The controller. */
  private static IPrivilegedOpController controller = null;

  /**
   * Clear controller.
   */
  public static void clearController() {
    controller = null;
  }

  /**
   * The method returns the initialized PrivilegedOpController or null.
   * 
   * @return controller
   */
  public static IPrivilegedOpController getController() {
    return controller;
  }

  /**
   * Creates a privileged controller for the device.
   * 
   * @param context
   *          Application context
   * @param listener
   *          The callback listener object.
   * @param onlyGeneric
   *          Specifies if a Generic controller implementation must be returned when no
   *          device-specific controller is available, otherwise null is returned.
   * @return Null or a valid privileged controller.
   */
  public static IPrivilegedOpController createController(Context context,
      IPrivilegedOpControllerStatusListener listener, boolean onlyGeneric) {
    IPrivilegedOpController controller = null;
    // A null listener always yields null, even when onlyGeneric is true.
    if (listener != null) {
      String model = Build.MANUFACTURER;
      // Prefers the application context so a controller does not keep an activity alive.
      context = context.getApplicationContext() != null ? context
          .getApplicationContext() : context;
      // Manufacturer is matched without case, so "Samsung" and "samsung" take the same branch.
      if (model.equalsIgnoreCase(MANUFACTURER_ASUS)) {
        try {
          // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
          // the controller null.
          context.getPackageManager().getPackageInfo(ASUS_MDM_PACKAGE, 0);
          controller = new PackageManagerController(context, listener);
        } catch (NameNotFoundException e) {
          controller = null;
        }
      } else if (model.equalsIgnoreCase(MANUFACTURER_SAMSUNG)) {
        try {
          context.getPackageManager().getPackageInfo(SAMSUNG_MDM_PACKAGE, 0);
          controller = new PrivilegedPolicyController(context, listener);
        } catch (NameNotFoundException e) {
          controller = null;
        }
      } else if (model.equalsIgnoreCase(MANUFACTURER_LGE)) {
        try {
          context.getPackageManager().getPackageInfo(LGE_MDM_PACKAGE, 0);
          controller = new PrivilegedOpController2(context, listener);
        } catch (NameNotFoundException e) {
          controller = null;
        }
      } else if (model.equalsIgnoreCase(MANUFACTURER_HTC)) {
        try {
          context.getPackageManager().getPackageInfo(HTC_MDM_PACKAGE, 0);
          controller = new MdmServiceController(context, listener);
        } catch (NameNotFoundException e) {
          controller = null;
        }
      } else if (model.equalsIgnoreCase(UNKNOWN)) {
        // Check if samsung mdm service is available
        try {
          context.getPackageManager().getPackageInfo(SAMSUNG_MDM_PACKAGE, 0);
          controller = new PrivilegedPolicyController(context, listener);
        } catch (NameNotFoundException e) {
          controller = null;
        }
        
        if (controller == null) {
          // Check if google mdm service is available
          try {
             context.getPackageManager().getPackageInfo(GOOGLE_MDM_PACKAGE, 0);
             controller = new PrivilegedOpController(context, listener);
          } catch (NameNotFoundException e) {
             controller = null;
          }
        }
        
        if (controller == null) {
          // Check if HTC is available
          try {
             context.getPackageManager().getPackageInfo(HTC_MDM_PACKAGE, 0);
             controller = new MdmServiceController(context, listener);
          } catch (NameNotFoundException e) {
             controller = null;
          }
        }
      }

      // no device-specific controller available
      if (controller == null && onlyGeneric) {
        controller = new GenericPocManager(context, listener);
      }
    }
    return controller;
  }

  /**
   * Sets initialized Privileged manager to be retrieved later in application.
   * 
   * @param privilegedControllerObject
   *          the controller instance
   * @return the privileged controller
   */
  public static IPrivilegedOpController setController(
      IPrivilegedOpController privilegedControllerObject) {
    controller = privilegedControllerObject;
    return controller;
  }

  /**
   * Returns the synchronized instance of the controller.
   * 
   * @param context
   *          Application context.
   * @return The Privileged controller.
   */
  public static IPrivilegedOpController getInstance(Context context)
      throws InterruptedException {
    // Runs when no controller exists or the current one is not ready yet.
    if (controller == null || !controller.isReady()) {
      // Waiting would block the main thread, so the call is rejected there.
      if (Looper.getMainLooper() == Looper.myLooper()) {
        throw new IllegalStateException(
            "getInstance can not be called from the uiThread");
      } else {
        // The fallback is always requested, so createController returns non-null here. The
        // listener's lock is held from before the bind starts until wait(), so its notify cannot
        // come early and be lost.
        PrivilegedBindListener listener = new PrivilegedBindListener();
        synchronized (listener) {
          controller = createController(context, listener, true);
          if (controller.isReady()) {
            return controller;
          }
          listener.wait();
        }
      }
    }
    return controller;
  }

  /**
   * Returns the new instance of the controller.
   * 
   * @param context
   *          Application context.
   * @return Instance of the Privileged controller, or null.
   */
  public static IPrivilegedOpController getPrivilegedOpController(
      Context context, IPrivilegedOpControllerStatusListener listener) {
    // Builds a fresh controller without the generic fallback and does not store it as the shared
    // instance.
    IPrivilegedOpController controller = createController(context, listener,
        false);
    return controller;
  }
}
