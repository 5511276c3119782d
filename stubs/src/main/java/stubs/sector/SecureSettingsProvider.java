package stubs.sector;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.syravex.launcher.secure.SecureSettings;
import com.syravex.launcher.secure.SecureSettingsCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Stands in for the secure container app's settings provider, content://com.syravex.launcher.secure.settings
 * (the container app can't be had here). Each path segment ("settings", "state", ...) is its own key/value table.
 * insert/bulkInsert take one-pair ContentValues {key: value}, an insert replacing the key's values and a bulkInsert
 * giving a key all the values of its rows (a state of several values); query and delete take the selections the client
 * sends: "key=?" or "key like ?" with one argument, or, on "state", the bare key as the selection. A query
 * answers the columns key and value. Each insert or delete on "settings" is broadcast as
 * SecureSettingsCache.ACTION_SETTING_CHANGED with the key, so the clients' caches drop it.
 * A query on "state" without a projection is answered as the client reads it: a state of n values as one row
 * whose n columns hold the values; "getCrypto" is the container's own key, shared key and IV (hex, made once),
 * "getVersionInfo" one row with the container package's SectorVersionCode and SectorVersionName.
 * openFile on "settings/<region>" opens the shared memory region of that name, a file in the provider's cache.
 */
public class SecureSettingsProvider extends ContentProvider {

    private final Map<String, Map<String, List<String>>> tables = new TreeMap<>();
    private String packageName;
    private String[] crypto;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        packageName = info.packageName;
        super.attachInfo(context, info);
    }

    private synchronized Map<String, List<String>> table(Uri uri) {
        return tables.computeIfAbsent(uri.getLastPathSegment(), s -> new TreeMap<>());
    }

    /** The keys the selection names: all for none, one for "key=?" or a bare key, a pattern for "key like ?". */
    private static boolean matches(String key, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        String s = selection.trim().toLowerCase();
        if (s.equals("key=?") || s.equals("key = ?")) {
            return key.equals(args[0]);
        }
        if (s.equals("key like ?")) {
            String regex = Pattern.quote(args[0]).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
            return key.matches(regex);
        }
        return key.equals(selection);
    }

    private void changed(Uri uri, String key) {
        if ("settings".equals(uri.getLastPathSegment())) {
            getContext().sendBroadcast(new Intent(SecureSettingsCache.ACTION_SETTING_CHANGED).putExtra("key", key));
        }
    }

    private synchronized String[] crypto() {
        if (crypto == null) {
            SecureRandom random = new SecureRandom();
            crypto = new String[3];
            for (int i = 0; i < 3; i++) {
                byte[] bytes = new byte[i == SecureSettings.CRYPTO_IDX_IV ? 16 : 32];
                random.nextBytes(bytes);
                StringBuilder hex = new StringBuilder();
                for (byte b : bytes) {
                    hex.append(String.format("%02x", b));
                }
                crypto[i] = hex.toString();
            }
        }
        return crypto;
    }

    private Cursor state(Uri uri, String selection, String[] args) {
        if ("getVersionInfo".equals(selection)) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"SectorVersionCode", "SectorVersionName"});
            try {
                PackageInfo info = getContext().getPackageManager().getPackageInfo(packageName, 0);
                cursor.addRow(new Object[] {String.valueOf(info.versionCode), info.versionName});
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: no version to tell
            }
            return cursor;
        }
        List<String> values = new ArrayList<>();
        if (SecureSettings.STATE_GET_CRYPTO.equals(selection)) {
            values.addAll(List.of(crypto()));
        } else {
            synchronized (this) {
                for (Map.Entry<String, List<String>> e : table(uri).entrySet()) {
                    if (matches(e.getKey(), selection, args)) {
                        values.addAll(e.getValue());
                    }
                }
            }
        }
        String[] columns = new String[values.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = "value" + i;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        if (columns.length > 0) {
            cursor.addRow(values.toArray());
        }
        return cursor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (projection == null && "state".equals(uri.getLastPathSegment())) {
            return state(uri, selection, args);
        }
        String[] columns = projection != null ? projection : new String[] {"value", "key"};
        MatrixCursor cursor = new MatrixCursor(columns);
        synchronized (this) {
            for (Map.Entry<String, List<String>> e : table(uri).entrySet()) {
                for (String value : matches(e.getKey(), selection, args) ? e.getValue() : List.<String>of()) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        row[i] = "key".equals(columns[i]) ? e.getKey() : value;
                    }
                    cursor.addRow(row);
                }
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String key = null;
        for (String k : values.keySet()) {
            table(uri).put(k, new ArrayList<>(Collections.singletonList(values.getAsString(k))));
            key = k;
            changed(uri, k);
        }
        return key == null ? null : Uri.withAppendedPath(uri, key);
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] rows) {
        Set<String> given = new HashSet<>();
        for (ContentValues values : rows) {
            for (String k : values.keySet()) {
                if (given.add(k)) {
                    table(uri).put(k, new ArrayList<>());
                    changed(uri, k);
                }
                table(uri).get(k).add(values.getAsString(k));
            }
        }
        return rows.length;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File region = new File(getContext().getCacheDir(), "region-" + uri.getLastPathSegment());
        return ParcelFileDescriptor.open(region, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        List<String> removed = new ArrayList<>();
        table(uri).keySet().removeIf(k -> matches(k, selection, args) && removed.add(k));
        for (String k : removed) {
            changed(uri, k);
        }
        return removed.size();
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
