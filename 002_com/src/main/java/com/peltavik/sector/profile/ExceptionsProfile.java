/*
 * Writes the profile's app and file exceptions into secure settings once the container app is
 * installed, and builds a preview that lists them. install first clears all four exception keys
 * through uninstall. It then sorts the exceptions by type into comma-joined app and file lists,
 * and stores them with the inherited modified value as a version and an optional launch frequency.
 * markApplied reads the stored lists back and sets applied to false when any primary app or file
 * entry is absent. The exceptions and frequency fields are read here but never assigned.
 */
package com.peltavik.sector.profile;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.InfoPart;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Profile for exception settings
 * 
 */
@ProfileName(name = "ExceptionSettingsBusiness")
public class ExceptionsProfile extends Profile {
    /**
     * Type codes matched against Exception.type; primary and secondary apps both go into the
     * stored app list, but markApplied checks only primary apps.
     */
    private static final int TYPE_APP_PRIMARY = 1;
    private static final int TYPE_FILE = 2;
    private static final int TYPE_APP_SECONDARY = 3;

    /**
     * Incoming frequency strings; getFrequencyValue turns each into the token stored under
     * exception.frequency.
     */
    private static final String FREQUENCY_FIRST_LAUNCH = "FirstLaunch";
    private static final String FREQUENCY_EVERY_LAUNCH = "EveryLaunch";
    private static final String FREQUENCY_EVERY_30_DAYS = "Every30Days";

    List<Exception> exceptions;
    String frequency;

