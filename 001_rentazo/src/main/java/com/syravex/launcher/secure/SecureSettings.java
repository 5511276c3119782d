/*
 * Static helpers read and write key/value settings, state queries and files through one content
 * provider, whose URIs are built from SETTINGS_AUTHORITY plus a path segment. A single-key read
 * goes through get. It checks the in-memory sCache, then queries the settings URI, then falls back
 * to the branding provider for a fixed list of password keys, and it writes any branded value back
 * into the settings table. The typed getters parse that string and return the caller's default
 * when parsing fails. Writes turn each key into its own one-entry ContentValues and go through
 * insert or bulkInsert. State lookups run against a separate state URI, with the selection string
 * naming the request; file helpers stream data into the files URI or open descriptors for
 * wallpapers sized to the display, and two lockscreen checks read a boolean flag from activity
 * metadata or intent extras.
 */
package com.syravex.launcher.secure;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.syravex.BuildInfo;
import com.syravex.OPKLog;
import com.syravex.common.ReflectionHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;


/**
 * Utility class for managing the SecureSettings database.
 */
public class SecureSettings {
    private static final String TAG = "SecureSettings";

    public static final String SETTINGS_AUTHORITY = "com.syravex.launcher.secure.settings";
    public static final String SETTINGS_SEGMENT = "settings";
    public static final String STATE_SEGMENT = "state";
    public static final String FILES_SEGMENT = "files";
    public static final String ADMIN_SEGMENT = "admin";
    public static final String WALLPAPER_SEGMENT = "wallpapers";

    /**
     * PROJECTION_VALUE asks only for the value column, so single-key readers take column 0.
     * PROJECTION_KEY_VALUE puts key at index 0 and value at index 1, which getLikeKey relies on
     * when it fills its map.
     */
    public static final String[] PROJECTION_VALUE = {"value"};
    private static final String[] PROJECTION_KEY_VALUE = {"key", "value"};
    public static final String COLUMN_ERROR = "error";

    /**
     * CONTENT_URI is the target of get, contains, delete, the set overloads and openSharedMem.
     * STATE_CONTENT_URI is queried by the getState family, and FILES_URI by writeFile and
     * getWallpaperFd.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + SETTINGS_AUTHORITY + "/" + SETTINGS_SEGMENT);
    public static final Uri STATE_CONTENT_URI = Uri.parse("content://" + SETTINGS_AUTHORITY + "/" + STATE_SEGMENT);
    public static final Uri ADMIN_URI = Uri.parse("content://" + SETTINGS_AUTHORITY + "/" + ADMIN_SEGMENT);
    public static final Uri FILES_URI = Uri.parse("content://" + SETTINGS_AUTHORITY + "/" + FILES_SEGMENT);
    public static final Uri PROXY_URI = Uri.parse("content://com.peltavik.adamclient.proxy/proxy");

    /**
     * SELECTION_KEY binds the key as an argument for an exact match. SELECTION_LIKE_KEY is always
     * paired with the caller's prefix plus a trailing percent sign, so passing "vpn." matches
     * "vpn.extraSettings" and any other key that starts with that text.
     */
    public static final String SELECTION_KEY = "key=?";
    public static final String SELECTION_LIKE_KEY = "key like ?";

    /**
     * Several key families are built by concatenating a prefix; for example, BOX_AUTH_KEY becomes
     * "box.boxAuthDataString". That shared prefix lets deleteLikeKeys or getLikeKey reach the
     * whole family in one call, while keys outside it such as BOX_ENABLED fall outside such a
     * match.
     */
    public static final String BOX_ENTERPRISE_RESTRICTED = "boxRestricted";
    public static final String BOX_PREFIX = "box.";
    public static final String BOX_AUTH_KEY = BOX_PREFIX + "boxAuthDataString";
    public static final String BOX_LOCAL_ENABLE_KEY = "boxEnabledLocal";
    public static final String BOX_CACHE_CREDENTIALS = "boxCredentialsCached";
    public static final String BOX_ENABLED = "boxEnabled";
    
    public static final String SALESFORCE_PREFIX = "salesforce.";
    public static final String SALESFORCE_USERNAME = SALESFORCE_PREFIX + "username";
    public static final String SALESFORCE_PASSWORD = SALESFORCE_PREFIX + "password";
    public static final String SALESFORCE_SELECTED_SERVER = SALESFORCE_PREFIX + "selectedServer";
    
    /**
     * KERBEROS_PREFIX has no trailing dot. KERBEROS_ID therefore becomes "kerberos.id", while
     * KERBEROS_PROFILE becomes "kerberosProfile" and its children "kerberosProfile.configHash" and
     * "kerberosProfile.config". A prefix match on KERBEROS_PREFIX covers all five derived keys.
     */
    public static final String KERBEROS_PREFIX = "kerberos";
    public static final String KERBEROS_ID = KERBEROS_PREFIX + ".id";
    public static final String KERBEROS_PASSWORD = KERBEROS_PREFIX + ".password";
    public static final String KERBEROS_PROFILE = KERBEROS_PREFIX + "Profile";
    public static final String KERBEROS_PROFILE_CONFIG_HASH = KERBEROS_PROFILE + ".configHash";
    public static final String KERBEROS_PROFILE_CONFIG = KERBEROS_PROFILE + ".config";
    
    public static final String WIPE_STARTED_KEY = "wipeStarted";
    public static final String WIPE_DELAY_SCHEDULED_TIME_IN_MILLIS = "wipeDelayScheduleTime";
    public static final String WIPE_DELAY_SCHEDULED_REASON = "wipeDelayReason";
    public static final String WIPE_ON_ROOTED_DELAY_KEY = "wipeAfterNDays";
    public static final String WIPE_ON_ROOTED_KEY = "wipeIfRooted";

    public static final String STATE_PERM_NOT_GRANTED = "secAppNotGranted";
    public static final String LOCKOUT_ATTEMPT_DEADLINE = "lockscreen.lockoutattemptdeadline";
    public static final String LOCK_PASSWORD_SALT_KEY = "lockscreen.password_salt";
    public static final String PASSWORD_HISTORY_KEY = "lockscreen.password_history";
    public static final String ALLOW_REPORT_EXCEPTIONS_KEY = "allow_report_exceptions";
    
    public static final String PASSWORD_SAVED_TIMESTAMP = "pinSavedTimestamp";
    public static final String SCREEN_OFF_TIMESTAMP = "screenOffTimeStamp";
    public static final String START_VPN_CONTROLLER = "start_vpn_controller";

    public static final String KEY_PUBLIC_KEY_BYTES = "publicKeyBytes";
    public static char[] KEY_PASSWD = "keyPassword".toCharArray();
    public static final String KEY_VPN_TYPE = "type";
    public static final String KEY_CERTIFICATE = "certificate";
    public static final String KEY_X509_CERTIFICATE = "x509Certificate";
    public static final String KEY_VERSION = "version";
    public static final String KEY_BYPASS_VPN_ENABLED = "enableVpnBypass";
    public static final String KEY_BYPASS_VPN = "whitelistedSSIDs";
    public static final String KEY_VALIDATION_SERVER = "siteValidationUrl";
    public static final String KEY_BYPASS_URL = "vpnBypassStatusUrl";
    public static final String KEY_SOCKS_SERVER_DOWN = "socks_down";
    public static final String KEY_SOCKS_NETWORK = "socks_sim";
    public static final String KEY_SAFE_WIFI_NETWORK = "safeWifi";
    public static final String KEY_SAFE_WIFI_MAC = "safeMac";
    public static final String KEY_NETWORK_IS_ROAMING = "roamingNetwork";
    public static final String KEY_BLOCK_ON_ROAMING = "blockOnRoaming";
    /**
     * KEY_VPN_APP holds the same text as SOCKS_NON_SOCKS_APP further down, so a key built from
     * either one cannot tell the two groups apart by prefix alone.
     */
    public static final String KEY_VPN_APP = "app-";
    public static final String KEY_SETTING_KEY = "vpnSettingKey";
    public static final String KEY_CERTIFICATE_PASSWORD_REQUIRED = "certificatePasswordRequired";
    public static final String KEY_CERTIFICATE_PASSWORD = "certificatePassword";
    public static final String KEY_CANCEL_PASSWORD_RESET_WHEN = "cancelPasswordResetWhen";
    public static final String KEY_VPN_EXTRA_SETTINGS = "vpn.extraSettings";
    public static final String KEY_PIN_RESET_STORAGE = "pinResetStorage";

