/*
 * UI job tests for the goods class settings (SearchActivity), opened from the stock list's
 * class-settings button. The store starts with three main classes; the first main class shown,
 * 保养件, has two sub classes. Adding a main class stores it with an empty parentId and selects it;
 * adding a sub class links it to the selected main class in both the store and the ClassifyAdapter
 * cache. One test checks the cache directly: a class without a name is refused and the cache keeps
 * its three classes. Another checks that blank and duplicate names leave the store unchanged.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pritenix.beautyofcar.db.ClassifyAdapter;
import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.search.SearchActivity;
import com.pritenix.beautyofcar.search.vo.ClassifyVO;
import com.pritenix.beautyofcar.stockList.StockListActivity;

import org.junit.Test;

import java.util.Collections;

import stubs.StandIns;
import stubs.Store;

/** Job 45: add a main class and a sub class from the stock list's class settings. */
public class ClassifyJobTest extends StockJobSteps {

    /**
     * Kept so addMainAndSubClass can return to the same stock list after closing the settings.
     */
    private StockListActivity stock;

    private SearchActivity openClassSettings() {
        click(dashboard(), R.id.main_page_function_stock_list_id);
        stock = next(StockListActivity.class);
        click(stock, R.id.set_classify_bt);
        return next(SearchActivity.class);
    }

    /**
     * Linear scan of the store's classes under its lock; returns null when no class has that name.
     */
    private static Store.GoodsClass storedClass(String name) {
        Store store = StandIns.store();
        synchronized (store) {
            for (Store.GoodsClass c : store.classes) if (c.name.equals(name)) return c;
        }
        return null;
    }

    @Test
    public void addMainAndSubClass() {
        SearchActivity settings = openClassSettings();
        ListView big = settings.findViewById(R.id.add_one_classify_id);
        ListView small = settings.findViewById(R.id.add_two_classify_id);
        // Three main classes, plus the two sub classes of the main class selected at first.
        waitFor("the three main classes", () -> rows(big) == 3 && rows(small) == 2);

        click(settings, R.id.big_classify_id);
        edit(settings, "玻璃水");
        // The new main class is selected at once, and it has no sub classes yet.
        waitFor("the new main class, chosen", () -> rows(big) == 4 && rows(small) == 0);
        Store.GoodsClass main = storedClass("玻璃水");
        assertNotNull(main);
        // An empty parentId marks a main class.
        assertEquals("", main.parentId);

        click(settings, R.id.small_classify_id);
        edit(settings, "冬季玻璃水");
        waitFor("the new sub class", () -> rows(small) == 1);
        assertEquals(main.id, storedClass("冬季玻璃水").parentId);
        // The local class cache also lists the new sub class under its main class's id.
        assertEquals("冬季玻璃水", ClassifyAdapter.getInstance(app()).selectTwoData(main.id).get(0).getClassName());

        // The settings screen is finished and the stock list brought back, which then shows the
        // fourth main class.
        settings.finish();
        back(stock, settings);
        click(stock, R.id.purchase_add_shop_search_id);
        ListView stockBig = stock.findViewById(R.id.add_one_classify_id);
        waitFor("the new main class in the stock list", () -> rows(stockBig) == 4);
    }

    /** The class cache reports a stored class as stored, and a refill it cannot take keeps the classes it had. */
    @Test
    public void classCacheReportsInsertAndKeepsClassesOnFailedRefill() {
        dashboard();
        ClassifyVO nameless = new ClassifyVO();
        nameless.setId("C9");
        // A class with an id but no name is refused as a whole, and the cache still holds its
        // three distinct class ids.
        assertFalse(ClassifyAdapter.getInstance(app()).insertData(Collections.singletonList(nameless)));
        assertEquals(3, cached("SELECT COUNT(DISTINCT id) FROM classify"));
        // The same id with a name is accepted, raising the distinct ids to 4.
        assertTrue(ClassifyAdapter.getInstance(app()).insert("C9", "玻璃水", null, null));
        assertEquals(4, cached("SELECT COUNT(DISTINCT id) FROM classify"));
    }

    @Test
    public void duplicateAndBlankNamesAreRefused() {
        SearchActivity settings = openClassSettings();
        ListView small = settings.findViewById(R.id.add_two_classify_id);
        waitFor("the sub classes of 保养件", () -> rows(small) == 2);
        // The class count is taken before the refused edits and compared at the end.
        int classes = StandIns.store().classes.size();

        click(settings, R.id.big_classify_id);
        EditDataActivity blank = edit(settings, "");
        toast("您没有输入任何值");
        // A blank name shows a toast and keeps the edit screen open.
        assertFalse(blank.isFinishing());

        click(settings, R.id.big_classify_id);
        edit(settings, "保养件");
        toast("已经有该大类名称了");
        click(settings, R.id.small_classify_id);
        edit(settings, "机油");
        toast("已经有该小类名称了");
        settle();
        // Neither the duplicate main name nor the duplicate sub name reached the store.
        assertEquals(classes, StandIns.store().classes.size());
    }
}
