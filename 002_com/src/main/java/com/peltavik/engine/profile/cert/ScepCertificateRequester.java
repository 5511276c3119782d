/*
 * Enrols for a certificate over SCEP with the jscep client and reports the outcome in a ScepReply.
 * requestCertificate first settles the challenge password and writes it back into the profile. It
 * then generates an RSA key pair and asks the CA for its strongest signature algorithm. With these
 * it builds a self-signed certificate for the transaction and a PKCS#10 request, then enrols. On
 * success the reply holds the issued certificate, a PKCS#12 bundle of that certificate with the
 * private key under the same password, and the CA certificate. Each failing step returns at once
 * with a reason code and its exception, so fields set by later steps stay unset.
 */
package com.peltavik.engine.profile.cert;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.jscep.client.Client;
import org.jscep.client.ClientException;
import org.jscep.client.DefaultCallbackHandler;
import org.jscep.client.EnrollmentResponse;
import org.jscep.client.inspect.DefaultCertStoreInspectorFactory;
import org.jscep.client.verification.OptimisticCertificateVerifier;
import org.jscep.transaction.TransactionException;
import org.jscep.transport.UrlConnectionTransportFactory;

public class ScepCertificateRequester {

    static {
        // Registers Bouncy Castle when the class loads, so the "BC" provider name used by the
        // signer and the certificate converter below can be resolved.
        Security.addProvider(new BouncyCastleProvider());
    }

    private static final String TAG = "ScepCertificateRequester";
    private static final String ALGORITHM = "RSA";
    private static final String PROVIDER_NAME = "BC";

