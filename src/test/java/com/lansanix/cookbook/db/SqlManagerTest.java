/*
 * Exercises the database layer against table tbl_cks_book_res, through its asynchronous task
 * classes and through SqlManager's direct calls. Each task reports by a callback that appends its
 * boolean outcome to the shared results list. The tests block on the size of that list because the
 * outcomes arrive asynchronously. Cases covered are a duplicate insert, update and delete calls
 * refused for an empty key or value, and a failing query.
 */
package com.lansanix.cookbook.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansanix.cookbook.AppTestBase;
import com.lansanix.cookbook.db.task.DelOperatorTask;
import com.lansanix.cookbook.db.task.InsertOperatorTask;
import com.lansanix.cookbook.db.task.QueryOperatorTask;
import com.lansanix.cookbook.db.task.UptOperatorTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqlManagerTest extends AppTestBase {
    /**
     * Filled by task callbacks; JUnit 4 creates a fresh instance for each test, so each test
     * starts with an empty list.
     */
    private final List<Boolean> results = new ArrayList<>();

    /**
     * Blocks until exactly count outcomes are recorded; a count higher than the number of tasks
     * queued would never be reached.
     */
    private void awaitResults(int count) {
        waitUntil(() -> results.size() == count);
    }

    private static int rows(String id) {
        return SqlManager.get().query("select * from tbl_cks_book_res where id = ?", id).size();
    }

    @Test
    public void sameIdStoredTwiceKeepsOneRowAndReportsFalse() {
        new InsertOperatorTask(DbConst.CKS_BOOK_RES, (ok, args) -> results.add(ok)).execute("id", "r01", "name", "番茄炒蛋", "collect", "0");
        awaitResults(1);
        new InsertOperatorTask(DbConst.CKS_BOOK_RES, (ok, args) -> results.add(ok)).execute("id", "r01", "name", "again", "collect", "1");
        awaitResults(2);
        // The second insert with id r01 reports false, and the stored row keeps the first name.
        assertEquals(List.of(true, false), results);
        List<JSONObject> stored = SqlManager.get().query("select * from tbl_cks_book_res where id = ?", "r01");
        assertEquals(1, stored.size());
        assertEquals("番茄炒蛋", stored.get(0).optString("name"));
    }

    @Test
    public void updateAndDeleteRefuseAnEmptyKeyOrValue() {
        SqlManager.get().insertData(DbConst.CKS_BOOK_RES, "id", "r02", "collect", "0");
        // Four refused calls, one each for update and delete with an empty key value and with an
        // empty key column.
        new UptOperatorTask(DbConst.CKS_BOOK_RES, "id", "", (ok, args) -> results.add(ok)).execute("collect", "1");
        new UptOperatorTask(DbConst.CKS_BOOK_RES, "", "r02", (ok, args) -> results.add(ok)).execute("collect", "1");
        new DelOperatorTask(DbConst.CKS_BOOK_RES, "id", "", (ok, args) -> results.add(ok)).execute();
        new DelOperatorTask(DbConst.CKS_BOOK_RES, "", "r02", (ok, args) -> results.add(ok)).execute();
        awaitResults(4);
        assertFalse(results.contains(true));
        // Still one row with collect '0', so none of the refused updates changed r02.
        assertEquals(1, SqlManager.get().query("select * from tbl_cks_book_res where collect = '0'").size());

        new UptOperatorTask(DbConst.CKS_BOOK_RES, "id", "r02", (ok, args) -> results.add(ok)).execute("collect", "1");
        new DelOperatorTask(DbConst.CKS_BOOK_RES, "id", "r02", (ok, args) -> results.add(ok)).execute();
        awaitResults(6);
        // Both must succeed; the && makes the order in which the two callbacks arrived irrelevant.
        assertTrue(results.get(4) && results.get(5));
        assertEquals(0, rows("r02"));
    }

    @Test
    public void failingQueryGivesAnEmptyList() {
        List<List<JSONObject>> answers = new ArrayList<>();
        // Querying a missing table hands the callback an empty list rather than failing.
        new QueryOperatorTask("select * from no_such_table", answers::add).execute();
        waitUntil(() -> answers.size() == 1);
        assertTrue(answers.get(0).isEmpty());
    }
}
