/*
 * Binder that RemoteDmsService hands to bound clients. A client's version check puts the app guid,
 * version and package name into a HeartbeatStatus for the FederationRequest command. It then sends
 * that status with FederationRequest, passing the client's callback on to receive the result.
 */
package com.peltavik.dms;

import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.sector.federation.FederationRequest;

import rentazo.ExitStatusCallback;
import rentazo.RemoteDmsStub;

class DmsBinder extends RemoteDmsStub {

	final RemoteDmsService dmsService;
	
	DmsBinder(RemoteDmsService service) {
		dmsService = service;
	}

	public void requestVersionCheck(String appGuid, String appVersion, String packageName, ExitStatusCallback listener) {
		final HeartbeatStatus connectivityStatus = HeartbeatStatus.forCommand("FederationRequest"); 
		connectivityStatus.put("AppGuid", appGuid);
		connectivityStatus.put("AppVersion", appVersion);
		connectivityStatus.put("PackageName", packageName);
		
		FederationRequest.send(connectivityStatus, listener);
	}
}
