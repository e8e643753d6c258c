/*
 * Opens the app's SQLite database file at schema version 1 and, when the file is first created,
 * builds the CKS_BOOK_RES table that SqlManager reads and writes. Table creation errors are logged
 * and swallowed, so opening the database still succeeds.
 */
package com.lansanix.cookbook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansanix.common.util.MyLog;

public class MySqliteHelper extends SQLiteOpenHelper {

    public MySqliteHelper(Context context) {
        // The framework calls onCreate only when the database file does not exist yet.
        super(context, DbConst.DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // createCksType has an empty body, so only the CKS_BOOK_RES table is created.
        createCksType(db);
        createCksBookRes(db);
    }

    private void createCksBookRes(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS makes a rerun harmless. Every column is text except entime, and id is
            // the primary key, so two rows with one id are rejected. SQLite does not enforce
            // varchar lengths, so longer values are still stored.
            String CREATE_TABLE = new StringBuffer("CREATE TABLE IF NOT EXISTS ")
                    .append(DbConst.CKS_BOOK_RES)
                    .append("(")
                    .append("id").append(" varchar(64) PRIMARY KEY").append(",")
                    .append("category_id").append(" varchar(64)").append(",")
                    .append("name").append(" varchar(200)").append(",")
                    .append("large_img").append(" varchar(200)").append(",")
                    .append("small_img").append(" varchar(200)").append(",")
                    .append("tip").append(" varchar(300)").append(",")
                    .append("remark").append(" varchar(500)").append(",")
                    .append("yl_json").append(" varchar(1000)").append(",")
                    .append("collect").append(" varchar(1)").append(",")
                    .append("entime").append(" timestamp").append(")").toString();
            db.execSQL(CREATE_TABLE);
        }catch (Exception e){
            // The error is only logged, so onCreate returns normally even when the table was not
            // created.
            MyLog.d("错误:"+e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createHis(SQLiteDatabase db) {

        try {
            String CREATE_TABLE = new StringBuffer("CREATE TABLE IF NOT EXISTS ")
                    .append(DbConst.TABLE_HIS_NAME)
                    .append("(")
                    .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",")
                    .append("nums").append(" int").append(",")
                    .append("type").append(" varchar(2)").append(",")
                    .append("check_init").append(" varchar(300)").append(",")
                    .append("is_lock").append(" int").append(")").toString();
            db.execSQL(CREATE_TABLE);
        }catch (Exception e){
            MyLog.d("错误:"+e.getMessage());
        }

    }

    private void createCksType(SQLiteDatabase db) {

    }
}
