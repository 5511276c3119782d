package rentazo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syravex.launcher.secure.SecureSettings;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;

public class ScepCertHelper {
	  public static final String ACTION_SCEP_CERT_STATUS = "com.peltavik.adamclient.SCEP_CERT_STATUS";
	  public static final String ACTION_REPROVISION_SCEP = "com.peltavik.adamclient.REPROVISION_SCEP";
	  public static final String EXTRA_SETTING_KEY = "settingKey";
	  public static final String EXTRA_STATUS_CALLBACK_URL = "statusCallbackUrl";
	  public static final String EXTRA_MESSAGE = "message";
	  public static final String EXTRA_CERT_KEY = "certKey";
	  private static final int MAX_RETRIES = 3;
	  public static final String TYPE_ENCRYPTION = "ENCRYPTION";
	  public static final String TYPE_SIGNING    = "SIGNING";
	  public static final String TYPE_ENCRYPT_AND_SIGN = "ENCRYPT_AND_SIGN";
	  public static final String EXTRA_TYPE      = "type";
	  public static final String EXTRA_STATUS    = "status";
	  public static final String REASON_CERT_UNINSTALLED = "CERT_UNINSTALLED";
	  public static final String REASON_CA_RESPONSE_SUCCESS = "CA_RESPONSE_SUCCESS";
	  public static final String REASON_CA_RESPONSE_FAILURE = "CA_RESPONSE_FAILURE";
	  public static final String REASON_SCEP_ENROLLMENT_SUCCESS = "SCEP_ENROLLMENT_SUCCESS";
	  public static final String REASON_SCEP_ENROLLMENT_FAILURE  = "SCEP_ENROLLMENT_FAILURE";
	  public static final String REASON_EAS_CERT_AUTH_FAILURE  = "EAS_CERT_AUTH_FAILURE";
	  public static final String REASON_VPN_CERT_AUTH_FAILURE  = "VPN_CERT_AUTH_FAILURE";
	  public static final String EXTRA_REASON = "reason";
	  public static final String EXTRA_CERT      = "cert";
	  public static final String PASSWORD                    = "Password";
	  public static final String EXTRA_AUTHENTICATION_TYPE 	=  "authenticationType";
	  public static final String SCEP_SETTING_KEY = "scepSettingKey";
	  public static final String AUTH_TYPE_DUAL_FACTOR = "DualFactor";
	  public static final String AUTH_TYPE_CERTIFICATE = "Certificate";
	  private static void scheduleBroadcast(Context context, Intent intent) {
	    ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(
	        AlarmManager.RTC_WAKEUP,
	        System.currentTimeMillis() + 3000L,
	        PendingIntent.getBroadcast(context,
	            0,
	            intent,
	            PendingIntent.FLAG_CANCEL_CURRENT));
	  }

	  private static void sendCertStatusCallback(
	      Context context, String prefix, String message) {
	    if (TextUtils.isEmpty(message)) {
	      return;
	    }

	    String callbackUrl = SecureSettings.get(context, prefix + "scepStatusCallbackUrl", null);
	    if (TextUtils.isEmpty(callbackUrl)) {
	      return;
	    }

	    Intent intent = new Intent(ACTION_SCEP_CERT_STATUS);
	    intent.putExtra(EXTRA_STATUS_CALLBACK_URL, callbackUrl);
	    intent.putExtra(EXTRA_MESSAGE, message);
	    String certKey = SecureSettings.get(context, prefix + "certKey", null);
	    if (!TextUtils.isEmpty(certKey)) {
	      intent.putExtra(EXTRA_CERT_KEY, certKey);
	    }
	    scheduleBroadcast(context, intent);
	  }

