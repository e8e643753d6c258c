/*
 * Inserts into the constructor's table off the main thread. Every execute argument goes straight
 * to SqlManager.insertData. The Boolean outcome then reaches the listener on the UI thread, if one
 * was given.
 */
package com.lansanix.cookbook.db.task;

import android.os.AsyncTask;

import com.lansanix.cookbook.db.SqlManager;
import com.lansanix.cookbook.db.inter.DbOperatorListener;

public class InsertOperatorTask extends AsyncTask<Object,Void,Boolean> {

    private DbOperatorListener mOperatorListener;
    private String tableName;
    public InsertOperatorTask(String tableName,DbOperatorListener mOperatorListener){
        this.mOperatorListener = mOperatorListener;
        this.tableName = tableName;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return SqlManager.get().insertData(tableName,params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (mOperatorListener!=null) mOperatorListener.NoticeDbStatus(aBoolean);
    }
}
