/*
 * Carries the outcome of one SCEP enrollment from ScepCertificateRequester.requestCertificate to
 * its caller. It holds the DER bytes of the issued and CA certificates, PKCS#12 bytes with the
 * issued certificate and its key, and a reason and exception describing a failure. Accessors store
 * and return arrays as given, without copying.
 */
package com.peltavik.engine.profile.cert;

public class ScepReply {
    /**
     * requestCertificate sets the reason to one of these constants, or to the CA's fail info text
     * when the CA rejects the request.
     */
    public static final String ERROR_ONE_TIME_PASSWORD_FAILURE = "SCEP_ERROR_ONE_TIME_PASSWORD_FAILURE";
    public static final String ERROR_OPERATION_FAILURE_EXCEPTION = "SCEP_ERROR_OPERATION_FAILURE_EXCEPTION";
    public static final String ERROR_CLIENT_EXCEPTION = "SCEP_ERROR_CLIENT_EXCEPTION";
    public static final String ERROR_UNSUPPORTED_ALGORITHM = "SCEP_ERROR_UNSUPPORTED_ALGORITHM";
    public static final String ERROR_INTEGRITY_CHECK_FAILED = "SCEP_ERROR_INTEGRITY_CHECK_FAILED";
    public static final String ERROR_TRANSACTION_NOT_PERMITTED = "SCEP_ERROR_TRANSACTION_NOT_PERMITTED";
    public static final String ERROR_CLOCK_SYNC = "SCEP_ERROR_CLOCK_SYNC";
    public static final String ERROR_MATCHING_CERT_NOT_FOUND = "SCEP_ERROR_MATCHING_CERT_NOT_FOUND";
    public static final String ERROR_UNKNOWN_FAILURE = "SCEP_ERROR_UNKNOWN_FAILURE";
    private byte[] certificate;
    private byte[] caCertificate;
    private byte[] pkcs12Certificate;
    private String reason;
    private Throwable exception;
    /**
     * Both flags start false, so a reply returned early reads as a failure. caResponseSuccess
     * means the CA returned at least one certificate; enrollmentResponseSuccess is set only after
     * the CA certificate was also encoded.
     */
    private boolean caResponseSuccess = false;
    private boolean enrollmentResponseSuccess = false;

    public boolean isCaResponseSuccess() {
        return caResponseSuccess;
    }

    public void setCaResponseSuccess(boolean caResponseSuccess) {
        this.caResponseSuccess = caResponseSuccess;
    }

    public boolean isEnrollmentResponseSuccess() {
        return enrollmentResponseSuccess;
    }

    public void setEnrollmentResponseSuccess(boolean enrollmentResponseSuccess) {
        this.enrollmentResponseSuccess = enrollmentResponseSuccess;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public void setCertificate(byte[] x509Certificate) {
        this.certificate = x509Certificate;
    }

    public byte[] getCaCertificate() {
        return caCertificate;
    }

    public void setCaCertificate(byte[] x509CaCertificate) {
        this.caCertificate = x509CaCertificate;
    }

    public byte[] getPkcs12Certificate() {
        return pkcs12Certificate;
    }

    public void setPkcs12Certificate(byte[] pkcs12Certificate) {
        this.pkcs12Certificate = pkcs12Certificate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String rsn) {
        this.reason = rsn;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exptn) {
        this.exception = exptn;
    }
}
