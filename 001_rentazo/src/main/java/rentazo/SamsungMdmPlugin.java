package rentazo;

import android.content.Context;
import android.os.IBinder;

/**
 * Binds to the Samsung MDM service.
 */
public class SamsungMdmPlugin extends MDMServiceManager {

	/**
	 * Package and service class used by the base class to bind to the plugin service.
	 */
	private final static String SAMSUNG_PACKAGE        = "com.peltavik.mdm.service.samsung";
	private final static String SAMSUNG_SERVICE_CLASS  = "com.peltavik.mdm.service.samsung.MDMServiceSamsung";

	public SamsungMdmPlugin(Context mContext, StatusListener psListener) {
		super(mContext, psListener);
	}

	@Override
	protected String getServiceClass() {
		return SAMSUNG_SERVICE_CLASS;
	}

	@Override
	protected String getServicePackage() {
		return SAMSUNG_PACKAGE;
	}

	@Override
	protected RemoteAdminBase createService(IBinder binder) {
		return new ServiceWrapper(MdmServiceStub.asInterface(binder));
	}

	@Override
	protected MDMServiceStub3 createRequest(RemoteAdminBase serviceWrapper) {
		// The cast requires createService to have wrapped an IMdmService2 binder.
		return new MDMServiceStub3((IMdmService2)serviceWrapper.getService());
	}
}
