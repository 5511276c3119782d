/*
 * Serves a DataHolder's rows as a_2 items, reading parcelable ha records or wrapping the row in
 * aD, a choice fixed once in the constructor.
 */
package com.google.android.gms.plus.a.a;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.data.d;
import com.google.android.gms.internal.aD;
import com.google.android.gms.internal.ha;

public final class b extends com.google.android.gms.common.data.a_2<a_2>
{
  private final d<ha> cbl;

  public b(DataHolder dataHolder)
  {
    super(dataHolder);
    // Items come from safe parcelables only when the holder is flagged for it.
    if ((dataHolder.kS() != null) && (dataHolder.kS().getBoolean("com.google.android.gms.plus.IsSafeParcelable", false)))
      cbl = new d<ha>(dataHolder, ha.CREATOR);
    else
      cbl = null;
  }

  @Override
  public a_2 get(int position)
  {
    // uO is inherited from the superclass; without the parcelable reader, each call builds a fresh
    // aD for that position.
    return this.cbl != null ? this.cbl.iM(position) : new aD(this.uO, position);
  }
}
