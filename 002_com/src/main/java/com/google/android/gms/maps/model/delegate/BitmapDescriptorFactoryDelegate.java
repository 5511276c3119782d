/*
 * Defines a Binder contract for making map marker bitmap descriptors from a resource id, asset
 * name, file name, absolute path or in-memory Bitmap, or from a default marker that can be tinted
 * by hue. A caller turns an IBinder into this interface with asInterface, which returns the
 * same-process object when one is registered under the descriptor string and otherwise wraps the
 * binder in a proxy. The proxy writes the interface token and the arguments into a Parcel and
 * sends them under a numeric code. onTransact on the serving side reads them back for the same
 * code, and the result returns as a strong binder rewrapped as an IObjectWrapper. Codes and
 * argument order must match on both sides.
 */
package com.google.android.gms.maps.model.delegate;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Each factory method returns an IObjectWrapper handle to a descriptor held by the serving side,
 * and throws RemoteException when the cross-process call fails.
 */
public interface BitmapDescriptorFactoryDelegate extends IInterface {
   IObjectWrapper defaultMarker() throws RemoteException;

   IObjectWrapper defaultMarkerWithHue(float hue) throws RemoteException;

   IObjectWrapper fromAsset(String assetName) throws RemoteException;

   IObjectWrapper fromBitmap(Bitmap bitmap) throws RemoteException;

   IObjectWrapper fromFile(String fileName) throws RemoteException;

   IObjectWrapper fromPath(String absolutePath) throws RemoteException;

   IObjectWrapper fromResource(int resourceId) throws RemoteException;

   public abstract static class BitmapDescriptorFactoryDelegateStub extends Binder implements BitmapDescriptorFactoryDelegate {
      /**
       * A null binder gives null. queryLocalInterface returns an object only when the binder lives
       * in this process and was attached under this descriptor. The instanceof check makes sure
       * that object really implements this interface before the cast. In every other case the
       * binder is wrapped in a proxy, so calls become transactions.
       */
      public static BitmapDescriptorFactoryDelegate asInterface(IBinder binder) {
         BitmapDescriptorFactoryDelegate delegate;
         if(binder == null) {
            delegate = null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            if(localInterface != null && localInterface instanceof BitmapDescriptorFactoryDelegate) {
               delegate = (BitmapDescriptorFactoryDelegate)localInterface;
            } else {
               delegate = new BitmapDescriptorFactoryDelegateProxy(binder);
            }
         }

         return delegate;
      }

