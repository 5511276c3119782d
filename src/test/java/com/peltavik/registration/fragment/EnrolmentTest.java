package com.peltavik.registration.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.peltavik.adam.EngineReset;
import com.peltavik.adam.R;
import com.peltavik.engine.activity.DialogActivity;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ManagementServer;

/** The enrolment wizard from the launcher against the management-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentTest {

    private ManagementServer server;

    @Before
    public void startServer() throws Exception {
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
    }

    @After
    public void stopServer() {
        server.stop();
        EngineReset.afterRun();
    }

    @Test
    public void enrolmentFromTheLauncherRegistersTheDeviceAndHeartbeats() throws Exception {
        RegisterActivity register = openRegister();
        WebView web = signIn(register, server.url() + "/acme");
        boolean[] cycleEnded = {false};
        HeartbeatRequest.assignCallback(new HeartbeatCallback() {
            public void onHeartbeatResponse(Command command) { cycleEnded[0] |= command == null; }
        });

        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        signIn.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn.getHeaderField("Location"));
        await(() -> register.isFinishing());

        // The stored id is the one the server gave out: the first heartbeat goes to its path.
        String deviceId = Device.lookupDeviceId(register);
        assertTrue(Device.hasDeviceId(register));
        assertEquals(1, server.bodies("/mdm/acme/account").size());
        await(() -> cycleEnded[0]);
        assertEquals(1, server.bodies("/mdm/acme/" + deviceId).size());
    }

    @Test
    public void unknownCompanyShowsTheCompanyErrorOnTheFirstStep() throws Exception {
        RegisterActivity register = openRegister();
        type(register, server.url() + "/nobody");
        await(() -> shadowOf(register).peekNextStartedActivity() != null);

        assertDialog(register, R.string.company_id_error);
        assertTrue(register.getFragmentManager().findFragmentById(R.id.content) instanceof TenantFragment);
    }

    @Test
    public void emptySessionFromTheSignInShowsInvalidSession() throws Exception {
        RegisterActivity register = openRegister();
        WebView web = signIn(register, server.url() + "/acme");

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "adam://registration?session=");
        shadowOf(Looper.getMainLooper()).idle();

        assertDialog(register, R.string.invalid_session);
        assertTrue(register.getFragmentManager().findFragmentById(R.id.content) instanceof TenantFragment);
    }

    /** The launcher's Welcome screen, then Next. */
    private static RegisterActivity openRegister() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        welcome.findViewById(R.id.nextButton).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    private static void type(RegisterActivity register, String company) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) register.findViewById(R.id.company)).setText(company);
        register.findViewById(R.id.sign_in).performClick();
    }

    /** Company step; returns the sign-in page's WebView once the wizard shows it. */
    private static WebView signIn(RegisterActivity register, String company) throws Exception {
        type(register, company);
        await(() -> register.getFragmentManager().findFragmentById(R.id.content) instanceof AuthWebFragment);
        return (WebView) register.findViewById(R.id.web_view);
    }

    private static void assertDialog(Activity activity, int message) {
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(activity.getString(message), dialog.getStringExtra(DialogActivity.EXTRA_MESSAGE));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
