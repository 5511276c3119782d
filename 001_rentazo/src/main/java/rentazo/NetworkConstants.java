/*
 * Collects constants for network settings: APN types, Wi-Fi security modes, EAP and phase-2
 * methods, VPN and PPP auth types. It also holds plain ints named for minutes, levels, indexes,
 * on/off flags and negative error codes. The class has no logic; its values are meant to be passed
 * as arguments.
 */
package rentazo;

public class NetworkConstants {
    /**
     * APN type values are lowercase, as are the PPP auth values; the security, EAP, phase-2 and
     * VPN values are uppercase.
     */
    public static final String APN_TYPE_DEFAULT = "default";
    public static final String APN_TYPE_MMS = "mms";
    public static final String APN_TYPE_SUPL = "supl";

    /**
     * SECURITY_NONE and EAP_NONE both hold "NONE", so the string alone does not tell which group a
     * value came from.
     */
    public static final String SECURITY_NONE = "NONE";
    public static final String SECURITY_WEP = "WEP";
    public static final String SECURITY_WPA = "WPA";
    /**
     * The WPA2 value uses a hyphen, "WPA-2", while the enterprise values use underscores.
     */
    public static final String SECURITY_WPA2 = "WPA-2";
    public static final String SECURITY_WEP_ENTERPRISE = "WEP_ENTERPRISE";
    public static final String SECURITY_WPA_ENTERPRISE = "WPA_ENTERPRISE";

    /**
     * EAP methods in device for WiFi EE
     */
    public static final String EAP_PEAP = "PEAP";
    public static final String EAP_TLS = "TLS";
    public static final String EAP_TTLS = "TTLS";
    public static final String EAP_PWD = "PWD";
    public static final String EAP_SIM = "SIM";
    public static final String EAP_AKA = "AKA";
    public static final String EAP_FAST = "FAST";
    public static final String EAP_LEAP = "LEAP";
    public static final String EAP_NONE = "NONE";
    
    
    /**
     * Phase 2 methods for WiFi Enterprise Server
     */
    public static final String PHASE2_PAP = "PAP";
    public static final String PHASE2_MSCHAP= "MSCHAP";
    public static final String PHASE2_MSCHAPV2 = "MSCHAPV2";
    public static final String PHASE2_GTC = "GTC";
    
    /**
     * VPN Types
     */
    public static final String VPN_PPTP = "PPTP";
    public static final String VPN_IPSEC = "IPSEC";
    
    /**
     * Constants for values used in int params
     */
    public static final int MINUTES_120 = 120;    
    /**
     * Together with MINUTES_120 these are 2, 4 and 12 hours expressed in minutes.
     */
    public static final int MINUTES_240 = 240;
    public static final int MINUTES_720 = 720;
    /**
     * FLAG_OFF and FLAG_ON give 0 and 1 for int params that act as switches.
     */
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;
    

    /**
     * VPN Types
     */
    public static final String VPN_IPSEC_PSK_XAUTH_PSK = "IPSEC_PSK_XAUTH_PSK";
    public static final String VPN_IPSEC_CRT_XAUTH_RSA = "IPSEC_CRT_XAUTH_RSA";
    public static final String VPN_IPSEC_HYBRID_RSA = "IPSEC_HYBRID_RSA";
    public static final String VPN_L2TP_IPSEC = "L2TP_IPSEC";
    public static final String VPN_L2TP_IPSEC_PSK = "L2TP_IPSEC_PSK";
    public static final String VPN_L2TP_IPSEC_CRT_RSA = "L2TP_IPSEC_CRT_RSA";
    
    /**
     * PPP auth types
     */
    public static final String PPP_AUTH_NONE = "none";
    public static final String PPP_AUTH_PAP = "pap";
    public static final String PPP_AUTH_CHAP = "chap";    
    
    /**
     * LEVEL_1 through LEVEL_4 share their values with INDEX_1 through INDEX_4; only the INDEX
     * group has 0 and only the LEVEL group has 5.
     */
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    
    /**
     * These are -2 and -1; ManagerProxy's failure code -3 has no constant here.
     */
    public static final int ERROR_NEG2 = -2;
    public static final int ERROR_NEG1 = -1;
    
    /**
     * The short durations from 5 to 60 minutes, kept apart from the 120, 240 and 720 group.
     */
    public static final int MINUTES_5 = 5;
    public static final int MINUTES_10 = 10;
    public static final int MINUTES_15 = 15;
    public static final int MINUTES_30 = 30;
    public static final int MINUTES_60 = 60;
    
    
}
