/*
 * Welcome screen shown before registration, with a title that includes the app name. Next starts a
 * background scrub of external storage on the application context, opens RegisterActivity with a
 * fade and finishes this screen. Each resume asks RootCheckService whether the device is rooted
 * and closes the screen if so.
 */
package com.peltavik.registration.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syravex.io.NativeLibcHook;
import com.peltavik.adam.R;
import com.peltavik.engine.root.RootCheckService;

import java.io.File;

import rentazo.FileUtils2;

public class WelcomeActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "WelcomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v(TAG, "onCreate");

        setContentView(R.layout.welcome);

        findViewById(R.id.nextButton).setOnClickListener(this);
        ((TextView) findViewById(R.id.text)).setText(String.format(getString(R.string.adam_welcome_title),
                getString(R.string.adamclient_app_name)));
    }

    @Override
    public void onClick(View view) {
        // The task gets the application context rather than this activity, which finishes right
        // after.
        new SecureDownloadCleaner(getApplicationContext()).execute();
        startActivity(new Intent(this, RegisterActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only at creation, so coming back to the screen repeats the
        // check.
        if (RootCheckService.isRooted(this)) {
            Log.d(TAG, "RootCheckService found a rooted device - onResume");
            finish();
        }
    }

    private class SecureDownloadCleaner extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        SecureDownloadCleaner(Context context) {
            mContext = context;
        }

        // ----------------------------------------------------------
        // Scrubbing the encrypted files from external storage
        // ----------------------------------------------------------
        private boolean isExternalStorageMounted() {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }

        /**
         * Empties the secure-download folder through FileUtils2, then walks the whole external
         * storage root.
         */
        private void cleanSecureDownloads() {
            String DEFAULT_DL_SUBDIR = "/secure-download";
            if (isExternalStorageMounted()) {
                File root = Environment.getExternalStorageDirectory();
                File downloadFolder = new File(root.getPath() + DEFAULT_DL_SUBDIR);
                if (downloadFolder.isDirectory()) {
                    FileUtils2.deleteContents(mContext, downloadFolder, false);
                }
                deleteRecursively(root);
            }
        }

        /**
         * Works only when NativeLibcHook is loaded. Directories are walked children first and then
         * deleted, which File.delete manages only once they are empty. Files are deleted only when
         * NativeLibcHook reports them encrypted.
         */
        private void deleteRecursively(File f) {
            if (NativeLibcHook.isLoaded()) {
                if (f.isDirectory()) {
                    File[] files = f.listFiles();
                    // listFiles returns null when a directory cannot be read, so that directory's
                    // children are skipped.
                    if (files != null) {
                        for (File child : files) {
                            deleteRecursively(child);
                        }
                    }
                    f.delete();
                } else if (f.isFile()) {
                    if (NativeLibcHook.isEncrypted(f.getAbsolutePath())) {
                        f.delete();
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            cleanSecureDownloads();
            return null;
        }
    }
}
