/*
 * Answers service callbacks on behalf of an MdmPolicyManager. Admin-state events go straight to
 * the owner's listener. getId passes a fixed permission string and the owner's context to
 * AesIdEncryptor, and getPackageName reports the application context's package name.
 */
package rentazo;

class ServiceCallbackBridge extends ServiceCallbackStub {
	final MdmPolicyManager owner;

	ServiceCallbackBridge(MdmPolicyManager owner) {
		this.owner = owner;
	}

	@Override
	public void setAdminState(boolean state, String id) {
		owner.listener.setAdminState(state, id);
	}

	@Override
	public void setAdminStateAsync(boolean state, String id) {
		owner.listener.setAdminStateAsync(state, id);
	}

	@Override
	public String getId() {
		return new AesIdEncryptor().encryptWithDeviceId(owner.mContext, "com.amplify.service.mdm.ACCESS_SERVICE_EXTRA_PERMISSION");
	}

	@Override
	public String getPackageName() {
		String packageName = owner.mContext.getApplicationContext().getPackageName();
		return packageName;
	}
}
