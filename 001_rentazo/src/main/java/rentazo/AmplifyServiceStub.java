package rentazo;

import android.os.IBinder;

/**
 * Binder stub of the ASUS (com.amplify.service.mdm) MDM service contract MdmService: the service extends it, and
 * asInterface gives a client the local object or a proxy that calls across processes.
 */
public abstract class AmplifyServiceStub extends BinderCall.Stub implements MdmService {
    static final String DESCRIPTOR = "com.amplify.service.mdm.aidl.IMDMService";

    public AmplifyServiceStub() {
        super(MdmService.class, DESCRIPTOR);
    }

    public static MdmService asInterface(IBinder obj) {
        return BinderCall.asInterface(obj, MdmService.class, DESCRIPTOR);
    }
}
