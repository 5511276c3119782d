/*
 * Installs SCEP-enrolled certificates into SecureSettings keys for the email, VPN, browser, CIC
 * and Fiori consumers, and manages app-private files that hold certificates as Base64 text under
 * alias-derived names. Certificate profiles call saveCertificate, loadCertificateBytes and
 * deleteCertificate, and take their aliases from resolveCertificateAlias, which hashes the
 * certificate subject. A process-wide SSLContext is built from the first client identity profile's
 * PKCS12 bytes and one-time password. Once built, it is never replaced, because only
 * initSslContext assigns it. Certificate results leave as "CertInfo" heartbeat statuses.
 */
package com.peltavik.engine.profile.cert;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.AbstractCertificateProfile;
import com.peltavik.engine.profile.ClientIdentityCertificate;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;


public class CertUtils {
    private static final String TAG = "ScepUtils";
    /**
     * CERT_INFO_KEY names the heartbeat command that reportCertificateStatus builds, and
     * PROFILE_ID_KEY is the key its profile id goes under.
     */
    public static final String CERT_INFO_KEY = "CertInfo";
    public static final String PROFILE_ID_KEY = "ProfileId";
    private static final boolean DEBUG = false;
    private static final String AUTH_CERT_PATH_FORMAT = "%s/auth_cert/%s/%s";
    /**
     * Broadcast once installEmailCertificate has written its settings; ACTION_ENTERED_CREDENTIALS
     * below is sent after installVpnCertificate.
     */
    public static final String ACTION_EMAIL_PROFILE_CERT_ADDED = "com.syravex.email.EMAIL_PROFILE_CERT_ADDED";
    public static final String ACTION_ENTERED_CREDENTIALS="com.syravex.launcher.ACTION_ENTERED_CREDENTIALS";
    /**
     * Install target handed to installCertificate.
     */
    public enum ScepType {
        EMAIL_BUSINESS,
        VPN_BUSINESS,
        VPN,
        WIFI,
        EMAIL,
        BROWSER,
        CIC,
        FIORI,
    }


    /**
     * Only the business email, business VPN, browser, CIC and Fiori types are acted on; VPN, WIFI
     * and EMAIL fall through the switch and nothing is installed. Each case also requires
     * ActionUtils.isSectorInstalled to allow it.
     */
    public static void installCertificate(ScepType type, Context context, AbstractCertificateProfile profile){

        switch (type){
            case EMAIL_BUSINESS:
                if (ActionUtils.isSectorInstalled(context)){
                    installEmailCertificate(context, profile);
                }
                break;
            case VPN_BUSINESS:
                if (ActionUtils.isSectorInstalled(context)) {
                    installVpnCertificate(context, profile);
                }
                break;
            case BROWSER:
                if (ActionUtils.isSectorInstalled(context)) {
                    installBrowserCertificate(context, profile);
                }
                break;

            case CIC:
                if (ActionUtils.isSectorInstalled(context)) {
                    installCicCertificate(context, profile);
                }
                break;
            case FIORI:
                if (ActionUtils.isSectorInstalled(context)) {
                    installFioriCertificate(context, profile);
                }
                break;
        }
    }

    /**
     * Writes the profile's PKCS12 bundle as Base64 under the email key. Then it stores either the
     * password or, when the profile has none, a flag asking the user for one. The stored alias key
     * is removed, and the broadcast goes last so receivers find every setting already written. A
     * null profile does nothing.
     */
    public static void installEmailCertificate(Context context, AbstractCertificateProfile profile){
        if (profile != null) {
            storeClientCertificate(context, profile, "emailprofile.clientCertificate");
            String oneTimePassword = profile.getPassword();
            if (TextUtils.isEmpty(oneTimePassword)){
                SecureSettings.setBoolean(context, "emailprofile.clientCertificateUserPasswordReq", true);
            } else {
                SecureSettings.set(context, "emailprofile.clientCertificatePassword", oneTimePassword);

            }
            SecureSettings.delete(context, "emailprofile.clientCertificateAlias");

            final Intent intent = new Intent(CertUtils.ACTION_EMAIL_PROFILE_CERT_ADDED);
            context.sendBroadcast(intent);

        }
    }

