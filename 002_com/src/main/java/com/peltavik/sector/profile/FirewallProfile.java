/*
 * Turns per-package firewall rules into secure settings keys named firewall.<package>.ip and
 * firewall.<package>.url. Each key holds a comma-joined list of destination or destination:port
 * entries, and the rules can also be shown as a preview list. install deletes every key starting
 * with "firewall." before it validates anything, so an error leaves no rules stored at all. All
 * values are gathered in one ContentValues and written in a single call. markApplied treats the
 * profile as applied when any key with that prefix exists.
 */
package com.peltavik.sector.profile;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravex.launcher.secure.SecureSettings;
import com.peltavik.adam.R;
import com.peltavik.engine.InfoPart;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.ProfileName;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.ActionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ProfileName(name = "FirewallSettingsBusiness")
public class FirewallProfile extends Profile {

    protected FirewallRule[] rules;
    
    /**
     * Only the URL type is compared; any other type, IP included, is filed in the ip list.
     */
    private static final String TYPE_IP = "IP";
    private static final String URL = "URL";

    @Override
    public HeartbeatStatus install(Context context) throws InterruptedException {
        HeartbeatStatus result;
        if (ActionUtils.isSectorInstalled(context)) {
            if (rules != null) {
                // clean old on re-install
                SecureSettings.deleteLikeKeys(context, "firewall.");
                // An empty array is reported as an error after the old keys are already gone.
                if (rules.length > 0) {
                    List<String> ip = null;
                    List<String> url = null;
                    // Bulk only
                    ContentValues values = new ContentValues();
                    for (FirewallRule rule : rules) {                        
                        // The lists are recreated for each rule, so each package's keys hold only
                        // that rule's destinations.
                        ip = new ArrayList<String>();
                        url = new ArrayList<String>();
                        // The first invalid rule aborts the install; keys were cleared above and
                        // nothing queued so far is written.
                        if (!rule.isValid()) {
                        	return HeartbeatStatus.error("invalid rule info",null);
                        }
                        // Queue up items for bulk insert
                        for (FirewallInfo info : rule.outgoingInfos) {
                            if(TextUtils.equals(info.type, URL))
                                url.add(TextUtils.join(":",info.port > 0 ? new String[] { info.destination, String.valueOf(info.port) }
                                : new String[] { info.destination }));
                            else
                                ip.add(TextUtils.join(":",info.port > 0 ? new String[] { info.destination, String.valueOf(info.port) }
                                : new String[] { info.destination }));
                        }
                        if (!ip.isEmpty()) {
                            // Two rules with the same package name share keys, so the later rule's
                            // lists replace the earlier ones.
                            values.put("firewall." + rule.packageName + ".ip", TextUtils.join(",", ip));
                        }
                        if (!url.isEmpty()) {
                            values.put("firewall." + rule.packageName + ".url", TextUtils.join(",", url));
                        }
                    }
                    // This is reached with nothing queued only when every rule has an empty
                    // outgoingInfos array.
                    if (values.size() < 1) {
                        return HeartbeatStatus.error("No Rules!",null);
                    }
                    // insert
                    SecureSettings.set(context, values);
                    result=HeartbeatStatus.acknowledged();
                }else{
                	result=HeartbeatStatus.error("No Rules!",null);
                }
            }else{
            	result=HeartbeatStatus.error("No Rules!",null);
            }
        }else{
        	result=HeartbeatStatus.waitingOnContainerApp();
        }
        return result;
    }

    @Override
    public HeartbeatStatus uninstall(Context context) throws InterruptedException {
        if (ActionUtils.isSectorInstalled(context)) {
            SecureSettings.deleteLikeKeys(context, "firewall.");
        }
        return HeartbeatStatus.acknowledged();
    }


    @Override
    public void markApplied(Context context) {
        // Only the presence of keys is checked, not whether they match the current rules.
        Map<String, String> values = SecureSettings.getLikeKey(context, "firewall.");
        applied = (values != null && !values.isEmpty());
    }

    @Override
    protected int getTypeTitleRes() {
        return R.string.profile_firewall;
    }

    @Override
    public boolean isExclusive() {
        return true;
    }

    /**
     * Preview the profile after a heartbeat / prior to apply
     */
    @Override
    public View createPreview(Context context) {
        ViewGroup mainView = (ViewGroup) View.inflate(context, R.layout.simple_expandable, null);
        TextView t = (TextView) mainView.findViewById(R.id.name);
        t.setText(getName());
        if (rules != null) {
            // Margins are in pixels.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(15, 5, 5, 5);
            for (FirewallRule rule : rules) {
                LinearLayout view = (LinearLayout) View.inflate(context, R.layout.firewall_expandable_item, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(rule.packageName);
                // A rule with null outgoingInfos shows just its package name; incomingInfos never
                // appear in the preview.
                for (FirewallInfo info : rule.outgoingInfos != null ? rule.outgoingInfos : new FirewallInfo[0]) {
                    TextView dest = new TextView(view.getContext());
                    dest.setText(info.destination);
                    view.addView(dest);
                }
                mainView.addView(view, linearParams);
            }
        }
        return mainView;
    }

    protected class FirewallRule implements InfoPart {
        public String packageName;
        public FirewallInfo[] outgoingInfos;
        public FirewallInfo[] incomingInfos;
        
        /**
         * Requires a non-empty package name and a non-null outgoing array whose every entry has a
         * destination and type; an empty array passes, and incomingInfos, port and protocol are
         * not checked.
         */
        public boolean isValid(){
        	boolean result=false;
        	if (!TextUtils.isEmpty(packageName) && outgoingInfos != null) {
        		result=true;
        		for (FirewallInfo info : outgoingInfos) {
        			if(!info.hasDestinationAndType()){
        				result=false;
        				break;
        			}
                }
            }   
        	return result;
        }

    }

    protected class FirewallInfo implements InfoPart {
        public String destination;
        public String type;
        public int port;
        public String protocol;
        
        public boolean hasDestinationAndType(){
        	return !TextUtils.isEmpty(destination) && !TextUtils.isEmpty(type);
        }
        
    }
}
