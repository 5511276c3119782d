/*
 * A browser policy profile that pushes settings into secure settings and sends an XML fragment to
 * a browser sync receiver through SharedPreferencesHelper. install first installs any attached
 * certificate profile, then writes the three boolean settings inverted, then builds XML with the
 * plugin state and any bookmarks not already in the previous profile. uninstall deletes those keys
 * and sends the plugin state back as ON. markApplied checks only the three booleans and the
 * certificate. When the sector is not installed, install reports waiting on the container app.
 */
package com.peltavik.sector.profile;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.InfoPart;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.profile.cert.CertUtils;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;
import com.peltavik.sector.helpers.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@ProfileName(name = "BrowserSettingsBusiness")
public class BrowserSettings extends Profile 
{
  private static final String TAG = "BrowserSettings";
  /**
   * Two minutes, 120000 ms.
   */
  private static final long TIMEOUT_MILLIS = TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);

  /**
   * Kept as disable flags but stored in secure settings as inverted enable flags.
   */
  private boolean disableAutofill;
  private boolean disableJavascript;
  private boolean disablePopups;
  /**
   * Free-text plugin mode, turned into an XML value by mapPluginState.
   */
  private String enableBrowserPlugins;
  /**
   * May be null or empty, in which case no bookmark entries are sent.
   */
  private List<Bookmark> bookmarks;

  public boolean getDisableAutofill() 
  {
    return disableAutofill;
  }

  public boolean getDisableJavascript() 
  {
    return disableJavascript;
  }

  public boolean getDisablePopups() 
  {
    return disablePopups;
  }

  public String getEnableBrowserPlugins() 
  {
    return enableBrowserPlugins;
  }

  public List<Bookmark> getBookmarks() 
  {
    return bookmarks;
  }
  
  @Override
  public long getTimeout() 
  {
    return TIMEOUT_MILLIS;
  }

  @Override
  protected int getTypeTitleRes() 
  {
    return R.string.browser_profile;
  }

  @Override
  public HeartbeatStatus install(Context context) throws InterruptedException 
  {
    HeartbeatStatus status;
    if(ActionUtils.isSectorInstalled(context)) 
    {
      // begin with installing certificates
      if(getCertificateProfile() != null) 
      {
        // Links the certificate to this profile before it is installed; a non-acknowledged
        // certificate result aborts the whole install.
        getCertificateProfile().parentProfileId = getId();
        status = getCertificateProfile().install(context);
        if(!HeartbeatStatus.acknowledged().equals(status)) 
        {
          return status;
        }
        CertUtils.installCertificate(CertUtils.ScepType.BROWSER, context, getCertificateProfile());
      }
      String xml_innards = "";
      
      ContentValues values = new ContentValues();
      // Inversion example: disableAutofill true stores enableAutofillInBrowser false.
      values.put("enableAutofillInBrowser", !disableAutofill);
      values.put("enableJavascriptInBrowser", !disableJavascript);
      values.put("enablePopupInBrowser", !disablePopups);
      // This flag is always true; the chosen plugin mode reaches the browser only through the
      // plugin_state XML entry below.
      values.put("disableBrowserPlugin", true);
      SecureSettings.set(context, values);
      
      // Because this entry is always appended, xml_innards is never empty by the time it is sent.
      xml_innards += "<string key=\"plugin_state\" pref_state=\"disabled\" value=\"" + mapPluginState(enableBrowserPlugins) + "\"/>";

      if((bookmarks != null) && (!bookmarks.isEmpty()))
      {
    	  List<Bookmark> oldBookmarks = new ArrayList<Bookmark>();
    	  boolean usePreviousBookmarkList = false;
    	  
    	  int bookmarkNumber = 1;
    	  // The previous profile is cast to BrowserSettings, so it must be one; its list is used
    	  // only when it is non-null and non-empty.
    	  if((getPreviousProfile() != null) && ((BrowserSettings)getPreviousProfile()).bookmarks != null && !((BrowserSettings)getPreviousProfile()).bookmarks.isEmpty())
    	  {
    		  usePreviousBookmarkList = true;
    	  }
    	  
    	  if(usePreviousBookmarkList)
    	  {
    		  oldBookmarks = ((BrowserSettings)getPreviousProfile()).bookmarks;
    	  }
    	  
    	  //bookmarks are numbered in the xml keys, starting with 1; only new ones are added.
    	  for(Bookmark bookmark : bookmarks)
    	  {
      	   	if(usePreviousBookmarkList)
        		  {
        			  // contains relies on Bookmark.equals, so a match needs both name and url.
        			  // For example, previous [A, B] and new [A, C] write only C as addBookmark1.
        			  if (!oldBookmarks.contains(bookmark))
              		  {
          	   		xml_innards += " <string key=\"addBookmark" + bookmarkNumber + "_url\" value=\"" + escapeXml(bookmark.url) + "\"/>\n";
          	   		xml_innards += " <string key=\"addBookmark" + bookmarkNumber + "_name\" value=\"" + escapeXml(bookmark.name) + "\"/>\n";
          	   		bookmarkNumber++;
              		  }
        		  }
        	   	else
        	   	{
      	   		xml_innards += " <string key=\"addBookmark" + bookmarkNumber + "_url\" value=\"" + escapeXml(bookmark.url) + "\"/>\n";
      	   		xml_innards += " <string key=\"addBookmark" + bookmarkNumber + "_name\" value=\"" + escapeXml(bookmark.name) + "\"/>\n";
      	   		bookmarkNumber++;
        	   	}
      	  }
    	  
    	  //terminating entry with empty values
  		  xml_innards += " <string key=\"addBookmark" + bookmarkNumber + "_url\"  value=\"\"/>\n";
  		  xml_innards += " <string key=\"addBookmark" + bookmarkNumber + "_name\" value=\"\"/>\n";
    	  
    	  // The log shows the full fragment, including the plugin_state entry.
    	  Log.d(TAG, "Adding these Bookmarks:\n" + xml_innards);
      }

      if(!TextUtils.isEmpty(xml_innards))
      {
	      // The settings are delivered to this package and its sync receiver class.
	      final String packageName = "com.android.browser.SEC_APP";
	      final String syncClassName = "com.syravex.seclib.SyravexBrowserSyncReceiver";
	      SharedPreferencesHelper.sendSettings(context, packageName, syncClassName, xml_innards);
      }

      status = HeartbeatStatus.acknowledged();
    } 
    else 
    {
      status = HeartbeatStatus.waitingOnContainerApp();
    }
    return status;
  }

  @Override
  public HeartbeatStatus uninstall(Context context) throws InterruptedException 
  {
    if(ActionUtils.isSectorInstalled(context)) 
    {
      if(getCertificateProfile() != null) 
      {
        getCertificateProfile().uninstall(context);
        // Certificate keys with the "browser." prefix are removed only when a certificate profile
        // exists.
        SecureSettings.deleteLikeKeys(context, "browser.");
      }
      SecureSettings.delete(context, "enableAutofillInBrowser");
      SecureSettings.delete(context, "enableJavascriptInBrowser");
      SecureSettings.delete(context, "enablePopupInBrowser");
      SecureSettings.delete(context, "disableBrowserPlugin");
      
      // On uninstall, plugins are set back to enabled with value ON.
      final String xml_innards = "<string key=\"plugin_state\" pref_state=\"enabled\" value=\"ON\"/>";
      if(!TextUtils.isEmpty(xml_innards))
      {
	      final String packageName = "com.android.browser.SEC_APP";
	      final String syncClassName = "com.syravex.seclib.SyravexBrowserSyncReceiver";
	      SharedPreferencesHelper.sendSettings(context, packageName, syncClassName, xml_innards);
      }      
    }
    // Acknowledged even when the sector is missing, since there is nothing to remove.
    return HeartbeatStatus.acknowledged();
  }

  @Override
  public void markApplied(Context context) 
  {
    boolean applied = false;
    if(ActionUtils.isSectorInstalled(context)) 
    {
      applied = true;
      // A missing key reads as false, so with disableAutofill true a missing key still counts as
      // applied, because !true equals false.
      if(!disableAutofill != SecureSettings.getBoolean(context, "enableAutofillInBrowser", false)) 
      {
        applied = false;
      }
      if(!disableJavascript != SecureSettings.getBoolean(context, "enableJavascriptInBrowser", false)) 
      {
        applied = false;
      }
      // The same test as the two above, written as a conditional; it is equivalent to
      // !disablePopups.
      if((disablePopups ? false : true) != SecureSettings.getBoolean(context, "enablePopupInBrowser", false)) 
      {
        applied = false;
      }
      // With a certificate present, its verification result must also pass.
      if(getCertificateProfile() != null) 
      {
        // The certificate profile must refresh its own applied flag before that flag is read.
        getCertificateProfile().markApplied(context);
        applied = applied && getCertificateProfile().applied;
      }
    }
    this.applied = applied;
  }

  private String mapPluginState(String value) 
  {
    // The match is exact and case-sensitive: "On", "Off" and "On Demand" map to their constants,
    // and anything else, including null or "on", falls back to "ON".
    if(TextUtils.equals(value, "On")) 
    {
      return "ON";
    } 
    else if(TextUtils.equals(value, "Off")) 
    {
      return "OFF";
    } 
    else if(TextUtils.equals(value, "On Demand")) 
    {
      return "ON_DEMAND";
    } 
    else 
    {
      return "ON";
    }
  }

  // Escapes a value for use inside an XML attribute; null stays null
  private static String escapeXml(String value) 
  {
    // Quotes and angle brackets become entities, so a"b turns into a&quot;b and cannot end the
    // value attribute early.
    return value == null ? null : TextUtils.htmlEncode(value);
  }

  @Override
  public View createPreview(Context context) 
  {
    ViewGroup parent = (ViewGroup)View.inflate(context, R.layout.browser_expandable, null);
    TextView txtName = (TextView)parent.findViewById(R.id.name);
    txtName.setText(getName());

    TextView txtAutofill = (TextView)parent.findViewById(R.id.disable_autofill);
    // Each label is followed by the raw value, so the preview reads like the label then "true".
    txtAutofill.setText(context.getString(R.string.disable_autofill) + disableAutofill);
    txtAutofill.setVisibility(View.VISIBLE);

    TextView txtJavaScript = (TextView)parent.findViewById(R.id.disable_javascript);
    txtJavaScript.setText(context.getString(R.string.disable_javascript) + disableJavascript);
    txtJavaScript.setVisibility(View.VISIBLE);

    TextView txtPopups = (TextView)parent.findViewById(R.id.disable_popups);
    txtPopups.setText(context.getString(R.string.disable_popups) + disablePopups);
    txtPopups.setVisibility(View.VISIBLE);

    TextView txtPlugins = (TextView)parent.findViewById(R.id.enable_plugins);
    txtPlugins.setText(context.getString(R.string.enable_plugins) + enableBrowserPlugins);
    txtPlugins.setVisibility(View.VISIBLE);

    if((bookmarks != null) && (!bookmarks.isEmpty())) 
    {
      TextView txtBookmarks = (TextView)parent.findViewById(R.id.bookmarks);
      // The plural resource is given the bookmark count both to choose the form and as its
      // argument.
      txtBookmarks.setText(context.getResources().getQuantityString(R.plurals.bookmarks, bookmarks.size(), bookmarks.size()));
      txtBookmarks.setVisibility(View.VISIBLE);
    }

    if(getCertificateProfile() != null) 
    {
      TextView txtCert = (TextView)parent.findViewById(R.id.certificate);
      String certName = context.getString(R.string.cert_not_found);
      // The certificate name is shown only when an alias resolves; otherwise the cert_not_found
      // text is used.
      if(!TextUtils.isEmpty(getCertificateProfile().getCertificateAlias(context))) 
      {
        certName = getCertificateProfile().getName();
      }
      txtCert.setText(context.getString(R.string.certificate) + certName);
      txtCert.setVisibility(View.VISIBLE);
    }
    return parent;
  }

  @Override
  public boolean isExclusive() 
  {
    return true;
  }

  protected class Bookmark implements InfoPart 
  {
    public String name;
    public String url;

    @Override
    public boolean equals(Object obj) 
    {
      if(obj instanceof Bookmark) 
      {
        Bookmark bm = (Bookmark)obj;
        return(TextUtils.equals(name, bm.name) && TextUtils.equals(url, bm.url));
      }
      return false;
    }

    @Override
    public int hashCode() 
    {
      // The two hash codes are added together; a null or empty string adds 0, and the empty
      // string's hash is 0 anyway, so bookmarks that are equal always hash the same.
      int result = 0;
      result += TextUtils.isEmpty(name) ? 0 : name.hashCode();
      result += TextUtils.isEmpty(url) ? 0 : url.hashCode();
      return result;
    }
  }
}
