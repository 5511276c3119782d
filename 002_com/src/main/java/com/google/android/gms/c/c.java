/*
 * Implements d.b so that b, through d, builds a new ak from the context and both listeners only,
 * with clientSettings and apiOptions unused. It reports Integer.MAX_VALUE as its priority.
 */
package com.google.android.gms.c;

import android.content.Context;

import com.google.android.gms.common.api.d;
import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.dh;

final class c implements com.google.android.gms.common.api.d.b {
   @Override
   public d.a_2 b(Context context, dh clientSettings, com.google.android.gms.common.api.b.e apiOptions, com.google.android.gms.common.api.b.b_2 connectionCallbacks, com.google.android.gms.common.api.b.a_2 connectionFailedListener) {
      // d returns the concrete ak type, which b widens to d.a_2, so callers holding c can skip a
      // cast.
      return this.d(context, clientSettings, apiOptions, connectionCallbacks, connectionFailedListener);
   }

   public ak d(Context context, dh clientSettings, com.google.android.gms.common.api.b.e apiOptions, com.google.android.gms.common.api.b.b_2 connectionCallbacks, com.google.android.gms.common.api.b.a_2 connectionFailedListener) {
      return new ak(context, connectionCallbacks, connectionFailedListener);
   }

   @Override
   public int getPriority() {
      return Integer.MAX_VALUE;
   }
}