    /**
     * Uses the same password-or-flag pattern with the browser keys, and sends no broadcast.
     * scepSettingKey gets the profile's modified value or, when that is null, its id as text; for
     * example, id 7 gives "7".
     */
    public static void installBrowserCertificate(Context context, AbstractCertificateProfile profile){
        if (profile != null) {
            storeClientCertificate(context, profile, "browser.certificate");
            SecureSettings.set(context, "browser.certificatePassword", profile.getPassword());
            String oneTimePassword = profile.getPassword();
            if (TextUtils.isEmpty(oneTimePassword)){
                SecureSettings.setBoolean(context, "browser.certificatePasswordRequired", true);
            } else {
                SecureSettings.set(context, "browser.certificatePassword", profile.getPassword());
            }
            SecureSettings.set(context, "browser.scepSettingKey", profile.modified != null ? profile.modified : String.valueOf(profile.getId()));
        }
    }

    /**
     * Stores the profile's user CA certificate as Base64 rather than the PKCS12 bundle, with no
     * password or flag.
     */
    public static void installCicCertificate(Context context, AbstractCertificateProfile profile){
        if (profile != null) {
            storeCaCertificate(context, profile, "identity.x509Certificate");
        }
    }

    /**
     * Same as installCicCertificate, but under the Fiori key.
     */
    public static void installFioriCertificate(Context context, AbstractCertificateProfile profile){
        if (profile != null) {
            storeCaCertificate(context, profile, "fioriConfig.fioriAuthCert");
        }
    }

    /**
     * Stores the PKCS12 bundle and either the password or the password-required flag, then sends
     * ACTION_ENTERED_CREDENTIALS once the keys are set.
     */
    public static void installVpnCertificate(Context context, AbstractCertificateProfile profile){
        if (profile != null) {
            storeClientCertificate(context, profile, "vpn.certificate");
            String oneTimePassword = profile.getPassword();
            if (TextUtils.isEmpty(oneTimePassword)){
                SecureSettings.setBoolean(context, "vpn.certificatePasswordRequired", true);
            } else {
                SecureSettings.set(context, "vpn.certificatePassword", profile.getPassword());
            }
            final Intent intent = new Intent(CertUtils.ACTION_ENTERED_CREDENTIALS);
            context.sendBroadcast(intent);
        }
    }


    /**
     * The value comes from the profile and is null when it has no PKCS12 bytes; it is passed to
     * SecureSettings unchanged.
     */
    private static void storeClientCertificate(Context context, AbstractCertificateProfile profile, String key) {
        SecureSettings.set(context, key, profile.getPkcs12CertificateBase64(context));
    }

    private static void storeCaCertificate(Context context, AbstractCertificateProfile profile, String key) {
        SecureSettings.set(context, key, profile.getUserCaCertificateBase64(context));
    }