    public static final String KEY_SCEP_CERTIFICATE_KEY = "certKey";
    public static final String KEY_SCEP_SETTING_KEY = "scepSettingKey";
    public static final String KEY_SCEP_AUTO_RENEW = "scepAutoRenew";
    public static final String KEY_SCEP_CERTIFICATE_VERSION = "scepCertificateVersion";
    public static final String KEY_SCEP_RENEW_DAYS_BEFORE_EXPIRE = "scepRenewDaysBeforeExpire";
    public static final String KEY_SCEP_STATUS_CALLBACK_URL = "scepStatusCallbackUrl";
    public static final String KEY_UPDATE_PUBLIC_KEY = "updatePublicKey";

    public static final String FEDERATION_ENTRY_KEY = "fedEntry-";
    /**
     * KEY_FIREWALL_TYPE_URL and KEY_FIREWALL_TYPE_IP both begin with a dot, so they are suffixes
     * meant to follow other text rather than complete keys on their own.
     */
    public static final String KEY_FIREWALL_PREFIX = "firewall.";
    public static final String KEY_FIREWALL_TYPE_URL = ".url";
    public static final String KEY_FIREWALL_TYPE_IP = ".ip";
    public static final String KEY_FIREWALL_REPORTING = "firewallReporting";
    public static final String OUTSIDE_EMAIL_BLACKLIST = "outside.email.blacklist";
    public static final String OUTSIDE_EMAIL_WHITELIST = "ouside.email.whitelist";
    public static final String OUTSIDE_EMAIL_BLACKLIST_VERSION = "outside.email.blacklist.version";
    public static final String OUTSIDE_EMAIL_WHITELIST_VERSION = "ouside.email.whitelist.version";
    public static final String OUTSIDE_EMAIL_WARNING_ENABLED = "outside.email.showwarning";

    public static final String FIREWALL_PATH_SEPARATOR = ",";
    public static final String FIREWALL_INFO_SEPARATOR = ":";

    /**
     * Every proxy key from here to PROXY_VERSION_KEY starts with the same "proxyautoconfig." text
     * held in PROXY_AUTO_CONFIG_PREFIX. A prefix lookup or delete with that constant therefore
     * reaches the whole group.
     */
    public static final String PROXY_ON_OFF = "proxyautoconfig.onOffProxy";
    public static final String PROXY_PORT = "proxyautoconfig.proxyPort";
    public static final String PROXY_USER_ENABLED = "proxyautoconfig.userEnabled";
    public static final String PROXY_USERNAME = "proxyautoconfig.username";
    public static final String PROXY_PASSWORD = "proxyautoconfig.password";
    public static final String PROXY_USER_USERNAME = "proxyautoconfig.userUsername";
    public static final String PROXY_USER_PASSWORD = "proxyautoconfig.userPassword";
    public static final String PROXY_USER_HOST = "proxyautoconfig.userHost";
    public static final String PROXY_USER_PORT = "proxyautoconfig.userPort";
    public static final String PROXY_URL = "proxyautoconfig.proxyUrl";
    public static final String PROXY_ENABLED = "proxyautoconfig.proxyEnabled";
    public static final String PROXY_URL_CHANGE = "proxyautoconfig.changeProxyUrl";
    public static final String PROXY_AUTO_CONFIG_FILE = "proxyautoconfig.pacFile";
    public static final String PROXY_AUTO_CONFIG_FILE_ENABLED = "proxyautoconfig.pacFileEnabled";
    public static final String PROXY_AUTO_CONFIG_FILE_URL = "proxyautoconfig.pacFileUrl";
    public static final String PROXY_AUTO_CONFIG_PREFIX = "proxyautoconfig.";
    public static final String PROXY_HIDE_SETTINGS = "proxyautoconfig.hideSettings";
    public static final String PROXY_USERNAME_FROM_CONFIG = "proxyautoconfig.usernameFromConfig";
    public static final String PROXY_PASSWORD_FROM_CONFIG = "proxyautoconfig.passwordFromConfig";
    public static final String PROXY_PROFILE_KEY = "proxyautoconfig.profileKey";
    public static final String PROXY_VERSION_KEY = "proxyautoconfig.versionKey";

    public static final String FILE_EXCEPTION_LIST = "exception.file.list";
    public static final String APP_EXCEPTION_LIST = "exception.app.list";
    public static final String APP_EXCEPTION_LIST_VERSION = "exception.list.version";
    public static final String APP_EXCEPTION_USE_DEFAULT = "exception.usedefault";
    public static final String APP_EXCEPTION_FREQUENCY = "exception.frequency";
    public static final String APP_EXCEPTION_FREQ_FIRST_TIME = "FIRST_LAUNCH";
    public static final String APP_EXCEPTION_FREQ_ONE_MINUTE = "ONE_MINUTE";
    public static final String APP_EXCEPTION_FREQ_THIRTY_DAYS = "THIRTY_DAYS";
    public static final String APP_EXCEPTION_FREQ_ALWAYS = "EVERY_LAUNCH";
    public static final String APP_EXCEPTION_PREFIX = "exception-";

    /**
     * PASSWORD_HISTORY_LEN, PASSWORD_IDLE_LOCK_TIME_SEC, PASSWORD_DENY_SIMPLE,
     * PASSWORD_MIN_CHAR_SETS and the PASSWORD_REQUIRED_* keys are listed in sKeysInBrandingDb. For
     * these keys get can fill a missing value from the branding provider and store it in the
     * settings table.
     */
    public static final String PASSWORD_HISTORY_LEN = "pinHistoryLen";
    public static final String PASSWORD_IDLE_LOCK_TIME_SEC = "screenIdleLockPeriod";
    public static final String PASSWORD_DENY_SIMPLE = "denySimplePassword";
    public static final String PASSWORD_MIN_CHAR_SETS = "minCharacterSets";
    /**
     * The value stored under this key may be a word or a digit, and getRequestedPasswordQuality
     * maps both forms. It is also one of the CACHEABLE_KEYS.
     */
    public static final String PASSWORD_REQUIRED_TYPE_KEY = "security";
    public static final String PASSWORD_REQUIRED_MAXLENGTH_KEY = "maxlength";
    public static final String PASSWORD_EXPIRATION_IN_DAYS = "lockscreen.password_expiration_in_days";

