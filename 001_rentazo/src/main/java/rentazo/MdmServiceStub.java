package rentazo;

import android.os.IBinder;

/**
 * Binder stub of the Samsung (com.peltavik.mdm.service.samsung) MDM service contract IMdmService2: the service extends it, and
 * asInterface gives a client the local object or a proxy that calls across processes.
 */
public abstract class MdmServiceStub extends BinderCall.Stub implements IMdmService2 {
    static final String DESCRIPTOR = "com.peltavik.mdm.service.samsung.aidl.IMDMService";

    public MdmServiceStub() {
        super(IMdmService2.class, DESCRIPTOR);
    }

    public static IMdmService2 asInterface(IBinder obj) {
        return BinderCall.asInterface(obj, IMdmService2.class, DESCRIPTOR);
    }
}