    /**
     * Failures in the handled steps come back in the reply rather than as exceptions, and the
     * caller reads the reason, exception and success flags. It changes the profile's one-time
     * password, which createPkcs12Credential reads later.
     */
    public static ScepReply requestCertificate(ScepProfile scepProfile) {
        Log.d(TAG, "requestCertificate");

        ScepReply scepCertificateReply = new ScepReply();

        // The password is chosen in this order: an existing one-time password wins, otherwise the
        // URL is fetched, otherwise the challenge phrase is copied in. With none of the three,
        // enrolment stops.
        if (TextUtils.isEmpty(scepProfile.getOneTimePassword())) {
            if (! TextUtils.isEmpty(scepProfile.getOneTimePasswordUrl())) {
                String password;
                try {
                    password = fetchOneTimePassword(new URL(scepProfile.getOneTimePasswordUrl()));
                } catch (MalformedURLException e) {
                    Log.d(TAG, "MalformedURLException trying to get OneTimePassword for profile: " + scepProfile.getName());
                    scepCertificateReply.setReason(ScepReply.ERROR_ONE_TIME_PASSWORD_FAILURE);
                    scepCertificateReply.setException(e);
                    return scepCertificateReply;
                }
                // fetchOneTimePassword returns null on any read error, so both a failed fetch and
                // an empty body end up here.
                if (TextUtils.isEmpty(password)) {
                   Log.d(TAG, "Cannot retrieve OneTimePassword for profile: " + scepProfile.getName());
                   scepCertificateReply.setReason(ScepReply.ERROR_ONE_TIME_PASSWORD_FAILURE);
                   scepCertificateReply.setException(new NullPointerException("password is null"));
                   return scepCertificateReply;
                }
                // The password is stored on the profile because the challenge attribute and the
                // PKCS#12 passwords are read back from there.
                scepProfile.setOneTimePassword(password);
            } else {
                if (TextUtils.isEmpty(scepProfile.getChallengePhrase())) {
                    Log.d(TAG, "No One Time Password or Password URL or Challenge Phrase: " + scepProfile.getName());
                    scepCertificateReply.setReason(ScepReply.ERROR_ONE_TIME_PASSWORD_FAILURE);
                    scepCertificateReply.setException(new NullPointerException("no password url or challenge phrase"));
                    return scepCertificateReply;
                }
                scepProfile.setOneTimePassword(scepProfile.getChallengePhrase());
            }
        }

        KeyPairGenerator keyPairGenerator;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, "" + e.getMessage());
            scepCertificateReply.setReason(ScepReply.ERROR_UNSUPPORTED_ALGORITHM);
            scepCertificateReply.setException(e);
            return scepCertificateReply;
        }

        // The key size is parsed from profile text; a non-numeric value is returned as a failure.
        try {
            keyPairGenerator.initialize(Integer.parseInt(scepProfile.getKeySize()));
        } catch (NumberFormatException e) {
            Log.d(TAG, "" + e.getMessage());
            scepCertificateReply.setReason(ScepReply.ERROR_UNKNOWN_FAILURE);
            scepCertificateReply.setException(e);
            return scepCertificateReply;
        }
        // One key pair signs both the transient certificate and the PKCS#10 request, and its
        // private key goes into the PKCS#12 bundle, so the bundled key matches the issued
        // certificate.
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        URL url;
        try {
            url = new URL(scepProfile.getUrl());
        } catch (MalformedURLException e) {
            Log.d(TAG, "" + e.getMessage());
            scepCertificateReply.setReason(ScepReply.ERROR_UNKNOWN_FAILURE);
            scepCertificateReply.setException(e);
            return scepCertificateReply;
        }
        CallbackHandler callbackHandler = new DefaultCallbackHandler(new OptimisticCertificateVerifier());
        Client client = new Client(url, callbackHandler);
        // When CertUtils supplies an SSL context, connections to the SCEP server use its socket
        // factory. Otherwise jscep's default transport is used.
        if (CertUtils.getSslContext() != null) {
            client.setTransportFactory(new UrlConnectionTransportFactory(CertUtils.getSslContext().getSocketFactory()));
        }
        // The CA reports this as its strongest algorithm, and the name is used for both the
        // transient certificate and the request signature.
        String signatureAlgorithm = client.getCaCapabilities().getStrongestSignatureAlgorithm();

        if (TextUtils.isEmpty(signatureAlgorithm)) {
            Log.d(TAG, "No signatureAlgorithm");
            scepCertificateReply.setReason(ScepReply.ERROR_UNSUPPORTED_ALGORITHM);
            scepCertificateReply.setException(new NoSuchAlgorithmException("No Signature Algorithm"));
            return scepCertificateReply;
        }

        X500Principal x500Principal;
        try {
            String subjectName = scepProfile.getSubject();
            // An empty subject falls back to CN=test. A malformed DN string makes X500Principal
            // throw, which is caught below.
            if (TextUtils.isEmpty(subjectName)) {
                subjectName = "CN=test";
            }
            x500Principal = new X500Principal(subjectName);
        } catch (Exception e) {
            Log.d(TAG, "Failed to create X500Principal");
            scepCertificateReply.setReason(ScepReply.ERROR_UNKNOWN_FAILURE);
            scepCertificateReply.setException(e);
            return scepCertificateReply;
        }

        // SCEP needs a certificate to sign the enrolment message before the client owns one. This
        // self-signed certificate fills that role and is passed to client.enrol below.
        X509Certificate x509Certificate = createEphemeralCertificate(scepProfile, x500Principal, keyPair, signatureAlgorithm);
        if (x509Certificate == null) {
            Log.d(TAG, "Failed to createEphemeralCertificate");
            scepCertificateReply.setReason(ScepReply.ERROR_UNKNOWN_FAILURE);
            scepCertificateReply.setException(new NullPointerException("Failed to createEphemeralCertificate"));
            return  scepCertificateReply;
        }

        ContentSigner contentSigner;
        JcaContentSignerBuilder jcaContentSignerBuilder = new JcaContentSignerBuilder(signatureAlgorithm);
        try {
            contentSigner = jcaContentSignerBuilder.build(keyPair.getPrivate());
        } catch (OperatorCreationException e) {
            Log.d(TAG, "" + e.getMessage());
            scepCertificateReply.setReason(ScepReply.ERROR_UNKNOWN_FAILURE);
            scepCertificateReply.setException(e);
            return  scepCertificateReply;
        }
        PKCS10CertificationRequestBuilder certificationRequestBuilder = new JcaPKCS10CertificationRequestBuilder(x500Principal, keyPair.getPublic());
        // After the resolution above the password is set, so the request carries it as the PKCS#9
        // challengePassword attribute.
        if (! TextUtils.isEmpty(scepProfile.getOneTimePassword())) {
            certificationRequestBuilder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_challengePassword, new DERUTF8String(scepProfile.getOneTimePassword()));
        }

        ASN1EncodableVector extensionsListVector = new ASN1EncodableVector();

        // Each other name becomes an otherName entry: a fixed type OID paired with the UTF-8 value
        // in an explicit [0] tag, the whole sequence then wrapped in an implicit [0] tag.
        String[] otherNames = scepProfile.getOtherNames();
        for (String otherName : otherNames) {
            ASN1EncodableVector extensionVector = new ASN1EncodableVector();
            extensionVector.add(new ASN1ObjectIdentifier("1.3.6.1.4.1.311.20.2.3"));
            extensionVector.add(new DERTaggedObject(true, 0, new DERUTF8String(otherName)));
            ASN1Primitive asn1Object = new DERTaggedObject(false, 0, new DERSequence(extensionVector));
            extensionsListVector.add(asn1Object);
        }
        // Email addresses are added as rfc822Name entries. DNS, URI and IP names appear only in
        // the transient certificate, not in the request.
        String[] rfc822Names = scepProfile.getEmailAddresses();
        for (String rfc822Name : rfc822Names) {
            extensionsListVector.add(new GeneralName(GeneralName.rfc822Name, rfc822Name));
        }
        // With no alternative names the extensionRequest attribute is left out entirely. Otherwise
        // all entries form one non-critical subjectAltName extension.
        if (extensionsListVector.size() > 0) {
            ExtensionsGenerator extensionsGenerator;
            try {
                extensionsGenerator = new ExtensionsGenerator();
                extensionsGenerator.addExtension(Extension.subjectAlternativeName, false, new DERSequence(extensionsListVector));
                certificationRequestBuilder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensionsGenerator.generate());
            } catch (IOException e) {
                Log.d(TAG, "" + e.getMessage());
                scepCertificateReply.setReason(ScepReply.ERROR_UNKNOWN_FAILURE);
                scepCertificateReply.setException(e);
                return scepCertificateReply;
            }
        }
        PKCS10CertificationRequest certificationRequest = certificationRequestBuilder.build(contentSigner);
        EnrollmentResponse enrollmentResponse;
        try {
            // jscep signs the enrolment envelope with the transient certificate and its key.
            // "CAIdentifier" is passed as the CA identifier string.
            enrollmentResponse = client.enrol(x509Certificate, keyPair.getPrivate(), certificationRequest, "CAIdentifier");
        } catch (ClientException e) {
            Log.d(TAG, "" + e.getMessage());
            scepCertificateReply.setReason(ScepReply.ERROR_CLIENT_EXCEPTION);
            scepCertificateReply.setException(e);
            return scepCertificateReply;
        } catch (TransactionException e) {
            Log.d(TAG, "" + e.getMessage());
            scepCertificateReply.setReason(ScepReply.ERROR_TRANSACTION_NOT_PERMITTED);
            scepCertificateReply.setException(e);
            return scepCertificateReply;
        }
        Log.d(TAG, "EnrollmentResponse.isSuccess = " + enrollmentResponse.isSuccess());
        // A response that is neither success nor failure, such as a pending one, falls through
        // with no reason set and no certificate stored.
        if (enrollmentResponse.isSuccess()) {
            CertStore store = enrollmentResponse.getCertStore();
            Collection<? extends Certificate> certificates;
            try {
                // A null selector asks the store for every certificate it holds.
                certificates = store.getCertificates(null);
            } catch (CertStoreException e) {
                Log.d(TAG, "" + e.getMessage());
                scepCertificateReply.setReason(ScepReply.ERROR_UNKNOWN_FAILURE);
                scepCertificateReply.setException(e);
                return scepCertificateReply;
            }
            scepCertificateReply.setCaResponseSuccess(! certificates.isEmpty());
            Log.d(TAG, "CaResponse = " + scepCertificateReply.isCaResponseSuccess());
            // Only the first certificate is taken as the issued one, and the cast expects it to be
            // X.509.
            if (certificates.iterator().hasNext()) {
                X509Certificate x509Cert = (X509Certificate) certificates.iterator().next();
                byte[] x509CertBytes;
                try {
                    x509CertBytes = x509Cert.getEncoded();
                } catch (CertificateEncodingException e) {
                    Log.d(TAG, "" + e.getMessage());
                    scepCertificateReply.setReason(ScepReply.ERROR_UNKNOWN_FAILURE);
                    scepCertificateReply.setException(e);
                    return scepCertificateReply;
                }
                // The certificate and PKCS#12 bytes are set before the CA lookup, so a later CA
                // failure still leaves them in the reply. The enrolment success flag is set only
                // once the CA certificate has been encoded.
                byte[] pkcs12CertBytes = createPkcs12Credential(x509Cert, keyPair, scepProfile);
                scepCertificateReply.setCertificate(x509CertBytes);
                scepCertificateReply.setPkcs12Certificate(pkcs12CertBytes);
                try {
                    store = client.getCaCertificate("CAIdentifier");
                } catch (ClientException e) {
                    Log.d(TAG, "" + e.getMessage());
                    scepCertificateReply.setReason(ScepReply.ERROR_CLIENT_EXCEPTION);
                    scepCertificateReply.setException(e);
                    return scepCertificateReply;
                }
                // The inspector picks the issuer out of the CA's store. If none is found, the
                // reply keeps the issued certificate but enrolment success stays unset.
                X509Certificate x509CaCert = new DefaultCertStoreInspectorFactory().getInstance(store).getIssuer();
                if (x509CaCert != null) {
                    byte[] x509CaCertBytes;
                    try {
                        x509CaCertBytes = x509CaCert.getEncoded();
                    } catch (CertificateEncodingException e) {
                        Log.d(TAG, "" + e.getMessage());
                        scepCertificateReply.setReason(ScepReply.ERROR_UNKNOWN_FAILURE);
                        scepCertificateReply.setException(e);
                        return scepCertificateReply;
                    }

                    scepCertificateReply.setCaCertificate(x509CaCertBytes);
                    scepCertificateReply.setEnrollmentResponseSuccess(true);
                }
            }
        } else if (enrollmentResponse.isFailure()) {
            // The CA's failInfo text becomes the reason, in place of one of the ScepReply
            // constants.
            scepCertificateReply.setReason(enrollmentResponse.getFailInfo().toString());
        }
        Log.d(TAG, "EnrollmentResponse = " + scepCertificateReply.isEnrollmentResponseSuccess());
        return scepCertificateReply;
    }

    /**
     * Returns null if the alternative-name extension cannot be added, the signer cannot be built
     * or the conversion fails. The caller treats null as a failure.
     */
    private static X509Certificate createEphemeralCertificate(ScepProfile scepProfile,
                                                              X500Principal x500Principal,
                                                              KeyPair keyPair,
                                                              String signatureAlgorithm) {

        SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo(ASN1Sequence.getInstance(keyPair.getPublic().getEncoded()));

        Calendar cal = Calendar.getInstance();
        // Example: called at noon on day D, notBefore is noon on D-1 and notAfter is noon on D+1,
        // a two-day window around the present.
        cal.add(Calendar.DATE, -1);
        Date notBefore = cal.getTime();
        cal.add(Calendar.DATE, 2);
        Date notAfter = cal.getTime();
        // Issuer and subject are the same name and the serial is fixed at 1, so the certificate is
        // self-signed by the new key.
        X509v3CertificateBuilder x509v3CertificateBuilder = new X509v3CertificateBuilder(new X500Name(x500Principal.getName()), BigInteger.ONE, notBefore, notAfter, new X500Name(x500Principal.getName()), subjectPublicKeyInfo);

        try {
            // The numeric tags follow the GeneralName choice numbers: 1 is rfc822Name, 0
            // otherName, 2 dNSName, 6 URI and 7 iPAddress.
            List<GeneralName> subjectAltNames = new ArrayList<>();
            String[] rfc822Names = scepProfile.getEmailAddresses();
            for (String rfc822Name : rfc822Names) {
                subjectAltNames.add(new GeneralName(1, new DERIA5String(rfc822Name)));
            }

            String[] otherNames = scepProfile.getOtherNames();
            for (String otherName : otherNames) {
                // Here other names are plain IA5 strings under tag 0, unlike the OID-typed form
                // placed in the request.
                subjectAltNames.add(new GeneralName(0, new DERIA5String(otherName)));
            }

            String[] dNSNames = scepProfile.getDnsNames();
            for (String dNSName : dNSNames) {
                subjectAltNames.add(new GeneralName(2, new DERIA5String(dNSName)));
            }

            String[] uniformResourceIdentifiers = scepProfile.getUriNames();
            for (String uniformResourceIdentifier : uniformResourceIdentifiers) {
                subjectAltNames.add(new GeneralName(6, new DERIA5String(uniformResourceIdentifier)));
            }

            String[] iPAddresses = scepProfile.getIpAddresses();
            for (String iPAddress : iPAddresses) {
                // With the String constructor, GeneralName parses the address text into its byte
                // encoding.
                subjectAltNames.add(new GeneralName(7, iPAddress));
            }


            if (! subjectAltNames.isEmpty()) {
                x509v3CertificateBuilder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(subjectAltNames.toArray(new GeneralName[0])));
            }
        } catch (CertIOException e) {
            Log.d(TAG, "" + e.getMessage());
            return null;
        }

        X509Certificate certificate = null;

        try {
            // The BC provider is named explicitly here, unlike the request signer, so the CA's
            // algorithm name resolves through Bouncy Castle.
            ContentSigner contentSigner = new JcaContentSignerBuilder(signatureAlgorithm)
                    .setProvider(PROVIDER_NAME)
                    .build(keyPair.getPrivate());

            X509CertificateHolder holder = x509v3CertificateBuilder.build(contentSigner);
            JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
            converter.setProvider(PROVIDER_NAME);
            certificate = converter.getCertificate(holder);
        } catch (OperatorCreationException e) {
            Log.d(TAG, "" + e.getMessage());
        } catch (CertificateException e) {
            Log.d(TAG, "" + e.getMessage());
        }
        return certificate;
    }

    /**
     * Builds an in-memory PKCS#12 store holding one key entry aliased by the profile id. Its chain
     * is just the issued certificate, and the one-time password protects both the entry and the
     * file. Returns null on any failure, which leaves the reply's PKCS#12 field null.
     */
    private static byte[] createPkcs12Credential(Certificate certificate, KeyPair keyPair, ScepProfile scepProfile) {
        ByteArrayOutputStream baos = null;
        try {
            PrivateKey privKey = keyPair.getPrivate();
            Certificate[] certChain = new Certificate[] {certificate};
            KeyStore store = KeyStore.getInstance("PKCS12");
            // load(null, null) initialises an empty store, which must happen before setKeyEntry
            // and store can be used.
            store.load(null, null);
            String alias = String.valueOf(scepProfile.getId());
            store.setKeyEntry(alias, privKey, scepProfile.getOneTimePassword().toCharArray(), certChain);
            baos = new ByteArrayOutputStream();
            store.store(baos, scepProfile.getOneTimePassword().toCharArray());
            return baos.toByteArray();
        } catch (Exception e) {
            Log.d(TAG, "Failed to create p12 credential from X509: " + certificate + e.getMessage());
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Log.d(TAG, "Failed to create p12 credential from X509: " + certificate + e.getMessage());
                }
            }
        }
    }

    /**
     * Reads the whole body and joins lines without their terminators, so a body of "abc\n" yields
     * "abc". Returns null on any I/O error.
     */
    private static String fetchOneTimePassword(URL url) {
        BufferedReader bufferedReader = null;
        try {
            StringBuffer password = new StringBuffer();
            bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
            String inputLine;
            while ((inputLine = bufferedReader.readLine()) != null) {
                password.append(inputLine);
            }
            return password.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.d(TAG, "" + e.getMessage());
                }
            }
        }
    }
}
