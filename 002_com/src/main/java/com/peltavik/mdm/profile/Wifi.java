/*
 * Installs, removes and checks one Wi-Fi network profile on the device. For EAP_801_1X security,
 * install first installs the attached SCEP profile. It then loads that profile's CA and user
 * certificates through a privileged controller and creates an enterprise network there. Other
 * security types are turned into a WifiConfiguration, which WifiManager adds or updates.
 * enableWifi reports whether it had to switch the radio on, so install, uninstall and markApplied
 * can switch it back off afterwards.
 */
package com.peltavik.mdm.profile;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syravex.privileged.factory.PrivilegedOpControllerFactory;
import com.syravex.privileged.types.IPrivilegedOpController;
import com.peltavik.adam.R;
import com.peltavik.engine.InfoPart;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.mdm.keystore.KeyStoreGuard;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@ProfileName(name = Wifi.KEY)
public class Wifi extends Profile {

    public static final String KEY = "WifiSettings";

    /**
     * When true, install enables the network at once, but only if it is hidden or appears in the
     * current scan results.
     */
    boolean autoJoin;

    /**
     * Copied into WifiConfiguration.hiddenSSID; a hidden network is treated as visible for
     * auto-join.
     */
    boolean hiddenNetwork;

    /**
     * Held without quotes; quotes are added wherever it is compared with or written to a
     * WifiConfiguration SSID.
     */
    String sSID;

    /**
     * Its securityType chooses both the install path and the key-management settings.
     */
    Security security;

    /**
     * Three minutes in milliseconds (180000), returned by getTimeout.
     */
    private static final long timeoutMillis = TimeUnit.MILLISECONDS.convert(3L, TimeUnit.MINUTES);

    /**
     * Passed to enableNetwork, so auto-joining disables the other configured networks.
     */
    private boolean disableOthers = true;

    /**
     * Network id assigned during install; applyConfig's -1 means WifiManager rejected the
     * configuration.
     */
    private int networkId;

    public Wifi() {
        super();
    }

