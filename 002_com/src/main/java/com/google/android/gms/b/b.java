/*
 * Handler on a given Looper that casts each message's obj to an Intent and passes it to
 * owner.FE.add.
 */
package com.google.android.gms.b;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class b extends Handler {
   final a_2 owner;

   b(a_2 owner, Looper looper) {
      super(looper);
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message message) {
      // The cast throws ClassCastException if obj holds anything other than an Intent.
      Intent intent = (Intent)message.obj;
      this.owner.FE.add(intent);
   }
}
