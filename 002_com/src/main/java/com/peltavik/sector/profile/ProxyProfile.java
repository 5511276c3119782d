/*
 * Pushes a proxy configuration into secure settings under keys prefixed "proxyautoconfig.", either
 * a manual server with port and credentials or a PAC file URL, and later checks whether the stored
 * values still match. install first calls uninstall to clear every key with that prefix. It then
 * writes one set of values, chosen by whether pacUrl is empty, and broadcasts PAC_UPDATE_ACTION.
 * markApplied reads the same prefix back and compares, as strings, each value that the chosen mode
 * writes. createPreview and getTimeout read the same fields, and a non-empty pacUrl also lengthens
 * the timeout.
 */
package com.peltavik.sector.profile;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@ProfileName(name="ProxySettingsBusiness")
public class ProxyProfile extends Profile {

	private static final String TAG = ProxyProfile.class.getSimpleName();

    /**
     * server, port, username and password are written only in manual mode and compared verbatim by
     * markApplied; none of them is written when pacUrl is set.
     */
    String server;

    String port;

    String username;

    String password;

    /**
     * Stored as proxyEnabled in both modes; markApplied expects it back as the string "true" or
     * "false".
     */
    boolean enabled;

    /**
     * onOffProxy and changeProxyUrl are written in both modes and compared as "true"/"false"
     * strings.
     */
    boolean onOffProxy;

    boolean changeProxyUrl;

    private File pacFile ;
    private boolean pacFileEnabled ;
    /**
     * A non-empty value selects PAC mode in install, markApplied and getTimeout; null and "" both
     * select manual mode.
     */
    String pacUrl ;

    /**
     * Broadcast Message used to update PAC file
     */
    static final String PAC_UPDATE_ACTION = "com.syravex.proxy.PAC_UPDATE";

    @Override
    public HeartbeatStatus install(Context context) throws InterruptedException {
        // Without the container the method returns before touching settings, so nothing is cleared
        // or broadcast.
        if (!ActionUtils.isSectorInstalled(context)) {
            return HeartbeatStatus.waitingOnContainerApp();
        }

        // Clearing the whole prefix first keeps keys from the other mode from surviving a switch;
        // moving from manual to PAC, for example, removes the stored username and password, which
        // the PAC branch never rewrites.
        uninstall(context);

        ContentValues values = new ContentValues();
        values.put("proxyautoconfig.proxyEnabled", enabled);

        if (TextUtils.isEmpty(pacUrl)) {
            values.put("proxyautoconfig.proxyUrl", server);
            values.put("proxyautoconfig.proxyPort", port);
            values.put("proxyautoconfig.onOffProxy", onOffProxy);
            values.put("proxyautoconfig.changeProxyUrl", changeProxyUrl);
            values.put("proxyautoconfig.username", username);
            values.put("proxyautoconfig.password", password);
        } else {
            values.put("proxyautoconfig.onOffProxy", onOffProxy);
            values.put("proxyautoconfig.changeProxyUrl", changeProxyUrl);
            // PAC mode always writes pacFileEnabled as true, and markApplied never compares it.
            values.put("proxyautoconfig.pacFileEnabled", true);
            values.put("proxyautoconfig.pacFileUrl", pacUrl);
        }

        SecureSettings.set(context, values);

        // Sent only after the values are stored.
        context.sendBroadcast(new Intent(PAC_UPDATE_ACTION));

        return HeartbeatStatus.acknowledged();
    }

    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        // Without the container nothing is deleted, yet the result is still acknowledged.
        if (ActionUtils.isSectorInstalled(context)) {
            SecureSettings.deleteLikeKeys(context, "proxyautoconfig.");

            context.sendBroadcast(new Intent(PAC_UPDATE_ACTION));
        }
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public void markApplied(Context context) {
        boolean result = false;

        // When the container is missing, applied ends up false.
        if (ActionUtils.isSectorInstalled(context)) {
            result = true;

            // Present only while every stored value matches this profile
            Map<String, String> data = SecureSettings.getLikeKey(context, "proxyautoconfig.");
            // An empty or null store sets result false, so the profile reads as absent whenever
            // the container is ready and no proxy keys exist.
            result = data != null && data.size() > 0;
            // The checks run without an early exit, so any single mismatch leaves result false;
            // for example, enabled true against a stored "false" fails even when every other value
            // matches.
            if (result) {
                if (!TextUtils.equals(data.get("proxyautoconfig.proxyEnabled"), String.valueOf(enabled))) {
                    result = false;
                }
            	// The mode comes from this profile's pacUrl, not from the stored keys; a key that
            	// the stored mode lacks reads as null and matches only a null field.
            	if (TextUtils.isEmpty(pacUrl)) {
                    // Username and password are compared too, so a change to only those fields
                    // reads as absent.
                    if (!TextUtils.equals(data.get("proxyautoconfig.username"), username)) {
                        result = false;
                    }
                    if (!TextUtils.equals(data.get("proxyautoconfig.password"), password)) {
                        result = false;
                    }
                    if (!TextUtils.equals(data.get("proxyautoconfig.proxyUrl"), server)) {
                        result = false;
                    }
                    if (!TextUtils.equals(data.get("proxyautoconfig.proxyPort"), port)) {
                        result = false;
                    }
                    if (!TextUtils.equals(data.get("proxyautoconfig.onOffProxy"), String.valueOf(onOffProxy))) {
                        result = false;
                    }
                    if (!TextUtils.equals(data.get("proxyautoconfig.changeProxyUrl"), String.valueOf(changeProxyUrl))) {
                        result = false;
                    }
                } else {
                    // PAC mode compares only the URL and the two flags.
                    if (!TextUtils.equals(data.get("proxyautoconfig.pacFileUrl"), pacUrl)) {
                        result = false;
                    }
                    if (!TextUtils.equals(data.get("proxyautoconfig.onOffProxy"), String.valueOf(onOffProxy))) {
                        result = false;
                    }
                    if (!TextUtils.equals(data.get("proxyautoconfig.changeProxyUrl"), String.valueOf(changeProxyUrl))) {
                        result = false;
                    }
                }
            }
        }
        applied = result;
    }

