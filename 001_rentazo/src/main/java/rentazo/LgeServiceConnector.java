/*
 * Supplies the LGE-specific hooks that MDMServiceManager calls to reach a separate service
 * component, turn its binder into a RemoteAdminBase, and build the request wrapper from it.
 */
package rentazo;

import android.content.Context;
import android.os.IBinder;

public class LgeServiceConnector extends MDMServiceManager {

	private static final String SERVICE_PACKAGE = "com.peltavik.mdm.service.lge";
	private static final String SERVICE_CLASS = "com.peltavik.mdm.service.lge.MDMServiceLGE";

	public LgeServiceConnector(Context context, StatusListener listener) {
		super(context, listener);
	}

	@Override
	protected RemoteAdminBase createService(IBinder binder) {
		// The binder goes through ServiceStubFactory.asInterface before AdminBridgeWrapper wraps
		// it.
		return new AdminBridgeWrapper(ServiceStubFactory.asInterface(binder));
	}

	@Override
	protected String getServicePackage() {
		return SERVICE_PACKAGE;
	}

	@Override
	protected String getServiceClass() {
		return SERVICE_CLASS;
	}

	@Override
	protected MdmServiceWrapper createRequest(RemoteAdminBase service) {
		// The cast assumes getService returns an MdmServiceInterface; any other type throws
		// ClassCastException here.
		return new MdmServiceWrapper((MdmServiceInterface) service.getService());
	}

}