    public static final String PASSWORD_RELOCK_TIMEOUT = "launcherGracePeriod";
    public static final String PASSWORD_FAILED_LOGON_COUNT_ACTION_KEY = "actionOnFailedLoginTries";
    public static final String PASSWORD_FAILED_LOGON_COUNT_ACTION_DELAY_KEY = "delayWipeDaysOnFailedLoginTries";
    public static final String PASSWORD_DISABLE_ACTION = "disableSecurity";
    public static final String PASSWORD_DISABLE_PROMPT_USER = "promptUserDisableSecurity";
    public static final String PASSWORD_WIPE_COUNT_KEY = "wipeOnFailedLoginTries";
    public static final String LOCKOUT_PERMANENT_KEY = "lockscreen.lockedoutpermanently";
    public static final String PASSWORD_FAIL_COUNTER_KEY = "lockscreen.failed_attempts";
    public static final String PASSWORD_REQUIRED_LENGTH_KEY = "length";
    public static final String PASSWORD_REQUIRED_LETTERS_KEY = "letters";
    public static final String PASSWORD_REQUIRED_LCASE_KEY = "lcase";
    public static final String PASSWORD_REQUIRED_UCASE_KEY = "ucase";
    public static final String PASSWORD_REQUIRED_NONLETTERS_KEY = "nonletters";
    public static final String PASSWORD_REQUIRED_NUMBERS_KEY = "numeric";
    public static final String PASSWORD_REQUIRED_SYMBOLS_KEY = "symbols";
    public static final String PATTERN_EVER_CHOSEN_KEY = "lockscreen.patterneverchosen";
    public static final String PASSWORD_UCASE_KEY = "lockscreen.password_ucase";
    public static final String PASSWORD_LCASE_KEY = "lockscreen.password_lcase";
    public static final String PASSWORD_NUMERIC_KEY = "lockscreen.password_numeric";
    public static final String PASSWORD_SYMBOL_KEY = "lockscreen.password_symbols";
    public static final String PASSWORD_TYPE_KEY = "lockscreen.password_type";
    /**
     * The quality levels run from 0 to 5. getRequestedPasswordQuality maps both the digit and the
     * word form of the stored policy to them; for example, "3" or "alphabetic" both give
     * PASSWORD_QUALITY_ALPHABETIC.
     */
    public static final int PASSWORD_QUALITY_UNSPECIFIED = 0;
    public static final int PASSWORD_QUALITY_SOMETHING = 1;
    public static final int PASSWORD_QUALITY_NUMERIC = 2;
    public static final int PASSWORD_QUALITY_ALPHABETIC = 3;
    public static final int PASSWORD_QUALITY_ALPHANUMERIC = 4;
    public static final int PASSWORD_QUALITY_COMPLEX = 5;
    public static final String DISABLE_SCREENSHOTS = "disableScreenShots";
    public static final String WALLPAPER_KEY = "wallpaper_resid";
    public static final String WALLPAPER_ONLY_MODE_KEY = "config_wallpaper_mode_only";
    public static final String LOCKSCREEN_BACKGROUND_KEY = "lockscreen_resid";
    public static final String HAS_SEEN_EMAIL_SETUP = "has_seen_email_setup";
    public static final String TOAST_ID_APP_NOT_COMPATIBLE = "appNotCompat";
    public static final String LOCK_WITH_DEVICE = "lockWithDevice";
    public static final String SHARE_LOCATION_KEY = "allow_share_location";
    public static final String DATA_COLLECTION = "data_collection";
    public static final String AUTO_SEND_LOG_REPORT = "auto_send_log_report";
    public static final String SEND_LOG_REPORT_NOW = "send_log_report_now";
    public static final String VIOLATION_DIALOG_KEY = "violation_dialog_key";

    public static final String SHOW_PERSONAL_APPLICATIONS_KEY = "applications";
    public static final String SHOW_PERSONAL_APPLICATIONS_ADMIN_KEY = "applicationsAdmin";

    public static final String SHOW_PERSONAL_WIDGETS_KEY = "widgets";
    public static final String SHOW_PERSONAL_WIDGETS_ADMIN_KEY = "widgetsAdmin";

    public static final String SHOW_PERSONAL_SHORTCUTS_KEY = "shortcuts";
    public static final String SHOW_PERSONAL_SHORTCUTS_ADMIN_KEY = "shortcutsAdmin";
    public static final String SHOW_PERSONAL_FOLDERS_KEY = "folders";
    public static final String SHOW_PERSONAL_FOLDERS_ADMIN_KEY = "foldersAdmin";
    public static final String PERSONAL_LAUNCHER_KEY = "default_personal_launcher";
    public static final String SECURE_LAUNCHER_KEY = "default_secure_launcher";
    public static final String CLIENT_PACKAGE_NAME = "client_package_name";
    public static final String SECTOR_PACKAGE_NAME = "sector_package_name";
    public static final String PERSONAL_CALLLOG_KEY = "default_personal_calllog";
    public static final String PERSONAL_DIALER_KEY = "default_personal_dialer";

    /**
     * ENCRYPT_EXT_STORAGE_KEY and ENCRYPT_NAMES_EXT_STORAGE_KEY are both among the CACHEABLE_KEYS;
     * the admin variant is not.
     */
    public static final String ENCRYPT_EXT_STORAGE_KEY = "secureExternalStorage";
    public static final String ENCRYPT_NAMES_EXT_STORAGE_KEY = "encryptNamesExternalStorage";
    public static final String ENCRYPT_EXT_STORAGE_ADMIN_KEY = "secureExternalStorageAdmin";

    /**
     * NOTIFICATION_MUTE_MODE_KEY is one of the CACHEABLE_KEYS. Apart from -1 and 0, the SHOW
     * values after it are distinct powers of two (1, 2, 4, 8, 16), so they can be combined with
     * bitwise OR. -1 has every bit set and so includes each of them, while 0 includes none.
     */
    public static final String NOTIFICATION_MUTE_MODE_KEY = "notificationLevel";
    public static final int NOTIFICATION_SHOW_ALL = -1;
    public static final int NOTIFICATION_SHOW_NONE = 0;
    public static final int NOTIFICATION_SHOW_APP = 1;
    public static final int NOTIFICATION_SHOW_TITLE = 2;
    public static final int NOTIFICATION_SHOW_TICKER = 4;
    public static final int NOTIFICATION_SHOW_ALERTS = 8;
    public static final int NOTIFICATION_SHOW_SUMMARY = 16;
    public static final String PERSISTENT_NOTIFICATION = "persistant_notification";

    public static final String SECURE_VIEWER_ERROR_KEY = "secure_viewer_error_key";
    public static final String SHOW_TOAST = "showToast";

    public static final String VPN_COUNTER = "vpn_counter";
    public static final String VPN_SETTINGS = "vpn.";

    /**
     * Only the blacklist, whitelist, SCEP and certificate keys share BROWSER_SETTING_PREFIX. The
     * autofill, javascript, popup and plugin keys do not, so a prefix match on "browser." leaves
     * them out.
     */
    public static final String BROWSER_SETTING_PREFIX = "browser.";
    public static final String BROWSER_BLACKLIST = BROWSER_SETTING_PREFIX + "blacklist";
    public static final String BROWSER_WHITELIST = BROWSER_SETTING_PREFIX + "whitelist";
    public static final String BROWSER_SCEP_SETTING_KEY = BROWSER_SETTING_PREFIX + "scepSettingKey";
    public static final String BROWSER_X509_CERTIFICATE = BROWSER_SETTING_PREFIX + "x509Certificate";
    public static final String BROWSER_AUTOFILL_STATE = "enableAutofillInBrowser";
    public static final String BROWSER_AUTOFILL_CTRL_STATE = "enableAutofillInBrowserCtrl";
    public static final String BROWSER_JAVASCRIPT_STATE = "enableJavascriptInBrowser";
    public static final String BROWSER_JAVASCRIPT_CTRL_STATE = "enableJavascriptInBrowserCtrl";
    public static final String BROWSER_POPUP_STATE = "enablePopupInBrowser";
    public static final String BROWSER_POPUP_CTRL_STATE = "enablePopupInBrowserCtrl";
    public static final String DISABLE_BROWSER_PLUGIN = "disableBrowserPlugin";

