/*
 * Declares a read-only record made only of accessors: where a value can be absent, as with display
 * name and id, a boolean query sits beside the getter. Nested interfaces model sub-records, some
 * reached in lists and some as single objects. Every interface here, nested or not, extends the
 * generic j type with itself as the type argument. The nested final classes hold only int
 * constants and cannot be instantiated.
 */
package com.google.android.gms.plus.a.a;

import java.util.List;

/**
 * Holds no state and has no default methods, so each implementer decides how every value is stored
 * and fetched.
 */
public interface a_2
  extends com.google.android.gms.common.data.j<a_2>
{
  public abstract boolean fR();

  public abstract boolean gH();

  public abstract boolean ga();

  public abstract String getDisplayName();

  public abstract String getId();

  public abstract String getLanguage();

  public abstract String getUrl();

  public abstract boolean gi();

  /**
   * hA, hI, hM and hv each return one nested record, of types e, d, f and g in that order.
   */
  public abstract e hA();

  public abstract boolean hB();

  public abstract String hC();

  public abstract boolean hD();

  public abstract String hE();

  public abstract boolean hF();

  public abstract int hG();

  public abstract boolean hH();

  public abstract d hI();

  public abstract boolean hJ();

  public abstract String hK();

  public abstract boolean hL();

  public abstract f hM();

  public abstract String hN();

  public abstract boolean hO();

  public abstract boolean hP();

  public abstract boolean hQ();

  public abstract boolean hR();

  public abstract boolean hT();

  public abstract boolean hV();

  public abstract int hW();

  public abstract boolean hX();

  public abstract int hY();

  public abstract boolean hZ();

  public abstract boolean hasDisplayName();

  public abstract boolean hasId();

  public abstract g hv();

  public abstract int hw();

  public abstract boolean hx();

  public abstract String hy();

  public abstract boolean hz();

  public abstract String ia();

  public abstract boolean ib();

  public abstract boolean ie();

  public abstract boolean if_();

  public abstract boolean ig();

  /**
   * ii, ij and ik return lists of the nested b, h and c records, so one a_2 can carry several of
   * each.
   */
  public abstract List<b> ii();

  public abstract List<h> ij();

  public abstract List<c> ik();

  public abstract int l();

  /**
   * Pairs getValue with hasValue, the same query-and-getter pattern used by the outer type, beside
   * a label and an int type.
   */
  public interface b
    extends com.google.android.gms.common.data.j<b>
  {
    public abstract boolean eh();

    public abstract String getLabel();

    public abstract int getType();

    public abstract String getValue();

    public abstract boolean hasValue();

    public abstract boolean oR();

    /**
     * Named codes here run from 4 to 7 only; no name in this class maps to 0 through 3.
     */
    public static final class a_3
    {

      public static final int Cu = 5;
      public static final int Cv = 6;
      public static final int Cw = 7;
      public static final int OTHER = 4;

      /**
       * The private constructor stops this constant holder from being instantiated; every a_3, j
       * and i class below does the same.
       */
      private a_3()
      {
      }
    }
  }

  /**
   * Carries a value with hasValue and an isPrimary flag.
   */
  public interface h
    extends com.google.android.gms.common.data.j<h>
  {
    public abstract String getValue();

    public abstract boolean hasValue();

    public abstract boolean isPrimary();

    public abstract boolean oP();
  }

  /**
   * Shares isPrimary with h and adds name, title, description and location strings plus an int
   * type.
   */
  public interface c
    extends com.google.android.gms.common.data.j<c>
  {
    public abstract String ec();

    public abstract boolean ed();

    public abstract boolean eh();

    public abstract boolean fH();

    public abstract String fM();

    public abstract boolean fN();

    public abstract String getDescription();

    public abstract String getLocation();

    public abstract String getName();

    public abstract String getTitle();

    public abstract int getType();

    public abstract boolean gh();

    public abstract boolean gi();

    public abstract boolean isPrimary();

    public abstract boolean oP();

    public abstract String ph();

    public abstract boolean pi();

    public abstract boolean pj();

    /**
     * Only the codes 0 and 1 are named here.
     */
    public static final class a_3
    {

      public static final int aPF = 0;
      public static final int aPG = 1;

      private a_3()
      {
      }
    }
  }

  public interface f
    extends com.google.android.gms.common.data.j<f>
  {
    public abstract String fO();

    public abstract boolean fP();

    public abstract String fV();

    public abstract boolean fW();

    public abstract String oY();

    public abstract boolean oZ();

    public abstract String pa();

    public abstract boolean pb();

    public abstract String pc();

    public abstract boolean pd();

    public abstract String pe();

    public abstract boolean pf();
  }

  public interface g
    extends com.google.android.gms.common.data.j<g>
  {
    public abstract boolean gH();

    public abstract String getUrl();
  }

  /**
   * Nests its own b and c, returned by pw and pt; inside d these shadow the outer b and c, so code
   * in d that names b or c means d.b or d.c.
   */
  public interface d
    extends com.google.android.gms.common.data.j<d>
  {
    public abstract boolean pA();

    public abstract c pt();

    public abstract boolean pv();

    public abstract b pw();

    public abstract boolean py();

    public abstract int pz();

    public interface b
      extends com.google.android.gms.common.data.j<b>
    {
      public abstract boolean fY();

      public abstract boolean gH();

      public abstract boolean gJ();

      public abstract int getHeight();

      public abstract String getUrl();

      public abstract int getWidth();
    }

    /**
     * Exposes two ints, LS and LU, each beside a boolean, LT and LV.
     */
    public interface c
      extends com.google.android.gms.common.data.j<c>
    {
      public abstract int LS();

      public abstract boolean LT();

      public abstract int LU();

      public abstract boolean LV();
    }

    public static final class a_3
    {

      public static final int Qs = 0;

      private a_3()
      {
      }
    }
  }

  public interface e
    extends com.google.android.gms.common.data.j<e>
  {
    public abstract int getMax();

    public abstract boolean pC();

    public abstract int pD();

    public abstract boolean pE();
  }

  /**
   * Names nine consecutive codes, 0 through 8.
   */
  public static final class j
  {

    public static final int cAd = 0;
    public static final int cAe = 1;
    public static final int cAf = 2;
    public static final int cAg = 3;
    public static final int cAh = 4;
    public static final int cAi = 5;
    public static final int cAj = 6;
    public static final int cAk = 7;
    public static final int cAl = 8;

    private j()
    {
    }
  }

  /**
   * Names two codes, 0 and 1.
   */
  public static final class i
  {

    public static final int cwO = 0;
    public static final int cwP = 1;

    private i()
    {
    }
  }

  /**
   * Names 0, 1 and 2, with OTHER the highest; b.a_3 reuses the name OTHER for 4, so the two
   * constants are not interchangeable.
   */
  public static final class a_3
  {

    public static final int OTHER = 2;
    public static final int jB = 0;
    public static final int jC = 1;

    private a_3()
    {
    }
  }
}
