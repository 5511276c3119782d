/*
 * Shows the apps that the active InstallTask instances are installing as a list with per-row
 * progress, plus a button that dismisses the install prompt. onCreate gathers the applications
 * from every active task, registers this activity as a listener on each task, sorts the
 * applications and hands them to AppListAdapter; with no active tasks it finishes at once.
 * Download callbacks post MSG_UPDATE_LIST to the handler, and handleMessage refreshes the adapter.
 * Finished contents are collected in installedApps, which getView checks to switch a row from
 * progress to installed or installing. The button's visibility is state shared by getView,
 * onSaveInstanceState and onStop.
 */
package com.peltavik.content.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.peltavik.adam.R;
import com.peltavik.content.tasks.InstallTask;
import com.peltavik.content.profile.Application;
import com.peltavik.content.profile.Content;
import com.peltavik.engine.VolleyHelper;
import com.peltavik.engine.a.DownloadContent;
import com.peltavik.engine.a.DownloadListener;
import com.peltavik.engine.activity.ProgressActivity;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.DeviceInfo;
import com.peltavik.engine.utilities.AdamVersions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class InstallAppsActivity extends Activity implements Handler.Callback,
        View.OnClickListener, DownloadListener {

    private static final String TAG = "InstallAppsActivity";

    /**
     * The only message sent; handleMessage never reads msg.what, so any message triggers a list
     * refresh.
     */
    private static final int MSG_UPDATE_LIST = 0;


    private  Handler handler;



    /**
     * Filled by onContentFinished and read by getView through contains, so membership depends on
     * Application.equals.
     */
    private ArrayList<Application> installedApps = new ArrayList<Application>();;
    private ListView appList;
    private Button installButton;
    /**
     * Posted with a one-minute delay when the screen is off at creation, and removed again in
     * dismissInstallPrompt.
     */
    private Runnable finishRunnable = new FinishActivityRunnable(this);
    private TextView labelView;
    private AppListAdapter adapter;

    public static final String VISIBILITY_KEY = "visibility";
    /**
     * Captured in onCreate so that onStop can tell a stop caused by rotation from one caused by
     * leaving the screen.
     */
    private int mOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        setContentView(R.layout.install_apps_activity);

        VolleyHelper.clearImageCache();

        handler = new Handler(this);

        // A set, so an application reported by several tasks is listed once, as judged by its
        // equals and hashCode.
        Collection<Application> apps = new HashSet<Application>();
        Collection<InstallTask> tasks = InstallTask.getActiveTasks();
        if(tasks != null && !tasks.isEmpty()) {
            for(InstallTask t: tasks) {
                t.addListener(this);
                apps.addAll(t.getContents());
            }

            Application[] sortedApps = apps.toArray(new Application[apps.size()]);
            // Sorting relies on Application's natural ordering and gives the rows a stable order
            // across recreations.
            Arrays.sort(sortedApps);

            adapter = new AppListAdapter(this, sortedApps);

            appList = (ListView) findViewById(R.id.list);
            appList.setAdapter(adapter);

            installButton = (Button) findViewById(R.id.button);
            installButton.setOnClickListener(this);

            // restore the button's visibility from saved state or the launching intent
            if ((savedInstanceState != null && savedInstanceState.containsKey(VISIBILITY_KEY)) || getIntent().hasExtra(VISIBILITY_KEY)) {
                // A non-null savedInstanceState wins; the intent extra, defaulting to GONE, is
                // read only when there is no saved state.
                int visibility = savedInstanceState != null ? savedInstanceState.getInt(VISIBILITY_KEY) : getIntent().getIntExtra(VISIBILITY_KEY, View.GONE);
                installButton.setVisibility(visibility);
            }
            labelView = (TextView)findViewById(R.id.label);
            labelView.setText(R.string.install_label);
            mOrientation = getResources().getConfiguration().orientation;

            // finish after a minute if the screen is off
            PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
            if(!powerManager.isScreenOn()){
                // The conversion gives 60000 ms, so the runnable fires one minute after creation
                // unless dismissInstallPrompt removes it first.
                handler.postDelayed(finishRunnable, TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES));
            }
            // When installs can run silently, no confirmation is needed, so the prompt is
            // dismissed immediately, which also wakes waiters and cancels the timeout.
            if (AdamVersions.canInstallSilently(this)) {
                dismissInstallPrompt();
            }
        } else {
            Log.d(TAG, "DownloadRunnable List is empty finishing...");
            finish();
        }
    }

    /**
     * Adapts a fixed array of applications, reusing row views through AppRowViewHolder tags.
     */
    public class AppListAdapter extends ArrayAdapter<Application> {
        private ImageLoader imageLoader;

        public AppListAdapter(Context context, Application[] apps) {
            super(context, R.layout.install_apps_item, apps);

            imageLoader = VolleyHelper.getImageLoader();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppRowViewHolder holder = null;
            // A null convertView means a fresh row; the holder caches its child views so that
            // recycled rows skip findViewById.
            if (convertView == null) {

                convertView = View.inflate(InstallAppsActivity.this, R.layout.install_apps_item, null);

                holder = new AppRowViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.iconView = (NetworkImageView) convertView.findViewById(R.id.icon);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
                holder.statusView = (ImageView)convertView.findViewById(R.id.install_status);
                convertView.setTag(holder);
            } else {
                holder = (AppRowViewHolder) convertView.getTag();
            }

            final Application application = getItem(position);
            if (application != null) {

                holder.nameView.setText(application.name);
                // The icon is fetched through the shared Volley ImageLoader taken in the
                // constructor.
                holder.iconView.setImageUrl(application.iconUrl, imageLoader);

                // Once the button is hidden, rows with an Other source show an indeterminate bar
                // until bytes arrive. Other source types show the com.android.vending icon as
                // their status.
                holder.statusView.setVisibility(View.GONE);
                // Each bind resets all three indicators, because a recycled view still carries the
                // previous row's visibility.
                holder.progressBar.setVisibility(View.GONE);
                holder.sizeView.setVisibility(View.GONE);
                if(installButton.getVisibility() == View.GONE && application.sourceTypeId == Application.SOURCE_OTHER) {

                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setIndeterminate(true);
                }else if(application.sourceTypeId != Application.SOURCE_OTHER){
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setBackground(AdamVersions.getAppIcon(InstallAppsActivity.this, "com.android.vending"));
                }

                // A row that has not finished but has received bytes overrides the earlier branch
                // with a determinate bar and a size text. A finished row shows Installed if the
                // package is present, otherwise Installing.
                if (!installedApps.contains(application) &&  application.downloadStatus.bytesSoFar != 0) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setIndeterminate(false);
                    holder.progressBar.setProgress(getProgress(application));
                    holder.sizeView.setVisibility(View.VISIBLE);
                    holder.sizeView.setText(formatProgressText(application));
                } else if (installedApps.contains(application)) {
                    holder.statusView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sizeView.setVisibility(View.VISIBLE);
                    boolean isInstalled =  AdamVersions.isPackageInstalled(InstallAppsActivity.this, application.packageName);
                    holder.sizeView.setText(isInstalled ? R.string.installed : R.string.installing);

                }

            }

            return convertView;
        }
    }

    /**
     * Produces text like "<done>/<total>", taking the numerator from downloadStatus.bytesSoFar and
     * the denominator from contentSize, each formatted by DeviceInfo.formatBytes.
     */
    private String formatProgressText(Application a) {
        StringBuilder builder = new StringBuilder();
        builder.append(DeviceInfo.formatBytes(a.downloadStatus.bytesSoFar));
        builder.append("/");
        builder.append(DeviceInfo.formatBytes(a.contentSize));

        return builder.toString();
    }

    private int getProgress(Application a) {
        Log.v(TAG, "Application = " + a.name);
        Log.v(TAG, "bytesDownloaded = " + a.downloadStatus.bytesSoFar);
        Log.v(TAG, "bytesTotal = " + a.downloadStatus.totalBytes);

        // The result is a whole percentage: 512 of 2048 bytes gives 0.25 * 100 = 25. A totalBytes
        // of 0 leaves it at 0 and avoids dividing by zero.
        int progress = 0;

        if (a.downloadStatus.totalBytes != 0) {
            progress = (int)(((float)a.downloadStatus.bytesSoFar / (float)a.downloadStatus.totalBytes) * 100);
            Log.v(TAG, "progress = " + progress);
        }

        return progress;
    }

    @Override
    public void onClick(View v) {
        dismissInstallPrompt();
    }

    /**
     * The timeout is removed first so that it cannot close the screen after dismissal. Hiding the
     * button also changes how getView renders Other-source rows and stops onStop from cancelling.
     */
    private void dismissInstallPrompt() {
        handler.removeCallbacks(finishRunnable);
        Content.wakeWaiters();
        installButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the isPackageInstalled checks in later row binds use refreshed
        // package data.
        AdamVersions.refreshPackages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Persisted so that onCreate can restore the button's state when the activity is
        // recreated, for example after rotation.
        outState.putInt(VISIBILITY_KEY, installButton.getVisibility());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A rotation also stops the activity before recreating it, so the orientation saved in
        // onCreate is compared to avoid cancelling on rotation.
        int currentOrientation = getResources().getConfiguration().orientation;

        // Stopping without an orientation change while the button is still
        // shown cancels the pending work and closes the screen.
        if (mOrientation == currentOrientation) {
            if (installButton.getVisibility() == View.VISIBLE) {
                Content.cancelAll();
                finish();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The handler was built in onCreate on the UI thread's looper, so this already runs there
        // and runOnUiThread executes the refresh directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        return true;
    }

    static class AppRowViewHolder {
        TextView nameView;
        NetworkImageView iconView;
        ProgressBar progressBar;
        TextView sizeView;
        ImageView statusView;
    }

    @Override
    public void onDownloadStarted() {
    }

    @Override
    public void onProgress() {
        // At most one update is pending at a time. A burst of progress callbacks therefore becomes
        // one refresh about 100 ms later, and none is queued while finishing.
        if (handler != null && !handler.hasMessages(MSG_UPDATE_LIST) && !isFinishing()) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_LIST, 100);
        }
    }

    @Override
    public void onContentFinished(DownloadContent contentSource) {
        // The cast assumes every content reported to this listener is an Application.
        Application source = (Application)contentSource;
        installedApps.add(source);
        handler.sendEmptyMessage(MSG_UPDATE_LIST);
    }

    @Override
    public void onFinished() {
        // An unregistered device that installs silently gets a configuring progress screen before
        // this activity closes.
        if(!Device.getInstance(this).isRegistered() && AdamVersions.canInstallSilently(this)){
            ProgressActivity.showResourceProgress(this, R.string.configuring, true);
        }
        finish();
    }

}
