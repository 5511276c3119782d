/*
 * Defines a Binder contract for asking a tile source for the map tile at grid coordinates x and y
 * and a zoom level. The stub registers itself under the descriptor when it is built, so
 * asInterface on a same-process binder returns the object directly, while a binder from another
 * process is wrapped in a proxy. The proxy sends the three ints under code 1. onTransact reads
 * them back in the same order, calls getTile, and answers with a presence flag followed by the
 * parcelled Tile when there is one.
 */
package com.google.android.gms.maps.model.delegate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

public interface TileProviderDelegate extends IInterface {
   Tile getTile(int x, int y, int zoom) throws RemoteException;

   public abstract static class TileProviderDelegateStub extends Binder implements TileProviderDelegate {
      public TileProviderDelegateStub() {
         // attachInterface makes queryLocalInterface on this binder return the object itself for
         // this descriptor, which lets asInterface skip the proxy inside one process.
         this.attachInterface(this, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
      }

      public static TileProviderDelegate asInterface(IBinder binder) {
         TileProviderDelegate delegate;
         if(binder == null) {
            delegate = null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            if(localInterface != null && localInterface instanceof TileProviderDelegate) {
               delegate = (TileProviderDelegate)localInterface;
            } else {
               delegate = new TileProviderDelegateProxy(binder);
            }
         }

         return delegate;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean handled;
         Tile tile;
         switch(code) {
         case 1:
            data.enforceInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            // Java evaluates arguments left to right, so the three readInt calls give x, y and
            // zoom in the order the proxy wrote them.
            tile = this.getTile(data.readInt(), data.readInt(), data.readInt());
            reply.writeNoException();
            if(tile != null) {
               reply.writeInt(1);
               // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the tile as being
               // written as a return value.
               tile.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            handled = true;
            break;
         case 1598968902:
            // interface descriptor query
            reply.writeString("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            handled = true;
            break;
         default:
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class TileProviderDelegateProxy implements TileProviderDelegate {
         private IBinder remote;

         TileProviderDelegateProxy(IBinder remote) {
            this.remote = remote;
         }

         public IBinder asBinder() {
            return this.remote;
         }

         /**
          * The reply holds an int flag and then, only when the flag is non-zero, a Tile. For
          * example, flag 0 gives null without reading further. Both parcels are recycled in
          * finally even if the call throws.
          */
         public Tile getTile(int x, int y, int zoom) throws RemoteException {
            boolean hasTile = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            Tile tile;
            try {
               data.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
               data.writeInt(x);
               data.writeInt(y);
               data.writeInt(zoom);
               this.remote.transact(1, data, reply, 0);
               reply.readException();
               if(reply.readInt() != 0) {
                  hasTile = true;
               }

               if(hasTile) {
                  tile = Tile.CREATOR.createFromParcel(reply);
               } else {
                  tile = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return tile;
         }
      }
   }
}
