/*
 * Abstract wrapper over SQLiteOpenHelper; a subclass supplies the name, version and the create and
 * upgrade scripts. The constructor only prepares the helper, and nothing touches the file until
 * open(). open() creates or upgrades the database and keeps the writable handle that execSQL,
 * insert, delete and the queries all use. Any of those called before open() fails on a null
 * handle.
 */
package zykj.com.translate.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库基类：子类给出库名、版本、建表与升级 SQL
 */
public abstract class DataBaseHelper {
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public DataBaseHelper(final Context context) {
        // The abstract getters run inside the superclass constructor, before the subclass's own
        // fields are set, so they must not rely on those fields.
        helper = new SQLiteOpenHelper(context, getDbName(context), null, getMDbVersion(context)) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs once, when the file is first created, executing every statement in order.
                for (String sql : getDbCreateSql(context)) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The whole update list runs whatever oldVersion is, so each statement must work
                // from any older schema.
                for (String sql : getDbUpdateSql(context)) {
                    db.execSQL(sql);
                }
            }
        };
    }

    protected abstract String[] getDbCreateSql(Context context);

    protected abstract String[] getDbUpdateSql(Context context);

    protected abstract String getDbName(Context context);

    protected abstract int getMDbVersion(Context context);

    /**
     * null until open() has been called.
     */
    public SQLiteDatabase getDB() {
        return db;
    }

    public void open() {
        // Creation or upgrade, when needed, happens inside this call.
        db = helper.getWritableDatabase();
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    /** INSERT INTO table (columns) VALUES (?, ...) */
    public void insert(String table, String[] columns, Object[] values) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        db.execSQL("INSERT INTO " + table + " (" + String.join(",", columns) + ") VALUES (" + marks + ")", values);
    }

    /** DELETE FROM table WHERE column1=? AND column2=? ... */
    public void delete(String table, String[] whereColumns, String[] whereArgs) {
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < whereColumns.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(whereColumns[i]).append("=?");
        }
        db.delete(table, where.toString(), whereArgs);
    }

    /** one map per row: INTEGER as Integer, REAL as Double, TEXT as String */
    public List queryListMap(String sql, String[] args) {
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        // The finally block closes the cursor even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<>();
                // Keys are column names, so when two result columns share a name the later one
                // overwrites the earlier in the map.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            map.put(cursor.getColumnName(i), cursor.getInt(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            map.put(cursor.getColumnName(i), cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            map.put(cursor.getColumnName(i), cursor.getBlob(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            map.put(cursor.getColumnName(i), null);
                            break;
                        default:
                            map.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                list.add(map);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** the first row, or null */
    public Map<String, Object> queryItemMap(String sql, String[] args) {
        // The whole result is read and mapped before the first row is taken.
        List<Map<String, Object>> list = queryListMap(sql, args);
        return list.isEmpty() ? null : list.get(0);
    }
}
