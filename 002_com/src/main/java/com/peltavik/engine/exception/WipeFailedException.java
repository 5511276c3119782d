/*
 * Unchecked exception that carries a per-item map of failure messages for a wipe; its message is
 * built from those messages.
 */
package com.peltavik.engine.exception;

import com.peltavik.engine.db.Data;

import java.util.HashMap;
import java.util.Map;

/**
 * Exception carrying the error messages of a failed wipe.
 */
public class WipeFailedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	private Map<Data, String> mMap = new HashMap<Data, String>();
	
	public WipeFailedException(Exception ex) {
		super(ex);
	}
	
	public WipeFailedException(Map<Data, String> wipeFailureToDataMap) {
		// Keeps the given map itself, not a copy.
		mMap = wipeFailureToDataMap;
	}
	
	public Map<Data, String> getFailureMap() {
		return mMap;
	}
	
	@Override
	public String getMessage()
	{
		StringBuilder builder = new StringBuilder();
		// Each message is followed by a newline, in HashMap order. When the exception is built
		// from an Exception the map is empty, so the message is an empty string.
		for (String message: mMap.values())
		{
			builder.append(message).append("\n");
		}
		
		return builder.toString();
	}
}
