/*
 * Base for email profiles, holding the mail account, incoming and outgoing server settings, and
 * optional Exchange or Domino settings. Each part has an isDifferentFrom check over a chosen
 * subset of its fields. Exchange adds static helpers that map day counts and sync intervals to
 * fixed values. getProtocolId turns a protocol name into a short identifier.
 */
package com.peltavik.engine.profile;

import android.text.TextUtils;

import com.peltavik.engine.InfoPart;
import com.peltavik.engine.cmd.BinaryField;

public abstract class AbstractEmail extends Profile {

    public Mail mail;
    public ServerSettings incoming;
    public ServerSettings outgoing;
    public Exchange exchange;
    public Exchange domino;

    /**
     * Prefers exchange when both are set, and returns null when neither is.
     */
    protected Exchange resolveExchange() {
        if (exchange != null)
            return exchange;
        if (domino != null)
            return domino;
        return null;
    }

    /**
     * A non-static inner class, so each Mail instance belongs to an enclosing AbstractEmail.
     */
    public class Mail implements InfoPart {
        public String type;
        public String emailAddress;
        public String description;
        public String iMAPPathPrefix;
        public String[] whiteList;
        public String[] blackList;
        public boolean allowManualConfig;
        public boolean preventMove;
        public boolean preventAppSheet;

        /**
         * A null argument counts as different. Only address, type, IMAP prefix and description are
         * compared, so the list and flag fields never make two Mail parts differ.
         */
        public boolean isDifferentFrom(Mail another) {
            if (another == null) {
                return true;
            }

            return !TextUtils.equals(emailAddress, another.emailAddress)
                    || !TextUtils.equals(type, another.type)
                    || !TextUtils.equals(iMAPPathPrefix, another.iMAPPathPrefix)
                    || !TextUtils.equals(description, another.description);
        }
    }

    public class ServerSettings implements InfoPart {
        public String hostName;
        public String authentication;
        public int portNumber;
        public String securityType;
        public String username;
        /**
         * Gson's Expose annotation marks this field as not to be written on serialization. It
         * takes effect only when the Gson instance honors Expose.
         */
        @com.google.gson.annotations.Expose(serialize = false)
        public String password;
        public boolean outgoingPasswordSameAsIncomingPassword;
        public boolean acceptAllCertificates = true;

        /**
         * Compares credentials, host, authentication, security type, port and certificate
         * acceptance, and leaves out outgoingPasswordSameAsIncomingPassword.
         */
        public boolean isDifferentFrom(ServerSettings another) {
            if (another == null) {
                return true;
            }
            return !TextUtils.equals(username, another.username)
                    || !TextUtils.equals(password, another.password)
                    || !TextUtils.equals(hostName, another.hostName)
                    || !TextUtils.equals(authentication, another.authentication)
                    || !TextUtils.equals(securityType, another.securityType)
                    || portNumber != another.portNumber
                    || acceptAllCertificates != another.acceptAllCertificates;
        }
    }

    public static class Exchange implements InfoPart {
        public String hostName;
        public String domain;
        public String username;
        public String authentication;
        public boolean syncCalendar;
        public boolean syncContacts;
        public int pastDayCalendar;
        public String exportBusinessContacts;
        public int syncInterval;
        public int pastDaysMailSync;
        public String portNumber;
        public boolean useSSL;
        public boolean makeDefault;
        @BinaryField
        public String serverPassword;
        public boolean acceptAllCertificates;

        public boolean sMIMEEnabled;
        public boolean sMIMESignRequired;
        public boolean sMIMEEncryptRequired;

        /**
         * Sync settings (calendar, contacts, intervals, past days) and the S/MIME flags are not
         * compared, so changing only those is not reported as a difference.
         */
        public boolean isDifferentFrom(Exchange another) {
            if (another == null) {
                return true;
            }
            return !TextUtils.equals(username, another.username)
                    || !TextUtils.equals(authentication, another.authentication)
                    || !TextUtils.equals(portNumber, another.portNumber)
                    || !TextUtils.equals(hostName, another.hostName)
                    || !TextUtils.equals(serverPassword, another.serverPassword)
                    || !TextUtils.equals(domain, another.domain)
                    || makeDefault != another.makeDefault
                    || useSSL != another.useSSL
                    || acceptAllCertificates != another.acceptAllCertificates;

        }

        /**
         * Maps the supported day counts 1, 3, 7, 14 and 30 to positions 1 to 5. For example, 14
         * gives 4, while 10 gives defaultInt.
         */
        public static int pastDaysToIndex(int pastDays, int defaultInt) {
            switch (pastDays) {
                case 1:
                    return 1;
                case 3:
                    return 2;
                case 7:
                    return 3;
                case 14:
                    return 4;
                case 30:
                    return 5;
                default:
                    return defaultInt;
            }
        }

        /**
         * Values 1 and 2 become -1 and -2, and the listed values 5 to 60 pass through unchanged.
         * Anything else, e.g. 20, gives 0.
         */
        public static int normalizeSyncInterval(int intialValue) {
            switch (intialValue) {
                case 1:
                    return -1;
                case 2:
                    return -2;
                case 5:
                    return 5;
                case 10:
                    return 10;
                case 15:
                    return 15;
                case 30:
                    return 30;
                case 60:
                    return 60;
            }
            return 0;
        }

        /**
         * Uses the same mapping with 1 as the fallback, so an unsupported default such as 0 yields
         * index 1.
         */
        public static int defaultPastDaysIndex(int defaultPastDays) {
            return pastDaysToIndex(defaultPastDays, 1);
        }
    }

    /**
     * Matching ignores case. POP and POP3 both give "pop3", Exchange and Domino both give "eas",
     * and null, empty or unknown names give an empty string.
     */
    public static String getProtocolId(String protocolName) {
        if (TextUtils.isEmpty(protocolName)) {
            return "";
        }
        if (protocolName.equalsIgnoreCase("POP3") || protocolName.equalsIgnoreCase("POP")) {
            return "pop3";
        }
        if (protocolName.equalsIgnoreCase("IMAP")) {
            return "imap";
        }
        if (protocolName.equalsIgnoreCase("Exchange")
                || protocolName.equalsIgnoreCase("Domino")) {
            return "eas";
        }
        return "";
    }
}
