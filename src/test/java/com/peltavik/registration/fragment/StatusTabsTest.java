package com.peltavik.registration.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavik.adam.EngineReset;
import com.peltavik.adam.R;
import com.peltavik.engine.action.Message;
import com.peltavik.engine.activity.MotdActivity;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.wipe.Wipe;
import com.peltavik.registration.ui.SlideExpandableListView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ManagementServer;

/** The main screen's tabs fed by heartbeats from the management-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatusTabsTest {
    private static final String PROFILE = "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":7,\"Name\":\"Rules\","
            + "\"Modified\":\"1\",\"RuleSettingsBusiness\":{\"Rules\":[]}}}}}";

    private ManagementServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        app = RuntimeEnvironment.getApplication();
        Tenant tenant = Tenant.getInstance(app);
        tenant.hostUrl = server.url();
        tenant.tenant = "acme";
        tenant.save(app);
        Tenant.clearCache();
        Device device = Device.getInstance(app);
        device.setDeviceId("d1");
        device.save(app);
    }

    @After
    public void tearDown() {
        server.stop();
        EngineReset.afterRun();
    }

    @Test
    public void aProfileAndAMessageFromAHeartbeatShowOnTheirTabs() throws Exception {
        server.enqueue("d1", PROFILE);
        server.enqueue("d1", "{\"Command\":{\"DeviceAction\":{\"Action\":{\"MESSAGE\":{\"Message\":\"Hello there\"}}}}}");
        heartbeat();
        // The message is also shown at once on its own screen.
        Activity motd = Robolectric.buildActivity(MotdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> find(motd.getWindow().getDecorView(), "Hello there") != null);

        StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
        await(() -> find(status.getWindow().getDecorView(), "Rules") != null);
        // With item clicks set up, a tap on the row opens its details.
        View row = find(status.getWindow().getDecorView(), "Rules");
        while (!(row.getParent() instanceof SlideExpandableListView)) {
            row = (View) row.getParent();
        }
        SlideExpandableListView list = (SlideExpandableListView) row.getParent();
        list.setupItemClickListener();
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.expandable).getVisibility());

        ((ViewPager) status.findViewById(R.id.view_pager)).setCurrentItem(StatusActivity.TAB_MESSAGES);
        await(() -> find(status.getWindow().getDecorView(), "Hello there") != null);
    }

    @Test
    public void aMessageOpenedBeforeARotationIsMarkedRead() throws Exception {
        server.enqueue("d1", "{\"Command\":{\"DeviceAction\":{\"Action\":{\"MESSAGE\":{\"Message\":\"First\"}}}}}");
        server.enqueue("d1", "{\"Command\":{\"DeviceAction\":{\"Action\":{\"MESSAGE\":{\"Message\":\"Second\"}}}}}");
        heartbeat();
        ActivityController<MotdActivity> motd = Robolectric.buildActivity(MotdActivity.class).setup();
        ListView list = motd.get().findViewById(R.id.list);
        await(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);

        Configuration landscape = new Configuration(motd.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        motd.configurationChange(landscape);
        motd.pause().stop().destroy();

        List<Message> messages = EngineDatabase.getInstance(app).getActions(Message.class);
        assertEquals(1, messages.stream().filter(Message::getRead).count());
    }

    @Test
    public void theUpdateTabListsWhatTheHeartbeatBroughtThenCompletes() throws Exception {
        server.enqueue("d1", PROFILE);
        View update = showUpdateTab();
        await(() -> find(update, update.getContext().getString(R.string.update_complete)) != null);
        assertTrue(find(update, "Rules") != null);
    }

    @Test
    public void theUpdateTabShowsTheServerErrorWhenTheServerFails() throws Exception {
        server.stop();
        View update = showUpdateTab();
        await(() -> find(update, update.getContext().getString(R.string.server_error)) != null);
    }

    @Test
    public void unenrollQueuesTheUserInitiatedWipe() throws Exception {
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
        status.findViewById(R.id.wipe).performClick();

        assertTrue(WorkQueue.isWipePending());
        // The wipe runs at once and ends by telling the server why; it is let finish here.
        await(() -> server.bodies("/mdm/acme/d1").contains("{\"Command\":\"Wipe\",\"Reason\":\"USER_INITIATED_WIPE\"}")
                && !WorkQueue.isWipePending());
        assertEquals(1, EngineDatabase.getInstance(app).getActions(Wipe.class).size());
    }

    /** Opens the main screen on its last tab, Update, and returns that tab's view. */
    /** Runs one heartbeat cycle, until the server has no command left. */
    private static void heartbeat() throws InterruptedException {
        boolean[] done = {false};
        HeartbeatRequest.assignCallback(new HeartbeatCallback() {
            public void onHeartbeatResponse(Command command) { done[0] |= command == null; }
        });
        HeartbeatRequest.send();
        await(() -> done[0]);
    }

    private static View showUpdateTab() {
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
        ((ViewPager) status.findViewById(R.id.view_pager)).setCurrentItem(status.mList.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return status.mList.get(status.mList.size() - 1).fragment.getView();
    }

    /** The view under this one whose text is the given one, or null. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
