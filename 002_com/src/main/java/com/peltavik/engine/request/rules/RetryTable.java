package com.peltavik.engine.request.rules;

import com.peltavik.engine.db.Data;

/**
 * Columns of the retry request table.
 */
public class RetryTable extends Data.DataColumns {
    /**
     * The column name matches RetryRule.RULE_KEY.
     */
    public final static String TABLE_NAME = "retry";
    public static final String RULE_KEY = "rule";
}
