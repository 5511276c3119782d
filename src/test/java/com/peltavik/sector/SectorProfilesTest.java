package com.peltavik.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.peltavik.sector.profile.VpnBypassReceiver;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.scep.ScepCa;

/** Each business profile from the server is installed into the container and removed from it again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectorProfilesTest extends SectorRun {
    private static final String ACK = "{\"Status\":\"Acknowledged\"}";

    private String install(String type, String fields) throws InterruptedException {
        return run("{\"InstallProfile\":{\"Profile\":{\"Id\":5,\"Name\":\"Corp\",\"Modified\":\"7\",\"" + type + "\":" + fields + "}}}");
    }

    private String remove() throws InterruptedException {
        return run("{\"RemoveProfile\":{\"Profile\":{\"Id\":5}}}");
    }

    /** The last request to the container's contacts-export service. */
    private Intent contactsExport() {
        Intent last = null;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            last = "com.syravex.contacts.export.REQUEST_SYNC".equals(i.getAction()) ? i : last;
        }
        return last;
    }

    @Test
    public void browser() throws Exception {
        assertEquals(ACK, install("BrowserSettingsBusiness", "{\"DisableAutofill\":true,\"EnableBrowserPlugins\":\"Off\","
                + "\"Bookmarks\":[{\"Name\":\"Intranet\",\"Url\":\"https://intra.example.com\"}]}"));
        assertEquals(Map.of("enableAutofillInBrowser", "false", "enableJavascriptInBrowser", "true", "enablePopupInBrowser", "true",
                "disableBrowserPlugin", "true"), settings());
        String xml = broadcast("com.syravex.action.UPDATE_SETTINGS").getStringExtra("settings");
        assertTrue(xml, xml.contains("value=\"OFF\"") && xml.contains("key=\"addBookmark1_url\" value=\"https://intra.example.com\""));

        assertEquals(ACK, remove());
        assertEquals(Map.of(), settings());
        assertTrue(broadcast("com.syravex.action.UPDATE_SETTINGS").getStringExtra("settings").contains("pref_state=\"enabled\" value=\"ON\""));
    }

    @Test
    public void exceptions() throws Exception {
        assertEquals(ACK, install("ExceptionSettingsBusiness", "{\"Frequency\":\"EveryLaunch\",\"Exceptions\":["
                + "{\"Type\":1,\"Name\":\"Mail\",\"Value\":\"com.example.mail\"},{\"Type\":2,\"Name\":\"PDF\",\"Value\":\".PDF\"}]}"));
        assertEquals(Map.of("exception.app.list", "com.example.mail", "exception.file.list", "pdf", "exception.frequency", "EVERY_LAUNCH",
                "exception.list.version", "7"), settings());

        assertEquals(ACK, remove());
        assertEquals(Map.of(), settings());
    }

    @Test
    public void fiori() throws Exception {
        assertEquals(ACK, install("FioriSettingsBusiness", "{\"Username\":\"ann\",\"Password\":\"pw\",\"GatewayURL\":\"https://gw.example.com\"}"));
        assertEquals(Map.of("fioriConfig.username", "ann", "fioriConfig.password", "pw", "fioriConfig.fioriGwUrl", "https://gw.example.com"),
                settings());

        assertEquals(ACK, remove());
        assertEquals(Map.of(), settings());
    }

    @Test
    public void firewall() throws Exception {
        assertEquals(ACK, install("FirewallSettingsBusiness", "{\"Rules\":[{\"PackageName\":\"com.example.mail\",\"OutgoingInfos\":["
                + "{\"Destination\":\"mail.example.com\",\"Type\":\"URL\",\"Port\":443},{\"Destination\":\"127.0.0.1\",\"Type\":\"IP\"}]}]}"));
        assertEquals(Map.of("firewall.com.example.mail.url", "mail.example.com:443", "firewall.com.example.mail.ip", "127.0.0.1"), settings());

        assertEquals(ACK, remove());
        assertEquals(Map.of(), settings());
    }

    @Test
    public void accessControl() throws Exception {
        assertEquals(ACK, install("AccessControlSettingsBusiness", "{\"PasswordComplexity\":\"Numeric\",\"MinPasswordLength\":6,"
                + "\"SecondsBeforeLock\":300,\"MaxPasswordAge\":90,\"PasswordHistory\":3,\"GracePeriodDeviceLockSeconds\":30,"
                + "\"DisableContainerScreenshot\":true}"));
        Map<String, String> settings = settings();
        assertEquals("6", settings.get("length"));
        assertEquals("2", settings.get("security"));
        assertEquals("300", settings.get("screenIdleLockPeriod"));
        assertEquals("90", settings.get("lockscreen.password_expiration_in_days"));
        assertEquals("3", settings.get("pinHistoryLen"));
        assertEquals("30", settings.get("launcherGracePeriod"));
        assertEquals("true", settings.get("disableScreenShots"));
        assertEquals("true", settings.get("denySimplePassword"));

        assertEquals(ACK, remove());
        // The removal leaves the EAS marker only.
        assertEquals(Map.of("EASPolicySet", "false"), settings());
    }

    @Test
    public void salesforce() throws Exception {
        assertEquals(ACK, install("SalesforceSettingsBusiness", "{\"Username\":\"ann\",\"Password\":\"pw\",\"SalesforceUrl\":\"https://corp.example.com\","
                + "\"SalesforceLabel\":\"Corp\",\"IsDefault\":true}"));
        assertEquals(Map.of("salesforce.username", "ann", "salesforce.password", "pw",
                "connectionInstance.SALESFORCE.Corp", "https://corp.example.com,true"), settings());

        assertEquals(ACK, remove());
        assertEquals(Map.of(), settings());
    }

    @Test
    public void webclip() throws Exception {
        assertEquals(ACK, install("WebclipSettingsBusiness", "{\"Webclip\":{\"Label\":\"Wiki\",\"URL\":\"https://wiki.example.com\","
                + "\"Icon\":\"" + server.url() + "/files/none.png\",\"IsRemovable\":false}}"));
        Intent write = broadcast("com.syravex.launcher.MANAGE_SHORTCUT").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT.SEC_APP", write.getAction());
        assertEquals("Wiki", write.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = write.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("https://wiki.example.com", open.getDataString());
        assertTrue(open.getBooleanExtra("SHORTCUT_EXTRA_REQUIRED", false));

        assertEquals(ACK, remove());
        write = broadcast("com.syravex.launcher.MANAGE_SHORTCUT").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT.SEC_APP", write.getAction());
        assertEquals("https://wiki.example.com", ((Intent) write.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getDataString());
    }

    @Test
    public void trustChain() throws Exception {
        assertEquals(ACK, install("TrustChainSettingsBusiness", "{\"Description\":\"Corp CA\",\"FileName\":\"corp-ca.cer\",\"Data\":\"AQID\"}"));
        assertEquals(Map.of("caTrustChainKeyPrefix_5_5", "AQID"), settings());
        assertEquals("5", broadcast("com.syravex.email.EMAIL_SMIME_CA_CERTS_ADDED").getStringExtra("alias"));

        assertEquals(ACK, remove());
        assertEquals(Map.of(), settings());
        assertEquals("5", broadcast("com.syravex.email.EMAIL_SMIME_CA_CERTS_DELETED").getStringExtra("alias"));
        assertFalse(app.getFileStreamPath("corp-ca.cer").exists());

        // Profile 55's keys also start with profile 5's prefix, and stay through 5's install and removal.
        assertEquals(ACK, run("{\"InstallProfile\":{\"Profile\":{\"Id\":55,\"Name\":\"Lab\",\"Modified\":\"7\","
                + "\"TrustChainSettingsBusiness\":{\"FileName\":\"lab-ca.cer\",\"Data\":\"BAUG\"}}}}"));
        assertEquals(ACK, install("TrustChainSettingsBusiness", "{\"Description\":\"Corp CA\",\"FileName\":\"corp-ca.cer\",\"Data\":\"AQID\"}"));
        assertEquals(ACK, remove());
        assertEquals(Map.of("caTrustChainKeyPrefix_55_55", "BAUG"), settings());
    }

    @Test
    public void vpn() throws Exception {
        assertEquals(ACK, install("VpnSettingsBusiness", "{\"Packages\":[\"com.example.mail\"],\"ConnectionType\":{\"Type\":\"L2TP_IPSEC_PSK\","
                + "\"Server\":\"vpn.example.com\",\"Username\":\"ann\",\"Password\":\"pw\",\"SharedKey\":\"psk\",\"Identifier\":\"staff\","
                + "\"TunnelLifetime\":3600,\"VPNBypassSSID\":[\"Office\"],\"VPNBypassUrl\":\"https://check.example.com\"}}"));
        assertEquals(Map.ofEntries(Map.entry("vpn.type", "L2TP_IPSEC_PSK"), Map.entry("vpn.vpnSettingKey", "5"), Map.entry("vpn.version", "7"),
                Map.entry("vpn.vpnAccount", "ann"), Map.entry("vpn.authenticationPassword", "pw"), Map.entry("vpn.server", "vpn.example.com"),
                Map.entry("vpn.cacheCredentials", "false"), Map.entry("vpn.l2tpIPsecPSK", "psk"), Map.entry("vpn.vpnGroup", "staff"),
                Map.entry("vpn.ipSecLifetime", "3600"), Map.entry("vpn.enableVpnBypass", "true"), Map.entry("vpn.whitelistedSSIDs", "Office"),
                Map.entry("vpn.vpnBypassStatusUrl", "https://check.example.com"), Map.entry("vpn.siteValidationUrl", "https://check.example.com"),
                Map.entry("vpn.app-com.example.mail", "enabled")), settings());
        ComponentName bypass = new ComponentName(app, VpnBypassReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(bypass));

        shadowOf(app).clearBroadcastIntents();
        assertEquals(ACK, remove());
        assertEquals(Map.of(), settings());
        assertTrue(broadcast("com.syravex.vpn.PROFILE_UPDATED") != null);
    }

    @Test
    public void mail() throws Exception {
        assertEquals(ACK, install("MailSettingsBusiness", "{\"Mail\":{\"Type\":\"Exchange\",\"EmailAddress\":\"ann@example.com\","
                + "\"Description\":\"Work\"},\"Exchange\":{\"HostName\":\"mail.example.com\",\"Domain\":\"corp\",\"Username\":\"ann\","
                + "\"ServerPassword\":\"pw\",\"UseSSL\":true,\"ExportBusinessContacts\":\"true\"}}"));
        Map<String, String> settings = settings();
        assertEquals("eas", settings.get("emailprofile.incoming_protocol"));
        assertEquals("ann@example.com", settings.get("emailprofile.emailAddress"));
        assertEquals("mail.example.com", settings.get("emailprofile.incoming_address"));
        assertEquals("ssl", settings.get("emailprofile.incoming_securityType"));
        assertEquals("5", broadcast("com.syravex.email.EMAIL_PROFILE_ADDED").getStringExtra("guid"));
        Intent export = contactsExport();
        assertEquals(SECTOR, export.getPackage());
        assertEquals("true", export.getStringExtra("com.syravex.contacts.export.ADMIN_ALLOWED"));

        assertEquals(ACK, remove());
        assertEquals("5", broadcast("com.syravex.email.EMAIL_PROFILE_DELETED").getStringExtra("guid"));
        export = contactsExport();
        assertEquals(SECTOR, export.getPackage());
        assertFalse(export.getBooleanExtra("com.syravex.contacts.export.ADMIN_ALLOWED", true));
        assertFalse(settings().containsKey("pimContactExport"));

        // The container keeps the profile's guid, so the same id installed again is a change.
        assertEquals(ACK, install("MailSettingsBusiness", "{\"Mail\":{\"Type\":\"Exchange\",\"EmailAddress\":\"ann@example.com\"},"
                + "\"Exchange\":{\"HostName\":\"mail.example.com\"}}"));
        assertEquals("5", broadcast("com.syravex.email.EMAIL_PROFILE_CHANGED").getStringExtra("guid"));
    }

    @Test
    public void manualProxy() throws Exception {
        assertEquals(ACK, install("ProxySettingsBusiness", "{\"Server\":\"proxy.example.com\",\"Port\":\"3128\",\"Username\":\"ann\","
                + "\"Password\":\"pw\",\"Enabled\":true,\"OnOffProxy\":true}"));
        assertEquals(Map.of("proxyautoconfig.proxyEnabled", "true", "proxyautoconfig.proxyUrl", "proxy.example.com",
                "proxyautoconfig.proxyPort", "3128", "proxyautoconfig.onOffProxy", "true", "proxyautoconfig.changeProxyUrl", "false",
                "proxyautoconfig.username", "ann", "proxyautoconfig.password", "pw"), settings());
        assertTrue(broadcast("com.syravex.proxy.PAC_UPDATE") != null);

        shadowOf(app).clearBroadcastIntents();
        assertEquals(ACK, remove());
        assertEquals(Map.of(), settings());
        assertTrue(broadcast("com.syravex.proxy.PAC_UPDATE") != null);
    }

    @Test
    public void pacProxy() throws Exception {
        assertEquals(ACK, install("ProxySettingsBusiness", "{\"Enabled\":true,\"PacUrl\":\"https://wpad.example.com/proxy.pac\"}"));
        assertEquals(Map.of("proxyautoconfig.proxyEnabled", "true", "proxyautoconfig.onOffProxy", "false", "proxyautoconfig.changeProxyUrl", "false",
                "proxyautoconfig.pacFileEnabled", "true", "proxyautoconfig.pacFileUrl", "https://wpad.example.com/proxy.pac"), settings());

        shadowOf(app).clearBroadcastIntents();
        assertEquals(ACK, remove());
        assertEquals(Map.of(), settings());
        assertTrue(broadcast("com.syravex.proxy.PAC_UPDATE") != null);
    }

    @Test
    public void dataPlan() throws Exception {
        ScepCa ca = ScepCa.start();
        try {
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310410");
            assertEquals(ACK, install("DataPlanSettingsBusiness", "{\"Server\":\"socks.example.com\",\"Port\":\"1080\","
                    + "\"Packages\":[\"com.example.mail\"],\"NetworkCodes\":[{\"Mcc\":\"310\",\"Mnc\":\"410\"}],"
                    + "\"ScepProfile\":{\"Id\":6,\"Name\":\"Socks\",\"Modified\":\"1\",\"ScepSettings\":{\"ScepServerUrl\":\"" + ca.scepUrl()
                    + "\",\"OneTimePasswordUrl\":\"" + ca.otpUrl() + "\",\"KeySize\":\"2048\",\"Subject\":\"CN=Jane\"}}}"));
            Map<String, String> settings = settings();
            assertEquals("socks.example.com", settings.get("socks.server_addr"));
            assertEquals("1080", settings.get("socks.server_port"));
            assertEquals("enabled", settings.get("socks.app-com.example.mail"));
            KeyStore p12 = KeyStore.getInstance("PKCS12");
            p12.load(new ByteArrayInputStream(Base64.decode(settings.get("socks.certificate"), Base64.DEFAULT)),
                    settings.get("socks.certificatePassword").toCharArray());
            p12.getCertificate(p12.aliases().nextElement()).verify(ca.caCertificate().getPublicKey());

            shadowOf(app).clearBroadcastIntents();
            assertEquals(ACK, remove());
            assertEquals(Map.of(), settings());
            assertTrue(broadcast("com.syravex.vpn.PROFILE_UPDATED") != null);
        } finally {
            ca.stop();
        }
    }
}
