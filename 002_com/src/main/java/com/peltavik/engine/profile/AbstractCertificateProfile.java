package com.peltavik.engine.profile;

import android.content.Context;

import com.peltavik.engine.db.EngineDatabase;

/**
 * Base class for profiles that hold certificate information on behalf of a
 * parent profile.
 */
public abstract class AbstractCertificateProfile extends Profile {

    /**
     * Links this certificate to the profile it serves. ClientIdentityCertificate sets it to its
     * own id before deploying.
     */
    public long parentProfileId;

    /**
     * Intentionally a no-op. Persistence of the certificate data is left to the implementations of
     * the load methods.
     */
    @Override
    public void save(Context context) {
    }

    public abstract String getUserCaCertificateBase64(Context context);

    public abstract String getPkcs12CertificateBase64(Context context);

    public abstract String getPassword();

    /**
     * The alias under which this profile's user certificate was stored.
     */
    public String getCertificateAlias(Context context) {
        return EngineDatabase.getInstance(context).getCertificateAlias(getId(), "user_p12_cert");
    }
}
