/*
 * Callback that receives a database operation's success flag, plus optional extra values.
 */
package com.lansanix.cookbook.db.inter;

public interface DbOperatorListener {
    void NoticeDbStatus(boolean result,Object... args);
}
