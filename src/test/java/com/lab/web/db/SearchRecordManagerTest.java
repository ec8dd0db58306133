/*
 * Checks SearchRecordManager's history on the Robolectric application. Two titles list newest
 * first, and adding an existing title again reorders the list without growing it.
 */
package com.lab.web.db;

import com.lab.web.bean.HistorySearchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchRecordManagerTest {

    /** A title searched again gets a new time (so it lists first) but no second row. */
    @Test
    public void historyKeepsOneRowPerTitleNewestFirst() throws Exception {
        SearchRecordManager manager = new SearchRecordManager(RuntimeEnvironment.getApplication());
        add(manager, "tea");
        add(manager, "shoes");
        // shoes was added last, so it comes first.
        assertEquals(Arrays.asList("shoes", "tea"), titles(manager));

        add(manager, "tea");
        // Still two entries: tea moved to the front instead of appearing twice.
        assertEquals(Arrays.asList("tea", "shoes"), titles(manager));
    }

    private static void add(SearchRecordManager manager, String title) throws InterruptedException {
        Thread.sleep(5); // rows are ordered by their millisecond time
        HistorySearchBean bean = new HistorySearchBean();
        bean.setTitle(title);
        manager.addHistory(bean);
    }

    private static List<String> titles(SearchRecordManager manager) {
        List<String> titles = new ArrayList<String>();
        // Collects titles in the order getAllHistory returns them, which is the order the
        // assertions compare.
        for (HistorySearchBean bean : manager.getAllHistory("")) {
            titles.add(bean.getTitle());
        }
        return titles;
    }
}