    public static final String CONNECTION_INSTANCE_PREFIX = "connectionInstance.";
    public static final String SOCKS_SETTINGS = "socks.";
    public static final String SOCKS_VERSION = "version";
    public static final String SOCKS_SETTING_KEY = "socksSettingKey";
    public static final String SOCKS_NON_SOCKS_APP = "app-";

    public static final String PASSWORD_PIN_TYPE = "pinType";
    public static final String DUA_REPORTING_RATE = "bandwidthReportingRate";
    
    public static final String FIORI_PREFIX = "fioriConfig.";
    public static final String FIORI_USERNAME = FIORI_PREFIX + "username";
    public static final String FIORI_PASSWORD = FIORI_PREFIX + "password";
    public static final String FIORI_AUTHENTICATION_CERT = FIORI_PREFIX + "fioriAuthCert";
    public static final String FIORI_GATEWAY_URL = FIORI_PREFIX + "fioriGwUrl";

    public static final String SECTOR_PROFILE_SMIME_STATE = "smimeState";
    public static final String SECTOR_PROFILE_SMIME_FORCE_ENCR = "smimeSettings_smimeForceEncr";
    public static final String SECTOR_PROFILE_SMIME_FORCE_SIGN = "smimeSettings_smimeForceSign";
    public static final String SECTOR_EAS_POLICY_SET = "EASPolicySet";
    public static final String SECTOR_HONOR_EAS_WIPE = "honorEASWipe";
    public static final String SECTOR_MANAGED_BY_EAS = "manageFromEAS";
    
    public static final String CURRENT_PORTAL_WALLPAPER_KEY = "currentWallpaperFilename";

    /**
     * Every EMAIL_PROFILE_* key down to the S/MIME install queue starts with
     * EMAIL_PROFILE_SETTING_PREFIX. One getLikeKey call with that prefix returns the stored
     * profile as a map, and deleteLikeKeys with it clears the profile.
     */
    public static final String EMAIL_PROFILE_SETTING_PREFIX = "emailprofile.";
    public static final String EMAIL_PROFILE_GUID = EMAIL_PROFILE_SETTING_PREFIX + "guid";
    public static final String EMAIL_PROFILE_DOMAIN = EMAIL_PROFILE_SETTING_PREFIX + "domain";
    public static final String EMAIL_PROFILE_EMAIL_ADDRESS = EMAIL_PROFILE_SETTING_PREFIX + "emailAddress";
    public static final String EMAIL_PROFILE_USER_NAME = EMAIL_PROFILE_SETTING_PREFIX + "userName";
    public static final String EMAIL_PROFILE_ACCOUNT_NAME = EMAIL_PROFILE_SETTING_PREFIX + "displayName";
    public static final String EMAIL_PROFILE_VERSION_CODE = EMAIL_PROFILE_SETTING_PREFIX + "version";
    public static final String EMAIL_PROFILE_MANUALLY_CONFIGURED = EMAIL_PROFILE_SETTING_PREFIX + "manuallyConfigured";
    public static final String EMAIL_PROFILE_ALLOW_MANUAL_CONFIG = EMAIL_PROFILE_SETTING_PREFIX + "allowManualConfig";
    public static final String EMAIL_PROFILE_AUTH_TYPE = EMAIL_PROFILE_SETTING_PREFIX + "authenticationType";
    public static final String EMAIL_PROFILE_CLIENT_CERTIFICATE = EMAIL_PROFILE_SETTING_PREFIX + "clientCertificate";
    public static final String EMAIL_PROFILE_CLIENT_CERTIFICATE_ALIAS = EMAIL_PROFILE_SETTING_PREFIX + "clientCertificateAlias";
    public static final String EMAIL_PROFILE_CLIENT_CERTIFICATE_PASSWORD = EMAIL_PROFILE_SETTING_PREFIX + "clientCertificatePassword";
    public static final String EMAIL_PROFILE_CLIENT_CERTIFICATE_USER_PASSWORD_REQ = EMAIL_PROFILE_SETTING_PREFIX + "clientCertificateUserPasswordReq";
    public static final String EMAIL_PROFILE_INCOMING_PROTOCOL = EMAIL_PROFILE_SETTING_PREFIX + "incoming_protocol";
    public static final String EMAIL_PROFILE_INCOMING_ADDRESS = EMAIL_PROFILE_SETTING_PREFIX + "incoming_address";
    public static final String EMAIL_PROFILE_INCOMING_PORT = EMAIL_PROFILE_SETTING_PREFIX + "incoming_port";
    public static final String EMAIL_PROFILE_INCOMING_SECURITY_TYPE = EMAIL_PROFILE_SETTING_PREFIX + "incoming_securityType";
    public static final String EMAIL_PROFILE_INCOMING_TRUST_ALL_CERTS = EMAIL_PROFILE_SETTING_PREFIX + "incoming_trustAllCerts";
    public static final String EMAIL_PROFILE_INCOMING_USER_NAME = EMAIL_PROFILE_SETTING_PREFIX + "incoming_userName";
    public static final String EMAIL_PROFILE_INCOMING_PASSWORD = EMAIL_PROFILE_SETTING_PREFIX + "incoming_password";
    public static final String EMAIL_PROFILE_OUTGOING_ADDRESS = EMAIL_PROFILE_SETTING_PREFIX + "outgoing_address";
    public static final String EMAIL_PROFILE_OUTGOING_PORT = EMAIL_PROFILE_SETTING_PREFIX + "outgoing_port";
    public static final String EMAIL_PROFILE_OUTGOING_SECURITY_TYPE = EMAIL_PROFILE_SETTING_PREFIX + "outgoing_securityType";
    public static final String EMAIL_PROFILE_OUTGOING_TRUST_ALL_CERTS = EMAIL_PROFILE_SETTING_PREFIX + "outgoing_trustAllCerts";
    public static final String EMAIL_PROFILE_OUTGOING_USER_NAME = EMAIL_PROFILE_SETTING_PREFIX + "outgoing_userName";
    public static final String EMAIL_PROFILE_OUTGOING_PASSWORD = EMAIL_PROFILE_SETTING_PREFIX + "outgoing_password";
    public static final String EMAIL_PROFILE_SYNC_INTERVAL = EMAIL_PROFILE_SETTING_PREFIX + "syncInterval";
    public static final String EMAIL_PROFILE_SYNC_CONTACTS = EMAIL_PROFILE_SETTING_PREFIX + "syncContacts";
    public static final String EMAIL_PROFILE_SYNC_CALENDAR = EMAIL_PROFILE_SETTING_PREFIX + "syncCalendar";
    public static final String EMAIL_PROFILE_DAYS_TO_SYNC = EMAIL_PROFILE_SETTING_PREFIX + "daysToSync";
    public static final String EMAIL_PROFILE_DELETE_POLICY = EMAIL_PROFILE_SETTING_PREFIX + "deletePolicy";
    public static final String EMAIL_PROFILE_IMAP_PATH_PREFIX = EMAIL_PROFILE_SETTING_PREFIX + "imapPathPrefix";
    public static final String EMAIL_PROFILE_TRUST_CHAIN = EMAIL_PROFILE_SETTING_PREFIX + "trustChain";
    public static final String EMAIL_PROFILE_SMIME_USE_SMIME = EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_mustUseSmime";
    public static final String EMAIL_PROFILE_SMIME_MUST_VALIDATE_CERT = EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_mustValidateSmimeCert";

