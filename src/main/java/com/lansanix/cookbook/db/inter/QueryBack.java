/*
 * Callback that receives the rows a query task returns, one JSON object per row.
 */
package com.lansanix.cookbook.db.inter;

import java.util.List;

import org.json.JSONObject;

public interface QueryBack {
    void queryBack(List<JSONObject> result);
}
