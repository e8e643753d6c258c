/*
 * Runs the constructor's SQL string on a background thread, with the execute arguments as its
 * parameters. The JSON rows are then delivered to the callback on the UI thread, if one was given.
 * CksBookStepActivity uses it with the book id filling a single ? placeholder.
 */
package com.lansanix.cookbook.db.task;

import android.os.AsyncTask;

import com.lansanix.cookbook.db.SqlManager;
import com.lansanix.cookbook.db.inter.QueryBack;

import java.util.List;

import org.json.JSONObject;

public class QueryOperatorTask extends AsyncTask<String,Void,List<JSONObject>> {

    private QueryBack mQueryBack;
    private String sql;
    public QueryOperatorTask(String sql,QueryBack mQueryBack){
        this.mQueryBack = mQueryBack;
        this.sql = sql;
    }

    private Object[] objects;

    @Override
    protected List<JSONObject> doInBackground(String... params) {

        return SqlManager.get().query(sql,params);
    }

    @Override
    protected void onPostExecute(List<JSONObject> mdata) {
        if (mQueryBack!=null) mQueryBack.queryBack(mdata);
    }
}
