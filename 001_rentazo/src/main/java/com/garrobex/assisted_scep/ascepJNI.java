/*
 * Declares the Java side of a native library: a set of getters that each return one int error-code
 * constant, calls that return the library version, a numeric error and readable names for hash and
 * key types, and the assisted_scep call. That call takes enrollment URL, RA chain, transaction id,
 * sender, certificate and key parameters and a password, all as Strings, and returns a String.
 */
package com.garrobex.assisted_scep;

public class ascepJNI {
  /**
   * Each *_get method reads the matching native constant at run time, so Java compares against
   * values supplied by the library itself.
   */
  public final static native int ASCEP_ERR_OK_get();
  public final static native int ASCEP_ERR_INVALID_PARAMETER_get();
  public final static native int ASCEP_ERR_UNKNOWN_get();
  public final static native int ASCEP_ERR_CSR_ERR_get();
  public final static native int ASCEP_ERR_SERVER_get();
  public final static native int ASCEP_ERR_SIGNING_get();
  public final static native int ASCEP_ERR_INTERNAL_get();
  public final static native int ASCEP_ERR_SCEPENGINE_SCEP_PROFILE_SYNC_ERROR_get();
  public final static native int ASCEP_ERR_SCEPENGINE_VERSION_ERROR_get();
  public final static native int ASCEP_ERR_SCEPENGINE_INVALID_RA_CHAIN_get();
  public final static native int ASCEP_ERR_SCEPENGINE_INVALID_CSR_get();
  public final static native int ASCEP_ERR_SCEPENGINE_CLIENT_IDENTITY_ERROR_get();
  public final static native int ASCEP_ERR_SCEPENGINE_INVALID_SIGNATURE_RESPONSE_get();
  public final static native int ASCEP_ERR_SCEPENGINE_PKI_ERROR_get();
  public final static native int ASCEP_ERR_SCEPENGINE_UNRECOGNIZED_MESSAGE_get();
  public final static native int ASCEP_ERR_SCEPENGINE_SCEP_PROFILE_ERROR_get();
  public final static native int ASCEP_ERR_SCEPENGINE_INVALID_SIGNATURE_REQUEST_get();
  public final static native int ASCEP_ERR_SCEPENGINE_INVALID_ARGUMENT_get();
  public final static native int ASCEP_ERR_SCEPENGINE_INTERNAL_ERROR_get();
  public final static native String ascep_get_version();
  public final static native int ascep_get_error();
  /**
   * Maps an int type code to text; the int's meaning is defined on the native side.
   */
  public final static native String hash_type_string(int subject_DN_hash_type);
  public final static native String encryption_type_string(int cert_key_type);
  public final static native String assisted_scep(String enroll_url, String ra_chain_data, String transaction_id, String sender_name, String cert_params, String password, String key_params);
}
