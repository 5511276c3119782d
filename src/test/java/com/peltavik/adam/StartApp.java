/*
 * Runs the app end to end under Robolectric. start launches a local ManagementServer, opens the
 * launcher activity and captures it. When the company system property is set, it walks enrolment
 * through enrol and then launches again. launch and start build activities from the intents
 * Robolectric records. show settles the main looper, prints the visible texts through printTexts
 * and renders a 480 by 800 PNG. The server is stopped in a finally block, so a failing step still
 * releases it.
 */
package com.peltavik.adam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavik.engine.info.Device;
import com.peltavik.registration.fragment.AuthWebFragment;
import com.peltavik.registration.fragment.EulaFragment;
import com.peltavik.registration.fragment.TenantFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ManagementServer;

/**
 * Starts the app as its users would, under Robolectric (the host): the management-server stand-in on
 * 127.0.0.1, the application from the manifest, then the launcher activity; prints the texts on the screen
 * and writes a screenshot to target/screens/. Run: mvn -q test -Dtest=StartApp
 * With -Dcompany=<url>/<tenant> (or a tenant of the stand-in, e.g. -Dcompany=acme) it walks the enrolment
 * as a user would, doing the browser's part for the web pages, then opens the app again on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server gets the tenant JSON text and the folder of files it serves. Both paths are
        // relative to the working directory, so the test has to run from the directory that holds
        // src/test.
        ManagementServer server = ManagementServer.start(
                new String(Files.readAllBytes(Paths.get("src/test/resources/server/tenant.json"))),
                new File("src/test/resources/server/files"));
        System.out.println("management-server stand-in: " + server.url() + "/" + server.tenantName());
        try {
            Activity welcome = launch();
            show(welcome, "welcome");
            String company = System.getProperty("company");
            if (company != null && !company.isEmpty()) {
                enrol(welcome, company.contains("://") ? company : server.url() + "/" + company);
                // After enrolment has stored a device id, the second launch takes the branch in
                // launch that walks on to the main screen.
                show(launch(), "main");
            }
        } finally {
            server.stop();
        }
    }

    /** The launcher activity from the manifest; once enrolled, Next leads on to the main screen. */
    private static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup takes the activity through create, start and resume and makes it visible before
        // get returns it.
        Activity welcome = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // With a device id stored, Next starts a registration activity, and that activity's next
        // started intent leads to the main screen. Each activity is built here from the recorded
        // intent, because Robolectric records activity starts but does not perform them.
        if (Device.hasDeviceId(welcome)) {
            welcome.findViewById(R.id.nextButton).performClick();
            Activity register = start(shadowOf(welcome).getNextStartedActivity());
            return start(shadowOf(register).getNextStartedActivity());
        }
        return welcome;
    }

    /**
     * Loads the class named by the intent's component and builds and sets up that activity. The
     * intent has to be explicit, because getComponent is null for an implicit intent.
     */
    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Next, then each step of the wizard as it shows, until the device is registered. */
    private static void enrol(Activity welcome, String company) throws Exception {
        welcome.findViewById(R.id.nextButton).performClick();
        Activity register = start(shadowOf(welcome).getNextStartedActivity());
        Fragment shown = null;
        // Polls at most 3000 times with 10 ms sleeps, about 30 seconds. The loop stops early once
        // the registration activity is finishing. Each pass runs the tasks queued on the main
        // looper so that the wizard can move on.
        for (int i = 0; i < 3000 && !register.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment step = register.getFragmentManager().findFragmentById(R.id.content);
            // Each step is handled only once. A pass skips the fragment already handled, a missing
            // fragment, or a fragment whose view is not yet created, until a new step appears.
            if (step == shown || step == null || step.getView() == null) {
                continue;
            }
            shown = step;
            show(register, "enrol-" + step.getClass().getSimpleName());
            if (step instanceof TenantFragment) {
                ((EditText) register.findViewById(R.id.company)).setText(company);
                register.findViewById(R.id.sign_in).performClick();
            } else if (step instanceof EulaFragment) {
                WebView page = (WebView) step.getView().findViewById(R.id.eula_view);
                // Calls onPageFinished on the page's WebView client with the last loaded URL, in
                // place of a real page load. After that the box can be ticked and OK pressed.
                shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
                ((CheckBox) step.getView().findViewById(R.id.eulaCheckbox)).setChecked(true);
                step.getView().findViewById(R.id.ok_button).performClick();
            } else if (step instanceof AuthWebFragment) {
                // The browser follows the sign-in page, whose answer redirects to the app's scheme.
                WebView page = (WebView) step.getView().findViewById(R.id.web_view);
                HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
                // If redirects were followed, the connection would pursue Location itself. With
                // them off, the first answer's Location header is read and passed to
                // shouldOverrideUrlLoading, as a navigating WebView would pass it.
                signIn.setInstanceFollowRedirects(false);
                shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location"));
            }
        }
        // Reports the result from the device id the registration activity can see, whether the
        // loop ended because the activity finished or because it ran out of passes.
        System.out.println(Device.hasDeviceId(register) ? "enrolled: device id " + Device.lookupDeviceId(register)
                : "not enrolled");
    }

    /**
     * Idles the main looper first so posted work and layout settle. It then lays the decor view
     * out at exactly 480 by 800 pixels, since no real window sizes it, draws it into an ARGB
     * bitmap and saves it as a PNG at quality 100.
     */
    static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use. A screenshot with the same name replaces the
        // earlier one.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree, so only what shows
        // is printed. The walk is depth-first, in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
