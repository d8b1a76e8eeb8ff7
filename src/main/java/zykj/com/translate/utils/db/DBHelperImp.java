/*
 * Provides one shared database helper on top of DataBaseHelper, supplying the database file name,
 * version 9, the table-creation statements and a second list of update statements. getInstance
 * builds the helper on first use and opens its database before handing it out; every later call
 * returns that same object. Each table statement fixes the column names and SQLite types that code
 * reading these tables relies on.
 */
package zykj.com.translate.utils.db;

import android.content.Context;

public class DBHelperImp extends DataBaseHelper {
    /**
     * Holds the one helper made by getInstance; it stays null until the first call.
     */
    private static DBHelperImp instance;

    /**
     * Private, so the only way to get a helper is through getInstance.
     */
    private DBHelperImp(Context context) {
        super(context);
    }

    /**
     * The outer null check skips locking once the helper exists. The inner check stops two threads
     * that both saw null from each building a helper. Only the first caller's context is used;
     * contexts passed on later calls are ignored.
     */
    public static DBHelperImp getInstance(Context context) {
        if (instance == null) {
            synchronized (DataBaseHelper.class) {
                if (instance == null) {
                    instance = new DBHelperImp(context);
                    // The database is opened only when getDB gives no database or a closed one.
                    // This check runs just once, at creation, so later callers get the instance in
                    // whatever state it is then.
                    if (instance.getDB() == null || !instance.getDB().isOpen()) {
                        instance.open();
                    }

                }
            }
        }
        return instance;
    }

    @Override
    protected String[] getDbCreateSql(Context context) {
        // Six tables: translate, collection, records, dictionaryRecords, dictionaryCollection and
        // column.
        return new String[]{"CREATE TABLE translate (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",type INTEGER" +
                ",languageFrom TEXT" +
                ",languageTo TEXT" +
                ",strFrom TEXT" +
                ",strTo TEXT" +
                ",collection INTEGER)",

                "CREATE TABLE collection (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",type INTEGER" +
                        ",languageFrom TEXT" +
                        ",languageTo TEXT" +
                        ",strFrom TEXT" +
                        ",strTo TEXT)",

                "CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",languageFrom TEXT" +
                        ",languageTo TEXT" +
                        ",fromstr TEXT" +
                        ",result TEXT" +
                        ",collection INTEGER" +
                        ",time TEXT)",

                "CREATE TABLE dictionaryRecords(id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",type TEXT" +
                        ",fromstr TEXT" +
                        ",result TEXT" +
                        ",details TEXT" +
                        ",collection INTEGER" +
                        ",time TEXT)",

                "CREATE TABLE dictionaryCollection (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",type TEXT" +
                        ",fromstr TEXT" +
                        ",result TEXT" +
                        ",details TEXT)",
                "CREATE TABLE column (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",urlStr TEXT" +
                        ",like TEXT" +
                        ",collection TEXT" +
                        ",tagName TEXT" +
                        ",img TEXT" +
                        ",likes INTEGER" +
                        ",title TEXT" +
                        ",createTime TEXT" +
                        ",cid INTEGER)"
        };
    }

    @Override
    protected String[] getDbUpdateSql(Context context) {
        // IF NOT EXISTS makes each statement do nothing when its table is already there, so
        // existing rows are kept. Only four tables are listed here; translate and collection
        // appear only in the creation list.
        return new String[]{   "CREATE TABLE IF NOT EXISTS records (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",languageFrom TEXT" +
                        ",languageTo TEXT" +
                        ",fromstr TEXT" +
                        ",result TEXT" +
                        ",collection INTEGER" +
                        ",time TEXT)",

                "CREATE TABLE IF NOT EXISTS dictionaryRecords(id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",type TEXT" +
                        ",fromstr TEXT" +
                        ",result TEXT" +
                        ",details TEXT" +
                        ",collection INTEGER" +
                        ",time TEXT)",

                "CREATE TABLE IF NOT EXISTS dictionaryCollection (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",type TEXT" +
                        ",fromstr TEXT" +
                        ",result TEXT" +
                        ",details TEXT)",
                "CREATE TABLE IF NOT EXISTS column (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ",urlStr TEXT" +
                        ",like TEXT" +
                        ",collection TEXT" +
                        ",tagName TEXT" +
                        ",img TEXT" +
                        ",likes INTEGER" +
                        ",title TEXT" +
                        ",createTime TEXT" +
                        ",cid INTEGER)",
        };
    }

    @Override
    protected String getDbName(Context context) {
        // File name of the SQLite database that the base class works with.
        return "zytranslate.db";
    }

    @Override
    protected int getMDbVersion(Context context) {
        // Version number handed to the base class together with the two statement lists.
        return 9;
    }


}
