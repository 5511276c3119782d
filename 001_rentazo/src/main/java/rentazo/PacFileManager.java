/*
 * Keeps one PAC file processor alive in line with stored settings, rebuilding or destroying it
 * when PAC add, update, delete or reload broadcasts arrive. The constructor registers a receiver
 * for those four actions, and the receiver posts each action to the shared handler, so
 * handleIntent and reloads run on that handler's thread one at a time. Each replacement destroys
 * the previous processor first, so at most one is held.
 */
package rentazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.syravex.launcher.secure.SecureSettings;
import com.syravex.pac.PacFileProcessor;

public class PacFileManager extends PacFileManagerBase {
    private static final String TAG = "PacFileManager"; //$NON-NLS-1$

    public static final String PAC_SERVICE_NAME = "com.syravex.launcher.PAC_SERVICE"; //$NON-NLS-1$

    public static final String ACTION_PAC_FILE_FETCH = "com.syravex.launcher.intent.PAC_FILE_FETCH"; //$NON-NLS-1$

    public static final String ACTION_PAC_FILE_RELOADED = "com.syravex.launcher.intent.PAC_FILE_RELOADED"; //$NON-NLS-1$

    public PacFileManager(Context context, Handler handler) {
        super(context, handler);
        IntentFilter mIntentFilter = new IntentFilter("com.syravex.proxy.PAC_ADD"); //$NON-NLS-1$
        mIntentFilter.addAction("com.syravex.proxy.PAC_UPDATE"); //$NON-NLS-1$
        mIntentFilter.addAction("com.syravex.proxy.PAC_DELETE"); //$NON-NLS-1$
        mIntentFilter.addAction(ACTION_PAC_FILE_RELOADED);
        context.registerReceiver(new PacFileManager.MyReceiver(this), mIntentFilter);
    }

    public static Handler getHandler(PacFileManager paramPacFileManager) {
        return paramPacFileManager.mHandler;
    }

    public void setPacFileProcessor(PacFileProcessor fileProcessor) {
        // The old processor is destroyed before the reference is replaced, so it is not left
        // running.
        if (pacFileProcessor != null) {
            pacFileProcessor.destroy();
            pacFileProcessor = null;
        }
        pacFileProcessor = fileProcessor;
    }

    public void reloadPacFile() {
        boolean enabled = SecureSettings.getBoolean(mContext, "proxyautoconfig.pacFileEnabled", false);
        String pacFile = SecureSettings.get(mContext, "proxyautoconfig.pacFile", null);

        // When PAC is disabled or no file is stored, this returns without touching the current
        // processor, so an existing one stays loaded.
        if (enabled && pacFile != null) {
            if (pacFileProcessor != null) {
                // destroy processor if possible
                pacFileProcessor.destroy();
                pacFileProcessor = null;
            }

            pacFileProcessor = PacFileProcessor.load(mContext, pacFile);
            Log.d(TAG, "Rebuilt WebView with new pac file contents"); //$NON-NLS-1$
        }
    }

    public void handleIntent(String action) {
        boolean enabled = SecureSettings.getBoolean(mContext, "proxyautoconfig.pacFileEnabled", false);
        Log.d(TAG, "Time to process " + action); //$NON-NLS-1$
        String pacFile = SecureSettings.get(mContext, "proxyautoconfig.pacFile", null);

        // Add and update always destroy the current processor and load a new one only when enabled
        // with a stored file, so a disabled setting leaves no processor. A reload broadcast, by
        // contrast, keeps the old one in that case.
        if (action.equals("com.syravex.proxy.PAC_ADD") || action.equals("com.syravex.proxy.PAC_UPDATE")) { //$NON-NLS-1$ //$NON-NLS-2$
            if (pacFileProcessor != null) {
                pacFileProcessor.destroy();
                pacFileProcessor = null;
            }

            if (enabled && pacFile != null) {
                pacFileProcessor = PacFileProcessor.load(mContext, pacFile);
            }

        } else if (action.equals("com.syravex.proxy.PAC_DELETE")) { //$NON-NLS-1$

            if (pacFileProcessor != null) {
                pacFileProcessor.destroy();
                pacFileProcessor = null;
            }
        } else if (action.equals(ACTION_PAC_FILE_RELOADED)) {
        	reloadPacFile();
        }
    }

    private static class MyReceiver extends BroadcastReceiver {
        PacFileManager mPacFileManager;

        public MyReceiver(PacFileManager paramPacFileManager) {
            mPacFileManager = paramPacFileManager;
        }

        public void onReceive(Context context, final Intent intent) {
            // Posting to the handler moves the work off the receiver callback and orders it with
            // other tasks on that handler.
            PacFileManager.getHandler(mPacFileManager).post(new Runnable() {
                public void run() {
                    mPacFileManager.handleIntent(intent.getAction());
                }
            });
        }
    }
}
