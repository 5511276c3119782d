package com.peltavik.mdm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.peltavik.adam.R;
import com.peltavik.engine.admin.AdminReceiver;
import com.peltavik.engine.admin.AdminReceiverWithReset;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.mdm.MdmRun;
import com.peltavik.mdm.SetPasswordActivity;
import com.peltavik.mdm.emailcreds.PasswordPromptFragment;
import com.syravex.privileged.factory.PrivilegedOpControllerFactory;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.scep.ScepCa;
import stubs.vendor.SamsungMdmStandIn;

/** The mdm profiles as the server sends them, run by the heartbeat loop to the device and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MdmProfileTest {
    private static final String ACK = "{\"Status\":\"Acknowledged\"}";
    private static final ComponentName ADMIN = new ComponentName("com.peltavik.adam", AdminReceiverWithReset.class.getName());
    private static final String REMOVE = "{\"Command\":{\"RemoveProfile\":{\"Profile\":{\"Id\":ID}}}}";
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

    @Test
    public void apnIsCreatedAndRemovedById() throws Exception {
        SamsungMdmStandIn service = run.samsung();

        List<String> bodies = run.run(install(4, "ApnSettings", "{\"Apn\":{\"Name\":\"corp.apn\",\"CountryCode\":\"262\",\"NetworkCode\":\"01\",\"Type\":\"default\"}}"),
                REMOVE.replace("ID", "4"));

        assertEquals("corp.apn", service.calls.argsOf("createApnProfile").get(0));
        assertEquals(List.of(1L), service.calls.argsOf("deleteApnProfile"));
        assertEquals(List.of(ACK, ACK), bodies.subList(1, 3));
    }

    @Test
    public void restrictionsReportWhatTheGenericControllerCannotDo() throws Exception {
        DevicePolicyManager dpm = dpmWithAdmin();

        List<String> bodies = run.run(install(6, "HardwareRestrictions",
                "{\"1\":{\"Required\":false},\"3\":{\"Required\":false},\"999\":{\"Required\":false}}"));

        assertTrue(dpm.getCameraDisabled(ADMIN));
        assertEquals("{\"Status\":\"Acknowledged\",\"Feedback\":\"Not Supported: Bluetooth\"}", bodies.get(1));
    }

    @Test
    public void mailAccountIsCreatedAndRemovedById() throws Exception {
        SamsungMdmStandIn service = run.samsung();

        List<String> bodies = run.run(install(7, "MailSettings", "{\"Mail\":{\"Type\":\"IMAP\",\"EmailAddress\":\"ann@corp.test\"},"
                + "\"Incoming\":{\"HostName\":\"imap.corp.test\",\"PortNumber\":993,\"SecurityType\":\"SSL\",\"Password\":\"pw\"},"
                + "\"Outgoing\":{\"HostName\":\"smtp.corp.test\",\"PortNumber\":465,\"SecurityType\":\"SSL\",\"Password\":\"pw\"}}"),
                REMOVE.replace("ID", "7"));

        List<Object> created = service.calls.argsOf("createPopImapAccount");
        assertEquals(List.of("ann@corp.test", "imap", "imap.corp.test", 993), created.subList(0, 4));
        assertEquals(List.of(1L), service.calls.argsOf("deletePopImapAccount"));
        assertEquals(List.of(ACK, ACK), bodies.subList(1, 3));
    }

    @Test
    public void webclipAddsAHomeShortcutThroughTheVendorService() throws Exception {
        SamsungMdmStandIn service = run.samsung();
        PackageInfo target = new PackageInfo();
        target.packageName = "com.corp.notes";
        shadowOf(run.app.getPackageManager()).installPackage(target);

        List<String> bodies = run.run(install(8, "WebclipSettings", "{\"Webclip\":{\"PackageName\":\"com.corp.notes\",\"Label\":\"Notes\"}}"));

        assertEquals("com.corp.notes", service.calls.argsOf("addHomeShortcutProfile").get(0));
        assertEquals(ACK, bodies.get(1));
    }

    @Test
    public void vpnProfileIsCreatedThroughTheVendorService() throws Exception {
        SamsungMdmStandIn service = run.samsung();

        List<String> bodies = run.run(install(10, "VpnSettings", "{\"ConnectionType\":{\"Type\":\"PPTP\",\"Server\":\"vpn.corp.test\","
                + "\"Username\":\"ann\",\"Password\":\"pw\"}}"));

        List<Object> args = service.calls.argsOf("createVPNProfile");
        assertEquals(List.of("P10", "vpn.corp.test", "ann", "pw"), List.of(args.get(9), args.get(11), args.get(12), args.get(13)));
        assertEquals(ACK, bodies.get(1));
    }

    @Test
    public void openAndWpaNetworksAreConfigured() throws Exception {
        List<String> bodies = run.run(install(11, "WifiSettings", "{\"SSID\":\"Guest\",\"Security\":{\"SecurityType\":\"NONE\"}}"),
                install(12, "WifiSettings", "{\"SSID\":\"Corp\",\"Security\":{\"SecurityType\":\"WPA\",\"Password\":\"secret12\"}}"));

        Map<String, String> networks = new TreeMap<>();
        for (WifiConfiguration c : run.app.getSystemService(WifiManager.class).getConfiguredNetworks()) {
            networks.put(c.SSID, String.valueOf(c.preSharedKey));
        }
        assertEquals(Map.of("\"Guest\"", "null", "\"Corp\"", "\"secret12\""), networks);
        assertEquals(List.of(ACK, ACK), List.of(bodies.get(1), bodies.get(2)));
    }

    @Test
    public void mailWithoutPasswordIsInstalledWithTheCredentialsFromThePrompt() throws Exception {
        SamsungMdmStandIn service = run.samsung();
        List<String> bodies = run.run(install(13, "MailSettings", "{\"Mail\":{\"Type\":\"POP\",\"EmailAddress\":\"bo@corp.test\"},"
                + "\"Incoming\":{\"HostName\":\"pop.corp.test\",\"PortNumber\":995,\"SecurityType\":\"SSL\"},"
                + "\"Outgoing\":{\"HostName\":\"smtp.corp.test\",\"PortNumber\":465,\"SecurityType\":\"SSL\"}}"));
        assertEquals(Data.Status.Requires_User_Intervention, EngineDatabase.getInstance(run.app).getProfile(13).getStatus());

        // The profile's row opens the prompt; the user types the credentials and taps Ok.
        PasswordPromptFragment prompt = new PasswordPromptFragment();
        Bundle args = new Bundle();
        args.putLong("profile_id", 13);
        prompt.setArguments(args);
        prompt.show(Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager(), "creds");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) prompt.getView().findViewById(R.id.username)).setText("bo");
        ((EditText) prompt.getView().findViewById(R.id.password)).setText("pw2");
        prompt.getView().findViewById(R.id.ok).performClick();
        MdmRun.idleUntil(() -> EngineDatabase.getInstance(run.app).getProfile(13).getStatus() == Data.Status.Completed);

        List<Object> created = service.calls.argsOf("createPopImapAccount");
        assertEquals(List.of("pw2", "pw2"), List.of(created.get(5), created.get(10)));
        assertEquals("{\"Status\":\"Error\",\"Reason\":\"User must provide credentials\"}", bodies.get(1));
        assertEquals(Data.Status.Completed, EngineDatabase.getInstance(run.app).getProfile(13).getStatus());
    }

    @Test
    public void eapNetworkEnrolsWithTheScepCaAndGoesToTheVendorService() throws Exception {
        SamsungMdmStandIn service = run.samsung();
        ScepCa ca = ScepCa.start();
        try {
            List<String> bodies = run.run(install(14, "WifiSettings", "{\"SSID\":\"CorpSecure\",\"Security\":{\"SecurityType\":\"EAP_801_1X\","
                    + "\"UserName\":\"jane\",\"EAPClientConfiguration\":{\"AcceptEAPTypes\":[\"TLS\"]}},"
                    + "\"ScepProfile\":{\"Id\":15,\"Name\":\"Corp SCEP\",\"Modified\":\"1\",\"ScepSettings\":{\"ScepServerUrl\":\"" + ca.scepUrl()
                    + "\",\"OneTimePasswordUrl\":\"" + ca.otpUrl() + "\",\"KeySize\":\"2048\",\"Subject\":\"CN=Jane\"}}}"));

            List<Object> wifi = service.calls.argsOf("createWifiProfile");
            assertEquals(List.of("TLS", "CorpSecure", "jane"), List.of(wifi.get(8), wifi.get(9), wifi.get(10)));
            // The issued certificate reaches the vendor key store as the user certificate the network names.
            assertEquals(List.of("USRCERT_", wifi.get(2)), List.of(service.calls.argsOf("installCertificate").get(0), service.calls.argsOf("installCertificate").get(2)));
            assertEquals(ACK, bodies.get(bodies.size() - 1));
        } finally {
            ca.stop();
        }
    }

    /** A nested ScepProfile that enrols with the CA stand-in. */
    private static String scep(ScepCa ca, int id) {
        return "\"ScepProfile\":{\"Id\":" + id + ",\"Name\":\"Corp SCEP\",\"Modified\":\"1\",\"ScepSettings\":{\"ScepServerUrl\":\"" + ca.scepUrl()
                + "\",\"OneTimePasswordUrl\":\"" + ca.otpUrl() + "\",\"KeySize\":\"2048\",\"Subject\":\"CN=Jane\"}}";
    }

    @Test
    public void exchangeMailEnrolsWithTheScepCaAndHandsItsKeyToTheVendorService() throws Exception {
        SamsungMdmStandIn service = run.samsung();
        ScepCa ca = ScepCa.start();
        try {
            List<String> bodies = run.run(install(16, "MailSettings", "{\"Mail\":{\"Type\":\"Exchange\",\"EmailAddress\":\"jane@corp.test\"},"
                    + "\"Exchange\":{\"HostName\":\"eas.corp.test\",\"Domain\":\"CORP\",\"Username\":\"jane\",\"ServerPassword\":\"pw\"}," + scep(ca, 17) + "}"));

            List<Object> args = service.calls.argsOf("createExchangeAccount");
            assertEquals(List.of("jane@corp.test", "jane", "CORP", "eas.corp.test"), List.of(args.get(1), args.get(2), args.get(3), args.get(12)));
            // The issued key and certificate reach the account as PKCS#12 with its password.
            KeyStore p12 = KeyStore.getInstance("PKCS12");
            p12.load(new ByteArrayInputStream((byte[]) args.get(29)), ((String) args.get(30)).toCharArray());
            X509Certificate cert = (X509Certificate) p12.getCertificate(p12.aliases().nextElement());
            assertEquals("CN=Jane", cert.getSubjectX500Principal().getName());
            assertEquals(ACK, bodies.get(bodies.size() - 1));
        } finally {
            ca.stop();
        }
    }

    @Test
    public void vpnEnrolsWithTheScepCaAndNamesTheInstalledCertificates() throws Exception {
        SamsungMdmStandIn service = run.samsung();
        ScepCa ca = ScepCa.start();
        try {
            List<String> bodies = run.run(install(18, "VpnSettings", "{\"ConnectionType\":{\"Type\":\"L2TP_IPSEC_CRT_RSA\",\"Server\":\"vpn.corp.test\","
                    + "\"Username\":\"jane\",\"Password\":\"pw\"}," + scep(ca, 19) + "}"));

            List<Object> vpn = service.calls.argsOf("createVPNProfile");
            assertEquals(List.of("L2TP_IPSEC_CRT_RSA", "vpn.corp.test", "jane"), List.of(vpn.get(14), vpn.get(11), vpn.get(12)));
            // The issued certificate reaches the vendor key store under the user alias the VPN names.
            assertEquals(List.of("USRCERT_", vpn.get(2)), List.of(service.calls.argsOf("installCertificate").get(0), service.calls.argsOf("installCertificate").get(2)));
            assertEquals(ACK, bodies.get(bodies.size() - 1));
        } finally {
            ca.stop();
        }
    }
}
