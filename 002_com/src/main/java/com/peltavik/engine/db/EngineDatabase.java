/*
 * A process-wide store over an SQLite database reached through DbHelper. It keeps engine objects
 * as rows whose type column holds a class name and whose data column holds JSON, and rebuilds them
 * with the shared Gson and Class.forName. Reads build their SQL with buildSelectQuery, which joins
 * the given conditions with OR, and each method closes the helper in a finally block after its
 * work. save, delete and deleteByType also notify registered ContentObservers whose class filters
 * match the changed class. Pending and violation actions, report info, certificates and retry
 * requests each have their own tables and methods; adding a pending action reschedules the
 * pending-action alarm, and adding a retry request applies the retry rule.
 */
package com.peltavik.engine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.peltavik.engine.PluginManager;
import com.peltavik.engine.action.Action;
import com.peltavik.engine.cmd.CommandFactory;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.cmd.InstallProfile;
import com.peltavik.engine.info.Info;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.profile.cert.ScepProfile;
import com.peltavik.engine.queue.CommandListener;
import com.peltavik.engine.queue.WorkQueue;
import com.peltavik.engine.report.Report;
import com.peltavik.engine.report.ReportInfo;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.request.rules.RetryRule;
import com.peltavik.engine.rules.Rule;
import com.peltavik.engine.rules.RulesCommand;
import com.peltavik.engine.system.SystemSetting;
import com.peltavik.engine.utilities.ActionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances come only from getInstance; the instance owns one DbHelper and the observer registry.
 */
public class EngineDatabase {

    private static final String TAG = "Database";

    /**
     * Built lazily under the class lock by getInstance and cleared by resetInstance.
     */
    private static EngineDatabase instance;

    /**
     * Holds the application context, so the singleton does not keep a shorter-lived context from
     * the first caller alive.
     */
    private final Context mContext;

    private final DbHelper dbHelper;

    /**
     * Maps each observer to the classes it listens for; registering the same observer again
     * replaces its filter. Reads and writes lock on this map.
     */
    private final HashMap<ContentObserver, Class<? extends Data>[]> contentObservers;

