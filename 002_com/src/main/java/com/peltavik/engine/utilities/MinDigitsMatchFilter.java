/*
 * Linkify match filter that accepts a match only when its start-to-end span holds at least five
 * digits, returning as soon as the fifth is seen; "12-34" is rejected and "123-45" accepted.
 */
package com.peltavik.engine.utilities;

import android.text.util.Linkify;

final class MinDigitsMatchFilter implements Linkify.MatchFilter {

	@Override
	public final boolean acceptMatch(CharSequence s, int start, int end) {
		int digitCount = 0;

		for (int i = start; i < end; i++) {
			if (Character.isDigit(s.charAt(i))) {
				digitCount++;
				if (digitCount >= 5) {
					return true;
				}
			}
		}
		return false;
	}
}
