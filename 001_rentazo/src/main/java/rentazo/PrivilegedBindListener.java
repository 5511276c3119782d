package rentazo;

import android.util.Log;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpControllerStatusListener;

// Callback handler to deliver the controller bind state.
public final class PrivilegedBindListener implements IPrivilegedOpControllerStatusListener {

    @Override
    public void privilegedOpControllerBindComplete() {
        Log.d("PrivilegedOpControllerFactory", "privilegedOpControllerBindComplete");

        // Wakes every thread waiting on the controller object for the bind result.
        synchronized(PrivilegedOpControllerFactory.getController()) {
            PrivilegedOpControllerFactory.getController().notifyAll();
        }
    }

    @Override
    public void privilegedOpControllerBindFailed(String error) {
        Log.d("PrivilegedOpControllerFactory", "privilegedOpControllerBindFailed");

        // Waiters are notified before the controller is cleared, so when they wake they should
        // re-read the factory and treat null as a failed bind.
        synchronized (PrivilegedOpControllerFactory.getController()) {
            PrivilegedOpControllerFactory.getController().notifyAll();
        }
        
        // Cleared after notifying, because the notification has to lock the old controller object
        // first.
        PrivilegedOpControllerFactory.setController(null);
    }

    @Override
    public void privilegedOpControllerUnbindComplete(String error) {
        Log.d("PrivilegedOpControllerFactory", "privilegedOpControllerUnbindComplete");
        
        // As on bind failure, waiters are released first and the controller reference is dropped
        // afterwards.
        synchronized (PrivilegedOpControllerFactory.getController()) {
            PrivilegedOpControllerFactory.getController().notifyAll();
        }
        
        PrivilegedOpControllerFactory.setController(null);
    }
}
