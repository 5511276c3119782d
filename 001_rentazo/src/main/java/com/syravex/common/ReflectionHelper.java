/*
 * Wraps Java reflection to read and write fields, call static and instance methods and
 * constructors, and load classes by name. Apart from the boolean checks, which return false, most
 * failures are logged and rethrown as RuntimeException. By-name calls reach
 * com.syravex.SyravexClassLoader, SecureUri, ServiceManager and either android.os.UserId or
 * android.os.UserHandle, chosen by API level. Most helpers use getDeclaredField or
 * getDeclaredMethod, which see only members declared on the exact class given, so callers must
 * pass the declaring class; the NonPublic variants walk up the superclasses instead. The process
 * name is looked up once and then kept in a static field.
 */
package com.syravex.common;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import com.syravex.VersionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionHelper {

    private final static String SYRAVEX_CLASS_LOADER_CLASS = "com.syravex.SyravexClassLoader";
    private final static String SECURE_URI_CLASS = "com.syravex.content.SecureUri";
    private final static String TAG = "ReflectionHelper";
    /**
     * Cache for getProcessNameFromSyravexClassLoader; once it is non-null it is never refreshed.
     */
    private static String processName;

    @Deprecated
    public static Object getField(Object obj, String field) {
        try {

            // Looks only at obj's runtime class: a field inherited from a superclass throws
            // NoSuchFieldException, which is logged and wrapped.
            Field f = obj.getClass().getDeclaredField(field);
            f.setAccessible(true);
            Object out = f.get(obj);
            f.setAccessible(false);
            return out;

        } catch (Exception e) {

            Log.e(TAG, "getField: " + obj.getClass().getName() + "." + field, e);
            throw new RuntimeException(e);

        }
    }

    public static Object getField(Object obj, String field, String classOfField) {
        try {

            // classOfField names the declaring class, which may be a superclass of obj's class;
            // failures from forName or getFieldFromClass are already RuntimeExceptions, and they
            // are logged again and wrapped once more.
            return getFieldFromClass(obj, field, ReflectionHelper.forName(classOfField));

        } catch (Exception e) {

            Log.e(TAG, "getField: " + obj.getClass().getName() + "." + field, e);
            throw new RuntimeException(e);

        }
    }

    public static Object getFieldFromClass(final Object obj, final String fieldName, final Class<?> clazz) {
        try {

            Field field = clazz.getDeclaredField(fieldName);
            // Unlike getField, this leaves the field accessible after reading it.
            field.setAccessible(true);
            Object output = field.get(obj);
            return output == null ? null : output;

        } catch (Exception e) {

            Log.e(TAG, "getField: " + obj.getClass().getName() + "." + fieldName, e);
            throw new RuntimeException("getField", e);
        }
    }

    @Deprecated
    public static Object getNonPublicField(Object obj, String field) {

        Class<?> clazz = obj.getClass();
        Field f = null;
        try {
            f = clazz.getDeclaredField(field);
        } catch (NoSuchFieldException e) {

          // ignore
        }
        if (f == null) {

            // Climbs one superclass per pass and stops at the nearest declaration, so a subclass
            // field hides a same-named field higher up.
            while ((clazz = clazz.getSuperclass()) != null) {
                try {

                    f = clazz.getDeclaredField(field);

                } catch (NoSuchFieldException e) {

                  // ignore
                }
                if (f != null) {
                    break;
                }

            }
        }
        try {

            // If no class in the chain declares the field, f is still null; the
            // NullPointerException is caught here, logged and wrapped.
            f.setAccessible(true);
            Object out = f.get(obj);
            f.setAccessible(false);
            return out;
        } catch (Exception e) {
            Log.e(TAG, "getNonPublicField" + obj.getClass().getName() + "." + field, e);
            throw new RuntimeException(e);
        }
    }

    public static Object getStaticField(final Class classy, String field) {

        try {

            Field f = classy.getDeclaredField(field);
            f.setAccessible(true);
            // A null receiver is only valid for static fields; reading an instance field this way
            // throws, and the exception is wrapped.
            return f.get(null);

        } catch (Exception e) {

            Log.e(TAG, "getStaticField: " + classy.getName() + "." + field, e);
            throw new RuntimeException(e);
        }
    }

    public static Object getStaticFieldByName(final String classy, final String field) {
        try {

            return getStaticField(Class.forName(classy), field);

        } catch (Exception e) {
            Log.e(TAG, "getStaticField: " + classy + "." + field, e);
            throw new RuntimeException(e);

        }

    }

    @Deprecated
    public static void setField(Object obj, Object value, String field) {

        setField(obj, obj.getClass(), value, field);
    }

    public static void setField(Object obj, Class<?> objClass, Object value, String field) {
        try {

            // objClass must be the class that declares the field; obj may be null only when the
            // field is static.
            Field f = objClass.getDeclaredField(field);
            f.setAccessible(true);
            f.set(obj, value);
            f.setAccessible(false);

        } catch(Exception e) {

            Log.e(TAG, "setField: " + objClass.getName() + "." + field, e);
            throw new RuntimeException(e);

        }

    }
    public static void setField(Object obj, String objClass, Object value, String field) {
        try {

            // Only ClassNotFoundException needs catching, because the Class-based overload already
            // wraps its own failures.
            setField(obj, Class.forName(objClass), value, field);

        } catch(ClassNotFoundException e) {

            Log.e(TAG, "setField: " + objClass + "." + field, e);
            throw new RuntimeException(e);

        }

    }

    @Deprecated
    public static void setNonPublicField(Object obj, Object value, String field) {
        Class<?> clazz = obj.getClass();
        Field f = null;
        try {

            f = clazz.getDeclaredField(field);

        } catch (NoSuchFieldException e) {

          // ignore

        }
        if (f == null) {
            // Same superclass walk as getNonPublicField; if nothing is found, the null f fails
            // below and the failure is wrapped.
            while ((clazz = clazz.getSuperclass()) != null) {
                try {

                    f = clazz.getDeclaredField(field);

                } catch (NoSuchFieldException e) {

                  // ignore

                }
                if (f != null) {
                    break;
                }
            }
        }
        try {
            f.setAccessible(true);
            f.set(obj, value);
            f.setAccessible(false);
        } catch (Exception e) {
            Log.e(TAG, "setNonPublicField" + obj.getClass().getName() + "." + field, e);
            throw new RuntimeException(e);
        }
    }


    public static void setStaticField(Object value, final Class classy, final String field) {
        try {

            Field f = classy.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
            f.setAccessible(false);

        } catch (Exception e) {

            Log.e(TAG, "setStaticField: " + classy.getName() + "." + field, e);
            throw new RuntimeException(e);

        }
    }

    public static void setStaticFieldByName(Object value, final String classy, final String field) {
        try {

            setStaticField(value, Class.forName(classy), field);

        } catch (ClassNotFoundException e) {

            Log.e(TAG, "setStaticField: " + classy + "." + field, e);
            throw new RuntimeException(e);

        }
    }

    public static boolean hasMethod(Object obj, String methodString, Class<?>[] paramTypes) {
        boolean result = false;
        try {

            // Only methods declared on the runtime class match, so an inherited method gives
            // false, as does any other lookup failure.
            Method method = obj.getClass().getDeclaredMethod(methodString, paramTypes);
            if (method != null) {
                result = true;
            }

        } catch (Exception e) {

            result = false;
        }
        return result;
    }

    public static boolean hasField(String field, Class classy )
    {
        boolean has;
        try
        {
            // True only when classy itself declares the field; superclasses are not searched.
            Field f = classy.getDeclaredField( field );
            f.setAccessible( true );
            has = true;
        } catch ( Exception e )
        {
            has = false;
        }
        return has;
    }

    public static boolean instanceOf(Object obj, String className) {
        boolean result = false;
        try {
            // A class name that cannot be loaded counts as "not an instance", not as an error.
            result = Class.forName(className).isInstance(obj);
        } catch (ClassNotFoundException e) {
          // ignore
        }
        return result;
    }

    public static boolean isMockPackageManager(PackageManager manager) {
        boolean result = false;
        try {
            // The mock class is normally present only in test builds, so elsewhere the lookup
            // fails and the result is false.
            result = Class.forName("android.test.mock.MockPackageManager").isInstance(manager);
        } catch (ClassNotFoundException e) {
          // ignore
        }
        return result;
    }

    public static Field[] getDeclaredFields(final Class cls)
    {
        try
        {
            return cls.getDeclaredFields();
        }
        catch (Exception e)
        {
            Log.w(TAG, "getDeclaredFields: " + cls.getName(), e);
            throw new RuntimeException("getDeclaredFields", e);
        }
    }

    /**
     * T is inferred as an unchecked type at each call site, so any Throwable, checked or not, is
     * rethrown unchanged without being declared; the return type lets callers write "throw
     * sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T  {
        throw (T)t;
    }

    public static Object invokeStaticMethodOnClass(Class c, String methodName, Class<?>[] argTypes, Object... args) {
        try {

            Method method = c.getDeclaredMethod(methodName, argTypes);
            method.setAccessible(true);
            return method.invoke(null, args);

        } catch (Throwable e) {

            Log.e(TAG, "invokeStaticMethod: " + c.getName() + "." + methodName, e);
            throw new RuntimeException(e);

        }
    }

    public static Context initSyravexClassLoader(Context context) {
      try {

        Class<?> klass = null;
        // With a context, the class is loaded through that context's class loader; with null,
        // Class.forName uses this class's loader and null is passed on to init.
        if(context != null) {
          ClassLoader cl = context.getClassLoader();
          klass = cl.loadClass(SYRAVEX_CLASS_LOADER_CLASS);
        } else {
          klass = Class.forName(SYRAVEX_CLASS_LOADER_CLASS);
        }
        // The static init(Context) on that class is called, and its result must be a Context or
        // the cast fails.
        return (Context) invokeStaticMethodOnClass(klass, "init", new Class[] { Context.class }, context);

      } catch (Exception e) {

        throw new RuntimeException(e);

      }
    }

    public static Uri ensureProviderHostUri(Uri uri) {
      return (Uri) invokeStaticMethod(SECURE_URI_CLASS, "ensureProviderHost", new Class[] { Uri.class }, uri);
    }

    public static Object invokeStaticMethod(final String classy, final String methodString, Class<?>[] argTypes, Object... args) {
        try {

            // Class.forName failures are wrapped here; failures from invokeStaticMethodOnClass are
            // already RuntimeExceptions and are logged and wrapped again.
            return invokeStaticMethodOnClass(Class.forName(classy), methodString, argTypes, args);

        } catch (Exception e) {

            Log.e(TAG, "invokeStaticMethod: " + classy + "." + methodString, e);
            throw new RuntimeException(e);

        }
    }

    public static String ensureProviderHost(String uri) {
      return (String) invokeStaticMethod(SECURE_URI_CLASS, "ensureProviderHost", new Class[] { String.class }, uri);
    }

    public static Class<?> forName(String classToSearch) {
        try {

            return Class.forName(classToSearch);

        } catch (ClassNotFoundException e) {

            throw new RuntimeException(e);
        }
    }

    public static Context getServiceContext() {
      // A null argTypes picks the no-argument method, and the empty varargs passes no arguments.
      return (Context) invokeStaticMethod("com.syravex.ServiceManager", "getContext", null);
    }
    
    public static Object invokeStaticMethodOrThrow(final Class classy, String methodString, Class<?>[] argTypes, Object... args) {
        try {

            Method method = classy.getDeclaredMethod(methodString, argTypes);
            method.setAccessible(true);
            return method.invoke(null, args);

        } catch (InvocationTargetException ite) {

            // Rethrows the target's own exception unchanged, so callers can catch its real type;
            // lookup and access failures are still logged and wrapped below.
            throw sneakyThrow(ite.getTargetException());

        } catch (Exception e) {

            Log.e(TAG, "invokeStaticMethodOrThrow: " + classy.getName() + "." + methodString, e);
            throw new RuntimeException(e);

        }
    }

    @Deprecated
    public static Object invokeMethod(Object obj, String methodString, Class<?>[] argTypes, Object... args) {
      
      // Looks only at obj's runtime class, and all failures, including the target's own exception,
      // come back wrapped.
      return invokeMethod2(obj, obj.getClass(), methodString, argTypes, args);
    }

    @Deprecated
    public static Object invokeInstanceMethod(Object obj, String methodString, Class<?>[] argTypes, Object... args) {
        return invokeMethodOnClass(obj, obj.getClass(), methodString, argTypes, args);
    }

    public static Object invokeMethodOnClass(Object obj, Class c, String methodName, Class<?>[] argTypes, Object... args) {
      try {

        Method method = c.getDeclaredMethod(methodName, argTypes);
        method.setAccessible(true);
        return method.invoke(obj, args);

      } catch (InvocationTargetException e) {

          // The target's exception escapes unwrapped, just as with invokeStaticMethodOrThrow.
          throw sneakyThrow(e.getTargetException());

      } catch (NoSuchMethodException nsme) {

          // NoSuchMethodException is checked but not declared, so callers can only catch it as
          // Exception or Throwable.
          throw sneakyThrow(nsme);

      } catch (Exception e) {
          Log.e(TAG, "invokeMethod: " + c.getName() + "." + methodName, e);
          throw new RuntimeException(e);
      }
    }

    public static Object invokeMethod2(Object obj, Class c, String methodName, Class<?>[] argTypes, Object... args) {
        try {

            Method method = c.getDeclaredMethod(methodName, argTypes);
            method.setAccessible(true);
            // Any exception from the target stays wrapped inside InvocationTargetException, which
            // is then wrapped in a RuntimeException.
            Object out = method.invoke(obj, args);
            return out;

        } catch (Exception e) {

            Log.e(TAG, "invokeMethod: " + c.getName() + "." + methodName, e);
            throw new RuntimeException(e);
        }
    }

    public static Object invokeMethodByName(Object obj, String className, String methodString, Class<?>[] argTypes, Object... args) {
        try {

            return invokeMethod2(obj, Class.forName(className), methodString, argTypes, args);

        } catch (Exception e) {

            Log.e(TAG, "invokeMethod: " + className + "." + methodString, e);
            throw new RuntimeException(e);
        }
    }

    public static Object newInstance(Class classy, Class<?>[] constructorTypes, Object... args) {
        try {
            // Finds declared constructors only and makes them accessible, so private ones work;
            // for example, newInstance(c, new Class[]{int.class}, 5) calls c's (int) constructor.
            Constructor constructor = classy.getDeclaredConstructor(constructorTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static Object newInstanceByName(final String classy, Class<?>[] constructorTypes, Object... args) {
        try {

            Class cls = Class.forName(classy);
            return newInstance(cls, constructorTypes, args);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns the current process name, cached after the first call. Falls back to
     * the current package name when SyravexClassLoader cannot be invoked.
     */
    public static String getProcessNameFromSyravexClassLoader() {
      if (processName == null) {
        try {
          // A null result leaves the cache empty, so the lookup runs again on the next call.
          processName = (String) invokeStaticMethod(SYRAVEX_CLASS_LOADER_CLASS, "getCurrentProcessName", null);

        } catch (RuntimeException e) {

          // The fallback value is cached too and never retried, so a secondary process of the
          // package keeps reporting the package name for the rest of its life.
          processName = ActivityThread.currentPackageName();
        }
      }
      return processName;

    }

    public static ClassLoader getSyravexClassLoader() {
        try {
            // Returns the loader that defined the class as found through this class's loader,
            // which may be a parent loader.
            return Class.forName(SYRAVEX_CLASS_LOADER_CLASS).getClassLoader();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static int myUserId() {
        // Below API 17 the user-id helpers are called on android.os.UserId; from 17 they are
        // called on android.os.UserHandle.
        return (Integer) invokeStaticMethod(VersionUtils.isLessThanJellyBeanMR1() ? "android.os.UserId" : "android.os.UserHandle", "myUserId", null);
    }

    public static int getCurrentUserId() {
        // The (Object[]) null argument array is accepted by Method.invoke for a zero-parameter
        // method, so this makes the same call as myUserId.
        return (Integer) invokeStaticMethod(VersionUtils.isLessThanJellyBeanMR1() ? "android.os.UserId" : "android.os.UserHandle", "myUserId", null, (Object[]) null);
    }

    public static boolean isAdamProcess() {
        try {

            // Any failure, including a missing class or unboxing a null result, is caught and
            // reads as false.
            return (Boolean) invokeStaticMethod(SYRAVEX_CLASS_LOADER_CLASS, "isAdamProcess", null);

        } catch (RuntimeException e) {
            return false;
        }
    }

    public static int getUserId(int uid) {
        return (Integer) invokeStaticMethod(VersionUtils.isLessThanJellyBeanMR1() ? "android.os.UserId" : "android.os.UserHandle", "getUserId", new Class[] { int.class }, uid);
    }

    public static boolean isSameApp(int uid1, int uid2) {
        return (Boolean) invokeStaticMethod(VersionUtils.isLessThanJellyBeanMR1() ? "android.os.UserId" : "android.os.UserHandle", "isSameApp", new Class[] { int.class, int.class }, uid1, uid2);
    }

    /**
     * Returns the calling user id. Before JB-MR1 without UserHandle, Binder's
     * getOrigCallingUser is used; otherwise UserHandle.getUserId of the calling uid.
     */
    public static int getCallingUserId() {
        boolean useBinder = false;
        if (VersionUtils.isLessThanJellyBeanMR1()) {
            useBinder = true;
            try {
                // The class load is the probe: if UserHandle exists, the UserHandle path is used
                // even below API 17.
                Class.forName("android.os.UserHandle");
                useBinder = false;
            } catch (ClassNotFoundException cnfe) {
            }
        }
        if (useBinder) {
            return (Integer) invokeStaticMethodOnClass(Binder.class, "getOrigCallingUser", null, (Object[]) null);
        } else { // UserHandle
            // Binder.getCallingUid gives the uid of the IPC caller, or this process's own uid when
            // not inside a binder call.
            int uid = Binder.getCallingUid();
            return (Integer) invokeStaticMethod("android.os.UserHandle", "getUserId", new Class[] { int.class }, uid);
        }
        
    }
}
