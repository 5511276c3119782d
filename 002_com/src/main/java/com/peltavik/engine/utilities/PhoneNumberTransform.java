/*
 * Linkify transform filter that ignores the given url and returns only the digits and plus signs
 * of the matched text.
 */
package com.peltavik.engine.utilities;

import android.text.util.Linkify;
import android.util.Patterns;

import java.util.regex.Matcher;

final class PhoneNumberTransform implements Linkify.TransformFilter {

	@Override
	public final String transformUrl(final Matcher match, String url) {
		return Patterns.digitsAndPlusOnly(match);
	}
}
