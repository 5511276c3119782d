/*
 * Holds a SCEP profile's enrollment settings and the three certificates it yields: a PKCS12
 * bundle, the enrolled X.509 certificate and the CA certificate. loadOrEnrollCertificates first
 * tries the files named by aliases stored per profile. If any certificate or the stored password
 * is missing, it enrolls through ScepCertificateRequester, then writes the files and rows and
 * reports the result. install turns that outcome into a heartbeat status, markApplied checks what
 * is stored, and uninstall removes the rows and any files no other profile still names.
 * Certificate bytes are cached in transient fields that the getters fill lazily from the files.
 */
package com.peltavik.engine.profile.cert;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.peltavik.adam.R;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.AbstractCertificateProfile;
import com.peltavik.engine.profile.ProfileFieldConverter;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.profile.ProfileValueType;
import com.peltavik.engine.request.HeartbeatStatus;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.bouncycastle.asn1.x509.X509Name;

@ProfileName(name = "ScepSettings")
@ProfileFieldConverter(converter = ProfileValueType.class)
public class ScepProfile extends AbstractCertificateProfile {
    public static final String TAG = "ScepProfile";
    public static final String CERTIFICATES_TABLE = "certificates";
    /**
     * Column names and TYPE values for certificate rows. Each profile gets one CA row and two user
     * rows (certificate and PKCS12), as built by the build methods below.
     */
    public static class ScepColumns implements BaseColumns {
        public static final String PROFILE_ID = "profile_id";
        public static final String PARENT_PROFILE_ID = "parent_profile_id";
        public static final String TYPE = "type";
        public static final String ALIAS = "alias";
        public static final String PASSWORD = "password";
        public static final String CA_CERT_TYPE = "ca_cert";
        public static final String USER_CA_CERT_TYPE = "user_ca_cert";
        public static final String USER_P12_CERT_TYPE = "user_p12_cert";
    }

    /**
     * Every getter returns "" instead of null, so an absent part, or input that X509Name cannot
     * parse, gives empty text. As a non-static inner class it needs an enclosing ScepProfile
     * instance.
     */
    public class DistinguishedName {
        private String distinguishedName;

        private String commonName;
        private String organization;
        private String organizationalUnit;
        private String emailAddress;