    public static final String EMAIL_PROFILE_SMIME_LDAP_PASSWORD = EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_password";
    public static final String EMAIL_PROFILE_SMIME_LDAP_URI = EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_ldapUri";
    public static final String EMAIL_PROFILE_SMIME_LDAP_PROTOCOL = EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_protocol";
    public static final String EMAIL_PROFILE_SMIME_LDAP_SEARCH_SCOPE = EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_searchScope";
    public static final String EMAIL_PROFILE_SMIME_BASEDN = EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_baseDn";
    public static final String EMAIL_PROFILE_SMIME_BINDDN = EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_bindDn";
    public static final String EMAIL_PROFILE_SMIME_FETCH_METHOD = EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_fetchMethod";
    public static final String EMAIL_PROFILE_SMIME_VALIDATE_METHOD = EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_validateSmimeCertVia";
    public static final String EMAIL_PROFILE_SMIME_MUST_VALIDATE_CERT_EVERY_X_DAYS =
            EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_mustValidateSmimeCertEveryXDays";
    public static final String EMAIL_PROFILE_SMIME_CERTIFICATES_INSTALL_QUEUE =
            EMAIL_PROFILE_SETTING_PREFIX + "smimeSettings_smimeCertificatesInstallQueue";
    
    public static final String STATE_VPN = "vpn";
    public static final String EMAIL_ALLOWED_DOMAINS = "EmailAllowedDomains";
    public static final String EXCHANGE_ALLOW_AUTODISCOVER = "ExchangeAllowAutodiscover";

    /**
     * The STATE_* strings are request names, not table keys. The getState methods pass them as the
     * selection of a state-URI query with no projection, and they read the answer from the columns
     * of the first row.
     */
    public static final String STATE_SOCKS = "socks";
    public static final String STATE_COMBINED_PROCESS_NAMES = "combinedProcessNames";
    public static final String STATE_GET_VERSION_INFO = "getVersionInfo";
    public static final String STATE_ENCRYPT_CLIPBOARD_TEXT = "encryptClipboardText";
    public static final String STATE_SEC_LAUNCHER_ACTIVE = "secLauncherActive";
    public static final String STATE_NOTIFICATION_LOCK_ICON = "notificationLockedIcon";
    public static final String STATE_AUTHENTICATED = "authenticated";
    public static final String STATE_SHORTCUT_MANAGED_TOAST = "shortcutManagedToast";
    public static final String STATE_CONTACTS_EXPORT_ENABLED = "contactsExportEnabled";
    public static final String STATE_COMBINED_LAUNCHER_INSTALLED = "combinedLauncherInstalled";
    public static final String STATE_GET_TARGET_SDK_VERSION = "getTargetSdkVersion";
    public static final String STATE_APP_DEFAULT_EXCEPTION_LIST = "appDefaultExceptionList";
    public static final String STATE_LOGOUT = "logout";
    public static final String STATE_LOGOUT_IMMEDIATE = "logoutImmediate";
    public static final String STATE_CHECK_AUTH_AND_SHOW_UNLOCK = "check_auth_show_unlock";
    public static final String STATE_GET_CRYPTO = "getCrypto";
    public static final String STATE_NO_LIVE_WALLPAPER_MSG = "wallpaper_no_live_msg";
    public static final String STATE_FEDERATION_CACHE = "federationCache";
    public static final String STATE_VPN_EXEMPTION = "vpnExemption";
    public static final String STATE_CONFIG_REQUIRE_ADAM_CLIENT = "requireAdamClient";
    public static final String STATE_CONFIG_ADAM_CLIENT_PROVISIONED = "adamClientProvisioned";

    public static final int CRYPTO_IDX_PRIV_FILE_KEY = 0;
    public static final int CRYPTO_IDX_SHARED_FILE_KEY = 1;
    public static final int CRYPTO_IDX_IV = 2;

    public static final String PACKAGE_WHITELIST = "package.whitelist";
    public static final String BLACKLIST_APPS = "package.blacklist";

    public static final String TOC_CHANGED = "toc_changed";
    public static final String EULA_CHANGED = "eula_changed";
    public static final String ADAM_INVALID_SHOWN_KEY = "adamInvalidShownKey";
    public static final String DEVICE_HAS_VOICE_KEY = "device_has_voice_key";
    public static final String DISABLE_WALLPAPER_SWITCH_KEY = "disableWallpaperSwitch";
    public static final String DISABLE_WIPE = "disableWipe";

    /**
     * The same name serves as a manifest meta-data name and as an intent extra.
     * shouldSkipLockScreen checks the metadata first and the extra second, while
     * shouldSkipLockscreen checks only the metadata.
     */
    public static final String SKIP_LOCKSCREEN = "com.syravex.skip_lockscreen";
    public static final String ADAM_PROVISIONED = "adam_provisioned";
    public static final String ADAM_DEVICE_ADMIN = "adam_device_admin";

    public static final String CA_TRUST_CHAIN_KEY_PREFIX = "caTrustChainKeyPrefix";
    public static final String CLIENT_IDENTITY_PREFIX = "identity.";
    public static final String CLIENT_IDENTITY_X509_CERTIFICATE = CLIENT_IDENTITY_PREFIX + "x509Certificate";
    public static final String STATE_FEDERATION_QUERY = "federationQuery";

    public static final String CONTACT_EXPORT_ADMIN_ALLOWED = "pimContactExport";
    public static final String CONTACT_EXPORT_USER_ALLOWED = "pimContactExportUserAllowed";
    public static final String CONTACT_EXPORT_FULL = "pimContactExportFullExport";
    
    // Move mms to secure configuration settings
    public static final String MOVE_MMS_TO_SECURE_IF_CONTACT_IN_BOTH_KEY = "moveMmsToSecureIfContactInBoth";
    public static final String MOVE_MMS_TO_SECURE_IF_CONTACT_IN_NEITHER_KEY = "moveMmsToSecureIfContactInNeither";

    // Move call log to secure configuration settings
    public static final String MOVE_CALL_LOG_TO_SECURE_IF_CONTACT_IN_BOTH_KEY = "moveCallLogToSecureIfContactInBoth";
    public static final String MOVE_CALL_LOG_TO_SECURE_IF_CONTACT_IN_NEITHER_KEY = "moveCallLogToSecureIfContactInNeither";
    
    public static final String DOUBLE_TAP_KEY = "enabled_double_tap";

    /**
     * getSectorPackageName fills this lazily, and every caller in the process shares it. It is
     * queried again whenever it is still null or empty.
     */
    private static String sSectorPackageName;

    public static final String ACTIVITY_LIFE_CLEAR = "activityLifeClear";
    public static final String ACTIVITY_LIFE_START = "activityLifeStart";
    public static final String ACTIVITY_LIFE_RESUME = "activityLifeResume";
    public static final String ACTIVITY_LIFE_STOP = "activityLifeStop";

