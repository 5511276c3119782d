package com.google.android.gms.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.plus.a.a.a_2;

import java.util.List;

/**
 * Stand-in for Play services Plus' PersonRef (obfuscated name, client library not served): a person row of a
 * DataHolder. Nothing in the program calls it; bodies are the simplest that compile, since the Play services app
 * they would talk to is not here.
 */
public final class aD implements a_2 {
	/**
	 * The holder and row are ignored, so each getter gives a fixed null, false or 0 where the
	 * library reads the row's columns.
	 */
	public aD(DataHolder dataHolder, int row) {
	}

	@Override
	public boolean fR() {
		return false;
	}

	@Override
	public boolean gH() {
		return false;
	}

	@Override
	public boolean ga() {
		return false;
	}

	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getLanguage() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public boolean gi() {
		return false;
	}

	@Override
	public e hA() {
		return null;
	}

	@Override
	public boolean hB() {
		return false;
	}

	@Override
	public String hC() {
		return null;
	}

	@Override
	public boolean hD() {
		return false;
	}

	@Override
	public String hE() {
		return null;
	}

	@Override
	public boolean hF() {
		return false;
	}

	@Override
	public int hG() {
		return 0;
	}

	@Override
	public boolean hH() {
		return false;
	}

	@Override
	public d hI() {
		return null;
	}

	@Override
	public boolean hJ() {
		return false;
	}

	@Override
	public String hK() {
		return null;
	}

	@Override
	public boolean hL() {
		return false;
	}

	@Override
	public f hM() {
		return null;
	}

	@Override
	public String hN() {
		return null;
	}

	@Override
	public boolean hO() {
		return false;
	}

	@Override
	public boolean hP() {
		return false;
	}

	@Override
	public boolean hQ() {
		return false;
	}

	@Override
	public boolean hR() {
		return false;
	}

	@Override
	public boolean hT() {
		return false;
	}

	@Override
	public boolean hV() {
		return false;
	}

	@Override
	public int hW() {
		return 0;
	}

	@Override
	public boolean hX() {
		return false;
	}

	@Override
	public int hY() {
		return 0;
	}

	@Override
	public boolean hZ() {
		return false;
	}

	@Override
	public boolean hasDisplayName() {
		return false;
	}

	@Override
	public boolean hasId() {
		return false;
	}

	@Override
	public g hv() {
		return null;
	}

	@Override
	public int hw() {
		return 0;
	}

	@Override
	public boolean hx() {
		return false;
	}

	@Override
	public String hy() {
		return null;
	}

	@Override
	public boolean hz() {
		return false;
	}

	@Override
	public String ia() {
		return null;
	}

	@Override
	public boolean ib() {
		return false;
	}

	@Override
	public boolean ie() {
		return false;
	}

	@Override
	public boolean if_() {
		return false;
	}

	@Override
	public boolean ig() {
		return false;
	}

	@Override
	public List<b> ii() {
		return null;
	}

	@Override
	public List<h> ij() {
		return null;
	}

	@Override
	public List<c> ik() {
		return null;
	}

	@Override
	public int l() {
		return 0;
	}

	/**
	 * Reports the data as never valid and freezes to null, whereas the library checks its holder
	 * and returns a copy.
	 */
	@Override
	public boolean ci() {
		return false;
	}

	@Override
	public Object cj() {
		return null;
	}
}
