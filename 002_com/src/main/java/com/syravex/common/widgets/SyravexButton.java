/*
 * Button that, when inflated with attributes, gets the font named in its XML font attribute, or
 * the default font, through FontHelper.
 */
package com.syravex.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button's subclass that we can pick a custom Font.
 */
public class SyravexButton extends Button {

    /**
     * Built without attributes, it keeps the platform font.
     */
    public SyravexButton(Context context) {
        super(context);
    }

    public SyravexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.applyFontFromAttrs(this, context, attrs);
    }

    public SyravexButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontHelper.applyFontFromAttrs(this, context, attrs);
    }

}
