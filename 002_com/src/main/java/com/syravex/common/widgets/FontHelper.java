/*
 * Sets typefaces loaded from the app's "fonts/" assets on text views and answers screen-size
 * questions. The font name comes from the string resource of a "font" attribute, or is
 * "Lato-Reg.ttf" when none is given. Loaded typefaces are cached in one shared table of soft
 * references keyed by file name. The garbage collector may clear an entry, and it is then reloaded
 * on the next request.
 */
package com.syravex.common.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class FontHelper {

    /**
     * Public and shared across threads. loadTypeface guards it by synchronizing on the table
     * itself.
     */
    public static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<>();

    public static void applyFontFromAttrs(View textViewOrButton, Context context, AttributeSet attrs) {
        String customFont = "";
        // If several "font" attributes appear, the last one with a resource reference wins. A
        // literal value has resource id 0, is ignored, and leaves the default font in place.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attr = attrs.getAttributeName(i);
            if (attr.equals("font")) {
                int rid = attrs.getAttributeResourceValue(i, 0);
                if (rid != 0)
                    customFont = context.getResources().getString(rid);
            }
        }
        FontHelper.applyFont(textViewOrButton, context, customFont);
    }

    public static boolean applyFont(View textViewOrButton, Context context, String font) {
        boolean res = false;

        if (TextUtils.isEmpty(font))
            font = "Lato-Reg.ttf";
        try {
            Typeface tf = FontHelper.loadTypeface(context, font);
            // Button is a TextView, so it takes this branch. Any other view reaches the Button
            // cast and throws ClassCastException; the catch turns that, or any asset failure, into
            // false with the view unchanged.
            if (textViewOrButton instanceof TextView)
                ((TextView) textViewOrButton).setTypeface(tf);
            else
                ((Button) textViewOrButton).setTypeface(tf);
            res = true;
        } catch (Exception e) {
            // do nothing, just keep the default font
        }
        return res;
    }

    public static Typeface loadTypeface(Context context, String name) {
        synchronized (fontCache) {
            if (fontCache.get(name) != null) {
                SoftReference<Typeface> ref = fontCache.get(name);
                // A cleared reference counts as a miss: control falls through to reload the font
                // and replace the entry.
                if (ref.get() != null) {
                    return ref.get();
                }
            }

            // A missing asset throws here. applyFont catches that, while other callers receive the
            // exception.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            fontCache.put(name, new SoftReference<Typeface>(typeface));
            return typeface;
        }
    }

    public static boolean isLargeScreen(Context context) {
        // Compares the masked size bits exactly, so an extra-large screen returns false here.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Only large and extra-large screens may follow the device's rotation; the others stay in portrait.
     */
    public static boolean allowsRotation(Context context) {
        return isLargeScreen(context) || isXLargeScreen(context);
    }

    public static boolean isXLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isNormalOrSmallScreen(Context context) {
        // Also true when the size bits are undefined, not only for small and normal screens.
        return !(isXLargeScreen(context) || isLargeScreen(context));
    }
}
