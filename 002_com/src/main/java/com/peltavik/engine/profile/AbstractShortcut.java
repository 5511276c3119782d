/*
 * Base for shortcut profiles, whose single webclip part holds an icon, label, URL, package name
 * and two flags, with value equality over all six.
 */
package com.peltavik.engine.profile;

import android.text.TextUtils;

import com.peltavik.engine.InfoPart;

/**
 * Encapsulates shortcut information.
 *
 */
public abstract class AbstractShortcut extends Profile {

    public Webclip webclip;

    public class Webclip implements InfoPart {
        public String icon;
        public String label;
        public String uRL;
        public String packageName;
        public boolean isRemovable;
        public boolean chromeless;

        @Override
        public boolean equals(Object o) {
            boolean equals = false;
            if (o instanceof Webclip) {
                final Webclip clip = (Webclip) o;
                // Strings are compared with TextUtils.equals, so null equals only null and an
                // empty string differs from null.
                equals = (TextUtils.equals(icon, clip.icon)
                        && TextUtils.equals(label, clip.label)
                        && TextUtils.equals(uRL, clip.uRL)
                        && TextUtils.equals(packageName, clip.packageName)
                        && isRemovable == clip.isRemovable
                        && chromeless == clip.chromeless);
            }
            return equals;
        }

        @Override
        public int hashCode() {
            // Field hashes are summed, with null and empty strings alike counting as 0. For
            // example, a clip with no strings and both flags true hashes to 2. Objects that are
            // equal under equals still get equal sums.
            int hashCode = 0;

            hashCode += TextUtils.isEmpty(icon) ? 0 : icon.hashCode();
            hashCode += TextUtils.isEmpty(label) ? 0 : label.hashCode();
            hashCode += TextUtils.isEmpty(uRL) ? 0 : uRL.hashCode();
            hashCode += TextUtils.isEmpty(packageName) ? 0
                    : packageName.hashCode();
            hashCode += chromeless ? 1 : 0;
            hashCode += isRemovable ? 1 : 0;

            return hashCode;
        }
    }

}
