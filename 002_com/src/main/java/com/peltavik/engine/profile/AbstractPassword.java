/*
 * Base for password-policy profiles, holding the policy limits as public fields and rendering them
 * as a preview. createPreview inflates an expandable layout and sets the profile name as the
 * header. It then adds one text row per field through helpers that skip unset values.
 */
package com.peltavik.engine.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavik.adam.R;

/**
 * Class for working with a Password entry
 */
public abstract class AbstractPassword extends Profile {

    /**
     * The default is the literal text "NULL", which is not empty, so addStringRow still shows it
     * as a type row.
     */
    public String passwordComplexity = "NULL";
    public int passwordHistory;
    public int passwordTimeoutTime;
    public int maxPasswordAge;

    public int minPasswordLength;
    public int maxPasswordLength;

    public int minNumeric;
    public int minUpperCase;
    public int minLowerCase;
    public int minAlphabetic;
    public int minSymbols;

    public int singleCharacterLength;

    /**
     * Defaults to -1, which addIntRow treats as unset and leaves out of the preview.
     */
    public int secondsBeforeLock = -1;

    public boolean allowSimpleValue;
    public boolean allowSimplePassword;
    public boolean passwordEnabled;
    public boolean expireGracePeriodInStandBy = true;

    public int gracePeriodDeviceLockSeconds;

    @Override
    public View createPreview(Context context) {
        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.simple_expandable, null);
        TextView header = (TextView) view.findViewById(R.id.name);
        header.setText(getName());
        // Rows appear in this call order, not field order. A field with no call here, such as
        // passwordEnabled or expireGracePeriodInStandBy, never shows.
        addStringRow(context, view, passwordComplexity, R.string.type);
        addIntRow(context, view, minPasswordLength, R.string.min_length);
        addIntRow(context, view, maxPasswordLength, R.string.max_length);
        addIntRow(context, view, minAlphabetic, R.string.min_alpha);
        addIntRow(context, view, minLowerCase, R.string.min_lower);
        addIntRow(context, view, minUpperCase, R.string.min_upper);
        addIntRow(context, view, minNumeric, R.string.min_numeric);
        addIntRow(context, view, minSymbols, R.string.min_symbols);
        addIntRow(context, view, secondsBeforeLock, R.string.min_lock);
        addIntRow(context, view, maxPasswordAge, R.string.max_age);
        addIntRow(context, view, passwordHistory, R.string.password_history);
        addIntRow(context, view, gracePeriodDeviceLockSeconds,
                R.string.device_lock_seconds);
        addBooleanRow(context, view, allowSimpleValue, R.string.simple_value);
        addIntRow(context, view, singleCharacterLength, R.string.simple_length);
        addIntRow(context, view, passwordTimeoutTime, R.string.password_timeout);
        addBooleanRow(context, view, allowSimplePassword,
                R.string.simple_password);
        return view;
    }

    /**
     * Shows the row, with the text "true", only when value is true.
     */
    protected void addBooleanRow(Context context, LinearLayout view,
                                 boolean value, int labelResId) {
        if (value) {
            addItemRow(context, view, String.valueOf(value), labelResId);
        }
    }

    /**
     * Only positive values are shown, so 0 and negative numbers hide the row. For example,
     * minPasswordLength 8 shows, while 0 does not.
     */
    protected void addIntRow(Context context, LinearLayout view, int value,
                             int labelResId) {
        if (value > 0) {
            addItemRow(context, view, String.valueOf(value), labelResId);
        }
    }

    protected void addStringRow(Context context, LinearLayout view,
                                String value, int labelResId) {
        if (!TextUtils.isEmpty(value)) {
            addItemRow(context, view, value, labelResId);
        }
    }

    /**
     * Label and value are joined with no separator, e.g. the label text plus "8", so any spacing
     * must come from the label resource.
     */
    protected void addItemRow(Context context, LinearLayout view,
                              String value, int labelResId) {
        TextView child = (TextView) View.inflate(context,
                R.layout.simple_expandable_item, null);
        child.setText(context.getString(labelResId) + value);
        view.addView(child);
    }

}
