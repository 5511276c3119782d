package stubs.sector;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Stands in for the secure container app's settings provider, content://com.syravex.launcher.secure.settings
 * (the container app can't be had here). Each path segment ("settings", "state", ...) is its own key/value table.
 * insert/bulkInsert take one-pair ContentValues {key: value}; query and delete take the selections the client
 * sends: "key=?" or "key like ?" with one argument, or, on "state", the bare key as the selection. A query
 * answers the columns key and value.
 */
public class SecureSettingsProvider extends ContentProvider {

    private final Map<String, Map<String, String>> tables = new TreeMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized Map<String, String> table(Uri uri) {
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {"value", "key"};
        MatrixCursor cursor = new MatrixCursor(columns);
        synchronized (this) {
            for (Map.Entry<String, String> e : table(uri).entrySet()) {
                if (matches(e.getKey(), selection, args)) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        row[i] = "key".equals(columns[i]) ? e.getKey() : e.getValue();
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
            table(uri).put(k, values.getAsString(k));
            key = k;
        }
        return key == null ? null : Uri.withAppendedPath(uri, key);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        Map<String, String> table = table(uri);
        int before = table.size();
        table.keySet().removeIf(k -> matches(k, selection, args));
        return before - table.size();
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
