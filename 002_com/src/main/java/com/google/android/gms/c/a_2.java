/*
 * Forwards each listener registration, connect, disconnect and state query to one ak client built
 * in the constructor. It also offers two request methods that wrap a caller's a_3 listener in a
 * callback and pass it to the client with a Uri and a boolean flag: false in one method and true
 * in the other. When the client delivers a result, the callback hands the listener values taken
 * from that result.
 */
package com.google.android.gms.c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.g;
import com.google.android.gms.common.d;
import com.google.android.gms.internal.ak;

public class a_2 implements d {
   private final ak client;

   public a_2(Context context, d.a_2 connectionCallbacks, d.b connectionFailedListener) {
      this.client = new ak(context, connectionCallbacks, connectionFailedListener);
   }

   @Override
   public void a(d.a_2 listener) {
      this.client.a(listener);
   }

   @Override
   public void a(d.b listener) {
      this.client.a(listener);
   }

   @Override
   public boolean b(d.a_2 listener) {
      return this.client.b(listener);
   }

   @Override
   public boolean b(d.b listener) {
      return this.client.b(listener);
   }

   @Override
   public void c(d.a_2 listener) {
      this.client.c(listener);
   }

   @Override
   public void c(d.b listener) {
      this.client.c(listener);
   }

   @Override
   public void connect() {
      this.client.connect();
   }

   @Override
   public void disconnect() {
      this.client.disconnect();
   }

   @Override
   public boolean isConnected() {
      return this.client.isConnected();
   }

   @Override
   public boolean isConnecting() {
      return this.client.isConnecting();
   }

   public void a(final a_3 listener, Uri uri) {
      // The anonymous callback captures listener, so the listener runs only when the client calls
      // aq with a result, not during this call.
      this.client.a(new g.b<com.google.android.gms.c.b.a_2>() {
         @Override
         public void aq(com.google.android.gms.c.b.a_2 result) {
            listener.a(result.pP().ZI(), result.Zx());
         }
      }, uri, false);
   }

   public void b(final a_3 listener, Uri uri) {
      // Identical to a(a_3, Uri) except that the client receives true as the final flag.
      this.client.a(new g.b<com.google.android.gms.c.b.a_2>() {
         @Override
         public void aq(com.google.android.gms.c.b.a_2 result) {
            listener.a(result.pP().ZI(), result.Zx());
         }
      }, uri, true);
   }

   /**
    * Receives the two values that each request callback extracts from its result.
    */
   public interface a_3 {
      void a(com.google.android.gms.common.c result, Intent intent);
   }
}
