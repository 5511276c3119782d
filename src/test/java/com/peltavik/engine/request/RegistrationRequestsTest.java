package com.peltavik.engine.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.FeatureInfo;
import android.net.Uri;
import android.os.Looper;

import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.info.Account;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistrationRequestsTest {

    @Test
    public void tenantAccountAndDeviceRegistrationStoreWhatTheServerGives() throws Exception {
        ManagementServer server = ManagementServer.start("{\"Tenant\":\"acme\",\"TermsOfUseUrl\":\"/terms.html\"}", null);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<String> events = new ArrayList<>();
        try {
            // A device lists its features; Robolectric's package manager has none until one is set.
            FeatureInfo wifi = new FeatureInfo();
            wifi.name = "android.hardware.wifi";
            shadowOf(activity.getPackageManager()).addSystemAvailableFeature(wifi);
            VolleyHelper.init(activity);
            Tenant tenant = Tenant.getInstance(activity);
            tenant.hostUrl = server.url();
            tenant.save(activity);
            Tenant.clearCache();
            TenantInfoRequest.fetch("acme", new TenantInfoRequest.TenantListener() {
                public void onSuccess(Tenant t) { events.add("tenant"); }
                public void onError() { events.add("tenant error"); }
            });
            await(events, 1);

            HttpURLConnection signIn = (HttpURLConnection) new URL(Tenant.getInstance(activity).authUrl
                    + "?redirect=adam%3A%2F%2Fregistration").openConnection();
            signIn.setInstanceFollowRedirects(false);
            Device.getInstance(activity).setSession(Uri.parse(signIn.getHeaderField("Location")).getQueryParameter("session"));
            RegisterAccountRequest.register(activity, Account.getInstance(activity), new RegisterAccountRequest.AccountRegistrationListener() {
                public void onSuccess() { events.add("account"); }
                public void onFailure() { events.add("account error"); }
            });
            await(events, 2);

            RegisterDeviceRequest.register(new RegisterDeviceRequest.RegisterDeviceCallback() {
                public void onSuccess() { events.add("device"); }
                public void onError(String reason) { events.add("device error " + reason); }
            });
            await(events, 3);

            assertEquals(List.of("tenant", "account", "device"), events);
            assertEquals(server.url() + "/terms.html", Tenant.getInstance(activity).termsOfUseUrl);
            assertTrue(Account.getInstance(activity).getHasRegistered());
            assertTrue(Device.hasDeviceId(activity));
        } finally {
            server.stop();
            VolleyHelper.stop();
            VolleyHelper.reset();
            Tenant.clearCache();
            Account.clearInstance();
            Device.clearInstance();
        }
    }

    private static void await(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
