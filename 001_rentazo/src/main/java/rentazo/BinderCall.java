package rentazo;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The wire format of the vendor binder contracts that have no hand-written proxy (Samsung
 * IMdmService2, LGE MdmServiceInterface, ASUS MdmService). Both sides number an interface's
 * methods the same way (by name and parameter types, from FIRST_CALL_TRANSACTION). A call is the
 * interface token and the arguments in order; the reply is the no-exception header, the result,
 * and then every List argument again, so lists the service fills come back to the caller.
 */
final class BinderCall {

    private BinderCall() {
    }

    /**
     * The service side of a contract: the service extends the contract's stub, which extends this, and
     * answers each incoming call by dispatch.
     */
    abstract static class Stub extends android.os.Binder implements IInterface {
        private final Class<?> iface;
        private final String descriptor;

        Stub(Class<?> iface, String descriptor) {
            this.iface = iface;
            this.descriptor = descriptor;
            attachInterface(this, descriptor);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            return dispatch(this, iface, descriptor, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }

    /** The local object when the binder is in this process, else a proxy that calls across processes. */
    static <T extends IInterface> T asInterface(IBinder obj, Class<T> iface, String descriptor) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(descriptor);
        return iface.isInstance(iin) ? iface.cast(iin) : proxy(iface, obj, descriptor);
    }

    static Method[] methods(Class<?> iface) {
        Method[] all = Arrays.stream(iface.getMethods())
                .filter(m -> m.getDeclaringClass() != IInterface.class).toArray(Method[]::new);
        Arrays.sort(all, Comparator.comparing(m -> m.getName() + Arrays.toString(m.getParameterTypes())));
        return all;
    }

    /** A client for a binder in another process. */
    static <T extends IInterface> T proxy(Class<T> iface, IBinder remote, String descriptor) {
        List<Method> codes = Arrays.asList(methods(iface));
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, (self, m, args) -> {
            if (m.getName().equals("asBinder")) {
                return remote;
            }
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? self == args[0]
                        : m.getName().equals("hashCode") ? System.identityHashCode(self) : descriptor + " proxy";
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < types.length; i++) {
                    write(data, types[i], args[i]);
                }
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + codes.indexOf(m), data, reply, 0);
                reply.readException();
                Object result = read(reply, m.getReturnType());
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == List.class) {
                        List<String> back = reply.createStringArrayList();
                        if (args[i] != null) {
                            @SuppressWarnings("unchecked")
                            List<String> out = (List<String>) args[i];
                            out.clear();
                            out.addAll(back);
                        }
                    }
                }
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }));
    }

    /** Runs one incoming call on the service; false for a code the interface does not have. */
    static boolean dispatch(Object target, Class<?> iface, String descriptor, int code, Parcel data, Parcel reply)
            throws RemoteException {
        Method[] codes = methods(iface);
        int index = code - IBinder.FIRST_CALL_TRANSACTION;
        if (index < 0 || index >= codes.length) {
            return false;
        }
        data.enforceInterface(descriptor);
        Method m = codes[index];
        Class<?>[] types = m.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = read(data, types[i]);
            if (types[i] == List.class && args[i] == null) {
                args[i] = new ArrayList<String>();
            }
        }
        Object result;
        try {
            result = m.invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RemoteException) {
                throw (RemoteException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        reply.writeNoException();
        write(reply, m.getReturnType(), result);
        for (int i = 0; i < types.length; i++) {
            if (types[i] == List.class) {
                @SuppressWarnings("unchecked")
                List<String> out = (List<String>) args[i];
                reply.writeStringList(out);
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static void write(Parcel p, Class<?> type, Object value) {
        if (type == void.class) {
            return;
        } else if (type == int.class) {
            p.writeInt((Integer) value);
        } else if (type == boolean.class) {
            p.writeInt((Boolean) value ? 1 : 0);
        } else if (type == long.class) {
            p.writeLong((Long) value);
        } else if (type == String.class) {
            p.writeString((String) value);
        } else if (type == byte[].class) {
            p.writeByteArray((byte[]) value);
        } else if (type == String[].class) {
            p.writeStringArray((String[]) value);
        } else if (type == List.class) {
            p.writeStringList((List<String>) value);
        } else if (type == java.util.Map.class) {
            p.writeMap((java.util.Map<String, Object>) value);
        } else if (IInterface.class.isAssignableFrom(type)) {
            p.writeStrongBinder(value == null ? null : ((IInterface) value).asBinder());
        } else if (type.isArray()) {
            p.writeTypedArray((Parcelable[]) value, 0);
        } else if (value == null) {
            p.writeInt(0);
        } else {
            p.writeInt(1);
            ((Parcelable) value).writeToParcel(p, 0);
        }
    }

    private static Object read(Parcel p, Class<?> type) {
        if (type == void.class) {
            return null;
        } else if (type == int.class) {
            return p.readInt();
        } else if (type == boolean.class) {
            return p.readInt() != 0;
        } else if (type == long.class) {
            return p.readLong();
        } else if (type == String.class) {
            return p.readString();
        } else if (type == byte[].class) {
            return p.createByteArray();
        } else if (type == String[].class) {
            return p.createStringArray();
        } else if (type == List.class) {
            return p.createStringArrayList();
        } else if (type == java.util.Map.class) {
            return p.readHashMap(BinderCall.class.getClassLoader());
        } else if (type == ServiceCallback.class) {
            return ServiceCallbackStub.asInterface(p.readStrongBinder());
        } else if (type.isArray()) {
            return p.createTypedArray(creator(type.getComponentType()));
        } else {
            return p.readInt() != 0 ? creator(type).createFromParcel(p) : null;
        }
    }

    private static Parcelable.Creator<Parcelable> creator(Class<?> type) {
        try {
            @SuppressWarnings("unchecked")
            Parcelable.Creator<Parcelable> c = (Parcelable.Creator<Parcelable>) type.getField("CREATOR").get(null);
            return c;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " cannot travel in a parcel", e);
        }
    }
}
