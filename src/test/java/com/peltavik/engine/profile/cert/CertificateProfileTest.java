package com.peltavik.engine.profile.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavik.adam.EngineReset;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.syravex.launcher.secure.SecureSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import com.peltavik.sector.SectorRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rentazo.ScepCertHelper;
import stubs.scep.ScepCa;
import stubs.server.ManagementServer;

/** Certificate profiles from the server's heartbeat reply, enrolling with the SCEP CA stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertificateProfileTest {
    private static final String HEARTBEAT = "/mdm/acme/d1";
    private final Application app = RuntimeEnvironment.getApplication();
    private ManagementServer server;
    private ScepCa ca;
    private final AtomicBoolean cycleEnded = new AtomicBoolean();

    @Before
    public void setUp() throws Exception {
        ca = ScepCa.start();
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        // The container app, whose settings provider takes the client identity certificates.
        SectorRun.installContainer(app);

        FeatureInfo wifi = new FeatureInfo();
        wifi.name = "android.hardware.wifi";
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        VolleyHelper.init(app);
        Tenant tenant = Tenant.getInstance(app);
        tenant.hostUrl = server.url();
        tenant.tenant = "acme";
        tenant.save(app);
        Device.getInstance(app).setDeviceId("d1");
        Device.getInstance(app).save(app);
        HeartbeatRequest.assignCallback(new HeartbeatCallback() {
            public void onStatusChanged(HeartbeatStatus status) { cycleEnded.compareAndSet(false, status == null); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        ca.stop();
        EngineReset.afterRun();
    }

    @Test
    public void scepSettingsEnrolWithTheCa() throws Exception {
        run("InstallProfile", scepSettings("1", ca.otpUrl(), null));

        assertEquals("Acknowledged", status(1));
        JsonObject certInfo = await(1).get(0);
        assertEquals("success", certInfo.get("Status").getAsString());
        X509Certificate issued = x509(Base64.decode(certInfo.get("Certificate").getAsString(), Base64.DEFAULT));
        issued.verify(ca.caCertificate().getPublicKey());
        assertEquals("CN=Jane", issued.getSubjectX500Principal().getName());
        // The UPN that the CSR asked for, as an otherName (0) alternative name.
        assertEquals(0, issued.getSubjectAlternativeNames().iterator().next().get(0));
        // The files the certificates table names hold the CA certificate, the issued one and its PKCS#12.
        EngineDatabase db = EngineDatabase.getInstance(app);
        assertEquals(ca.caCertificate(), x509(CertUtils.loadCertificateBytes(app, db.getCertificateAlias(5, "ca_cert"), ".ca")));
        assertEquals(issued, x509(CertUtils.loadCertificateBytes(app, db.getCertificateAlias(5, "user_ca_cert"), ".ca")));
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        p12.load(new ByteArrayInputStream(CertUtils.loadCertificateBytes(app, db.getCertificateAlias(5, "user_p12_cert"), ".p12")),
                db.getCertificatePassword(5).toCharArray());
        assertEquals(issued, p12.getCertificate("5"));
    }

    @Test
    public void aSecondPushFindsTheStoredCertificate() throws Exception {
        run("InstallProfile", scepSettings("1", ca.otpUrl(), null));
        await(1);
        String p12 = CertUtils.readCertificateFile(app, EngineDatabase.getInstance(app).getCertificateAlias(5, "user_p12_cert") + ".p12");

        run("InstallProfile", scepSettings("2", ca.otpUrl(), null));

        assertEquals("Acknowledged", status(3));
        assertEquals(1, certInfos().size());
        assertEquals(p12, CertUtils.readCertificateFile(app, EngineDatabase.getInstance(app).getCertificateAlias(5, "user_p12_cert") + ".p12"));
    }

    @Test
    public void removingAnIdentityKeepsTheCertificateFilesADataPlanOfTheSameSubjectUses() throws Exception {
        String identity = identity(9, scepSettings("1", ca.otpUrl(), null));
        run("InstallProfile", identity);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("310410");
        run("InstallProfile", "{\"Id\":12,\"Name\":\"Plan\",\"Modified\":\"1\",\"DataPlanSettingsBusiness\":{\"Server\":\"socks.example.com\","
                + "\"Port\":\"1080\",\"NetworkCodes\":[{\"Mcc\":\"310\",\"Mnc\":\"410\"}]," + scepSettings("1", ca.otpUrl(), null).replace("{\"Id\":5", "\"ScepProfile\":{\"Id\":6") + "}}");
        EngineDatabase db = EngineDatabase.getInstance(app);
        String p12 = CertUtils.readCertificateFile(app, db.getCertificateAlias(6, "user_p12_cert") + ".p12");

        run("RemoveProfile", identity);

        assertEquals("Acknowledged", status(5));
        assertNull(db.getCertificatePassword(5));
        assertEquals(p12, CertUtils.readCertificateFile(app, db.getCertificateAlias(6, "user_p12_cert") + ".p12"));
        assertNotNull(CertUtils.loadCertificateBytes(app, db.getCertificateAlias(6, "ca_cert"), ".ca"));
    }

    @Test
    public void theCaRefusesAChallengePasswordItDidNotGiveOut() throws Exception {
        run("InstallProfile", scepSettings("1", null, "guessed"));

        assertEquals("Error", status(1));
        assertEquals("badRequest", JsonParser.parseString(server.bodies(HEARTBEAT).get(1)).getAsJsonObject().get("Reason").getAsString());
        assertNull(EngineDatabase.getInstance(app).getCertificatePassword(5));
    }

    @Test
    public void clientIdentityCertificateGoesIntoTheContainerAndIsRemoved() throws Exception {
        String profile = identity(9, scepSettings("1", ca.otpUrl(), null));
        run("InstallProfile", profile);

        assertEquals("Acknowledged", status(1));
        String issued = await(1).get(0).get("Certificate").getAsString();
        assertEquals(issued, SecureSettings.get(app, "identity.x509Certificate", null));
        assertEquals(issued, SecureSettings.get(app, "fioriConfig.fioriAuthCert", null));

        run("RemoveProfile", profile);

        assertEquals("Acknowledged", status(3));
        assertNull(SecureSettings.get(app, "identity.x509Certificate", null));
        assertNull(SecureSettings.get(app, "fioriConfig.fioriAuthCert", null));
        assertNull(EngineDatabase.getInstance(app).getCertificatePassword(5));
    }

    @Test
    public void userCertSettingsKeepThePkcs12() throws Exception {
        String p12 = Base64.encodeToString(pkcs12("pw"), Base64.NO_WRAP);

        run("InstallProfile", "{\"Id\":7,\"Name\":\"Mine\",\"Modified\":\"1\",\"UserCertSettings\":{\"Data\":\"" + p12 + "\",\"CertPassword\":\"pw\"}}");

        assertEquals("Acknowledged", status(1));
        assertEquals(p12, CertUtils.readCertificateFile(app, "7.p12").trim());
    }

    @Test
    public void scepCertStatusBroadcastBecomesCertInfo() throws Exception {
        run("InstallProfile", "{\"Id\":4,\"Name\":\"Browser\",\"Modified\":\"1\",\"BrowserSettingsBusiness\":{\"UserCert\":"
                + "{\"Id\":7,\"Name\":\"Mine\",\"Modified\":\"1\",\"UserCertSettings\":{\"Data\":\"AQID\",\"CertPassword\":\"pw\"}}}}");
        assertEquals("Acknowledged", status(1));

        ScepCertHelper.broadcastCertStatus(app, "browser.", "success", "SCEP_ENROLLMENT_SUCCESS", "BAUG");
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();

        JsonObject certInfo = await(1).get(0);
        assertEquals(List.of("BAUG", "success", "USER", "SCEP_ENROLLMENT_SUCCESS", "7"),
                List.of(certInfo.get("Certificate").getAsString(), certInfo.get("Status").getAsString(), certInfo.get("Type").getAsString(),
                        certInfo.get("Reason").getAsString(), certInfo.get("ProfileId").getAsString()));
        assertEquals("BAUG", CertUtils.readCertificateFile(app, "7.ca").trim());
    }

    /** A ScepSettings profile (Id 5) with the stand-in's URLs, the UPN as other name. */
    private static String identity(int id, String scepProfile) {
        return "{\"Id\":" + id + ",\"Name\":\"Identity\",\"Modified\":\"1\",\"ClientIdentitySettingsBusiness\":{\"ScepProfile\":" + scepProfile + "}}";
    }

    private String scepSettings(String modified, String otpUrl, String challenge) {
        return "{\"Id\":5,\"Name\":\"Corp SCEP\",\"Modified\":\"" + modified + "\",\"ScepSettings\":{\"ScepServerUrl\":\"" + ca.scepUrl() + "\","
                + (otpUrl != null ? "\"OneTimePasswordUrl\":\"" + otpUrl + "\"," : "\"ChallengePhrase\":\"" + challenge + "\",")
                + "\"KeySize\":\"2048\",\"Subject\":\"CN=Jane\",\"Other\":[\"jane@corp.example\"]}}";
    }

    /** Queues the command for the device and runs one heartbeat cycle. */
    private void run(String command, String profile) throws Exception {
        server.enqueue("d1", "{\"Command\":{\"" + command + "\":{\"Profile\":" + profile + "}}}");
        cycleEnded.set(false);
        HeartbeatRequest.send();
        await(cycleEnded::get);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private List<JsonObject> await(int certInfos) throws InterruptedException {
        await(() -> certInfos().size() >= certInfos);
        return certInfos();
    }

    /** The status of the command that the heartbeat body at index reports. */
    private String status(int index) {
        List<String> statuses = server.bodies(HEARTBEAT).stream().filter(b -> !b.contains("\"CertInfo\"")).collect(Collectors.toList());
        return JsonParser.parseString(statuses.get(index)).getAsJsonObject().get("Status").getAsString();
    }

    private List<JsonObject> certInfos() {
        return server.bodies(HEARTBEAT).stream().filter(b -> b.contains("\"CertInfo\""))
                .map(b -> JsonParser.parseString(b).getAsJsonObject()).collect(Collectors.toList());
    }

    private static X509Certificate x509(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static byte[] pkcs12(String password) throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=Mine");
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(), new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("mine", keys.getPrivate(), password.toCharArray(), new X509Certificate[] {cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }
}
