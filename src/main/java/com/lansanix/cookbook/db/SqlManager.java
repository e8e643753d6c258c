/*
 * Wraps one shared writable SQLite connection in an eagerly created singleton and offers insert,
 * update, delete and query helpers that take table and column names as strings. init must run
 * first, as MyApps does, because each helper that touches the database calls initDb, which opens
 * the connection through the helper object that init creates. The helpers catch their own
 * exceptions, log them, and report failure as false or as an empty list instead of throwing.
 */
package com.lansanix.cookbook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansanix.common.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SqlManager {
    public static final String ORDER_ASC_NAME = "order_asc";
    public static final String ORDER_DESC_NAME = "order_desc";



    private SQLiteOpenHelper dbHelper;
    private static SqlManager instance = new SqlManager();

    /**
     * Null until initDb runs, and null again after destroy; initDb reopens it on demand.
     */
    private SQLiteDatabase db = null;

    private SqlManager() {
    }

    public static SqlManager get() {
        return instance;
    }

    public void init(Context context) {
        dbHelper = new MySqliteHelper(context);
        initDb();
    }

    /**
     * Needs dbHelper from init; before init it throws, and the helper methods catch and log that.
     */
    private void initDb() {
        if (db == null) {
            MyLog.d("数据库初始化");
            db = dbHelper.getWritableDatabase();
        }
    }

    public boolean insertData(String tabName, ContentValues content_values) {

        // True only when the new row id is at least 1.
        boolean ms = false;
        try {
            initDb();
            long mst = db.insert(tabName, null, content_values);
            MyLog.d(">>>Insert :" + mst);

            if (mst >= 1) { //失败会返回-1
                ms = true;
            }
        } catch (Exception e) {
            MyLog.d(">>>Insert Err:" + e.getMessage());
        }
        return ms;
    }

    /**
     * Takes alternating column names and values, e.g. ("id","7","tip",null) stores id 7 and tip as
     * an empty string. Every value is stored as its toString text. Fewer than two arguments return
     * false, and a trailing name with no value is skipped.
     */
    public boolean insertData(String tabName, Object... keyValue) {

        boolean ms = false;
        if(keyValue == null || keyValue.length <=1) return  false;
        try {
            initDb();
            ContentValues content_values = new ContentValues();
            for (int i = 0; i < keyValue.length; i+=2) {
                // A pair that fails, such as one with a null name, is skipped and the other pairs
                // are still inserted.
                try {
                    String key = keyValue[i].toString();
                    Object value = keyValue[i+1];
                    if(value == null){
                        value = "";
                    }
                    content_values.put(key,value.toString());
                }catch (Exception e){
                    continue;
                }
            }
            long mst = db.insert(tabName, null, content_values);
            MyLog.d(">>>Insert :" + mst);

            if (mst >= 1) { //失败会返回-1
                ms = true;
            }
        } catch (Exception e) {
            MyLog.d(">>>Insert Err:" + e.getMessage());
        }
        return ms;
    }

    /**
     * Deletes the rows whose key column equals value. A null or empty key or value returns false
     * without opening the database, and true means at least one row was deleted.
     */
    public boolean deleteData(String tabName, String key, String value) {
        boolean ms = false;
        try {
            if (key != null && !key.equals("")) {
                if (value == null || value.equals("")) {
                    return false;
                }
                initDb();
                // The value is bound as an argument, but the key goes into the SQL text, so key
                // must be a column name.
                String whereClause = key + " = ?";
                String[] whereArgs = {value};

                int mt = db.delete(tabName, whereClause, whereArgs);
                if (mt > 0) {
                    ms = true;
                }
            }
        } catch (Exception e) {
            MyLog.d(">>>Del Err:" + e.getMessage());
        }

        return ms;
    }


    /**
     * Returns true whenever the update does not throw, even when no row matched.
     */
    public boolean updateData(String tabName, ContentValues content_values, String key, String value) {
        boolean ms = false;
        try {
            initDb();
            String whereClause = key + " = ?";
            String[] whereArgs = {value};
            db.update(tabName, content_values, whereClause, whereArgs);
            ms = true;

        } catch (Exception e) {
            ms = false;
            MyLog.d(">>>Update Err:" + e.getMessage());
        }

        return ms;
    }



    /**
     * Follows the same pair rules as insertData, and a null or empty key or value returns false.
     * With no pairs, the empty ContentValues makes update throw, which yields false.
     */
    public boolean updateData(String tabName, String key, String value, Object... keyValue) {
        boolean ms = false;
        try {
            if (key != null && !key.equals("")) {
                if (value == null || value.equals("")) {
                    return false;
                }
                initDb();
                String whereClause = key + " = ?";
                String[] whereArgs = {value};
                ContentValues content_values = new ContentValues();
                for (int i = 0; i < keyValue.length; i+=2) {
                    try {
                        String k = keyValue[i].toString();
                        Object v = keyValue[i+1];
                        if(v == null){
                            v = "";
                        }
                        content_values.put(k,v.toString());
                    }catch (Exception e){
                        continue;
                    }
                }
                db.update(tabName, content_values, whereClause, whereArgs);
                ms = true;

            }
        } catch (Exception e) {
            ms = false;
            MyLog.d(">>>Update Err:" + e.getMessage());
        }

        return ms;
    }

    /**
     * Runs raw SQL with ? arguments and turns each row into a JSONObject that maps column name to
     * string value. SQL NULL columns are left out, because org.json removes a key that is put with
     * null. A row that fails to convert is skipped, and errors give an empty list, never null.
     */
    public List<JSONObject> query(String sql, String... strings) {
        List<JSONObject> query_rel = new ArrayList<>();
        Cursor cursor = null;
        try {
            initDb();
            cursor = db.rawQuery(sql, strings);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        JSONObject saveData = new JSONObject();
                        String[] columnNames_array = cursor.getColumnNames();
                        for (String key : columnNames_array) {
                            saveData.put(key, cursor.getString(cursor.getColumnIndex(key)));
                        }
                        query_rel.add(saveData);
                    } catch (Exception e) {

                    }
                }
            } else {
                MyLog.d("未查询到数据:" + sql);
            }

        } catch (Exception e) {
            MyLog.d("查询错误:" + e.getMessage());
        }
        // Closed after the try rather than in a finally block; query errors are already caught
        // above, so this code still runs.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {

            }
        }
        return query_rel;
    }


    /**
     * Closes the connection and forgets it; dbHelper is kept, so any later helper call reopens the
     * connection through initDb.
     */
    public void destroy() { //关闭

        try {
            MyLog.d("数据库关闭");
            if(db != null){
                db.close();
            }
            db = null;
        } catch (Exception e) {

        }

    }
}
