/*
 * Forwards calls to helper classes that are looked up by name at runtime, so none of them has to
 * be present when this class is compiled. Nearly every method names a class and a static method
 * and goes through invokeStaticMethod, which turns any lookup or invocation failure into a
 * RuntimeException. ensureMatcher and the empty-cursor methods swallow that exception and return
 * nothing or null instead. Package names, provider hosts and preference names are mapped to and
 * from their secure forms here. The class also offers generic private-field access and a check for
 * the test MockPackageManager.
 */
package com.syravex;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SecureBridge {

	@Deprecated
	public static PackageManager getPackageManager2(Application application) {
		return application.getBaseContext().getPackageManager();
	}

	/**
	 * Maps the package name to its secure form before creating the context. The context returned
	 * by SyravexClassLoader.init replaces it only when all three hold: code was requested with
	 * CONTEXT_INCLUDE_CODE, the target is not the caller's own package, and hasSecAppPermission
	 * approves.
	 */
	public static Context getPackageContext(Application application, String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		String secureName = SecureBridge.toSecurePackageName(packageName);
		Context context = application.getBaseContext().createPackageContext(secureName, flags);
		if ((flags & Context.CONTEXT_INCLUDE_CODE) != 0
				&& !application.getBaseContext().getPackageName().equals(secureName)) { // lets don't unsecure self
			if (hasSecAppPermission(context, secureName))
				context = SyravexClassLoader.init(context);
		}
		return context;
	}

	public static Object invokeStaticMethod(String className, String methodName,
			Class<?>[] types, Object... args) {
		try {
			// getDeclaredMethod finds only methods declared on the named class itself, not
			// inherited ones, and invoke with a null receiver requires the method to be static.
			// Every failure is rethrown with the original as cause, including an exception thrown
			// inside the target.
			Class<?> clazz = Class.forName(className);
			Method m = clazz.getDeclaredMethod(methodName, types);
			return m.invoke(null, args);
		} catch (Exception e) {
			throw new RuntimeException("invokeStaticMethod exception", e);
		}
	}

	public static boolean isMockPackageManager(PackageManager pm) {
		boolean isMock = false;
		try {
			// Outside test builds this class is normally absent, so the exception is ignored and
			// the result stays false.
			Class<?> clazz = Class.forName("android.test.mock.MockPackageManager");
			isMock = clazz.isInstance(pm);
		} catch (ClassNotFoundException e) {
		}
		return isMock;
	}

	public static Object getField(Object object, String fieldName) {
		try {
			// Only fields declared on the object's runtime class are found; a field declared in a
			// superclass fails with a RuntimeException. Access is switched back off after the
			// read.
			Field f = object.getClass().getDeclaredField(fieldName);
			f.setAccessible(true);
			Object retObj = f.get(object);
			f.setAccessible(false);
			return retObj;
		} catch (Exception e) {
			throw new RuntimeException("getField", e);
		}
	}

	public static void setField(Object object, Object obj, String fieldName) {
		try {
			// Same lookup rule as getField. object is the instance being changed and obj is the
			// value written into it.
			Field f = object.getClass().getDeclaredField(fieldName);
			f.setAccessible(true);
			f.set(object, obj);
			f.setAccessible(false);
		} catch (Exception e) {
			throw new RuntimeException("getField", e);
		}
	}

	public static String toSecureProviderHost(String host) {
		return (String) invokeStaticMethod(
				"com.syravex.content.SecureUri", "ensureProviderHost",
				new Class<?>[] {String.class}, host);
	}

	public static Uri fromSecureProviderUri(Uri uri) {
		return (Uri) invokeStaticMethod(
				"com.syravex.content.SecureUri", "unensureProviderHost",
				new Class<?>[] {Uri.class}, uri);
	}

	public static String fromSecureProviderHost(String host) {
		return (String) invokeStaticMethod(
				"com.syravex.content.SecureUri", "unensureProviderHost",
				new Class<?>[] {String.class}, host);
	}

	public static String fromSecurePackageName(String name) {
		return (String) invokeStaticMethod(
				"com.syravex.SecurePackageName", "unensurePackageName",
				new Class<?>[] {String.class}, name);
	}

	public static String toSecurePackageName(String name) {
		return (String) invokeStaticMethod(
				"com.syravex.SecurePackageName", "ensurePackageName",
				new Class<?>[] {String.class}, name);
	}

	public static void ensureMatcher(ContentProvider provider) {
		try {
			// Any failure, including a missing helper class, is swallowed, so this call is a no-op
			// when the helper cannot run.
			invokeStaticMethod(
					"com.syravex.content.SecureUri", "ensureMatcher",
					new Class<?>[] {ContentProvider.class}, provider);
		} catch (RuntimeException e) {
			return;
		}
	}

	private static boolean hasSecAppPermission(Context context, String packageName) {
		return (boolean) invokeStaticMethod(
				"com.syravex.content.SecurePermssion", "hasSecAppPermission",
				new Class<?>[] {Context.class, String.class}, context, packageName);
	}

	public static boolean isComponentAllowed(Uri openFileDescriptorUri) {
		// Only the URI comes from the caller; the context and intent are passed as null, followed
		// by fixed int and boolean arguments.
		return (boolean) invokeStaticMethod(
				"com.syravex.security.WipeData", "verifyComponentAllowed",
				new Class<?>[] {Context.class, Intent.class, Uri.class, int.class, boolean.class}, null, null, openFileDescriptorUri, 2, true);
	}

	public static boolean initOnReceive(BroadcastReceiver receiver, Context context, final Intent intent) {

		return (boolean) invokeStaticMethod(
				"com.syravex.content.SyravexBroadcastReceiver", "initOnReceive",
				new Class<?>[] {BroadcastReceiver.class, Context.class, Intent.class}, receiver, context, intent);
	}

	public static void waitUntilDone() {
		invokeStaticMethod("com.syravex.SyravexClassLoader", "waitUntilDone", new Class<?>[0]);
	}

	public static String resolvePrefName(String name) {
		String pkgName = (String) invokeStaticMethod("com.syravex.SyravexClassLoader", "getCurrentProcessName",
				new Class<?>[0]);
		// isCombined is given the process name before ".SEC_APP" is stripped, so it sees the full
		// name.
		boolean combined = (boolean) invokeStaticMethod("com.syravex.SecureProcessName", "isCombined",
				new Class<?>[] {String.class}, pkgName);
		// replace removes every occurrence. Example: process "com.example.SEC_APP" gives
		// "com.example". If combined, "settings" becomes "com.example.settings" and a name already
		// starting with "com.example" is left alone. If not combined, only
		// "com.example_preferences" changes, to "com.example.SEC_APP_preferences".
		pkgName = pkgName.replace(".SEC_APP", "");
		if (combined) {
			if (!name.startsWith(pkgName))
				name = pkgName + "." + name;
		} else {
			if (TextUtils.equals(name, pkgName + "_preferences"))
				name = pkgName + ".SEC_APP_preferences";
		}
		return name;
	}

	public static Cursor getEmptyCursor(String[] projection) {
		Cursor cursor = null;
		try {
			// The projection is wrapped in Object[] explicitly. A bare String[] would itself be
			// taken as the varargs array and spread into separate arguments.
			cursor = (Cursor) invokeStaticMethod("com.syravex.content.SecureUri", "getEmptyCursor",
					new Class<?>[] {String[].class }, new Object[] {projection});
		} catch (RuntimeException e) {
			return null;
		}
		return cursor;
	}

	public static Cursor getEmptyCursorFrom(Cursor cursor) {
		Cursor result = null;
		try {
			result = (Cursor) invokeStaticMethod("com.syravex.content.SecureUri", "getEmptyCursor",
					new Class<?>[] {Cursor.class }, cursor);
		} catch (RuntimeException e) {
			return null;
		}
		return result;
	}

	public static Cursor getEmptyCursorDefault() {
		Cursor cursor = null;
		try {
			// A null types array makes getDeclaredMethod look for the no-argument overload, and
			// the empty varargs invoke it with no arguments.
			cursor = (Cursor) invokeStaticMethod("com.syravex.content.SecureUri", "getEmptyCursor",
					null);
		} catch (RuntimeException e) {
			return null;
		}
		return cursor;
	}
	
	public static Class unwrapSyravexClass(Class clazz) {
		// A class whose name carries this prefix is replaced by its direct superclass. Null and
		// every other class are returned unchanged.
		if(clazz != null && clazz.getName().startsWith("com.syravex.seclib.Syravex")) {
			return clazz.getSuperclass();
		}
		return clazz;
	}
}
