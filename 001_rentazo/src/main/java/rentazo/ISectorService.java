package rentazo;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote service interface for version checks.
 */

public interface ISectorService extends IInterface  {
    /**
     * Request a version check.
     *
     * @param sessionId the session identifier
     * @param appVerName Version Name
     * @param appVerCode Version Code
     * @param callback callback for the result
     */
    void requestVersionCheck(String sessionId, String appVerName, String appVerCode,
                             ExitStatusCallback callback) throws RemoteException;
}
