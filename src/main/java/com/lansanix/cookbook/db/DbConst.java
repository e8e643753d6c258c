/*
 * Names the database file, its tables and shared column keys, plus an enum of tab identifiers.
 */
package com.lansanix.cookbook.db;

public class DbConst {
    public static final String DB_NAME = "cks_book.db";
    public static final String TABLE_HIS_NAME = "tbl_his_list";
    public static final String CKS_BOOK_RES = "tbl_cks_book_res";
    public static final String PRIMARY_KEY = "id";
    public static final String CONF_KEY = "conf";

    public enum BWL_TABS{
        allList,type_sb,type_gz,getType_tx;
    }
}