    @Override
    public HeartbeatStatus install(final Context ctx) throws InterruptedException {
        HeartbeatStatus hs;
        final WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // Remembers whether Wi-Fi had to be switched on, so the non-enterprise path can switch it
        // back off.
        boolean weTurnedOnWifi = this.enableWifi(manager);
        WifiConfiguration config = null;
        // buildConfiguration runs for every security type, so an unsupported type such as WPA2_ENT
        // ends install with an error flagged NoRetry before any network is added.
        try {
            config = this.buildConfiguration();
        } catch (UnsupportedOperationException e) {
            hs = HeartbeatStatus.error("Wifi Config not supported", null);
            hs.put("NoRetry", true);
            return hs;
        }
        // Enterprise path: the SCEP profile must install first, because its CA and PKCS#12
        // certificates feed the privileged controller.
        if (this.security != null && this.security.securityType != null &&
                this.security.securityType == Security.Type.EAP_801_1X) {
            if (this.scepProfile == null) {
                hs = HeartbeatStatus.error("ScepProfile is null", null);
            } else {
                // Links the SCEP profile to this profile before it installs.
                this.scepProfile.parentProfileId = this.getId();
                hs = this.scepProfile.install(ctx);
                if (HeartbeatStatus.acknowledged().equals(hs)) {
                    IPrivilegedOpController privilegedOpController = PrivilegedOpControllerFactory.getInstance(ctx);
                    // The controller signals success with 1; any other value stops install with an
                    // error.
                    int ret = privilegedOpController.installCertificate("CACERT_",
                            this.scepProfile.getCaCertificate(ctx), scepProfile.caAlias, null);
                    if(ret != 1) {
                        return hs = HeartbeatStatus.error("Failed to install Ca Cert", null);
                    }
                    ret = privilegedOpController.installCertificate (
                            "USRCERT_", this.scepProfile.getPkcs12Certificate(ctx),
                            scepProfile.userAlias, this.scepProfile.getPassword());
                    if(ret != 1) {
                        return hs = HeartbeatStatus.error("Failed to install User Cert", null);
                    }
                    // Only the first accepted EAP type is passed on. Without a client
                    // configuration an empty type is used, and a missing phase-two method becomes
                    // NONE.
                    String eAPType = (this.security.eAPClientConfiguration == null ?
                            "" : this.security.eAPClientConfiguration.acceptEAPTypes[0]);
                    String phaseTwoAuth = (this.security.phaseTwoAuth == null ?
                            "NONE" : this.security.phaseTwoAuth);

                    // Creates the enterprise network through the privileged controller from the
                    // SCEP aliases and the configured credentials.
                    ret = privilegedOpController.createWifiProfile(
                            null,
                            scepProfile.caAlias, // Ca Alias
                            scepProfile.userAlias, // UserAlias
                            this.security.userPassword,
                            phaseTwoAuth, // Phase Two Authentication
                            scepProfile.userAlias,
                            this.security.password,
                            "WPA_ENTERPRISE", // security type is fixed to WPA enterprise
                            eAPType, // Eap Type
                            this.sSID, // SSID
                            this.security.userName, // Username
                            this.security.password, // Password
                            null,
                            null,
                            null,
                            0);
                    if(ret != 1) {
                        // Looks up the configured network whose SSID equals the quoted sSID and
                        // records its id.
                        final List<WifiConfiguration> configs = manager.getConfiguredNetworks();
                        for (WifiConfiguration wifiConfiguration : configs) {
                            if (wifiConfiguration.SSID.contentEquals('\"' + this.sSID + '\"')) {
                                this.networkId = wifiConfiguration.networkId;
                                break;
                            }
                        }
                    }
                    hs = (ret == 1) ? HeartbeatStatus.acknowledged() :
                            HeartbeatStatus.error("failed to install wifi profile", null);
                }
            }
        } else {
            // Non-enterprise path: add or update the built configuration.
            this.networkId = this.applyConfig(manager, config);
            if (this.networkId == -1) {
                hs = HeartbeatStatus.error("Failed to applyConfig", null);
            } else {
                // Auto-join only when the network is hidden or currently found in the scan
                // results.
                if (this.autoJoin) {
                    if (this.isNetworkVisible(manager, config)) {
                        manager.enableNetwork(this.networkId, this.disableOthers);
                    }
                }
                // Persists the configured networks; the result decides the returned status.
                boolean savedConfig = manager.saveConfiguration();
                // If install switched Wi-Fi on, it switches it off again; otherwise it reconnects
                // and rescans so the new network can be picked up.
                if (weTurnedOnWifi) {
                    this.setWifiState(manager, false);
                    this.waitForWifiEnabled(manager);
                } else {
                    manager.reconnect();
                    manager.startScan();
                }
                hs = savedConfig ? HeartbeatStatus.acknowledged() :
                        HeartbeatStatus.error("saveConfiguration failed", null);
            }
        }
        return hs;
    }

    @Override
    public HeartbeatStatus uninstall(Context ctx) throws InterruptedException {
        HeartbeatStatus hs;
        // A profile marked Error_Install is acknowledged without touching the device.
        if (this.getStatus() == Data.Status.Error_Install) {
            hs = HeartbeatStatus.acknowledged();
        } else {
            IPrivilegedOpController privilegedOpController = PrivilegedOpControllerFactory
                    .getInstance(ctx);
            // Certificates are deleted under the same prefixes and aliases install used; the SCEP
            // uninstall status is then replaced by whichever branch below runs.
            if (this.scepProfile != null ) {
                privilegedOpController.deleteCertificate("CACERT_",
                        this.scepProfile.caAlias);
                privilegedOpController.deleteCertificate("USRCERT_",
                        this.scepProfile.userAlias);
                hs = this.scepProfile.uninstall(ctx);
            }
            // Enterprise networks were created by the privileged controller, so they are deleted
            // there by SSID.
            if (this.security != null && this.security.securityType != null &&
                        this.security.securityType == Security.Type.EAP_801_1X) {
                privilegedOpController.deleteWifiProfile(this.sSID);
                hs = HeartbeatStatus.acknowledged();
            } else {
                final WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                // The network is found by quoted SSID; only the first match is removed, and the
                // configuration is saved only if removal succeeded.
                final List<WifiConfiguration> configs = manager.getConfiguredNetworks();
                if (configs != null) {
                    boolean weTurnedOnWifi = this.enableWifi(manager);
                    for (WifiConfiguration wifiConfiguration : configs) {
                        if (wifiConfiguration.SSID.equals(this.quoteSsid(this.sSID))) {
                            if (manager.removeNetwork(wifiConfiguration.networkId)) {
                                manager.saveConfiguration();
                            }
                            break;
                        }
                    }
                    // Restores the radio state: off again if this call switched it on, otherwise
                    // reconnect to the remaining networks.
                    if (weTurnedOnWifi) {
                        this.setWifiState(manager, false);
                    } else {
                        manager.reconnect();
                    }
                }
                // Acknowledged even when no matching network was found or removal failed.
                hs = HeartbeatStatus.acknowledged();
            }
        }
        return hs;
    }

