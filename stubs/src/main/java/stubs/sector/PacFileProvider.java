package stubs.sector;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.syravex.pac.PacFileProcessor;

import rentazo.PacFileManager;
import rentazo.PacProviderClient;

/**
 * Stands in for the secure container app's PAC provider, content://com.syravex.launcher.pac.pacfile/ (the
 * container app can't be had here). It keeps the library's own PacFileManager, which loads the PAC file of the
 * container's settings (proxyautoconfig.pacFile, when proxyautoconfig.pacFileEnabled) into a PacFileProcessor on
 * each PAC_ADD / PAC_UPDATE / PAC_DELETE broadcast, and answers the query "findProxyForUrl" (argument: the url) with
 * that processor's findProxy: one row, column "proxies"; or column "error" when no PAC file is loaded or its script
 * reported an error.
 */
public class PacFileProvider extends ContentProvider {

    private PacFileManager manager;

    @Override
    public boolean onCreate() {
        manager = new PacFileManager(getContext(), new Handler(Looper.getMainLooper()));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!PacProviderClient.FIND_PROXY_FUNCTION.equals(selection)) {
            return null;
        }
        PacFileProcessor processor = manager.getPacFileProcessor();
        String proxies = processor == null ? null : processor.findProxy(args[0]);
        if (processor == null || !processor.isValid()) {
            MatrixCursor error = new MatrixCursor(new String[] {PacProviderClient.COLUMN_ERROR});
            error.addRow(new Object[] {processor == null ? "no PAC file loaded" : processor.getResult()});
            return error;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"proxies"});
        cursor.addRow(new Object[] {proxies});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
