package rentazo;

import android.os.IBinder;

/**
 * Binder stub of the LGE (com.peltavik.mdm.service.lge) MDM service contract MdmServiceInterface: the service extends it, and
 * asInterface gives a client the local object or a proxy that calls across processes.
 */
public abstract class ServiceStubFactory extends BinderCall.Stub implements MdmServiceInterface {
    static final String DESCRIPTOR = "com.peltavik.mdm.service.lge.aidl.IMDMService";

    public ServiceStubFactory() {
        super(MdmServiceInterface.class, DESCRIPTOR);
    }

    public static MdmServiceInterface asInterface(IBinder obj) {
        return BinderCall.asInterface(obj, MdmServiceInterface.class, DESCRIPTOR);
    }
}
