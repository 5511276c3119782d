/*
 * Plain data holder pairing a url string with start and end int positions, with no logic of its
 * own.
 */
package com.peltavik.engine.utilities;

class UrlMatch {
	int start;
	int end;
	String url;
}
