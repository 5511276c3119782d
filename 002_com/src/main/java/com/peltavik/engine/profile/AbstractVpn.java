/*
 * Base for VPN profiles, holding one connectionType part with the server, credentials and
 * connection settings. Also names string constants for VPN types and authentication methods.
 */
package com.peltavik.engine.profile;

import com.peltavik.engine.InfoPart;

public abstract class AbstractVpn extends Profile {

    public static final String TYPE_PPTP = "PPTP";
    public static final String TYPE_IPSEC_XAUTH_RSA = "IPSEC_XAUTH_RSA";
    public static final String TYPE_IPSEC_XAUTH_PSK = "IPSEC_XAUTH_PSK";
    public static final String TYPE_L2TP_IPSEC_PSK = "L2TP_IPSEC_PSK";
    public static final String TYPE_L2TP_IPSEC_CRT_RSA = "L2TP_IPSEC_CRT_RSA";
    public static final String TYPE_F5_SSL = "F5_SSL";
    public static final String TYPE_BB_SSL = "BB_SSL";
    /**
     * Every type constant is uppercase except this one, whose value is mixed case, so a
     * case-sensitive comparison must use it exactly as written.
     */
    public static final String TYPE_JUNIPER_SSL = "Juniper_SSL";

    public static final String AUTH_PASSWORD = "Password";
    public static final String AUTH_SECURE_ID = "SecureId";

    /**
     * Null until set, and all connection details, including vendor settings, live in this one
     * part.
     */
    public ConnectionType connectionType;

    /**
     * A static nested class, unlike VendorConfig, which is an inner class tied to an enclosing
     * AbstractVpn instance.
     */
    public static class ConnectionType implements InfoPart {
        public String type;
        public String authenticationMethod;
        public String port;
        public String server;
        public String vPNType;
        public String vPNSubType;
        public String[] vPNBypassSSID;
        public String identifier;
        public String vPNBypassUrl;
        public long tunnelLifetime;
        public boolean encryption;
        public boolean secret;
        public boolean cachedCredentials;
        public String username;
        public String password;
        public String sharedKey;
        public VendorConfig vendorConfig;
    }

    public class VendorConfig implements InfoPart {
        public String realm;
    }
}
