/*
 * Supplies a base MDM manager with the service's identity strings and with factories that wrap a
 * bound binder into a delegate and that delegate's service into a ManagerProxy.
 */
package rentazo;

import android.content.Context;
import android.os.IBinder;

public class GoogleMdmService extends MDMServiceManager {
    private static final String SERVICE_ACTION = "com.peltavik.mdm.service.google";
    private static final String SERVICE_CLASS = "com.peltavik.mdm.service.google.MDMServiceGoogle";

    public GoogleMdmService(Context context, StatusListener statusListener) {
        super(context, statusListener);
    }

    @Override
    protected RemoteAdminBase createService(IBinder service) {
        // The raw binder is converted through MDMServiceStub2 before it is wrapped.
        return new MdmServiceDelegate(MDMServiceStub2.asInterface(service));
    }

    @Override
    protected String getServicePackage() {
        return SERVICE_ACTION;
    }

    @Override
    protected String getServiceClass() {
        return SERVICE_CLASS;
    }

    @Override
    protected ManagerProxy createRequest(RemoteAdminBase mService) {
        // The cast throws ClassCastException unless the wrapped service implements IMdmService.
        return new ManagerProxy((IMdmService) mService.getService());
    }

}