	  /**
	   * Broadcasts SCEP cert status, and sends the status callback if a callback URL is stored
	   * for the type.
	   */
	  public static void broadcastCertStatus(
	      Context context, String type, String status, String reason, String cert) {
	    sendCertStatusCallback(context, type, status);

	    Intent intent = new Intent(ACTION_SCEP_CERT_STATUS);
	    intent.putExtra(EXTRA_TYPE, type);
	    intent.putExtra(EXTRA_STATUS, status);
	    intent.putExtra(EXTRA_REASON, reason);
	    intent.putExtra(EXTRA_CERT, cert);

	    scheduleBroadcast(context, intent);
	  }

	  /**
	   * Starts certificate renewal on a background thread.
	   *
	   * @param context the context
	   * @param prefix prefix for where renewal settings live
	   * @param certificate the certificate that's about to expire
	   */
	  public static void startCertRenewal(Context context, String prefix, byte[] certificate) {

	    ScepRenewTask scepRenewTask = new ScepRenewTask(context, prefix, certificate);
	    new Thread(scepRenewTask, "renewCertificateIfAboutToExpire").start();
	  }

	  /**
	   * Checks if certificate is about to expire
	   *
	   * @param certificate byte array of certificate
	   * @param maximumTimeToExpire maximum time till that certificate be expired
	   * @return returns true if certificate is about to expire
	   */
	  public static boolean isCertificateExpiring(byte[] certificate, int maximumTimeToExpire) {
	    X509Certificate x509certificate = parseCertificate(certificate);
	    if (x509certificate != null) {
	      Calendar cal = Calendar.getInstance();
	      cal.setTime(x509certificate.getNotAfter());
	      cal.add(Calendar.DAY_OF_MONTH, -maximumTimeToExpire);

	      // If the expiry date minus the allowed days has already passed, we are about to expire.
	      return cal.before(Calendar.getInstance());
	    }
	    return false;
	  }

	  /**
	   * @param certificate byte array of certificate
	   * @return X509Certificate parsed from given certificate, or null if it cannot be parsed
	   */
	  public static X509Certificate parseCertificate(byte[] certificate) {
	    try {
	      CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
	      return (X509Certificate) certificateFactory
	          .generateCertificate(new ByteArrayInputStream(certificate));
	    } catch (CertificateException e) {
	      return null;
	    }
	  }

	  /**
	   * Replaces the failed certificate for the given prefix on a background thread.
	   */
	  public static void replaceFailedCertificate(final Context context, final String prefix) {
	    PrefixCleanupTask task = new PrefixCleanupTask(context, prefix);

	    // Move this off the main thread
	    new Thread(task, "replaceCertificateThatFailed").start();
	  }

	  /**
	   * Returns whether the SCEP certificate has auto renew enabled or not
	   * @return true if a SCEP setting key is stored and the certificate's auto renew setting is true.
	   */
	  static boolean isAutoRenewEnabled(Context context, String prefix) {
	    String scepSettingKey = SecureSettings.get(context, prefix + "scepSettingKey", null);
	    String autoRenew = SecureSettings.get(context, prefix + "scepAutoRenew", null);
	    return !TextUtils.isEmpty(scepSettingKey) && !TextUtils.isEmpty(autoRenew)
	        && autoRenew.equalsIgnoreCase("true");
	  }

	  /**
	   * Schedules re-provisioning with the SCEP setting key stored under prefix.
	   */
	  static void reprovisionScep(Context context, String prefix) {
	    String scepSettingKey = SecureSettings.get(context, prefix + SCEP_SETTING_KEY, null);
	    if (!TextUtils.isEmpty(scepSettingKey)) {
	      scheduleBroadcast(context, buildReprovisionIntent(scepSettingKey));
	    }
	  }

	  public static boolean isCertificateAuthType(String authType) {
	    return AUTH_TYPE_CERTIFICATE.equals(authType) || AUTH_TYPE_DUAL_FACTOR.equals(authType);
	  }

	  private static Intent buildReprovisionIntent(String settingKey) {
	    Intent intent = new Intent(ACTION_REPROVISION_SCEP);
	    intent.putExtra(EXTRA_SETTING_KEY, settingKey);
	    return intent;
	  }

}