    // Keys that can be cached in memory.
    public static final List CACHEABLE_KEYS = Arrays.asList(ENCRYPT_NAMES_EXT_STORAGE_KEY,
            ENCRYPT_EXT_STORAGE_KEY, NOTIFICATION_MUTE_MODE_KEY, PASSWORD_TYPE_KEY,
            PASSWORD_REQUIRED_TYPE_KEY);
    /**
     * contains and get both consult this cache before querying the provider. Each of them puts any
     * value it reads from the settings table into it.
     */
    private static SecureSettingsCache sCache = new SecureSettingsCache();

    /**
     * This base ends in a slash so a segment can be appended directly. Appending SETTINGS_SEGMENT
     * gives the same text that CONTENT_URI was parsed from.
     */
    public static final String SETTINGS_URI = "content://" + SETTINGS_AUTHORITY + "/";

    /**
     * The set of branding keys that are available in the admin APK branding DB.
     */
    private static List sKeysInBrandingDb = Arrays.asList(
            LOCKOUT_PERMANENT_KEY, PASSWORD_HISTORY_LEN, PASSWORD_RELOCK_TIMEOUT,
            PASSWORD_IDLE_LOCK_TIME_SEC, PASSWORD_DENY_SIMPLE, PASSWORD_MIN_CHAR_SETS, PASSWORD_REQUIRED_TYPE_KEY, 
            PASSWORD_REQUIRED_LENGTH_KEY, PASSWORD_REQUIRED_MAXLENGTH_KEY, PASSWORD_REQUIRED_LETTERS_KEY,
            PASSWORD_REQUIRED_LCASE_KEY, PASSWORD_REQUIRED_UCASE_KEY, PASSWORD_REQUIRED_NONLETTERS_KEY, 
            PASSWORD_REQUIRED_NUMBERS_KEY, PASSWORD_REQUIRED_SYMBOLS_KEY, PASSWORD_PIN_TYPE);

    /**
     * Only fromBrandingDb queries this URI, using the same key selection and value projection as
     * the settings table.
     */
    private static Uri sBrandingUri = Uri.parse("content://com.peltavik.adamclient.provider/branding");