    @Override
    public HeartbeatStatus install(Context context) throws InterruptedException {
        HeartbeatStatus result;
        // Without the container app nothing is cleared or written, and the status asks to wait for
        // it.
        if (ActionUtils.isSectorInstalled(context)) {
            //Exception list is created each time 
            //so just start fresh each time
            uninstall(context);

            // A null or empty list returns an error, but the earlier uninstall call has already
            // deleted any previously stored exceptions.
            if (exceptions != null && !exceptions.isEmpty()) {
                ArrayList<String> apps = new ArrayList<String>();
                ArrayList<String> files = new ArrayList<String>();

                // Collect separate exception types into proper lists
                for (Exception exception : exceptions) {
                    // Types other than 1, 2 and 3 match no case and are dropped silently.
                    switch (exception.type) {
                    case TYPE_APP_PRIMARY:
                    case TYPE_APP_SECONDARY:
                        apps.add(exception.value);
                        break;
                    case TYPE_FILE:
                        // File entries lose every dot and are lowercased, so ".PDF" is stored as
                        // "pdf"; markApplied applies the same change before comparing.
                        files.add(exception.value.replace(".", "").toLowerCase());
                        break;
                    }
                }
                // The version is written even when both lists end up empty, for example when every
                // entry has an unknown type.
                SecureSettings.set(context, "exception.list.version", modified);
                // Join and install if we have files and apps
                if (!files.isEmpty()) {
                    SecureSettings.set(context, "exception.file.list", TextUtils.join(",", files));
                }
                if (!apps.isEmpty()) {
                    SecureSettings.set(context, "exception.app.list", TextUtils.join(",", apps));
                }
                // An unrecognised frequency string still reaches this call, with getFrequencyValue
                // returning null.
                if (!TextUtils.isEmpty(frequency)) {
                    SecureSettings.set(context, "exception.frequency", getFrequencyValue());
                }
                // Acknowledged whether or not any list key was written.
                result=HeartbeatStatus.acknowledged();
            }else{
            	 result=HeartbeatStatus.error("No Exceptions",null);
            }
        }else{
        	result=HeartbeatStatus.waitingOnContainerApp();
        }
        return result;
    }

    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        // Deletion happens only with the container app present, yet acknowledged is returned
        // either way.
        if (ActionUtils.isSectorInstalled(context)) {
            // Delete profile
            SecureSettings.delete(context, "exception.file.list");
            SecureSettings.delete(context, "exception.app.list");
            SecureSettings.delete(context, "exception.frequency");
            SecureSettings.delete(context, "exception.list.version");
        }
        return HeartbeatStatus.acknowledged();
    }

    @Override
    public void markApplied(Context context) {
        applied = true;
        // An absent key falls back to "", which splits into a one-element list holding an empty
        // string.
        List<String> apps = getAppExceptions(context);
        List<String> files = getFileExceptions(context);
        // The loop never breaks: any single missing primary app or file clears applied, and
        // secondary apps are never checked.
        for (Exception exception : exceptions) {
            if (exception.type == TYPE_APP_PRIMARY) {
                if (!apps.contains(exception.value)) {
                    // app to apply missing
                    applied = false;
                }
            } else if (exception.type == TYPE_FILE) {
                if (!files.contains(exception.value.replace(".", "").toLowerCase())) {
                    // file to apply missing
                    applied = false;
                }
            }
        }
    }

    private List<String> getFileExceptions(Context context) {
        // Arrays.asList returns a fixed-size view of the split array, which is only read here.
        return Arrays.asList(SecureSettings.get(context, "exception.file.list", "").split(","));
    }

    private List<String> getAppExceptions(Context context) {
        return Arrays.asList(SecureSettings.get(context, "exception.app.list", "").split(","));
    }

    /**
     * Case-sensitive mapping, e.g. "Every30Days" gives "THIRTY_DAYS"; null or any other string
     * gives null.
     */
    private String getFrequencyValue() {
        if (TextUtils.equals(frequency, FREQUENCY_FIRST_LAUNCH)) {
            return "FIRST_LAUNCH";
        } else if (TextUtils.equals(frequency, FREQUENCY_EVERY_LAUNCH)) {
            return "EVERY_LAUNCH";
        } else if (TextUtils.equals(frequency, FREQUENCY_EVERY_30_DAYS)) {
            return "THIRTY_DAYS";
        }
        return null;
    }

    @Override
    public View createPreview(Context context) {
        // The inflated group gets the profile name as its header, then one appended row per
        // section title and item.
        ViewGroup mainView = (ViewGroup) View.inflate(context, R.layout.simple_expandable, null);
        TextView t = (TextView) mainView.findViewById(R.id.name);
        t.setText(getName());
        if (exceptions != null && !exceptions.isEmpty()) {
            List<String> apps = new ArrayList<String>();
            List<String> files = new ArrayList<String>();
            // Collect the items into separate groups
            for (Exception exception : exceptions) {
                // The preview shows each entry's name rather than the stored value.
                switch (exception.type) {
                case TYPE_APP_PRIMARY:
                case TYPE_APP_SECONDARY:
                    // Decodes entities and drops tags, e.g. "A&amp;B" becomes "A&B", so the
                    // duplicate check compares display text.
                    String safe = String.valueOf(Html.fromHtml(exception.name));
                    if (!apps.contains(safe)) {
                        apps.add(String.valueOf(safe));
                    }
                    break;
                case TYPE_FILE:
                    // File names are not de-duplicated, unlike app names.
                    files.add(exception.name);
                    break;
                }
            }
            // A blank row separates the sections only when both apps and files are shown.
            boolean addSpace = false;
            if (apps != null && !apps.isEmpty()) {
                addSpace = true;
                TextView title = (TextView) View.inflate(context, R.layout.simple_expandable_item, null);
                title.setText(context.getString(R.string.applications));
                mainView.addView(title);
                for (String app : apps) {

                    TextView text = (TextView) View.inflate(context, R.layout.simple_expandable_item, null);
                    text.setText(app);
                    mainView.addView(text);
                }
            }
            if (files != null && !files.isEmpty()) {
                if (addSpace) {
                    TextView space = (TextView) View.inflate(context, R.layout.simple_expandable_item, null);
                    space.setText("");
                    mainView.addView(space);
                }
                TextView title = (TextView) View.inflate(context, R.layout.simple_expandable_item, null);
                title.setText(context.getString(R.string.files));
                mainView.addView(title);

                for (String file : files) {

                    TextView text = (TextView) View.inflate(context, R.layout.simple_expandable_item, null);
                    text.setText(file);
                    mainView.addView(text);
                }
            }

        }
        return mainView;
    }

    /**
     * Within this class the name shadows java.lang.Exception; type selects a list, name is
     * displayed, value is what gets stored.
     */
    private class Exception implements InfoPart {
        public int type;
        public String name;
        public String value;
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.exception_profile;
    }

    @Override
    public boolean isExclusive() {
        return true;
    }
}
