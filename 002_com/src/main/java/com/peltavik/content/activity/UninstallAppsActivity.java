/*
 * Lists the packages named in the launching intent's "apps" extra that are installed at creation,
 * with a Remove button. The first press sets removeRequested, calls Content.wakeWaiters, hides the
 * button and then finishes; every press finishes. After a removal request, onResume rebinds the
 * rows, refreshes package data and runs checkAllUninstalled, which can show the button again as
 * Done. Each row shows "Uninstalled" once its package is gone. Icons are loaded once per package
 * name and kept in iconCache for later binds.
 */
package com.peltavik.content.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavik.adam.R;
import com.peltavik.content.profile.Content;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.utilities.AdamVersions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UninstallAppsActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "UnInstallAppsActivity";

    private UninstallAdapter adapter;
    private ListView appList;
    private Button installButton;
    private TextView labelView;

    private Context mContext;
    private ArrayList<String> pendingPackages = new ArrayList<String>();
    /**
     * Keyed by package name; filled lazily in getView so that each icon is loaded from the package
     * manager once.
     */
    private HashMap<String, Drawable> iconCache = new HashMap<String, Drawable>();
    /**
     * Set by the first click only, and gates the refresh work in onResume.
     */
    private boolean removeRequested;
    private boolean allDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        setContentView(R.layout.install_apps_activity);


        VolleyHelper.clearImageCache();

        mContext = this;
        // The intent must carry this string-array extra; without it getStringArrayExtra returns
        // null and the loop below throws NullPointerException.
        String[] packageNames = getIntent().getStringArrayExtra("apps");
        // Only packages installed at creation are kept, so the list can be empty when none of the
        // named apps are present.
        for(String packageName : packageNames) {
            if(AdamVersions.isPackageInstalled(mContext, packageName)){
                pendingPackages.add(packageName);
            }
        }


        appList = (ListView) findViewById(R.id.list);
        adapter = new UninstallAdapter(mContext, pendingPackages);
        appList.setAdapter(adapter);

        installButton = (Button) findViewById(R.id.button);
        installButton.setText(R.string.remove);
        installButton.setOnClickListener(this);

        labelView = (TextView) findViewById(R.id.label);
        labelView.setText(R.string.uninstall_label);
    }

    public class UninstallAdapter extends ArrayAdapter<String> {

        public UninstallAdapter(Context context, List<String> apps) {
            super(context, R.layout.install_apps_item, apps);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UninstallRowViewHolder holder = null;
            if (convertView == null) {

                convertView = View.inflate(mContext, R.layout.uninstall_apps_item, null);

                holder = new UninstallRowViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
                // The inflated defaults are saved so that a recycled row that showed "Uninstalled"
                // can be put back when bound to an installed package.
                holder.sizeVisibility = holder.sizeView.getVisibility();
                holder.sizeText = holder.sizeView.getText();
                convertView.setTag(holder);
            } else {
                holder = (UninstallRowViewHolder) convertView.getTag();
            }

            final String packageName = getItem(position);
            if (packageName != null) {

                holder.nameView.setText(AdamVersions.getAppLabel(mContext, packageName));
                Drawable d = null;
                // containsKey is used rather than a null check, so a null icon is cached as well
                // and not fetched again.
                if(iconCache.containsKey(packageName)){
                    d = iconCache.get(packageName);
                } else {
                    d = AdamVersions.getAppIcon(mContext, packageName);
                    iconCache.put(packageName, d);
                }


                holder.mIcon.setImageDrawable(d);


                // A row switches to "Uninstalled" once its package is gone. Otherwise the row is
                // shown as inflated.
                if (!AdamVersions.isPackageInstalled(mContext, packageName)) {
                    holder.sizeView.setVisibility(View.VISIBLE);
                    holder.sizeView.setText("Uninstalled");
                } else {
                    holder.sizeView.setVisibility(holder.sizeVisibility);
                    holder.sizeView.setText(holder.sizeText);
                }

            }

            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding only after removal was requested lets rows pick up packages removed while this
        // activity was in the background.
        if(removeRequested){
            adapter.notifyDataSetChanged();
            AdamVersions.refreshPackages();
            checkAllUninstalled();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if(!removeRequested){
            removeRequested = true;
            Content.wakeWaiters();
            installButton.setVisibility(View.GONE);
        }
        // Runs on every click, including later ones that skip the block above.
        finish();
    }

    static class UninstallRowViewHolder {
        TextView nameView;
        ImageView mIcon;
        TextView sizeView;
        int sizeVisibility;
        CharSequence sizeText;
    }

    private void checkAllUninstalled() {
        // finished starts true, so an empty pendingPackages list counts as finished at once.
        boolean finished = true;
        for(String packageName : pendingPackages){
            if(!AdamVersions.isPackageInstalled(mContext, packageName)){
                finished =false;
            }
        }
        if(finished) {
            allDone = true;
            installButton.setVisibility(View.VISIBLE);
            installButton.setText(R.string.done);
        }
    }

}
