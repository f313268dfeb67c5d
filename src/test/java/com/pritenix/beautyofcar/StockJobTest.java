/*
 * Robolectric tests of the stock screens, opened from the owner's dashboard once the warehouses
 * and classes are cached. They browse stock by warehouse and by class, search by keyword with the
 * match coloured, and count goods through EditDataActivity. The checks cover both the rows shown
 * and the quantities the store returns from stockNum. StockJobSteps supplies the login wait, the
 * way the added list is found, the edit-and-submit step and the one-second settle.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.stockList.StockListActivity;
import com.pritenix.beautyofcar.stockList.StorageSearchListActivity;

import org.junit.Test;

/** Jobs 42 to 44: browse the stock by warehouse and class, search it, count a goods item. */
public class StockJobTest extends StockJobSteps {

    /**
     * Each test starts here, after the dashboard has cached its warehouses and classes.
     */
    private StockListActivity openStockList() {
        click(dashboard(), R.id.main_page_function_stock_list_id);
        return next(StockListActivity.class);
    }

    @Test
    public void browseStockByWarehouseAndClass() {
        StockListActivity stock = openStockList();
        ListView list = addedList(stock.getWindow().getDecorView());
        // The first warehouse shown, "主仓库", has six goods.
        waitFor("the six goods of 主仓库", () -> rows(list) == 6);
        View oil = row(list, 0);
        assertEquals("美孚1号全合成机油  0W-40 4L", text(oil, R.id.stock_list_name_id));
        assertEquals("进价: ¥458.00", text(oil, R.id.stock_list_purchase_price_id));
        assertEquals("库存数量: 20", text(oil, R.id.stock_list_number_id));
        // Row 0 and row 1 must show their quantity in the two exact ARGB colours asserted here.
        assertEquals(0xFF2A8BF2, ((TextView) oil.findViewById(R.id.stock_list_number_id)).getCurrentTextColor());
        assertEquals(0xFFF44336, ((TextView) row(list, 1).findViewById(R.id.stock_list_number_id)).getCurrentTextColor());

        TextView warehouse = stock.findViewById(R.id.tv_head_title_right);
        assertEquals("主仓库", warehouse.getText().toString());
        warehouse.performClick();
        Intent picker = shadowOf(app()).getNextStartedActivity();
        // The picker activity is not run; its result is delivered directly with code -1, which is
        // Activity.RESULT_OK, and extra "code" 1, which selects "二号仓库".
        shadowOf(stock).receiveResult(picker, -1, new Intent().putExtra("code", 1));
        waitFor("the two goods of 二号仓库", () -> rows(list) == 2);
        assertEquals("二号仓库", warehouse.getText().toString());

        click(stock, R.id.purchase_add_shop_search_id);
        ListView big = stock.findViewById(R.id.add_one_classify_id);
        ListView small = stock.findViewById(R.id.add_two_classify_id);
        // The class panel shows three top classes and two subclasses of the first one.
        waitFor("the small classes of 保养件", () -> rows(big) == 3 && rows(small) == 2);
        small.performItemClick(row(small, 0), 0, 0);
        // Picking subclass 0 filters the second warehouse down to one row and makes the list
        // visible again.
        waitFor("the 机油 of 二号仓库", () -> rows(list) == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals("库存数量: 6", text(row(list, 0), R.id.stock_list_number_id));
    }

    @Test
    public void searchStockHighlightsKeywordAndCountReloadsList() {
        StockListActivity stock = openStockList();
        click(stock, R.id.purchase_add_shop_search_right_id);
        StorageSearchListActivity search = next(StorageSearchListActivity.class);
        type(search, R.id.search_content_et, "机油");
        click(search, R.id.search_tv);
        waitFor("the three oil goods", () -> rows(search.holder.listView) == 3);
        Spanned name = (Spanned) ((TextView) row(search.holder.listView, 1).findViewById(R.id.stock_list_name_id)).getText();
        assertEquals("壳牌喜力HX7机油  5W-30 4L", name.toString());
        // Exactly one span colours the keyword. In "壳牌喜力HX7机油  5W-30 4L" the characters up to "7"
        // take indexes 0 to 6, so "机油" spans 7 to 9.
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(7, name.getSpanStart(spans[0]));
        assertEquals(9, name.getSpanEnd(spans[0]));

        row(search.holder.listView, 1).findViewById(R.id.stock_list_img_id).performClick();
        // Counting from a search row updates that row in place to 9.
        edit(search, "9");
        toast("盘点成功");
        assertEquals("库存数量: 9", text(row(search.holder.listView, 1), R.id.stock_list_number_id));
        type(search, R.id.search_content_et, "轮胎"); // no match: the earlier rows go
        click(search, R.id.search_tv);
        toast("暂无数据");
        assertEquals(0, rows(search.holder.listView));
        ListView list = addedList(stock.getWindow().getDecorView());
        // The stock list behind the search still holds its six first rows.
        waitFor("the first stock rows", () -> rows(list) == 6);
        click(search, R.id.search_back_iv);
        back(stock, search);
        // Returning from the search reloads the stock list, so row 1 picks up the new count.
        waitFor("the stock list reloaded", () -> text(row(list, 1), R.id.stock_list_number_id).equals("库存数量: 9"));
        assertEquals(9, stock("G2", "W1"));
    }

    @Test
    public void countGoodsCorrectsStock() {
        StockListActivity stock = openStockList();
        ListView list = addedList(stock.getWindow().getDecorView());
        waitFor("stock rows", () -> rows(list) == 6);
        row(list, 3).findViewById(R.id.stock_list_img_id).performClick();
        EditDataActivity edit = edit(stock, "15");
        // Before closing, the edit screen shows the old stock, 12, and the last counted value,
        // also 12.
        assertEquals("库存数量: 12", text(edit.getWindow().getDecorView(), R.id.edit_title_type_two_left_id));
        assertEquals("上次盘点数量:    12", text(edit.getWindow().getDecorView(), R.id.edit_title_type_two_right_id));
        toast("盘点成功");
        assertEquals("库存数量: 15", text(row(list, 3), R.id.stock_list_number_id));
        assertEquals(15, stock("G4", "W1"));
    }

    @Test
    public void countSendsOnlyWholeNumbers() {
        StockListActivity stock = openStockList();
        ListView list = addedList(stock.getWindow().getDecorView());
        waitFor("stock rows", () -> rows(list) == 6);
        // An empty entry and "3.5" are each submitted for row 0; edit only returns to the caller
        // if the screen closed.
        for (String entry : new String[]{"", "3.5"}) {
            row(list, 0).findViewById(R.id.stock_list_img_id).performClick();
            edit(stock, entry);
        }
        click(stock, R.id.purchase_add_shop_search_right_id);
        StorageSearchListActivity search = next(StorageSearchListActivity.class);
        type(search, R.id.search_content_et, "滤芯");
        click(search, R.id.search_tv);
        waitFor("the two filters", () -> rows(search.holder.listView) == 2);
        row(search.holder.listView, 0).findViewById(R.id.stock_list_img_id).performClick();
        edit(search, "0");
        // Waits a second so that any request sent has been answered before the checks.
        settle();
        assertTrue(!org.robolectric.shadows.ShadowToast.showedToast("盘点成功"));
        // None of the three entries changed the store: G1 stays 20 and G3 stays 30.
        assertEquals(20, stock("G1", "W1"));
        assertEquals(30, stock("G3", "W1"));
        assertTrue(text(row(list, 0), R.id.stock_list_number_id).endsWith(": 20"));
    }
}
