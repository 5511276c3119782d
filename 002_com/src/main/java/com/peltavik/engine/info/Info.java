package com.peltavik.engine.info;

import android.content.Context;
import android.view.View;

import com.peltavik.engine.db.Data;

/**
 * A common parent class for all info types.
 *
 */
public class Info extends Data {

    /**
     * This is the title returned for every info type that does not override getTitle().
     */
    public static final String TABLE_NAME = "info";

    /*
     * overrides superclass
     */
    @Override
    public String getTitle() {
        return TABLE_NAME;
    }

    /*
     * overrides superclass
     */
    @Override
    public View createView(Context context) {
        // Info has no view of its own, so callers must handle null.
        return null;
    }

}
