/*
 * Stores a Salesforce username, password and one labelled connection entry in secure settings, and
 * removes them again. install uninstalls the previous profile before writing, so a changed label
 * does not leave the old entry behind. uninstall removes the shared "salesforce." credentials only
 * when the database holds at most one SalesforceSettings profile. markApplied checks only the
 * connection entry.
 */
package com.peltavik.sector.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

@ProfileName(name="SalesforceSettingsBusiness")
public class SalesforceSettings extends Profile {
    /**
     * Joined to the label after "connectionInstance."; for label Prod the key is
     * "connectionInstance.SALESFORCE.Prod".
     */
    private static final String SALESFORCE_PREFIX = "SALESFORCE.";

    private String username;
    private String password;
    private String salesforceUrl;
    private String salesforceLabel;
    private boolean isDefault;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSalesforceUrl() {
        return salesforceUrl;
    }

    public String getSalesforceLabel() {
        return salesforceLabel;
    }

    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public HeartbeatStatus install(Context context) throws InterruptedException {
        if (!ActionUtils.isSectorInstalled(context)) {
            return HeartbeatStatus.waitingOnContainerApp();
        }

        // The previous profile's uninstall deletes its own connection key, which may carry the
        // same label; running it first means this profile's write is the one that remains.
        if (getPreviousProfile() != null)
            getPreviousProfile().uninstall(context);


        // An empty username or password leaves any stored value in place rather than clearing it.
        if (!TextUtils.isEmpty(username))
            SecureSettings.set(context, "salesforce.username", username);

        if (!TextUtils.isEmpty(password))
            SecureSettings.set(context, "salesforce.password", password);

        if (!TextUtils.isEmpty(salesforceUrl)) {
            // The value is the URL and the default flag joined by a comma: URL U with isDefault
            // true stores "U,true". Without a URL no connection entry is written, whatever the
            // label.
            SecureSettings.set(context, "connectionInstance." + SALESFORCE_PREFIX + salesforceLabel, salesforceUrl + "," + String.valueOf(isDefault));
        }

        return HeartbeatStatus.acknowledged();
    }

    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        if (ActionUtils.isSectorInstalled(context)) {
            // Credentials are shared by all Salesforce profiles, so they stay while more than one
            // such profile is in the database; the connection entry is removed every time.
            if(EngineDatabase.getInstance(context).getProfiles(SalesforceSettings.class).size() <= 1) {
                SecureSettings.deleteLikeKeys(context, "salesforce.");
            }

            SecureSettings.delete(context, "connectionInstance." + SALESFORCE_PREFIX + salesforceLabel);
        }

        return HeartbeatStatus.acknowledged();
    }

    @Override
    public void markApplied(Context context) {
        boolean result = false;

        if (ActionUtils.isSectorInstalled(context))
            result = TextUtils.isEmpty(salesforceUrl) || SecureSettings.contains(context, "connectionInstance." + SALESFORCE_PREFIX + salesforceLabel);

        applied = result;
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.salesforce_profile;
    }

    @Override
    public View createPreview(Context context) {
        // Inflate the layout resource that'll be returned
        ViewGroup mainView = (ViewGroup) View.inflate(context, R.layout.salesforce_expandable, null);

        // Set the text for the name
        TextView t = (TextView) mainView.findViewById(R.id.name);
        t.setText(getName());

        // Check for Label and show it
        if(!TextUtils.isEmpty(salesforceLabel)) {
            TextView label = (TextView) mainView.findViewById(R.id.label);
            label.setText(context.getString(R.string.salesforce_label) + salesforceLabel);
            label.setVisibility(View.VISIBLE);
        }

        // Check for URL and show it
        if(!TextUtils.isEmpty(salesforceUrl)) {
            TextView url = (TextView) mainView.findViewById(R.id.url);
            url.setText(context.getString(R.string.salesforce_url) + salesforceUrl);
            url.setVisibility(View.VISIBLE);
        }

        return mainView;
    }
}