    @Override
    public boolean isExclusive() {
        return true;
    }

    @Override
    public View createPreview(Context context) {
        // Inflate the layout resource that'll be returned
        ViewGroup mainView = (ViewGroup) View.inflate(context, R.layout.proxy_expandable, null);

        // Set the text for the name
        TextView t = (TextView) mainView.findViewById(R.id.name);
        t.setText(getName());

        // Check for Proxy Server and show it
        if(!TextUtils.isEmpty(server)) {
            // Each row's text is the resource label followed directly by the value, with no
            // separator; rows for empty values keep the layout's default visibility.
            TextView proxyServer = (TextView) mainView.findViewById(R.id.server);
            proxyServer.setText(context.getString(R.string.server) + server);
            proxyServer.setVisibility(View.VISIBLE);
        }

        // Check for Port and show it
        if(!TextUtils.isEmpty(port)) {
            TextView proxyPort = (TextView) mainView.findViewById(R.id.port);
            proxyPort.setText(context.getString(R.string.port) + port);
            proxyPort.setVisibility(View.VISIBLE);
        }

        // Check for Username and show it
        if(!TextUtils.isEmpty(username)) {
            TextView proxyUsername = (TextView) mainView.findViewById(R.id.username);
            proxyUsername.setText(context.getString(R.string.username) + username);
            proxyUsername.setVisibility(View.VISIBLE);
        }

        // Check for Password and show it
        if(!TextUtils.isEmpty(password)) {
            TextView proxyPassword = (TextView) mainView.findViewById(R.id.password);
            proxyPassword.setText(context.getString(R.string.password) + password);
            proxyPassword.setVisibility(View.VISIBLE);
        }

        // Check for PAC file URL and show it
        if(!TextUtils.isEmpty(pacUrl)) {
            TextView proxyPacUrl = (TextView) mainView.findViewById(R.id.pac_url);
            proxyPacUrl.setText(context.getString(R.string.pac_url) + pacUrl);
            proxyPacUrl.setVisibility(View.VISIBLE);
        }

        return mainView;
    }

    @Override
    public long getTimeout() {
        // PAC mode gets a fixed two minutes, 120000 ms, while manual mode keeps the inherited
        // timeout.
        return TextUtils.isEmpty(pacUrl) ? super.getTimeout() : TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.proxy_profile;
    }
}
