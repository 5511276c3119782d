package com.peltavik.engine.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The name a report goes by in the server's JSON. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReportAnnotation {
	String name();
}
