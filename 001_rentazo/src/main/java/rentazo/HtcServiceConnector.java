/*
 * Supplies the HTC-specific hooks that MDMServiceManager calls to reach a separate service
 * component, turn its binder into a RemoteAdminBase, and build the request client from that
 * wrapper.
 */
package rentazo;

import android.content.Context;
import android.os.IBinder;

// for HTC
public class HtcServiceConnector extends MDMServiceManager {

	private static final String SERVICE_PACKAGE = "com.peltavik.mdm.service.htc";
	private static final String SERVICE_CLASS = "com.peltavik.mdm.service.htc.MDMServiceHTC";

	public HtcServiceConnector(Context context, StatusListener listener) {
		super(context, listener);
	}

	@Override
	protected RemoteAdminBase createService(IBinder binder) {
		// The raw binder is first converted by MDMServiceStub4.asInterface, then wrapped in
		// ServiceWrapper2.
		return new ServiceWrapper2(MDMServiceStub4.asInterface(binder));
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
	protected MdmPolicyClient createRequest(RemoteAdminBase service) {
		// The cast assumes getService returns a PrivilegedOperations; any other type throws
		// ClassCastException here.
		return new MdmPolicyClient((PrivilegedOperations) service.getService());
	}
}
