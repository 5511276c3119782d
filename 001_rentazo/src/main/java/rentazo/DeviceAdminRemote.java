/*
 * Binder interface type that declares no methods of its own and only inherits asBinder from
 * IInterface.
 */
package rentazo;

import android.os.IInterface;

public interface DeviceAdminRemote extends IInterface {
}
