package com.peltavik.adam;

import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Account;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatRequest;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.util.ReflectionHelpers;

/** The engine's singletons that a test's run leaves behind, put back for the next test. */
public final class EngineReset {
    private EngineReset() {
    }

    public static void afterRun() {
        // A heartbeat still in flight when a test ends would leave the one-at-a-time flag set for the next.
        ((AtomicBoolean) ReflectionHelpers.getStaticField(HeartbeatRequest.class, "requestInProgress")).set(false);
        HeartbeatRequest.clearCallback();
        VolleyHelper.stop();
        VolleyHelper.reset();
        WorkQueue.shutdownExecutor();
        EngineDatabase.resetInstance();
        Tenant.clearCache();
        Account.clearInstance();
        Device.clearInstance();
        // The password rule and the wipe reach the privileged controller, which the factory keeps.
        PrivilegedOpControllerFactory.clearController();
    }
}