    /**
     * The first call creates the instance; later calls ignore their context argument and return
     * the same object until resetInstance clears it.
     */
    public static synchronized EngineDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EngineDatabase(context);
        }
        return instance;
    }

    /**
     * SimpleDateFormat is not thread safe, so parseDate locks on this shared instance; other
     * users of it must lock on it too.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSZ");

    /**
     * Never returns null for a string it fails to parse: a ParseException is logged and the
     * current time is returned instead. For example, "abc" yields the moment of the call.
     */
    public static Date parseDate(String date) {
        Date dateCreated;
        try {
            synchronized (dateFormat) {
                dateCreated = dateFormat.parse(date);
            }
        } catch (ParseException e) {
            Log.w(TAG, "Failed to parse date: " + date, e);
            dateCreated = new Date();
        }
        return dateCreated;
    }

    /**
     * Runs once per instance, and so again after resetInstance. PluginManager.init is called here,
     * before the DbHelper is created.
     */
    private EngineDatabase(Context context) {
        Log.v(TAG, "constructor");

        mContext = context.getApplicationContext();
        PluginManager.init(mContext);
        dbHelper = new DbHelper(mContext);
        contentObservers = new HashMap<ContentObserver, Class<? extends Data>[]>();
    }

    /**
     * The typed getters share loadRow and differ only in table name. The cast to T is unchecked,
     * so asking for the wrong subtype fails with a ClassCastException where the caller assigns the
     * result, not here.
     */
    public <T extends Info> T getInfo(long id) {
        return loadRow("info", id);
    }

    public <T extends Profile> T getProfile(long id) {
        return loadRow("profile", id);
    }

    public <T extends Action> T getAction(long id) {
        return loadRow("actions", id);
    }

    public <T extends Rule> T getRule(long id) {
        return loadRow("rules", id);
    }

    public <T extends Report> T getReport(long id) {
        return loadRow("reports", id);
    }

    public <T extends SystemSetting> T getSystemSetting(long id) {
        return loadRow("system", id);
    }

    /**
     * Reads the row with the given _id, takes its class name from the type column and its JSON
     * from the data column, and deserializes one object. The object then receives the cursor
     * positioned on that row. Returns null when no row matches, and also when the query, the class
     * lookup or the JSON parse throws.
     */
    private <T extends Data> T loadRow(String table, long id) {

        Cursor cursor = null;
        T data = null;
        try {
            // For table "info" this builds "SELECT * FROM info WHERE _id=? LIMIT 1;", and the id
            // is bound as the single argument.
            String query = buildIdQuery(table, "_id");

            cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(id)});

            if (cursor != null && cursor.moveToFirst())
            {
                String type = cursor.getString(Data.DataColumns.TYPE_INDEX);

                String json = cursor.getString(Data.DataColumns.DATA_INDEX);

                // The class name stored in the row selects the target class, not T; the cast to T
                // is unchecked.
                data = (T) CommandFactory.getGson().fromJson(json, Class.forName(type));

                if (data != null){
                    data.setCursor(cursor);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to restore", e);
            return null;
        } finally {
            // The helper is closed before the cursor, and only after the row has been read into
            // the object.
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }

        }
        return data;
    }

    /**
     * queryAll sorts by date_created descending, so this returns the newest row of that class, or
     * null when there is none. Passing Info.class itself removes the filter, and the newest info
     * row of any class is returned.
     */
    public <T extends Info> T getFirstInfo(Class<T> type) {
        List<T> items = queryAll("info", type);
        return items.size() == 0 ? null : items.get(0);
    }

    /**
     * With no classes given, the type filter is empty and every row of the table is returned,
     * newest first.
     */
    public <T extends Action> List<T> getActions(Class<T>... classes) {
        return queryAll("actions", classes);
    }

    public List<Rule> getRules(Class<? extends Rule>... classes) {
        return queryAll("rules", classes);
    }

    public <T extends Report> List<T> getReports(Class<? extends Report>... classes) {
        return queryAll("reports", classes);
    }

    public <T extends SystemSetting> List<T> getSystemSettings(Class<? extends SystemSetting>... classes) {
        return queryAll("system", classes);
    }

    public <T extends Profile> List<T> getProfiles(Class<T>... classes) {
        return queryAll("profile", classes);
    }

    /**
     * Always sorts by date_created with newest first.
     */
    public <T extends Data> List<T> queryAll(final String table, Class<? extends Data>... classes) {
        return query(table, "date_created", true, classes);
    }

    /**
     * Rows match only on the exact stored class name, so asking for a class does not return rows
     * of its subclasses. Null entries and the four base classes Action, Profile, Info and Rule are
     * dropped; if nothing remains, no WHERE clause is built and all rows come back. For example,
     * two action classes give "SELECT * FROM actions WHERE type=? OR type=? ORDER BY date_created
     * DESC;" with their two names as arguments.
     */
    public <T extends Data> List<T> query(String table, String orderName, boolean orderDesc,
                                          Class<? extends Data>... classes) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // The set removes duplicates, so a class passed twice adds one placeholder, not two.
            HashSet<Class> selectedClasses = new HashSet<Class>();
            if (classes != null) {
                for (Class clazz : classes) {
                    if (clazz == null
                            || Action.class.equals(clazz)
                            || Profile.class.equals(clazz)
                            || Info.class.equals(clazz)
                            || Rule.class.equals(clazz)) {
                        continue;
                    }
                    selectedClasses.add(clazz);
                }
            }

            int count = selectedClasses.size();

            String[] columnNames = new String[count];

            // The placeholders and the arguments are filled in the same order as the loop walks
            // the set, so each "type" column lines up with its class name.
            String[] selection = new String[count];
            int index = 0;

            for (Class c : selectedClasses) {
                if (c != null) {
                    columnNames[index] = "type";
                    selection[index] = c.getName();
                    index++;
                }
            }

            final String orderBy = orderName;
            // Limit 0 leaves out the LIMIT clause, so every matching row is read.
            String query = buildSelectQuery(table, columnNames, 0, orderBy, orderDesc);
            cursor = dbHelper.getReadableDatabase().rawQuery(query, selection);
            if (cursor != null) {
                while (cursor.moveToNext())
                {
                    String type = cursor.getString(Data.DataColumns.TYPE_INDEX);
                    String json = cursor.getString(Data.DataColumns.DATA_INDEX);

                    // Class.forName uses the stored type name, so renaming or moving a persisted
                    // class makes its old rows fail to load. Such a row is logged and skipped, and
                    // the loop goes on with the next row.
                    try {
                        Data o = (Data) CommandFactory.getGson().fromJson(json, Class.forName(type));

                        if (o != null) {
                            o.setCursor(cursor);
                            result.add((T) o);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Failed to restore row of type " + type, e);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to restore", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The target table comes from the object's getTitle. With CONFLICT_REPLACE, a row that clashes
     * with a unique or primary key replaces the old row instead of failing. The object's id is set
     * even when the insert returns -1, but observers are notified only on success. A null argument
     * returns -1 without opening the database, and exceptions from opening the database are not
     * caught.
     */
    public <T extends Data> long save(T t) {
        Log.v(TAG, "save: " + t);

        long id = -1l;
        if (t != null) {
            try {
                ContentValues values = t.toContentValues();
                String table = t.getTitle();
                id = dbHelper.getWritableDatabase().insertWithOnConflict(table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                t.setId(id);
            } finally {
                dbHelper.close();
            }
            if (id > -1l) {
                notifyObservers(t.getClass());
            }
        }
        return id;
    }

    /**
     * Stores the row built by toActionValues in pending_actions. Only a positive row id
     * reschedules the alarm, so failed inserts and null actions leave the schedule alone. The
     * helper is already closed when the alarm code runs.
     */
    public long addPendingAction(Action action) {
        Log.v(TAG, "addPendingAction: " + action);

        long id = -1l;
        if (action != null) {
            try {
                id = dbHelper.getWritableDatabase().insertWithOnConflict("pending_actions", null,
                        action.toActionValues(), SQLiteDatabase.CONFLICT_REPLACE);
            } finally {
                dbHelper.close();
            }
        }

        if (id > 0) {
            RulesCommand.schedulePendingActionAlarm(mContext, this);
        }
        return id;
    }

    /**
     * True when any pending row has the exact class name of this action, whatever its owner or
     * time. The condition already holds its "?", so buildSelectQuery keeps it as is. A null action
     * throws inside the try block; that is logged, and the method returns false.
     */
    public boolean hasPendingAction(Action action) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String[] columnNames = {"type=?"};
            String[] selectionArgs = {String.valueOf(action.getClass().getName())};

            final String orderBy = null;
            String query = buildSelectQuery("pending_actions", columnNames, 0, orderBy, true);
            cursor = dbHelper.getReadableDatabase().rawQuery(query, selectionArgs);

            if (cursor != null && cursor.moveToFirst())
            {
                result = true;
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to query", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * True when at least one violation row has this type string, whatever its owner; false on
     * error.
     */
    public boolean hasViolation(String type){
        boolean hasViolation = false;
        Cursor cursor = null;
        try {
            String[] columnNames = {"type"};
            String[] selectionArgs = {type};

            final String orderBy = null;
            String query = buildSelectQuery("violation_actions", columnNames, 0, orderBy, true);
            cursor = dbHelper.getReadableDatabase().rawQuery(query, selectionArgs);

            if (cursor != null){
                hasViolation = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to query", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasViolation;
    }

    /**
     * The values are built before the database is opened. The id is stored on the object even when
     * it is -1.
     */
    public long addReportInfo(ReportInfo info) {
        Log.v(TAG, "addReportInfo: " + info);

        long id = -1;
        if (info != null) {
            ContentValues values = info.toContentValues();
            try {

                id = dbHelper.getWritableDatabase().insertWithOnConflict("report_info", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                info.setId(id);

            } finally {
                dbHelper.close();
            }
        }
        return id;
    }

    /**
     * A null class returns 0 without touching the database; otherwise it returns the number of
     * report_info rows removed for that exact class name.
     */
    public int deleteReportInfosByType(Class<? extends ReportInfo> clazz) {
        int result = 0;
        if (clazz != null) {
            try {
                String where = "type=?";
                String[] args = {clazz.getName()};
                result = dbHelper.getWritableDatabase().delete("report_info", where, args);
            } finally {
                dbHelper.close();
            }
        }

        return result;
    }

    /**
     * Negative ids return 0 without a query.
     */
    public int deleteReportInfo(long reportInfoId) {
        int result = 0;
        if (reportInfoId >= 0) {
            try {
                String where = "_id=?";
                String[] args = {String.valueOf(reportInfoId)};
                result = dbHelper.getWritableDatabase().delete("report_info", where, args);
            } finally {
                dbHelper.close();
            }
        }

        return result;
    }

    /**
     * Both overloads look up by the report's type class, so a Report and a ReportInfo with the
     * same type return the same rows.
     */
    public <T extends ReportInfo> List<T> getReportInfos(Report report) {
        return getReportInfosByType(report.getType());
    }

    public <T extends ReportInfo> List<T> getReportInfos(ReportInfo report) {
        return getReportInfosByType(report.getType());
    }

    /**
     * A null type leaves both arrays null, which removes the WHERE clause and returns every
     * report_info row.
     */
    public <T extends ReportInfo> List<T> getReportInfosByType(Class<? extends ReportInfo> type) {
        String[] columnNames = null;
        String[] selectionArgs = null;
        if (type != null) {
            columnNames = new String[]{"type"};
            selectionArgs = new String[]{type.getName()};
        }
        return queryReportInfos(columnNames,selectionArgs);
    }

    /**
     * The conditions and arguments must match in count and order, because the conditions are
     * joined with OR and bound in sequence. Rows are sorted by date_updated, newest first. Columns
     * are found by name, and each rebuilt object gets its _id. Unlike query, a row that fails to
     * deserialize ends the whole loop, and only the rows read before it are returned.
     */
    public <T extends ReportInfo> List<T> queryReportInfos(String[] columnNames, String[] selectionArgs) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {

            final String orderBy = "date_updated";
            String query = buildSelectQuery("report_info", columnNames, 0, orderBy, true);
            cursor = dbHelper.getReadableDatabase().rawQuery(query, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext())
                {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String json = cursor.getString(cursor.getColumnIndex("data"));
                    T o = (T) CommandFactory.getGson().fromJson(json,Class.forName(type));
                    o.setId(id);
                    result.add(o);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to query", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the alias of the first certificate row matching both type and profile, or null when
     * none matches or the query fails. The AND is written inside one condition because
     * buildSelectQuery joins separate entries with OR.
     */
    public String getCertificateAlias(long profileId, String type) {
        String alias = null;
        Cursor cursor = null;
        try {
            String[] columns = {"type=? AND profile_id=?"};
            final String orderBy = null;
            String query = buildSelectQuery("certificates", columns, 0, orderBy, true);

            cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{
                    type,
                    String.valueOf(profileId)
            });
            if (cursor != null && cursor.moveToFirst()) {
                alias = cursor.getString(cursor.getColumnIndex("alias"));
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to query", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return alias;
    }

    /**
     * Same lookup with the type fixed to "user_ca_cert", returning that row's password column.
     */
    public String getCertificatePassword(long profileId) {
        String password = null;
        Cursor cursor = null;
        try {
            String[] columns = {"type=? AND profile_id=?"};
            final String orderBy = null;
            String query = buildSelectQuery("certificates", columns, 0, orderBy, true);

            cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{
                    "user_ca_cert",
                    String.valueOf(profileId)
            });
            if (cursor != null && cursor.moveToFirst()) {
                password = cursor.getString(cursor.getColumnIndex("password"));
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to query", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return password;
    }
    
    /**
     * Counts the rows with this alias; 0 when none match or the query fails.
     */
    public int countCertificates(String alias) {
        int count = 0;
        Cursor cursor = null;
        try {
            String[] columns = {"alias=?"};
            final String orderBy = null;
            String query = buildSelectQuery("certificates", columns, 0, orderBy, true);

            cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{
                    alias
            });
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to query", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Writes three certificate rows for one profile through one open database: CA certificate,
     * user CA certificate, then user P12. The result reflects only the third insert. The results
     * of the first two are discarded, so true means the P12 row was stored.
     */
    public boolean addCertificates(ScepProfile profile) {
        Log.v(TAG, "addCertificates: " + profile);

        long id = -1;
        if (profile != null) {

            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                ContentValues values = profile.buildCaCertValues();
                db.insertWithOnConflict("certificates", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                values = profile.buildUserCaCertValues();
                db.insertWithOnConflict("certificates", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                values = profile.buildUserP12Values();
                id = db.insertWithOnConflict("certificates", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            } finally {
                dbHelper.close();
            }
        }
        return id != -1;
    }

    /**
     * Removes every certificate row of the profile, whatever its type, and returns how many were
     * deleted.
     */
    public int deleteCertificates(long profileId) {
        int result = 0;
        try {
            String where = "profile_id=?";
            String[] args = {String.valueOf(profileId)};
            result = dbHelper.getWritableDatabase().delete("certificates", where, args);
        } finally {
            dbHelper.close();
        }
        return result;
    }
    
    /**
     * Uses the same value set as pending actions but drops time_to_perform, so that column is
     * never written to violation_actions.
     */
    public long addViolationAction(Action action) {
        Log.v(TAG, "addViolationAction: " + action);

        long id = -1l;
        if (action != null) {
            ContentValues values = action.toActionValues();
            values.remove("time_to_perform");
            try {
                id = dbHelper.getWritableDatabase().insertWithOnConflict("violation_actions", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
            } finally {
                dbHelper.close();
            }
        }

        return id;
    }

    /**
     * A row is removed only when both its type and its owner rule id match.
     */
    public int deleteViolationActions(String type, long ruleId) {
        int result = 0;
        try {
            String where = "type=? AND owner_id=?";
            String[] args = {type, String.valueOf(ruleId)};
            result = dbHelper.getWritableDatabase().delete("violation_actions", where, args);
        } finally {
            dbHelper.close();
        }

        return result;
    }

    /**
     * Builds "SELECT * FROM pending_actions ORDER BY time_to_perform ASC LIMIT 1;", so the single
     * row read holds the smallest time. Returns -1 when the table is empty or the query fails.
     */
    public long getEarliestPendingActionTime() {
        final long defaultValue = -1;
        long earliestTime = defaultValue;

        Cursor cursor = null;
        try {
            final String[] columnNames = null;
            final String orderBy = "time_to_perform";
            String query = buildSelectQuery("pending_actions", columnNames, 1, orderBy, false);
            cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
            if (cursor != null && cursor.moveToNext()) {
                earliestTime = cursor.getLong(cursor.getColumnIndex("time_to_perform"));
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to query", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return earliestTime;
    }

    /**
     * Returns the violation actions whose owner_id equals ruleId; 0 selects those without a rule.
     * The objects get their owner id but not their row id. A row that fails to parse stops the
     * loop, and the earlier rows are still returned.
     */
    public <T extends Action> List<T> getViolationActions(long ruleId) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            String[] columnNames = {"owner_id"};
            String[] selectionArgs = {String.valueOf(ruleId)};

            final String orderBy = null;
            String query = buildSelectQuery("violation_actions", columnNames, 0, orderBy, true);
            cursor = dbHelper.getReadableDatabase().rawQuery(query, selectionArgs);

            if (cursor != null) {
                while (cursor.moveToNext())
                {
                    long owner_id = cursor.getLong(cursor.getColumnIndex("owner_id"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String json = cursor.getString(cursor.getColumnIndex("data"));
                    T o = (T) CommandFactory.getGson().fromJson(json,Class.forName(type));
                    o.setOwnerId(owner_id);
                    result.add(o);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to query", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Checks the whole violation_actions table with no filter; false when it is empty or the query
     * fails.
     */
    public boolean hasViolationActions(){
        boolean hasViolationActions = false;
        Cursor cursor = null;
        try {
            String[] columnNames = null;

            final String orderBy = null;
            String query = buildSelectQuery("violation_actions", columnNames, 0, orderBy, true);
            cursor = dbHelper.getReadableDatabase().rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {

                hasViolationActions = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to query", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasViolationActions;
    }

    /**
     * Only rule-less violations are examined, and the loop stops at the first one ActionUtils
     * reports as an admin violation.
     */
    public boolean hasAdminViolation(){
        boolean hasAdminViolation = false;

        // violations not owned by any rule
        List<Action> violations = getViolationActions(0L);

        if (violations != null && !violations.isEmpty()) {
            for (Action a : violations){
                if (ActionUtils.isAdminViolation(a)){
                    hasAdminViolation = true;
                    break;
                }
            }
        }

        return hasAdminViolation;
    }

    /**
     * Each object gets its _id as well as its owner id, which deletePendingAction needs, because
     * it deletes by getId.
     */
    public <T extends Action> List<T> getPendingActionsByRule(long ruleId) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            String[] columnNames = {"owner_id"};
            String[] selectionArgs = {String.valueOf(ruleId)};

            final String orderBy = null;
            String query = buildSelectQuery("pending_actions", columnNames, 0, orderBy, true);
            cursor = dbHelper.getReadableDatabase().rawQuery(query, selectionArgs);

            if (cursor != null) {
                while (cursor.moveToNext())
                {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    long owner_id = cursor.getLong(cursor.getColumnIndex("owner_id"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String json = cursor.getString(cursor.getColumnIndex("data"));
                    T o = (T) CommandFactory.getGson().fromJson(json,Class.forName(type));
                    o.setOwnerId(owner_id);
                    o.setId(id);
                    result.add(o);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to query", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns pending rows whose time_to_perform is at most triggerAtMillis. With 1000, rows at
     * 900 and 1000 are due and a row at 1001 is not. The rows come back unordered, and a row that
     * fails to parse stops the loop.
     */
    public <T extends Action> List<T> getDuePendingActions(long triggerAtMillis) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            String[] columnNames = {"time_to_perform<=?"};
            String[] selectionArgs = {String.valueOf(triggerAtMillis)};

            final String orderBy = null;
            String query = buildSelectQuery("pending_actions", columnNames, 0, orderBy, true);
            cursor = dbHelper.getReadableDatabase().rawQuery(query, selectionArgs);

            if (cursor != null) {
                while (cursor.moveToNext())
                {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    long owner_id = cursor.getLong(cursor.getColumnIndex("owner_id"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String json = cursor.getString(cursor.getColumnIndex("data"));
                    T o = (T) CommandFactory.getGson().fromJson(json,Class.forName(type));
                    o.setOwnerId(owner_id);
                    o.setId(id);
                    result.add(o);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to query", e);
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Deletes by the action's stored id, so the action must carry its row id, as the objects from
     * the pending-action getters do. A null action returns 0.
     */
    public int deletePendingAction(Action action) {
        Log.v(TAG, "table: " + action + " classes: " + action);

        int result = 0;
        if (action != null) {
            try {
                String where = "_id=?";
                String[] args = {String.valueOf(action.getId())};
                result = dbHelper.getWritableDatabase().delete("pending_actions", where, args);

            } finally {
                dbHelper.close();
            }
        }

        return result;
    }

    /**
     * Removes all pending actions owned by the rule and returns the count.
     */
    public int deletePendingActionsByRule(long ruleId) {
        int result = 0;
        try {
            String where = "owner_id=?";
            String[] args = {String.valueOf(ruleId)};
            result = dbHelper.getWritableDatabase().delete("pending_actions", where, args);
        } finally {
            dbHelper.close();
        }

        return result;
    }

    /**
     * Matches the exact class name in the given table. Observers are notified only when at least
     * one row was removed; a null class returns 0.
     */
    private <T extends Data> int deleteByType(String table, Class<T> clazz) {
        Log.v(TAG, "table: " + table + " classes: " + clazz);

        int result = 0;
        if (clazz != null) {
            try {
                String where = "type=?";
                String[] args = {clazz.getName()};
                result = dbHelper.getWritableDatabase().delete(table, where, args);
            } finally {
                dbHelper.close();
            }
            if (result > 0) {
                notifyObservers(clazz);
            }
        }

        return result;
    }

    public <T extends Profile> int deleteProfilesByType(Class<T> clazz) {
        return deleteByType("profile", clazz);
    }

    /**
     * Deletes by id from the table named by getTitle. Observers hear of the change only when a row
     * was actually removed.
     */
    public <T extends Data> int delete(T data) {
        Log.v(TAG, "delete: " + data);

        int result = 0;
        if (data != null) {
            try {
                String where = "_id=?";
                String[] args = {String.valueOf(data.getId())};
                String table = data.getTitle();
                result = dbHelper.getWritableDatabase().delete(table, where, args);
            } finally {
                dbHelper.close();
            }
            if (result > 0) {
                notifyObservers(data.getClass());
            }
        }

        return result;
    }

    /**
     * Enqueues at most one item and then returns. It takes the first action not marked Completed,
     * in the newest-first order of getActions; only when every action is Completed does it look at
     * profiles the same way. When the queued command finishes, a heartbeat is sent whatever the
     * status. No further item is enqueued from here.
     */
    public void startPendingWork() {
        List<Action> actions = getActions();
        for (final Action action : actions) {
            if (action.getStatus() != Data.Status.Completed) {
                WorkQueue.enqueue(new DeviceAction(action), new CommandListener() {
                    @Override
                    public void onQueued() {}

                    @Override
                    public void onStart() {}

                    @Override
                    public void onFinished(HeartbeatStatus status) {
                        Log.v(TAG, "onResponse: status= " + status + " " + action.toString());

                        // Sent for every finishing status, success or not.
                        HeartbeatRequest.send();
                    }
                });
                return;
            }
        }

        List<Profile> profiles = getProfiles();
        for (final Profile profile : profiles) {
            if (profile.getStatus() != Data.Status.Completed) {
                WorkQueue.enqueue(new InstallProfile(profile), new CommandListener() {
                    @Override
                    public void onQueued() {}

                    @Override
                    public void onStart() {}

                    @Override
                    public void onFinished(HeartbeatStatus status) {
                        Log.v(TAG, "onResponse: status= " + status + " " + profile.toString());

                        HeartbeatRequest.send();
                    }
                });
                return;
            }
        }
    }

    /**
     * Collects the stored retry requests for one rule, keyed by class. Two rows of the same class
     * keep only the JSON of the one read last. Type and data are read by the fixed TYPE_INDEX and
     * DATA_INDEX positions, so the retry table must put those columns where the data tables do. A
     * row with an unknown class is logged and skipped; with no outer catch, a failing query throws
     * to the caller.
     */
    public Map<Class<?>, String> getRetryRequests(int rule) {
        Log.v(TAG, "getRetryRequests: " + rule);

        Map<Class<?>, String> map = new HashMap<Class<?>, String>();
        Cursor cursor = null;
        try {
            String[] columnNames = {"rule"};
            String[] selectionArgs = {String.valueOf(rule)};

            final String orderBy = null;
            String query = buildSelectQuery("retry", columnNames, 0, orderBy, true);
            cursor = dbHelper.getReadableDatabase().rawQuery(query, selectionArgs);

            if (cursor != null) {
                while (cursor.moveToNext())
                {
                    try {
                        String type = cursor.getString(Data.DataColumns.TYPE_INDEX);
                        String json = cursor.getString(Data.DataColumns.DATA_INDEX);
                        map.put(Class.forName(type), json);
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
            }
        } finally {
            dbHelper.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

    /**
     * Deletes all retry rows for the rule and returns how many were removed.
     */
    public int deleteRetryRequests(int rule) {
        try {
            return dbHelper.getWritableDatabase().delete("retry", "rule=?", new String[]{String.valueOf(rule)});
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Inserts a plain row with no conflict handling. A null type throws before the try block.
     * SQLiteDatabase.insert returns -1 instead of throwing on a failed insert, so RetryRule.apply
     * still runs in that case; exceptions are logged and -1 is returned.
     */
    public long addRetryRequest(int rule, Class<?> type, String json) {
        long result = -1;
        ContentValues values = new ContentValues();
        values.put("rule", rule);
        values.put("type", type.getName());
        values.put("data", json);
        try {
            result = dbHelper.getWritableDatabase().insert("retry", null, values);
            RetryRule.apply(mContext, rule);
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            dbHelper.close();
        }

        return result;
    }

    /**
     * Builds a lookup of at most one row, matched by the single id column.
     */
    private String buildIdQuery(String table, String idColumn) {
        final int limit = 1;
        String[] columnNames = {idColumn};
        final String orderBy = null;
        return buildSelectQuery(table, columnNames, limit, orderBy, true);
    }

    /**
     * Each entry is either a whole condition already holding "?", used as written, or a bare
     * column name that gets "=?". Entries are joined with OR, so conditions that must all hold go
     * in one entry. The table name and order column are pasted in unescaped; only values go
     * through the bound arguments. For example, ("report_info", {"type"}, 0, "date_updated", true)
     * gives "SELECT * FROM report_info WHERE type=? ORDER BY date_updated DESC;". A limit of 0 or
     * less adds no LIMIT.
     */
    private String buildSelectQuery(String table, String[] columnNames, int limit, String orderBy,
                                    boolean inverseOrder) {
        // build select sql
        StringBuilder query = new StringBuilder();
        query.append("SELECT *");
        query.append(" FROM ");
        query.append(table);
        if (columnNames != null && columnNames.length > 0) {
            query.append(" WHERE");
            for (int i = 0; i < columnNames.length; i++) {
                if (columnNames[i].contains("?")){
                    query.append(" ").append(columnNames[i]);
                }else{
                    query.append(" ").append(columnNames[i]).append("=?");
                }
                if (i+1 != columnNames.length) {
                    query.append(" OR");
                }
            }
        }

        if (!TextUtils.isEmpty(orderBy)) {
            query.append(" ORDER BY ").append(orderBy).append(inverseOrder ? " DESC" : " ASC");
        }
        if (limit > 0) {
            query.append(" LIMIT ").append(limit);
        }
        query.append(";");
        return query.toString();
    }

    /**
     * The observer fires for changes to any listed class or its subclasses. Registering it again
     * replaces its earlier class list, and an observer registered with no classes never fires.
     */
    public void registerContentObserver(ContentObserver observer, Class<? extends Data>... classes) {
        synchronized (contentObservers) {
            contentObservers.put(observer, classes);
        }
    }

    public void unregisterContentObserver(ContentObserver observer) {
        synchronized (contentObservers) {
            contentObservers.remove(observer);
        }
    }

    /**
     * Uses isAssignableFrom, so an observer listening for a base class is told about subclass
     * changes. The break stops at the first matching class, so each observer gets at most one
     * onChange per change. Callbacks run on the caller's thread while the map lock is held.
     */
    private void notifyObservers(Class<? extends Data> clazz) {
        synchronized (contentObservers) {
            Iterator<Map.Entry<ContentObserver, Class<? extends Data>[]>> iterator = contentObservers
                    .entrySet().iterator();
            Map.Entry<ContentObserver, Class<? extends Data>[]> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                Class<? extends Data>[] candidates = entry.getValue();
                for (Class<? extends Data> candidate : candidates) {
                    if (candidate.isAssignableFrom(clazz)) {
                        entry.getKey().onChange(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The next getInstance call builds a new instance with a new DbHelper and an empty observer
     * map; observers registered on the old instance are not carried over.
     */
    public static synchronized void resetInstance() {
        instance = null;
    }
}
