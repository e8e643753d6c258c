/*
 * Deletes rows off the main thread. The constructor fixes the table and a single key/value match,
 * and doInBackground passes them to SqlManager.deleteData. onPostExecute then hands that Boolean
 * to the listener on the UI thread, if a listener was given. Any execute arguments are ignored.
 */
package com.lansanix.cookbook.db.task;

import android.os.AsyncTask;

import com.lansanix.cookbook.db.SqlManager;
import com.lansanix.cookbook.db.inter.DbOperatorListener;

public class DelOperatorTask extends AsyncTask<Object,Void,Boolean> {

    private DbOperatorListener mOperatorListener;
    private String tableName;
    private String whereKey,whereVal;
    public DelOperatorTask(String tableName,String whereKey,String whereVal,DbOperatorListener mOperatorListener){
        this.mOperatorListener = mOperatorListener;
        this.tableName = tableName;
        this.whereKey = whereKey;
        this.whereVal = whereVal;
    }

    private Object[] objects;

    @Override
    protected Boolean doInBackground(Object... params) {
        return SqlManager.get().deleteData(tableName,whereKey,whereVal);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (mOperatorListener!=null) mOperatorListener.NoticeDbStatus(aBoolean);
    }
}
