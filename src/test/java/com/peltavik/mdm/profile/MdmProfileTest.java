package com.peltavik.mdm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import com.peltavik.adam.R;
import com.peltavik.engine.admin.AdminReceiver;
import com.peltavik.engine.admin.AdminReceiverWithReset;
import com.peltavik.mdm.MdmRun;
import com.peltavik.mdm.SetPasswordActivity;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mdm profiles as the server sends them, run by the heartbeat loop to the device and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MdmProfileTest {
    private static final String ACK = "{\"Status\":\"Acknowledged\"}";
    private static final ComponentName ADMIN = new ComponentName("com.peltavik.adam", AdminReceiverWithReset.class.getName());
    private MdmRun run;

    @Before
    public void setUp() throws Exception {
        run = new MdmRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static String install(int id, String type, String body) {
        return "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":" + id + ",\"Name\":\"P" + id + "\",\"Modified\":\"1\",\""
                + type + "\":" + body + "}}}}";
    }

    private DevicePolicyManager dpmWithAdmin() {
        DevicePolicyManager dpm = run.app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(ADMIN);
        return dpm;
    }

    @Test
    public void sufficientPasswordIsAcknowledged() throws Exception {
        DevicePolicyManager dpm = dpmWithAdmin();
        shadowOf(dpm).setActivePasswordSufficient(true);

        List<String> bodies = run.run(install(3, "AccessControlSettings", "{\"PasswordComplexity\":\"NUMERIC\",\"MinPasswordLength\":6}"));

        assertEquals(6, dpm.getPasswordMinimumLength(ADMIN));
        assertEquals(ACK, bodies.get(1));
    }

    @Test
    public void insufficientPasswordIsSetThroughSetPasswordActivity() throws Exception {
        DevicePolicyManager dpm = dpmWithAdmin();
        shadowOf(dpm).setActivePasswordSufficient(false);

        run.send(install(3, "AccessControlSettings", "{\"PasswordComplexity\":\"ALPHANUMERIC\"}"));
        MdmRun.idleUntil(() -> shadowOf(run.app).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(run.app).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), prompt.getComponent().getClassName());
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class, prompt).setup().get();
        // The prompt also reopens from its notification, when the app may hold no controller yet.
        PrivilegedOpControllerFactory.clearController();
        activity.findViewById(R.id.close_button).performClick();
        // Without a vendor service, Next opens the system's password screen.
        MdmRun.idleUntil(() -> shadowOf(run.app).peekNextStartedActivity() != null);
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(run.app).getNextStartedActivity().getAction());
        shadowOf(dpm).setActivePasswordSufficient(true);
        run.app.sendBroadcast(new Intent(AdminReceiver.PASSWORD_SET_ACTION));
        List<String> bodies = run.finish();

        assertTrue(activity.isFinishing());
        assertEquals(ACK, bodies.get(1));
    }
}
