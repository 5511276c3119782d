/*
 * Holds one application entry of a content profile, adding package, version, icon, source type and
 * SDK bounds to the inherited download fields. Equality and hashing cover the identifying fields
 * so that entries can be matched across profiles. compareTo puts the package named by
 * SecureSettings.getSectorPackageName first.
 */
package com.peltavik.content.profile;

import com.syravex.launcher.secure.SecureSettings;
import android.text.TextUtils;

import com.peltavik.engine.InfoPart;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.a.DownloadContent;
import com.peltavik.engine.utilities.ActionUtils;

public class Application extends DownloadContent implements InfoPart, Comparable<Application> {
	public static final int GOOGLE = 1;
	public static final int SOURCE_OTHER = 2;

	public String packageName;
	public String version;
	public String iconUrl;
	public int sourceTypeId = SOURCE_OTHER;
	/**
	 * Zero or below means no bound; Content.install then uses the device SDK for that side of its
	 * range check.
	 */
	public int maxSdk;
	public int minSdk;
	/**
	 * Content.install refuses an adapted entry with notNow unless the sector package is installed
	 * or the package is already a wrapped app.
	 */
	public boolean adapted;
	/**
	 * Two entries that are both the sector package compare equal, as do two non-sector entries of
	 * the same source kind. For example, sector against anything else gives -1, and a SOURCE_OTHER
	 * app against a GOOGLE app gives -1.
	 */
	@Override
	public int compareTo(Application another) {
		int returnVal = 0;
		String sectorPackage = SecureSettings.getSectorPackageName(VolleyHelper.getContext());
		boolean thisSector = sectorPackage.equals(packageName);
		boolean thisOther = this.sourceTypeId == SOURCE_OTHER;

		/* The sector package sorts first, then apps from other sources */
		if(thisSector != sectorPackage.equals(another.packageName)){
			returnVal = thisSector ? -1 : 1;
		}else if(!thisSector && thisOther != (another.sourceTypeId == SOURCE_OTHER)){
			// When neither side is the sector package, a non-Other source pushes that app after
			// an Other-source app; apps with the same kind of source compare equal.
			returnVal = thisOther ? -1 : 1;
		}
		return returnVal;
	}

	/**
	 * Leaves out adapted, required and download status, so Content.install can find the previous
	 * profile's copy of an entry and take over its finished download.
	 */
	@Override
	public boolean equals(Object other) {
		boolean result = false;
		if (other instanceof Application) {
			Application that = (Application) other;
			result = TextUtils.equals(this.name, that.name)
					&& TextUtils.equals(this.url, that.url)
					&& this.contentId == that.contentId
					&& this.contentSize == that.contentSize
					&& TextUtils.equals(this.packageName, that.packageName)
					&& TextUtils.equals(this.version, that.version)
					&& TextUtils.equals(this.iconUrl, that.iconUrl)
					&& this.sourceTypeId == that.sourceTypeId
					&& this.maxSdk == that.maxSdk
					&& this.minSdk == that.minSdk;
		}
		return result;
	}

	/**
	 * Sums the hashes of exactly the fields that equals compares, with null or empty strings
	 * giving 0; any int overflow simply wraps.
	 */
	@Override
	public int hashCode() {
		int result = 0;
		result += TextUtils.isEmpty(this.name)?0:this.name.hashCode();
		result += TextUtils.isEmpty(this.url)?0:this.url.hashCode();
		result += this.contentId;
		result += this.contentSize;
		result += TextUtils.isEmpty(this.packageName)?0:this.packageName.hashCode();
		result += TextUtils.isEmpty(this.version)?0:this.version.hashCode();
		result += !TextUtils.isEmpty(this.iconUrl)?this.iconUrl.hashCode():0;
		result += this.sourceTypeId;
		result += this.maxSdk;
		result += this.minSdk;
		
		return result;
	}


}
