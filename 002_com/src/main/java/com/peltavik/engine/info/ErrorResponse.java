/*
 * Turns a numeric error code received as an ErrorResponse info into a localized message. The code
 * is held in errorCode, and getErrorMessage picks a string resource for each known value, falling
 * back to a generic message that appends the raw code.
 */
package com.peltavik.engine.info;

import android.content.Context;
import android.util.Log;

import com.peltavik.adam.R;

/**
 * ErrorResponse info
 */
@InfoAlias (name = "ErrorResponse")
public class ErrorResponse extends Info {

	private static final String TAG = "ErrorResponse";

	// Known codes run from 0 to 8, and getErrorMessage has one case for each, so a new code needs
	// both a constant and a case.
	private static final int ERROR_USER_LOCKED = 0;
	private static final int ERROR_MULTIPLE_DEVICES = 1;
	private static final int ERROR_NO_LICENSE = 2;
	private static final int ERROR_SAVE_FAILED = 3;
	private static final int ERROR_USER_NOT_FOUND = 4;
	private static final int ERROR_INVALID_SYNTAX = 5;
	private static final int ERROR_USER_BEING_DELETED = 6;
	private static final int ERROR_MDM_LICENSE_ONLY = 7;
	private static final int ERROR_MAX_DEVICE_LIMIT_EXCEEDED = 8;

	// Stays -1 until set, and no case matches -1, so an unset code yields the unknown-error text.
	private int errorCode = -1;
	
	public String getErrorMessage (Context context) {
		String errorMessage = "";
		
		switch (errorCode) {
			case ERROR_USER_LOCKED:
				errorMessage = context.getString(R.string.error_user_locked);	
				break;
				
			case ERROR_MULTIPLE_DEVICES:
				errorMessage = context.getString(R.string.error_multiple_devices);
				break;
				
			case ERROR_NO_LICENSE:
				errorMessage = context.getString(R.string.error_user_has_no_license);	
				break;
				
			case ERROR_SAVE_FAILED:
				errorMessage = context.getString(R.string.error_save_failed);	
				break;

			case ERROR_USER_NOT_FOUND:
				errorMessage = context.getString(R.string.error_user_doesnt_exist);	
				break;

			case ERROR_INVALID_SYNTAX: 
				errorMessage = context.getString(R.string.error_invalid_syntax);
				break;
				
			case ERROR_USER_BEING_DELETED:
				errorMessage = context.getString(R.string.user_being_deleted);
				break;

			case ERROR_MDM_LICENSE_ONLY:
				errorMessage = context.getString(R.string.mdm_license_only);	
				break;

			case ERROR_MAX_DEVICE_LIMIT_EXCEEDED:
				errorMessage = context.getString(R.string.max_device_limit_exceeded);
				break;
				
			// Any unmatched code, e.g. 12, is logged and shown as the unknown-error string
			// followed by " ErrorCode: 12".
			default:
				Log.d(TAG, "Unknown error: errorCode = " + errorCode);
				errorMessage = context.getString(R.string.unknown_error) + " ErrorCode: " + errorCode;	
		}
		
		return errorMessage;
	}

}