    /**
     * A cache hit returns true without touching the provider. Otherwise the method queries the
     * settings table for the exact key and, when a row exists, stores its value in sCache so a
     * later get for the key can skip the query. A null cursor or an empty result gives false.
     * Unlike get, it does not consult the branding provider, so a key available only there reads
     * as absent.
     */
    public static boolean contains(Context context, String key) {
        boolean contains = false;

        if (sCache.contains(context, key)) {
            return true;
        }

        Cursor cursor = context.getContentResolver().query(
                CONTENT_URI
                , PROJECTION_VALUE
                , SELECTION_KEY
                , new String[]{
                key
        }
                , null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    sCache.put(context, key, cursor.getString(0));
                    contains = true;
                }
            } finally {
                cursor.close();
                cursor = null;
            }
        }
        return contains;
    }

    /**
     * The input is lower-cased, and six spellings count as true: "enable", "enabled", "yes", "1",
     * "true" and "on". Anything else gives false, including "no", "0" or "on " with a trailing
     * space. The value must not be null, because toLowerCase on null throws NullPointerException.
     */
    public static boolean convertStringToBoolean(String value) {
        value = value.toLowerCase();
        return value.equals("enable") || value.equals("enabled") || value.equals("yes")
                || value.equals("1") || value.equals("true") || value.equals("on");
    }

    /**
     * This removes only the row whose key equals the argument exactly. It returns the provider's
     * count of deleted rows, which is 0 when nothing matched.
     */
    public static int delete(Context context, String key) {
        return context.getContentResolver()
                .delete(CONTENT_URI, SELECTION_KEY, new String[]{
                        key
                });
    }

    /**
     * An empty or null prefix returns 0 without calling the provider; otherwise the pattern would
     * become a bare "%" and match every key. Any other prefix gets a trailing percent sign, and
     * the provider's count of removed rows is returned.
     */
    public static int deleteLikeKeys(Context context, String like) {
        int n = 0;
        ContentResolver cr = context.getContentResolver();           
        if (!TextUtils.isEmpty(like)) {
            // In a SQL LIKE pattern an underscore matches any single character and a percent sign
            // matches any run of characters. A prefix that contains either one therefore matches
            // more keys than its literal text.
            n = cr.delete(CONTENT_URI, SELECTION_LIKE_KEY, new String[] { like + "%" });
        } 
        return n;
    }

    /**
     * The method returns null unless three conditions hold: the build variant is not "eng"
     * (compared ignoring case), the key is in sKeysInBrandingDb, and the branding provider returns
     * a row. Only get calls it, and only after the settings table had no row for the key.
     */
    private static String fromBrandingDb(Context context, String key) {
        String value = null;

        // The branding database is not consulted on eng builds.
        if (!("eng".equalsIgnoreCase(BuildInfo.getVariant()))) {

            if (sKeysInBrandingDb.contains(key)) {
                try {
                    Cursor c = context.getContentResolver().query(sBrandingUri, PROJECTION_VALUE,
                            SELECTION_KEY, new String[] {
                                key
                            }, null);
                    if (c != null) {
                        try {
                            if (c.moveToFirst()) {
                                value = c.getString(0);
                            }
                        } finally {
                            c.close();
                            c = null;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // No branding provider available.
                    value = null;
                }
            }
        }
        return value;
    }

    /**
     * The lookup order is sCache, then the settings table, then the branding provider. If the
     * query returns a null cursor, defValue is returned and the branding provider is not tried. A
     * row whose value column is null yields null, not defValue. For example,
     * PASSWORD_REQUIRED_LENGTH_KEY with no settings row and a branding row of "6" returns "6" and
     * stores it, while an unlisted key with no row returns defValue.
     */
    public static String get(Context context, String key, final String defValue) {
        String value = sCache.get(context, key);

        if (value != null) {
            return value;
        }

        value = defValue;
        Cursor cursor = context
                .getContentResolver()
                .query(CONTENT_URI, PROJECTION_VALUE, SELECTION_KEY, new String[] {
                        key
                }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(0);
                    sCache.put(context, key, value);
                } else {
                    value = fromBrandingDb(context, key);
                    // The branded value is written into the settings table with set before it is
                    // cached. Once that insert succeeds, later reads and contains calls find a
                    // real row and do not query the branding provider again.
                    if (value != null) {
                        set(context, key, value);
                        sCache.put(context, key, value);
                    } else {
                        value = defValue;
                    }
                }
            } finally {
                cursor.close();
                cursor = null;
            }
        }
        return value;
    }

    /**
     * This passes STATE_VPN_EXEMPTION as the selection to getState. It returns the first column of
     * the first state row, or an empty string when there is none.
     */
    public static String getAppVpnExemption(Context context) {
        return getState(context, STATE_VPN_EXEMPTION);
    }

    /**
     * The default is passed to get as "true" or "false", and convertStringToBoolean maps that text
     * back to the same boolean, so a missing key returns the default. A null or empty stored value
     * also keeps the default, and any exception thrown by get is swallowed with the same result.
     * For example, a stored "On" gives true, and a stored "off" gives false even when the default
     * is true.
     */
    public static boolean getBoolean(Context context, String key, boolean value) {
        String boolVal = "";
        try {
            boolVal = get(context, key, Boolean.toString(value));
            if (!TextUtils.isEmpty(boolVal)) {
                value = convertStringToBoolean(boolVal);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * The method parses whatever get returns, with the default supplied as decimal text so a
     * missing key parses back to defValue. Any failure returns defValue: a stored "12a", a null
     * value, a number beyond int range such as "3000000000", or an exception from the provider
     * query.
     */
    public static int getInt(Context context, String key, final int defValue) {
        int value = defValue;
        try {
            value = Integer.parseInt(get(context, key, Integer.toString(defValue)));
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    /**
     * Returns a map from key to value for every row whose key starts with like. It returns null,
     * not an empty map, when no row matches or the cursor is null. The map is presized to the row
     * count. Neither sCache nor the branding provider is involved, and the prefix is not checked
     * for emptiness, so an empty prefix becomes "%" and matches every key.
     */
    public static Map getLikeKey(Context context, String like) {
        Map settings = null;
        Cursor cursor = context.getContentResolver().query(
                CONTENT_URI
                , PROJECTION_KEY_VALUE
                , SELECTION_LIKE_KEY
                , new String[]{
                like + "%"
        }
                , null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    settings = new HashMap(cursor.getCount());
                    do {
                        settings.put(cursor.getString(0), cursor.getString(1));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
                cursor = null;
            }
        }
        return settings;
    }

    /**
     * This follows the same pattern as getInt but parses a long. Stored values beyond int range,
     * such as millisecond timestamps, parse here, where getInt would fall back to its default.
     */
    public static long getLong(Context context, String key, final long defValue) {
        long value = defValue;
        try {
            value = Long.parseLong(get(context, key, Long.toString(defValue)));
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    /**
     * @return PASSWORD_QUALITY_{UNSPECIFIED, SOMETHING, NUMERIC, ALPHABETIC, ALPHANUMERIC,
     *         COMPLEX}.
     */
    public static int getRequestedPasswordQuality(Context context) {
        // The stored value is lower-cased and compared with both a word and a digit, so "Complex"
        // and "5" both give PASSWORD_QUALITY_COMPLEX. A missing key yields the text "0", which
        // matches no branch and returns PASSWORD_QUALITY_UNSPECIFIED, as does any unrecognised
        // text such as "pin".
        String value = get(context, PASSWORD_REQUIRED_TYPE_KEY, String.valueOf(PASSWORD_QUALITY_UNSPECIFIED));
        value = value.toLowerCase();
        if (value.equals("anything") || value.equals("1")) {
            return PASSWORD_QUALITY_SOMETHING;
        } else if (value.equals("numeric") || value.equals("2")) {
            return PASSWORD_QUALITY_NUMERIC;
        } else if (value.equals("alphabetic") || value.equals("3")) {
            return PASSWORD_QUALITY_ALPHABETIC;
        } else if (value.equals("alphanumeric") || value.equals("4")) {
            return PASSWORD_QUALITY_ALPHANUMERIC;
        } else if (value.equals("complex") || value.equals("5")) {
            return PASSWORD_QUALITY_COMPLEX;
        } else {
            return PASSWORD_QUALITY_UNSPECIFIED;
        }
    }

    /**
     * The state URI is queried for SECTOR_PACKAGE_NAME only while the static copy is null or
     * empty. Because getState returns "" when there is no row, a missing answer is retried on
     * every call, while a non-empty answer is kept for the life of the process.
     */
    public static String getSectorPackageName(Context context) {
        if (TextUtils.isEmpty(sSectorPackageName)) {
          sSectorPackageName = getState(context, SecureSettings.SECTOR_PACKAGE_NAME);
        }
        return sSectorPackageName;
    }

    /**
     * This is the form without selection arguments, for requests that need only their name.
     */
    public static String getState(Context context, String selection) {
        return getState(context, selection, null);
    }

    /**
     * The method passes no projection and uses the request name as the selection, then returns
     * column 0 of the first row. It returns an empty string, not null, when the cursor is null or
     * empty, but it returns null if that column itself is null.
     */
    public static String getState(Context context, String selection, String[] args) {
        String state = "";
        Cursor cursor = context.getContentResolver().query(STATE_CONTENT_URI, null, selection, args, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    state = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * Every column of the first row is copied into the array in column order, so a row with three
     * columns gives a three-element array. The method returns null when the cursor is null or has
     * no rows, and any rows after the first are ignored.
     */
    public static String[] getStateArray(Context context, String selection) {
        String[] arr = null;
        Cursor cursor = context.getContentResolver().query(STATE_CONTENT_URI, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    final int count = cursor.getColumnCount();
                    arr = new String[count];
                    for (int i = 0; i < count; i++) {
                        arr[i] = cursor.getString(i);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return arr;
    }

    /**
     * The columns of the first row are collected into a set, so duplicate column values collapse
     * into one entry and column order is lost. Unlike getStateArray, it returns an empty set,
     * never null, when there is no cursor or no row.
     */
    public static Set getStateSet(Context context, String selection) {
        Cursor cursor = context.getContentResolver().query(STATE_CONTENT_URI, null, selection, null, null);

        HashSet set = new HashSet();

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    final int count = cursor.getColumnCount();
                    for (int i = 0; i < count; i++) {
                        set.add(cursor.getString(i));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return set;
    }

    /**
     * The path is built from the display-size folder and the file name, for example
     * "wallpapers/large/beach.jpg" under FILES_URI. It is opened in "rwt" mode, which is
     * read-write with truncation. A FileNotFoundException is logged and yields null, so callers
     * must check for null.
     */
    public static ParcelFileDescriptor getWallpaperFd(Context context, String filename) {
        ContentResolver contentResolver = context.getContentResolver();
        ParcelFileDescriptor fd = null;
        try {
            fd = contentResolver.openFileDescriptor(
                    Uri.withAppendedPath(FILES_URI, getWallpaperPath(context) + "/" + filename), "rwt");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Failed: ", e);
        }
        return fd;
    }

    /**
     * getWallpaperPath picks one of these size classes from the display's long side.
     * SCREEN_TYPE_UNKNOWN is only its starting value, because the three comparisons there cover
     * every possible length.
     */
    public enum ScreenType {
		SCREEN_TYPE_UNKNOWN,
		SCREEN_TYPE_SMALL,
		SCREEN_TYPE_MED,
		SCREEN_TYPE_LARGE
    } 

    /**
     * Returns the wallpaper folder path that matches the size of the default display.
     */
    public static String getWallpaperPath(Context context) {
        // The longer of width and height is used, so portrait and landscape give the same folder.
        // For example, a 1920x1080 display has a long side of 1920, which is above 1024, so the
        // result is "wallpapers/large". A 1024x768 display gives "wallpapers/med", and 800x480
        // gives "wallpapers/small".
        Display d = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int longSide = Math.max(d.getWidth(), d.getHeight());
        
        ScreenType sizeClass = ScreenType.SCREEN_TYPE_UNKNOWN;
		
        if (longSide < 1024) {
            sizeClass = ScreenType.SCREEN_TYPE_SMALL;
        } else if (longSide == 1024) {
            sizeClass = ScreenType.SCREEN_TYPE_MED;
        } else if (longSide > 1024) {
            sizeClass = ScreenType.SCREEN_TYPE_LARGE;
        }
	
        String retVal = null;
        
        // The default branch also covers SCREEN_TYPE_SMALL and the UNKNOWN starting value, which
        // makes the small folder the fallback.
        switch (sizeClass) {
            case SCREEN_TYPE_LARGE:
                retVal = WALLPAPER_SEGMENT + "/large";
                break;

            case SCREEN_TYPE_MED:
                retVal = WALLPAPER_SEGMENT + "/med";
                break;

            default:
                retVal = WALLPAPER_SEGMENT + "/small";
                break;
        }

        return retVal;
    }

    /**
     * Check manifest metadata to determine if an Activity should skip the lockscreen.
     *
     * <pre class="prettyprint">
     * &lt;meta-data android:name="com.syravex.skip_lockscreen" android:value="true" /&gt;
     * </pre>
     */
    private static boolean isSkipMetadataSet(Bundle metaData) {
        // A null bundle, or a bundle without the key, counts as false. The flag must be stored as
        // a boolean, which is what a manifest meta-data value of "true" produces.
        return (metaData != null && metaData.getBoolean(SKIP_LOCKSCREEN, false));
    }

    /**
     * The key is appended to the settings URI as a path segment and opened in "rw" mode, without
     * truncation, so existing contents stay in place. A failure to open is logged at debug level
     * through OPKLog and returns null.
     */
    public static ParcelFileDescriptor openSharedMem(Context context, String key) {
        ContentResolver contentResolver = context.getContentResolver();
        ParcelFileDescriptor fd = null;
        try {
            fd = contentResolver.openFileDescriptor(Uri.withAppendedPath(CONTENT_URI, key), "rw");
        } catch (FileNotFoundException e) {
            OPKLog.d(TAG, "openSharedMem", e);
        }
        return fd;
    }

    /**
     * A multi-key ContentValues is split into one single-entry ContentValues per key, each value
     * converted with getAsString. This is the same one-key-per-element shape that the Map overload
     * builds, and the array goes to the bulk overload. An empty input becomes an empty array,
     * which counts as success without a provider call.
     */
    public static boolean set(Context context, ContentValues values) {
        ArrayList cvList = new ArrayList();
        Iterator i = values.keySet().iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            ContentValues newValues = new ContentValues();
            newValues.put(key, values.getAsString(key));
            cvList.add(newValues);
        }

        ContentValues[] newCvList = (ContentValues[])cvList.toArray(new ContentValues[cvList.size()]);
        return set(context, newCvList);
    }

    /**
     * A single one-entry ContentValues is inserted, and its column name is the setting key itself.
     * Success means the provider returned a non-null Uri. get uses this overload when it copies a
     * branded value into the settings table.
     */
    public static boolean set(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return context.getContentResolver().insert(CONTENT_URI, values) != null;
    }

    /**
     * A null or empty map returns true without contacting the provider. Each entry becomes its own
     * one-entry ContentValues. Keys and values are cast to String, so a non-String entry throws
     * ClassCastException before anything is written.
     */
    public static boolean set(Context context, Map map) {
        if (map == null || map.size() == 0) {
            return true;
        }

        // Prepare the input
        ContentValues[] initValues = new ContentValues[map.size()];
        int counter = 0;
        Iterator i = map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            ContentValues values = new ContentValues(1);
            values.put((String) entry.getKey(), (String) entry.getValue());
            initValues[counter++] = values;
        }

        return set(context, initValues);
    }

    /**
     * Success means bulkInsert reported at least one inserted row, so a provider that returns 0
     * for a non-empty array makes this false. A null array throws when its length is read.
     */
    public static boolean set(Context context, ContentValues[] values) {
        if (values.length == 0) {
            // Optimization
            return true;
        }

        // NOTE: BulkInsert accepts a ContentValues[]
        return context.getContentResolver().bulkInsert(CONTENT_URI, values) != 0;
    }

    /**
     * This stores "true" or "false", and convertStringToBoolean reads both back correctly.
     */
    public static boolean setBoolean(Context context, String key, boolean value) {
        return set(context, key, Boolean.toString(value));
    }

    /**
     * This stores decimal text that getInt and getLong both parse back to the same number.
     */
    public static boolean setInt(Context context, String key, final int value) {
        return set(context, key, Integer.toString(value));
    }

    /**
     * This stores decimal text for getLong. Values beyond int range make getInt return its default
     * instead.
     */
    public static boolean setLong(Context context, String key, long value) {
        return set(context, key, Long.toString(value));
    }

    /**
     * The activity's private mActivityInfo field is read through ReflectionHelper instead of the
     * package manager; if that read gives null, only the launching intent is checked. Metadata
     * that is true decides at once; otherwise the SKIP_LOCKSCREEN boolean extra decides, so either
     * source alone is enough to skip. A null intent leaves the answer false.
     */
    static public boolean shouldSkipLockScreen(Activity activity) {
        // first test the activity's metadata
        ActivityInfo activityInfo = (ActivityInfo) ReflectionHelper.getNonPublicField(activity,
                "mActivityInfo");
        boolean skipLockscreen = false;
        if (activityInfo != null) {
            skipLockscreen = isSkipMetadataSet(activityInfo.metaData);
        }

        if (!skipLockscreen) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                skipLockscreen = intent.getBooleanExtra(SKIP_LOCKSCREEN, false);
            }
        }
        return skipLockscreen;
    }

    /**
     * Check manifest metadata to determine if Activity should skip the lockscreen.
     *
     * <pre class="prettyprint">
     * &lt;meta-data android:name="com.syravex.skip_lockscreen" android:value="true" /&gt;
     * </pre>
     */
    static public boolean shouldSkipLockscreen(PackageManager packageManager, ComponentName cn) {
        // GET_META_DATA is requested because ActivityInfo.metaData is left null without it, and
        // isSkipMetadataSet would then return false. An unknown component, reported as
        // NameNotFoundException, or a null ActivityInfo also gives false.
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(cn,
                    PackageManager.GET_META_DATA);
            if (activityInfo == null)
                return false;
            return isSkipMetadataSet(activityInfo.metaData);
        } catch (PackageManager.NameNotFoundException nnfe) {
            return false;
        }
    }

    /**
     * Writes a file to secure settings.
     */
    public static boolean writeFile(Context context, File file) {
        // A missing file or a FileNotFoundException leaves success false and logs the absolute
        // path. The stream opened here is closed by the stream overload, since closing its
        // buffered wrapper also closes the underlying stream. Only the file's last path component
        // becomes the stored name, so same-named files from different directories map to the same
        // entry.
        boolean success = false;
        if (file.exists()) {
            try {
                InputStream fis = new FileInputStream(file);
                success = writeFile(context, fis, file.getName());
            } catch (FileNotFoundException e) {
                // handled below
            }
        }
        if (!success) {
            Log.e(TAG, "writeFile error, file=" + file.getAbsolutePath());
        }
        return success;
    }

    /**
     * Writes a file to secure settings.
     */
    public static boolean writeFile(Context context, InputStream input, String name) {
        // The file is opened at FILES_URI plus the name in "wt" mode, which truncates any existing
        // file, and data is copied in 32768-byte chunks until read returns -1. Any exception from
        // opening, reading or writing is kept, reported once after the close attempts, and turns
        // the result into false. Closing bos flushes bytes still held in its buffer, so a failure
        // during that final flush surfaces as the close error recorded below.
        final ContentResolver cr = context.getContentResolver();
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        Exception ex = null;

        try {
            final Uri uri = Uri.withAppendedPath(FILES_URI, name);
            bis = new BufferedInputStream(input);
            bos = new BufferedOutputStream(cr.openOutputStream(uri, "wt"));
            byte[] buf = new byte[32768];
            int len;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (Exception e) {
            ex = e;
        } finally {
            try {
                if (bis != null)
                    bis.close();
                if (bos != null)
                    bos.close();
            } catch (Exception e) {
                // close failures are reported unless an earlier error occurred
                if (ex == null)
                    ex = e;
            }
        }
        if (ex != null) {
            Log.w(TAG, "writeFile error, file=" + name, ex);
            return false;
        }
        return true;
    }
}
