package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for Play services' IObjectWrapper binder contract (client library, not served): a wrapped object is its
 * binder.
 */
public interface IObjectWrapper extends IInterface {
	abstract class Stub extends Binder implements IObjectWrapper {
		private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

		public static IObjectWrapper asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IObjectWrapper ? (IObjectWrapper) local : () -> binder;
		}
	}
}
