package rentazo;

import android.util.Log;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpControllerStatusListener;

// Callback handler to deliver the controller bind state.
public final class PrivilegedBindListener implements IPrivilegedOpControllerStatusListener {

    @Override
    public void privilegedOpControllerBindComplete() {
        Log.d("PrivilegedOpControllerFactory", "privilegedOpControllerBindComplete");

        // Wakes the thread waiting in getInstance for the bind result.
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public void privilegedOpControllerBindFailed(String error) {
        Log.d("PrivilegedOpControllerFactory", "privilegedOpControllerBindFailed");

        // The controller is cleared before the waiter can run again, so getInstance returns null
        // for a failed bind.
        synchronized (this) {
            notifyAll();
            PrivilegedOpControllerFactory.setController(null);
        }
    }

    @Override
    public void privilegedOpControllerUnbindComplete(String error) {
        Log.d("PrivilegedOpControllerFactory", "privilegedOpControllerUnbindComplete");
        
        // As on bind failure, the controller reference is dropped.
        synchronized (this) {
            notifyAll();
            PrivilegedOpControllerFactory.setController(null);
        }
    }
}
