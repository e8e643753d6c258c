/*
 * Updates rows off the main thread. The table and a single key/value match come from the
 * constructor. The execute arguments go to SqlManager.updateData as the new values, and the
 * Boolean result reaches the listener on the UI thread, if one was given. CksBookStepActivity
 * passes a column name followed by its value, as in execute("collect", "1").
 */
package com.lansanix.cookbook.db.task;

import android.os.AsyncTask;

import com.lansanix.cookbook.db.SqlManager;
import com.lansanix.cookbook.db.inter.DbOperatorListener;

public class UptOperatorTask extends AsyncTask<Object,Void,Boolean> {

    private DbOperatorListener mOperatorListener;
    private String tableName;
    private String whereKey,whereVal;
    public UptOperatorTask(String tableName,String whereKey,String whereVal,DbOperatorListener mOperatorListener){
        this.mOperatorListener = mOperatorListener;
        this.tableName = tableName;
        this.whereKey = whereKey;
        this.whereVal = whereVal;
    }

    private Object[] objects;

    @Override
    protected Boolean doInBackground(Object... params) {
        return SqlManager.get().updateData(tableName,whereKey,whereVal,params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (mOperatorListener!=null) mOperatorListener.NoticeDbStatus(aBoolean);
    }
}
