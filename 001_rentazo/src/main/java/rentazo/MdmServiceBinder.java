/*
 * Binds to a service in another package by explicit component name as soon as it is constructed,
 * and reports bind failures to the listener as text messages. The connection object receives this
 * binder and shares the package-private fields serviceState, listener and bound. unbindMdmService
 * clears all three. Binding, unbinding and isBound are synchronized on the instance.
 */
package rentazo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class MdmServiceBinder
{
	private static final String 	TAG 			= MdmServiceBinder.class.getSimpleName();
	protected static final boolean 	DEBUG 			= false;
	private static final String 	MDM_PACKAGE 	= "com.amplify.service.mdm";
	private static final String 	MDM_SERVICE_CLASS 	= MDM_PACKAGE + ".MDMService";
	Context mContext = null;
	MdmService serviceState = null;
	ControllerListener listener = null;
	boolean bound = false;
	
	/**
	 * Field initializers run before the constructor body, so the connection exists by the time
	 * bindMdmService uses it.
	 */
	private ServiceConnection connection = new MdmServiceConnection( this);
	
	public MdmServiceBinder(Context contextParam, ControllerListener listenerParam){
		// Checked first because every bind failure is reported through the listener.
		if( listenerParam == null)
		{
			throw new IllegalArgumentException( "Listener object is null");
		}

		listener = listenerParam;
		mContext = contextParam;
		bindMdmService();
	}

	private synchronized void bindMdmService(){
		try
		{
			Intent intent = new Intent();
	        intent.setComponent(new ComponentName(MDM_PACKAGE, MDM_SERVICE_CLASS));
	
	        // bind to MDM Service
	        if( !mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE) )
	        {
	            // bindService returns false when no matching service could be bound; no exception
	            // is thrown in that case.
	            listener.onMessage("Binding to MDMService failed. Check if it is installed");
	        }
		}
		catch(SecurityException ex)
		{
			listener.onMessage( "Permission to bind to MDMService denied");
			ex.printStackTrace();
		}
        catch( Exception e)
        {
        	listener.onMessage("Binding to MDMService failed. Check if it is installed");
			e.printStackTrace();
        }
	}
	
	public synchronized void unbindMdmService(){
		mContext.unbindService(connection);
		serviceState = null;
		listener = null;
		bound = false;
	}

	public synchronized boolean isBound(){
		return bound;
	}
	
}