    @Override
    public void markApplied(final Context ctx) {
        final WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        boolean weTurnedOnWifi = this.enableWifi(manager);
        // applied becomes true only if a configured network carries this profile's quoted SSID; on
        // either exit Wi-Fi is switched back off if this call switched it on.
        final List<WifiConfiguration> configs = manager.getConfiguredNetworks();
        if (configs != null) {
            for (final WifiConfiguration wifiConfig : configs) {
                if (wifiConfig != null) {
                    if (TextUtils.equals(wifiConfig.SSID, quoteSsid(this.sSID))) {
                        this.applied = true;
                        if (weTurnedOnWifi) {
                            this.setWifiState(manager, false);
                        }
                        return;
                    }
                }
            }
        }
        if (weTurnedOnWifi) {
            this.setWifiState(manager, false);
        }
        this.applied = false;
    }

    // Hidden networks do not show up in scans, so they are treated as visible.
    private boolean isNetworkVisible(WifiManager manager, WifiConfiguration config) {
        boolean isVisible = true;
        if (!config.hiddenSSID) {
            isVisible = false;
            final List<ScanResult> scanResults = manager.getScanResults();
            // With no scan results, a non-hidden network counts as not visible.
            if (scanResults != null) {
                for (ScanResult scanResult : scanResults) {
                    // Empty SSIDs and ad-hoc ([IBSS]) results are skipped. Scan SSIDs carry no
                    // quotes, so the config SSID is unquoted first, e.g. config "Office" matches
                    // scan Office.
                    if (scanResult.SSID != null && scanResult.SSID.length() != 0 &&
                            !scanResult.capabilities.contains("[IBSS]")) {
                        if (scanResult.SSID.equals(this.unquoteSsid(config.SSID))) {
                            isVisible = true;
                            break;
                        }
                    }
                }
            }
        }
        return isVisible;
    }

    private int applyConfig(WifiManager manager, WifiConfiguration config) {
        // Returns the id from updateNetwork or addNetwork, or -1 when config is null or both calls
        // fail.
        int networkId = -1;
        if (config != null) {
            // Priority ends one above the highest other network's, e.g. others at 1 and 4 give
            // 1→2→5. Entries with the same SSID are skipped, so reapplying does not climb past the
            // network's own priority.
            config.priority = 1;
            final List<WifiConfiguration> configs = manager.getConfiguredNetworks();
            if (configs != null) {
                for (WifiConfiguration otherConfig : configs) {
                    if (otherConfig != null) {
                        if (otherConfig.priority >= config.priority && !otherConfig.SSID.equals(config.SSID)) {
                            config.priority = otherConfig.priority + 1;
                        }
                    }
                }
                // An existing entry with the same SSID is updated in place by reusing its
                // networkId; if none matches or the update fails, the network is added as new.
                for (WifiConfiguration wifiConfig : configs) {
                    if (wifiConfig != null) {
                        if (wifiConfig.SSID.equals(config.SSID)) {
                            config.networkId = wifiConfig.networkId;
                            networkId = manager.updateNetwork(config);
                            break;
                        }
                    }
                }
            }
            if (networkId == -1) {
                networkId = manager.addNetwork(config);
            } else {
                // Keeps config's networkId equal to the id WifiManager returned.
                config.networkId = networkId;
            }
        }
        return networkId;
    }

