/*
 * At process start, hands the application to DyStar and opens the local database before other
 * components run.
 */
package com.lansanix.cookbook;

import android.app.Application;

import com.lansanix.common.da.DyStar;
import com.lansanix.cookbook.db.SqlManager;

public class MyApps extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DyStar.get().setApps(this);
        SqlManager.get().init(this);

    }
}