      /**
       * Transaction codes do not follow declaration order: 1 resource, 2 asset, 3 file, 4 default
       * marker, 5 hue, 6 bitmap, 7 path. Each case checks the caller's interface token, reads the
       * arguments in the order the proxy wrote them, calls the implementation and then writes the
       * reply.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // binder starts as null, so a null wrapper from the implementation goes out as a null
         // strong binder instead of failing on asBinder.
         IBinder binder = null;
         boolean handled = true;
         IObjectWrapper wrapper;
         switch(code) {
         case 1:
            // enforceInterface throws SecurityException when the token the caller wrote does not
            // match this descriptor, so the implementation is never called for a mismatched
            // interface.
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            wrapper = this.fromResource(data.readInt());
            // The no-exception marker must come before the result, because the proxy calls
            // readException before it reads the binder.
            reply.writeNoException();
            if(wrapper != null) {
               binder = wrapper.asBinder();
            }

            reply.writeStrongBinder(binder);
            break;
         case 2:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            IObjectWrapper assetWrapper = this.fromAsset(data.readString());
            reply.writeNoException();
            if(assetWrapper != null) {
               binder = assetWrapper.asBinder();
            }

            reply.writeStrongBinder(binder);
            break;
         case 3:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            wrapper = this.fromFile(data.readString());
            reply.writeNoException();
            if(wrapper != null) {
               binder = wrapper.asBinder();
            }

            reply.writeStrongBinder(binder);
            break;
         case 4:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            wrapper = this.defaultMarker();
            reply.writeNoException();
            if(wrapper != null) {
               binder = wrapper.asBinder();
            }

            reply.writeStrongBinder(binder);
            break;
         case 5:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            wrapper = this.defaultMarkerWithHue(data.readFloat());
            reply.writeNoException();
            if(wrapper != null) {
               binder = wrapper.asBinder();
            }

            reply.writeStrongBinder(binder);
            break;
         case 6:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            Bitmap bitmap = null;
            // A leading int flag tells whether a Bitmap follows. 0 means null and nothing more is
            // read; any other value means the Bitmap is unparcelled. This mirrors the 1/0 flag
            // that fromBitmap writes in the proxy.
            if(data.readInt() != 0) {
               bitmap = Bitmap.CREATOR.createFromParcel(data);
            }

            wrapper = this.fromBitmap(bitmap);
            reply.writeNoException();
            if(wrapper != null) {
               binder = wrapper.asBinder();
            }

            reply.writeStrongBinder(binder);
            break;
         case 7:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            IObjectWrapper pathWrapper = this.fromPath(data.readString());
            reply.writeNoException();
            if(pathWrapper != null) {
               binder = pathWrapper.asBinder();
            }

            reply.writeStrongBinder(binder);
            break;
         case 1598968902:
            // interface descriptor query
            reply.writeString("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            break;
         default:
            // Codes not handled here go to Binder's default handling, and its return value becomes
            // the result.
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      /**
       * Client side for a binder in another process. Each call obtains a request and a reply
       * Parcel and recycles both in finally, so the pooled parcels go back even when transact or
       * readException throws.
       */
      private static class BitmapDescriptorFactoryDelegateProxy implements BitmapDescriptorFactoryDelegate {
         private IBinder remote;

         BitmapDescriptorFactoryDelegateProxy(IBinder remote) {
            this.remote = remote;
         }

         public IBinder asBinder() {
            return this.remote;
         }

         public IObjectWrapper defaultMarker() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            IObjectWrapper result;
            try {
               data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
               // Flags 0 make this a two-way call that waits for the reply. Code 4 matches the
               // defaultMarker case in onTransact.
               this.remote.transact(4, data, reply, 0);
               // readException rethrows any exception the serving side wrote in place of the
               // no-exception marker. That is why it must come before the binder is read.
               reply.readException();
               result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public IObjectWrapper defaultMarkerWithHue(float hue) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            IObjectWrapper result;
            try {
               data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
               // The hue is written as a raw float, and case 5 reads it back with readFloat. No
               // range is checked on this side.
               data.writeFloat(hue);
               this.remote.transact(5, data, reply, 0);
               reply.readException();
               result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public IObjectWrapper fromAsset(String assetName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            IObjectWrapper result;
            try {
               data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
               data.writeString(assetName);
               this.remote.transact(2, data, reply, 0);
               reply.readException();
               result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public IObjectWrapper fromBitmap(Bitmap bitmap) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            IObjectWrapper result;
            try {
               data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
               // A null bitmap is sent as the single int 0. A non-null bitmap is sent as 1 and
               // then its parcelled form, which matches case 6.
               if(bitmap != null) {
                  data.writeInt(1);
                  bitmap.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               this.remote.transact(6, data, reply, 0);
               reply.readException();
               result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public IObjectWrapper fromFile(String fileName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            IObjectWrapper result;
            try {
               data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
               data.writeString(fileName);
               this.remote.transact(3, data, reply, 0);
               reply.readException();
               result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public IObjectWrapper fromPath(String absolutePath) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            IObjectWrapper result;
            try {
               data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
               data.writeString(absolutePath);
               this.remote.transact(7, data, reply, 0);
               reply.readException();
               result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public IObjectWrapper fromResource(int resourceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            IObjectWrapper result;
            try {
               data.writeInterfaceToken("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
               data.writeInt(resourceId);
               // Code 1 routes to the fromResource case, which reads this int with readInt.
               this.remote.transact(1, data, reply, 0);
               reply.readException();
               result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }
}