    /**
     * Returns true once the current time passes notAfter minus daysBeforeExpire days. With 30
     * days, a certificate expiring 20 days from now has a threshold 10 days in the past, so the
     * result is true. One expiring 40 days from now has its threshold 10 days ahead, so the result
     * is false. Bytes that do not parse as X.509 give false.
     */
    public static boolean isCertificateExpiring(byte[] data, int daysBeforeExpire) {
        X509Certificate certificate = parseCertificate(data);
        if (certificate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(certificate.getNotAfter());
            calendar.add(Calendar.DAY_OF_MONTH, -daysBeforeExpire);
            if (calendar.before(Calendar.getInstance())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when the bytes are not a valid X.509 certificate, because the
     * CertificateException is swallowed.
     */
    private static X509Certificate parseCertificate(byte[] data) {
        X509Certificate certificate = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream in = new ByteArrayInputStream(data);
            certificate = (X509Certificate) certificateFactory.generateCertificate(in);
        } catch (CertificateException e) {
        }

        return certificate;
    }

    /**
     * Files live in the app's files directory, named alias plus extension; alias "1a2b3c4d.0" with
     * ".p12" gives "1a2b3c4d.0.p12". A missing file is ignored.
     */
    public static void deleteCertificate(Context context, String alias, String extension) {
        String cert_filename = alias + extension;
        deleteCertificateFile(context, cert_filename);
    }

    public static void deleteCertificateFile(Context context, String filename) {
        File file = new File(context.getFilesDir(), filename);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The raw bytes are kept as Base64 text. Base64.DEFAULT wraps lines, and readCertificateFile
     * joins them again before loadCertificateBytes decodes.
     */
    public static void saveCertificate(Context context, String alias, byte[] raw, String extension) {
        String cert_filename = alias + extension;
        writeCertificateFile(context, cert_filename, Base64.encodeToString(raw, Base64.DEFAULT));
    }

    /**
     * Any old file is deleted first, so if openFileOutput fails no stale file remains.
     * openFileOutput creates the file in the same files directory deleteCertificateFile uses,
     * readable only by this app. IOExceptions are only logged, so callers cannot tell a failed
     * save.
     */
    public static void writeCertificateFile(Context context, String file_name, String data) {
        deleteCertificateFile(context, file_name);

        OutputStreamWriter outputStreamWriter = null;
        try {
            outputStreamWriter = new OutputStreamWriter(context.openFileOutput(file_name, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
        }
        catch (IOException e) {
            Log.v(TAG, "failed to save cert", e);
        }
        finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    Log.v(TAG, "failed to save cert", e);
                }
            }
        }
    }

    /**
     * Returns null for an empty alias. A missing file makes readCertificateFile return null, and
     * null is then returned.
     */
    public static byte[] loadCertificateBytes(Context context, String alias, String extension) {
        if (!TextUtils.isEmpty(alias)) {
            String cert_filename = alias + extension;
            String caCert = readCertificateFile(context, cert_filename);
            if (caCert == null) {
                return null;
            }
            return Base64.decode(caCert, Base64.DEFAULT);
        } else {
            return null;
        }
    }

    /**
     * Lines are appended without separators, dropping the line breaks Base64.DEFAULT added, and
     * Base64.decode reads the joined text the same way. An empty name, or any IOException
     * including a missing file, yields null. The finally block closes the stream even when reading
     * throws.
     */
    public static String readCertificateFile(Context context, String file_name) {
        try {
            if (!TextUtils.isEmpty(file_name)) {
                InputStream inputStream = context.openFileInput(file_name);
                if ( inputStream != null ) {
                    try {
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String receiveString = "";
                        StringBuilder stringBuilder = new StringBuilder();

                        while ( (receiveString = bufferedReader.readLine()) != null ) {
                            stringBuilder.append(receiveString);
                        }

                        return stringBuilder.toString();
                    } finally {
                        inputStream.close();
                    }
                }
            }
        }
        catch (IOException e) {
        }

        return null;
    }

    /**
     * The profile id as text is the fallback alias, so id 42 becomes "42" when the bytes do not
     * parse.
     */
    public static String getCertificateAlias(byte[] data, long profileId) {
        return resolveCertificateAlias(data, String.valueOf(profileId));
    }

    /**
     * For a parsed certificate, the alias is the lowercase hex of subjectHash plus ".0".
     * Integer.toHexString drops leading zeros and prints negatives as eight digits, so hashes
     * 0x00abcdef and -1 give "abcdef.0" and "ffffffff.0".
     */
    public static String resolveCertificateAlias(byte[] data, String defaultAlias) {
        String alias = defaultAlias;

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            java.security.cert.Certificate certificate = certificateFactory.generateCertificate(new ByteArrayInputStream(data));
            alias = Integer.toHexString(subjectHash((X500Principal) ((X509Certificate) certificate).getSubjectDN())) + ".0";
        } catch (CertificateException e) {
        }

        return alias;
    }

    public static int subjectHash(X500Principal x500Principal) {
        return hashPrincipal(x500Principal, "MD5");
    }

    /**
     * The first four digest bytes are read little-endian into an int, so bytes 12 34 56 78 (hex)
     * give 0x78563412. Every Java platform must provide MD5, so the AssertionError is not reached
     * in normal use.
     */
    private static int hashPrincipal(X500Principal x500Principal, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(x500Principal.getEncoded());
            return (digest[0] & 255) << 0
                    | (digest[1] & 255) << 8
                    | (digest[2] & 255) << 16
                    | (digest[3] & 255) << 24;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /** The client-certificate TLS context that SCEP enrolment runs over, once built. */
    private static SSLContext sslContext;

    /**
     * Returns null until ensureSslContext has built a context successfully.
     */
    public static SSLContext getSslContext() {
        return sslContext;
    }

    // Utility methods for updating SSL context
    public static void ensureSslContext(Context context){
        // A build happens only while no context exists. A skipped or failed build leaves it null,
        // so the next call tries again with whatever client identity profile is then first.
        if (sslContext == null) {
            ScepProfile scepProfile = findClientIdentityProfile(context);
            initSslContext(context, scepProfile);
        }
    }

    /**
     * The PKCS12 bytes and one-time password open a PKCS12 KeyStore, whose key managers present
     * the client certificate. Null trust managers make SSLContext fall back to the platform
     * default trust. The static field is assigned only after init succeeds, so readers never see a
     * half-built context. A null profile or missing PKCS12 bytes leave everything unchanged.
     */
    private static void initSslContext(Context context, ScepProfile scepProfile) {
        if (scepProfile != null) {
            byte[] p12cert = scepProfile.getPkcs12Certificate(context);
            if (p12cert != null) {
                // Fails with a NullPointerException, handled below, if the profile has certificate
                // bytes but no one-time password.
                try {
                    final char[] certificatePassword = scepProfile.getOneTimePassword().toCharArray();
                    final KeyStore keyStore = KeyStore.getInstance("PKCS12");
                    keyStore.load(new ByteArrayInputStream(p12cert), certificatePassword);
                    final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
                    keyManagerFactory.init(keyStore, certificatePassword);
                    final KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
                    final SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(keyManagers, null /* trustManagers */, null /* random */);
                    CertUtils.sslContext = sslContext;
                } catch (Exception e) {
                    Log.e(TAG, "Failed to init SSL Context: ", e);
                }
            }
        }
    }

    /**
     * @return the SCEP profile of the first client identity certificate, or null if there is none
     */
    private static ScepProfile findClientIdentityProfile(Context context) {
        List<ClientIdentityCertificate> profiles = EngineDatabase.getInstance(context).getProfiles(ClientIdentityCertificate.class);
        if(profiles != null && !profiles.isEmpty()){
            // Only the first row's SCEP profile is used, so with several client identity profiles
            // the order returned by getProfiles decides.
            return profiles.get(0).scepProfile;
        }
        else{
            return null;
        }
    }

    /**
     * Sends one CertInfo status carrying the certificate text, status, type, reason and profile id
     * through sendStatusSafely. ScepProfile passes the Base64 DER of the enrolled certificate,
     * "success", a null reason and "SCEP".
     */
    public static void reportCertificateStatus(long profileId, String certificate, String status, String reason, String type) {
        HeartbeatStatus certInfoStatus = HeartbeatStatus.forCommand(CERT_INFO_KEY);
        certInfoStatus.put("Certificate", certificate);
        certInfoStatus.put("Status", status);
        certInfoStatus.put("Type", type);
        certInfoStatus.put("Reason", reason);
        certInfoStatus.put(PROFILE_ID_KEY, profileId);

        HeartbeatRequest.sendStatusSafely(certInfoStatus, null);
    }
}