        public DistinguishedName(final String dName) {
            if(dName != null){
                // This consturctor parses the distinguished name (which consists of mutiple labels) in the dName string, and
                // extracts the common name, organization and organizational unit from the label, and store them into
                // the corresponding internal string.
                distinguishedName = dName;
                try {
                    X509Name subject = new X509Name(dName);
                    Vector v = subject.getValues();
                    Vector id = subject.getOIDs();
                    // getValues and getOIDs are parallel vectors, so index i pairs an OID with its
                    // value. The null checks keep the first match, so "CN=device01, OU=Ops,
                    // OU=Lab" gives organizational unit "Ops"; other OIDs are ignored.
                    for (int i = 0; i < id.size(); i++) {
                        if (id.elementAt(i).equals(X509Name.CN)) {
                            if (commonName == null) {
                                commonName = (String) v.elementAt(i);
                            }
                        } else if (id.elementAt(i).equals(X509Name.O)) {
                            if (organization == null) {
                                organization = (String) v.elementAt(i);
                            }
                        } else if (id.elementAt(i).equals(X509Name.OU)) {
                            if (organizationalUnit == null) {
                                organizationalUnit = (String) v.elementAt(i);
                            }
                        } else if (id.elementAt(i).equals(X509Name.EmailAddress)) {
                            if (emailAddress == null) {
                                emailAddress = (String) v.elementAt(i);
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // We may be supplied a common name string instead of an entire subject.
                    // We'll be lenient here to handle this case
                }
            }
        }

        public String getDName() {
            return (distinguishedName != null) ? distinguishedName : "";
        }

        public String getCName() {
            return (commonName != null) ? commonName : "";
        }

        public String getOName() {
            return (organization != null) ? organization : "";
        }

        public String getUName() {
            return (organizationalUnit != null) ? organizationalUnit : "";
        }

        public String getEmailAddress() {
            return (emailAddress != null) ? emailAddress : "";
        }
    }

    /**
     * Caches of the PKCS12, CA and user certificate bytes. transient keeps them out of Java
     * serialization, and a null entry makes its getter read the file again.
     */
    protected transient byte[] pkcs12Bytes;
    protected transient byte[] caBytes, userCaBytes;
    /**
     * Holds the last enrollment reply, or a synthesized success reply when the certificates were
     * found locally; install reads it.
     */
    protected transient ScepReply enrollmentResult;
    /**
     * Alias stems of the CA file and of the shared user-certificate and PKCS12 files.
     * loadOrEnrollCertificates sets them, the build methods write them into rows, and uninstall
     * uses them.
     */
    public String userAlias, caAlias;

    private boolean autoRenew;
    private int renewDaysBeforeExpire;
    /**
     * Replaced by the database's stored password at the start of each loadOrEnrollCertificates.
     * CertUtils uses it as the PKCS12 keystore password, and it is written into both user rows.
     */
    private String oneTimePassword;
    private String challengePhrase;
    private String keySize;
    private String keyUsage;
    private int retries;
    private int retriesDelay;
    protected String certificateVersion;
    private String subject;
    private String[] uRI;
    private String[] other;
    private String[] email;
    private String[] dNS;
    private String[] iP;
    private boolean reportScepInfo;
    private String scepServerUrl;
    private String oneTimePasswordUrl;


    /**
     * The getter is called twice. When the first call loads bytes they are cached, so the second
     * returns them without reading the file again; the same holds for the PKCS12 variant below.
     */
    @Override
    public String getUserCaCertificateBase64(Context context) {
        return getUserCaCertificate(context) != null ? Base64.encodeToString(getUserCaCertificate(context), Base64.DEFAULT) : null;
    }

    @Override
    public String getPkcs12CertificateBase64(Context context) {
        return getPkcs12Certificate(context) != null ? Base64.encodeToString(getPkcs12Certificate(context), Base64.DEFAULT) : null;
    }

    /**
     * CertUtils install methods use this to choose between storing a password and flagging that
     * the user must enter one.
     */
    @Override
    public String getPassword(){
      return getOneTimePassword();
            }

    public boolean isAutoRenew() {
      return autoRenew;
            }

    public boolean isAutoRenewEnabled(){
      return isAutoRenew();
    }


    public void setAutoRenew(boolean enabled) {
      this.autoRenew = enabled;
            }

    public int getRenewDaysBeforeExpire() {
      return renewDaysBeforeExpire;
            }

    public void setRenewDaysBeforeExpire(int daysBeforeExpire) {
      this.renewDaysBeforeExpire = daysBeforeExpire;
            }

            public String getOneTimePassword() {
      return oneTimePassword;
            }

    public void setOneTimePassword(String oneTimePassword) {
      this.oneTimePassword = oneTimePassword;
            }

    public void setChallengePhrase(String phrase) { this.challengePhrase = phrase; }

    public String getChallengePhrase() { return this.challengePhrase; }

    public String getOneTimePasswordUrl() {
    return oneTimePasswordUrl;
            }

    public void setOneTimePasswordUrl(String oneTimePasswordUrl) {
    this.oneTimePasswordUrl = oneTimePasswordUrl;
            }

    public String getKeySize() {
    return keySize;
            }


    public void setKeySize(String keySize) {
    this.keySize = keySize;
            }

    public String getKeyUsage() {
    return keyUsage;
            }

    public void setKeyUsage(String keyUsage) {
    this.keyUsage = keyUsage;
            }

    public int getRetries() {
    return retries;
            }

    public void setRetries(int retries) {
    this.retries = retries;
            }

    public int getRetriesDelay() {
    return retriesDelay;
            }

    public void setRetriesDelay(int retriesDelay) {
    this.retriesDelay = retriesDelay;
            }

    public String getSubject() { return subject; }

    public void setSubject(String subject) { this.subject = subject; }

    /**
     * These five getters return an empty array for a null field and otherwise the field itself, so
     * changes to the returned array reach this profile.
     */
    public String[] getEmailAddresses() {
    return (email == null) ? new String[0] : this.email;
            }

    public String[] getOtherNames() {
    return (other == null) ? new String[0] : this.other;
            }

    public String[] getDnsNames() {
        return (dNS == null) ? new String[0] : this.dNS;
            }

    public String[] getIpAddresses() {
    return (iP == null) ? new String[0] : this.iP;
            }

    public String[] getUriNames() {
        return (uRI == null) ? new String[0] : this.uRI;
            }

    public String getUrl() {
        return scepServerUrl;
            }

    public void setUrl(String scepServerUrl) {
        this.scepServerUrl = scepServerUrl;
            }

    /**
     * On a cache miss, the alias is looked up by profile id and row type, and the file is that
     * alias plus ".p12". A null result is not cached, so a later call reads again.
     */
    public byte[] getPkcs12Certificate(Context context) {
        if (pkcs12Bytes != null) {
            return pkcs12Bytes;
        } else {
            EngineDatabase db = EngineDatabase.getInstance(context);
            pkcs12Bytes = CertUtils.loadCertificateBytes(context, db.getCertificateAlias(getId(), ScepColumns.USER_P12_CERT_TYPE), ".p12");
            return pkcs12Bytes;
        }
    }

    public void setPkcs12Certificate(byte[] pkcs12Certificate) {
        this.pkcs12Bytes = pkcs12Certificate;
            }

    /**
     * The user certificate and the CA certificate both use ".ca" and differ by alias; the user
     * certificate shares its alias with the PKCS12 file.
     */
    public byte[] getUserCaCertificate(Context context) {
        if (userCaBytes != null) {
            return userCaBytes;
        } else {
            EngineDatabase db = EngineDatabase.getInstance(context);
            userCaBytes = CertUtils.loadCertificateBytes(context, db.getCertificateAlias(getId(), ScepColumns.USER_CA_CERT_TYPE), ".ca");
            return userCaBytes;
        }
    }

    public void setUserCaCertificate(byte[] userCaBytes) {
        this.userCaBytes = userCaBytes;
            }

    public byte[] getCaCertificate(Context context) {
        if (caBytes != null) {
            return caBytes;
        } else {
            EngineDatabase db = EngineDatabase.getInstance(context);
            caBytes = CertUtils.loadCertificateBytes(context, db.getCertificateAlias(getId(), ScepColumns.CA_CERT_TYPE), ".ca");
            return caBytes;
        }
    }

    public void setCaCertificate(byte[] caCertificate) {
        this.caBytes = caCertificate;
            }

    public String getCertificateVersion() {
        return certificateVersion;
            }

    public void setCertificateVersion(String certificateVersion) {
        this.certificateVersion = certificateVersion;
    }

    public ScepReply getCertificateRequestResult() {
    return enrollmentResult;
            }

    public boolean loadOrEnrollCertificates(Context context) {
        boolean certsNeedToBeInstalled = false;

        // Clearing the PKCS12 and user certificate caches and the version makes the check below
        // read them from the files rather than reuse earlier values.
        pkcs12Bytes = null;
        userCaBytes = null;
        certificateVersion = null;
        EngineDatabase db = EngineDatabase.getInstance(context);
        // A null password means none is stored for this profile, which forces enrollment.
        this.oneTimePassword = db.getCertificatePassword(getId());

        // Any missing certificate or a missing password triggers a full enrollment, and the shared
        // SSL context in CertUtils is ensured before the request is made.
        if (getPkcs12Certificate(context) == null || getCaCertificate(context) == null || getUserCaCertificate(context) == null || this.oneTimePassword == null) {
            CertUtils.ensureSslContext(context);

            certsNeedToBeInstalled = true;
            enrollmentResult = ScepCertificateRequester.requestCertificate(this);
            // Enrollment must return the PKCS12 bundle, the certificate and the CA certificate.
            // Each missing case logs its own message and returns false, and install then reports
            // enrollmentResult's reason and exception.
            if (enrollmentResult.getPkcs12Certificate() == null && enrollmentResult.getCertificate() == null){
                Log.d(TAG, "Certificate is null");
                return false;
            } else if (enrollmentResult.getPkcs12Certificate() == null) {
                Log.d(TAG, "PKCS12Certificate is null");
                return false;
            } else if (enrollmentResult.getCertificate() == null) {
                Log.d(TAG, "X509Certificate is null");
                return false;
            } else if (enrollmentResult.getCaCertificate() == null) {
                Log.d(TAG, "X509CaCertificate is null");
                return false;
            } else {
                // From here the getters return the enrolled bytes without touching the files.
                pkcs12Bytes = enrollmentResult.getPkcs12Certificate();
                userCaBytes = enrollmentResult.getCertificate();
                caBytes = enrollmentResult.getCaCertificate();
            }
        } else {
            // When the certificates are found locally, a reply with both success flags set is
            // built, so install acknowledges without any request.
            enrollmentResult = new ScepReply();
            enrollmentResult.setCaResponseSuccess(true);
            enrollmentResult.setEnrollmentResponseSuccess(true);
        }

        // Each alias is the hex subject hash of its certificate plus ".0", or the profile id as
        // text if the bytes do not parse. Profiles whose certificates share a subject therefore
        // share files.
        this.caAlias = CertUtils.getCertificateAlias(getCaCertificate(context), getId());
        this.userAlias = CertUtils.getCertificateAlias(getUserCaCertificate(context), this.getId());
        // The version takes the profile's modified value that these certificates now match.
        this.certificateVersion = modified;

        // The files are written before db.addCertificates, so saved table rows point at files that
        // already exist. The status report runs only after a fresh enrollment.
        if (certsNeedToBeInstalled) {
            // Save certificate into files
            CertUtils.saveCertificate(context, caAlias, getCaCertificate(context), ".ca");
            CertUtils.saveCertificate(context, userAlias, getUserCaCertificate(context), ".ca");
            CertUtils.saveCertificate(context, userAlias, getPkcs12Certificate(context), ".p12");

            db.addCertificates(this);
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // The report parses the user certificate again and sends its DER encoding as
                // Base64. A parse failure is only logged, and true is still returned.
                Certificate certificate = certificateFactory.generateCertificate(new ByteArrayInputStream(getUserCaCertificate(context)));
                CertUtils.reportCertificateStatus(getId(), Base64.encodeToString(certificate.getEncoded(), Base64.DEFAULT), "success", null, "SCEP");
            } catch (CertificateException e) {
                Log.e(TAG, "CertificateException", e);
            }
        }

        return true;
    }

    @Override
    public HeartbeatStatus install(Context context) throws InterruptedException {
        Log.d(TAG, "Adding new profile "+this.getName());
        HeartbeatStatus status;
        if (!loadOrEnrollCertificates(context)) {
            this.oneTimePassword = null;
            status = HeartbeatStatus.error(enrollmentResult.getReason(), enrollmentResult.getException());
        } else {
            ScepReply reply = getCertificateRequestResult();
            boolean CA_Enrollment_Reply_Succeeded = reply.isEnrollmentResponseSuccess();
            boolean CA_Reply_Succeeded = reply.isCaResponseSuccess();
            if(CA_Enrollment_Reply_Succeeded && CA_Reply_Succeeded){
                status = HeartbeatStatus.acknowledged();
            } else {
                status = HeartbeatStatus.error(enrollmentResult.getReason(), enrollmentResult.getException());
            }
        }

        return status;
    }

    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        EngineDatabase db = EngineDatabase.getInstance(context);
        // A file is removed only when no certificate row of another profile names its alias,
        // since a profile with the same subject or CA shares the alias-named files.
        db.deleteCertificates(getId());
        // This profile's rows were deleted just above, so the counts see only other profiles.
        // Counting first would always find this profile's own rows and keep every file.
        if (db.countCertificates(caAlias) == 0) {
            CertUtils.deleteCertificate(context, caAlias, ".ca");
        }
        if (db.countCertificates(userAlias) == 0) {
            // Remove certificate from files
            CertUtils.deleteCertificate(context, userAlias, ".ca");
            CertUtils.deleteCertificate(context, userAlias, ".p12");
        }
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public void markApplied(Context context){
        EngineDatabase db = EngineDatabase.getInstance(context);
        String password = db.getCertificatePassword(getId());
        this.applied = !TextUtils.isEmpty(getPkcs12CertificateBase64(context)) && !TextUtils.isEmpty(password);
    }

    /**
     * ============================
     * Builds
     * ============================
     */

    public ContentValues buildCaCertValues() {
        // An id of -1 leaves PROFILE_ID out of the row. The alias is whatever
        // loadOrEnrollCertificates set, so these builders need to run after it. The CA row carries
        // no password.
        ContentValues values = new ContentValues();
        if (getId() != -1) {
            values.put(ScepColumns.PROFILE_ID, getId());
        }
        values.put(ScepColumns.PARENT_PROFILE_ID, parentProfileId);
        values.put(ScepColumns.TYPE, ScepColumns.CA_CERT_TYPE);
        values.put(ScepColumns.ALIAS, caAlias);

        return values;
    }

    /**
     * The user certificate row and the PKCS12 row below both carry userAlias and the one-time
     * password, and differ only in TYPE.
     */
    public ContentValues buildUserCaCertValues() {
        ContentValues values = new ContentValues();
        if (getId() != -1) {
            values.put(ScepColumns.PROFILE_ID, getId());
        }
        values.put(ScepColumns.PARENT_PROFILE_ID, parentProfileId);
        values.put(ScepColumns.TYPE, ScepColumns.USER_CA_CERT_TYPE);
        values.put(ScepColumns.ALIAS, userAlias);
        values.put(ScepColumns.PASSWORD, getOneTimePassword());

        return values;
    }

    public ContentValues buildUserP12Values() {
        ContentValues values = new ContentValues();
        if (getId() != -1) {
            values.put(ScepColumns.PROFILE_ID, getId());
        }
        values.put(ScepColumns.PARENT_PROFILE_ID, parentProfileId);
        values.put(ScepColumns.TYPE, ScepColumns.USER_P12_CERT_TYPE);
        values.put(ScepColumns.ALIAS, userAlias);
        values.put(ScepColumns.PASSWORD, getOneTimePassword());

        return values;
    }

    /**
     * Formats in UTC whatever the device's zone, as "yyyy-MM-dd HH:mm:ss" followed by the zone
     * name.
     */
    private String formatUtcDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.scep_profile;
    }
}