    /**
     * Translates the profile into a WifiConfiguration; WEP_ENT, WPA2_ENT and WPA_Enterprise fall
     * to default and throw, which install reports with NoRetry.
     */
    private WifiConfiguration buildConfiguration() throws UnsupportedOperationException {
        WifiConfiguration config = new WifiConfiguration();
        if (!TextUtils.isEmpty(this.sSID)) {
            config.SSID = this.quoteSsid(this.sSID);
        }
        config.hiddenSSID = this.hiddenNetwork;
        switch (this.security.securityType) {
            case EAP_801_1X:
            case NONE:
                // EAP_801_1X shares the open setup because install creates that network through
                // the privileged controller, not from this configuration.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                if (!TextUtils.isEmpty(this.security.password)) {
                    int length = this.security.password.length();
                    // A WEP key of 10, 26 or 58 hex digits is a raw key and stays unquoted;
                    // anything else, e.g. the five-letter passphrase abcde, is quoted as an ASCII
                    // key.
                    if ((length != 10 && length != 26 && length != 58) ||
                            !this.security.password.matches("[0-9A-Fa-f]*")) {
                        config.wepKeys[0] = this.quoteSsid(this.security.password);
                    } else {
                        config.wepKeys[0] = this.security.password;
                    }
                }
                break;
            case WPA:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (!TextUtils.isEmpty(this.security.password)) {
                    // Exactly 64 hex digits is a raw PSK and stays unquoted; any other passphrase
                    // is quoted so it is read as ASCII.
                    if (this.security.password.matches("[0-9A-Fa-f]{64}")) {
                        config.preSharedKey = this.security.password;
                    } else {
                        config.preSharedKey = this.quoteSsid(this.security.password);
                    }
                }
                break;
            default:
                throw new UnsupportedOperationException("NOT IMPLEMENTED!");
        }
        return config;
    }

    /**
     * WifiConfiguration expects SSIDs and ASCII keys in double quotes; a null word becomes the
     * quoted text null.
     */
    private String quoteSsid(String word) {
        return "\"" + word + "\"";
    }

    /**
     * Strips at most one leading and one trailing quote, each checked on its own.
     */
    private static String unquoteSsid(final String configSsid) {
        String ssid = configSsid;
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1);
        }
        if (ssid.endsWith("\"")) {
            ssid = ssid.substring(0, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Returns true only when Wi-Fi was off and is on after the wait, so a failed attempt to switch
     * it on is never undone later.
     */
    private boolean enableWifi(WifiManager manager) {
        boolean weTurnedOnWifi = false;
        if (!manager.isWifiEnabled()) {
            this.setWifiState(manager, true);
            this.waitForWifiEnabled(manager);
            weTurnedOnWifi = manager.isWifiEnabled();
        }
        return weTurnedOnWifi;
    }

    private void setWifiState(WifiManager manager, boolean enable) {
        manager.setWifiEnabled(enable);
    }

    /**
     * Checks up to nine times, sleeping one second after each failed check, so the wait lasts at
     * most about nine seconds; an interrupt ends it early.
     */
    private void waitForWifiEnabled(WifiManager manager) {
        int loop = 1;
        while (loop < 10) {
            if (manager.isWifiEnabled()) {
                break;
            } else {
                try {
                    Thread.sleep(1000L);
                    ++loop;
                    continue;
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }
    }

    @Override
    public View createPreview(final Context ctx) {
        // The preview row shows only the profile name and SSID.
        final View mainView = View.inflate(ctx, R.layout.wifi_expandable, null);

        final TextView n = (TextView) mainView.findViewById(R.id.name);
        n.setText(this.getName());

        final TextView t = (TextView) mainView.findViewById(R.id.ssid);
        t.setText(this.sSID);

        return mainView;
    }

    @Override
    public long getTimeout() {
        return this.timeoutMillis;
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.wifi_profile;
    }

    @Override
    public void onClick(View v) {
        // When the SCEP profile holds a PKCS#12 certificate, installation starts only once
        // KeyStoreGuard confirms an unlocked key store.
        boolean doInstall = true;
        if (this.scepProfile != null) {
            if (this.scepProfile.getPkcs12Certificate(v.getContext()) != null) {
                doInstall = KeyStoreGuard.requireUnlockedKeyStore(v.getContext());
            }
        }
        if (doInstall) {
            super.onClick(v);
        }
    }

    static class Proxy implements InfoPart {

        public String proxyServer;

        public int proxyServerPort;

        public String proxyUsername;

        public String proxyPassword;

        public Type proxyType;

        enum Type {
            NONE,
            AUTO,
            MANUAL
        }
    }

    /**
     * securityType picks the path in install and buildConfiguration; userName, userPassword,
     * eAPClientConfiguration and phaseTwoAuth feed only the enterprise profile.
     */
    static class Security implements InfoPart {

        public Type securityType;

        public String password;

        public String userName;

        public String userPassword;

        public EAPClientConfiguration eAPClientConfiguration;

        public String phaseTwoAuth;

        enum Type {
            NONE,
            WEP,
            WPA,
            WEP_ENT,
            WPA2_ENT,
            EAP_801_1X,
            WPA_Enterprise
        }

        public class EAPClientConfiguration implements InfoPart {

            public String[] acceptEAPTypes;

            public EAPClientConfiguration() {
            }
        }
    }
}
