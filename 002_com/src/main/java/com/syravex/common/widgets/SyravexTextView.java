/*
 * TextView that, when inflated with attributes, gets the font named in its XML font attribute, or
 * the default font, through FontHelper.
 */
package com.syravex.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView's subclass that we can pick a custom Font.
 */
public class SyravexTextView extends TextView {

    /**
     * Built without attributes, it keeps the platform font.
     */
    public SyravexTextView(Context context) {
        super(context);
    }

    public SyravexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.applyFontFromAttrs(this, context, attrs);
    }

    public SyravexTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontHelper.applyFontFromAttrs(this, context, attrs);
    }
}
