package rentazo;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Notifies to the caller about the completion of particular task
 * 
 */
public interface ExitStatusCallback extends IInterface {
	
	/***
	 * This callback lets the user know about the completion of task
	 * @param state
	 * @throws RemoteException
	 */
	public void notifyExit(int state) throws RemoteException;

}
