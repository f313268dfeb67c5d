/*
 * Covers returning goods to a supplier and reporting damaged or lost goods, through the two tabs
 * of ReturnPurchaseActivity opened from the owner's dashboard. open sets the dashboard and returns
 * fields that tab, pick, chooseSupplier and shownStock then use, so it, or the same steps done by
 * hand, has to run first. Tests fill a tab with goods ticked in the warehouse picker and edit
 * quantities in the edit dialog. They then submit or check the refusal toasts, and read results
 * back from the store's stock and movements and from the stock list screen.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageSearchSupplierActivity;
import com.pritenix.beautyofcar.purchase.PurchaseWareHouseSearchActivity;
import com.pritenix.beautyofcar.returnePurchase.ReturnPurchaseActivity;
import com.pritenix.beautyofcar.returnePurchase.fragment.ReturnPurchaseBadFragment;
import com.pritenix.beautyofcar.returnePurchase.fragment.ReturnPurchaseFragment;
import com.pritenix.beautyofcar.stockList.StockListActivity;
import com.pritenix.beautyofcar.stockList.vo.StockVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.Store;

/** Jobs 46 and 47: return goods to a supplier, report damaged or lost goods. */
public class ReturnJobTest extends StockJobSteps {

    /**
     * Set by open, or by hand in the last test. shownStock starts the stock list from it.
     */
    private MainPageSecondActivity dashboard;
    /**
     * The return screen the helpers click in and go back to after each picker.
     */
    private ReturnPurchaseActivity returns;

    private View open(Class<? extends Fragment> tab) {
        dashboard = dashboard();
        click(dashboard, R.id.main_page_function_return_goods_id);
        returns = next(ReturnPurchaseActivity.class);
        return tab(tab);
    }

    /**
     * Clicks the tab by its label, then gives the view of the first attached fragment of the
     * requested class. An AssertionError naming the class means no such fragment was found.
     */
    private View tab(Class<? extends Fragment> tab) {
        find(returns.getWindow().getDecorView(), tab == ReturnPurchaseFragment.class ? "退货单" : "报损单").performClick();
        for (Fragment f : returns.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView();
        throw new AssertionError(tab.getSimpleName());
    }

    /** ticks the given rows of the warehouse's stock in the goods picker and adds them */
    private void pick(int... rows) {
        // Takes the picker that the caller's click on the add-goods control just started, so that
        // click must come right before.
        PurchaseStorageFunctionActivity picker = next(PurchaseStorageFunctionActivity.class);
        ListView stock = addedList(picker.getWindow().getDecorView());
        // The warehouse in use lists six goods. Row i of the picker is goods G(i+1), as the stock
        // checks pair rows 0, 2, 4 and 5 with G1, G3, G5 and G6.
        waitFor("the warehouse's goods", () -> rows(stock) == 6);
        for (int i : rows) row(stock, i).performClick();
        click(picker, R.id.add_purchase_sumbit_id);
        back(returns, picker);
    }

    private void chooseSupplier(View tab) {
        tab.findViewById(R.id.return_shop_layout_id).performClick();
        PurchaseStorageSearchSupplierActivity suppliers = next(PurchaseStorageSearchSupplierActivity.class);
        ListView list = suppliers.holder.listView;
        // Waits for both suppliers, then clicks with row 0's view. The chosen one is the supplier
        // whose name the first test checks.
        waitFor("suppliers", () -> rows(list) == 2);
        list.performItemClick(row(list, 0), 1, 0);
        back(returns, suppliers);
    }

    /**
     * Opens the stock list from the dashboard and reads one row's quantity label, so the screen
     * can be compared with the store's count.
     */
    private String shownStock(int row) {
        click(dashboard, R.id.main_page_function_stock_list_id);
        ListView list = addedList(next(StockListActivity.class).getWindow().getDecorView());
        waitFor("stock rows", () -> rows(list) == 6);
        return text(row(list, row), R.id.stock_list_number_id);
    }

    @Test
    public void returnGoodsToSupplier() {
        // Returns G1 and G3 to the first supplier, with G1's quantity edited to 3 while G3 keeps
        // 1. After confirming, the store's W1 stock, the last movement's remark and row 0 of the
        // stock list must all reflect the return.
        View tab = open(ReturnPurchaseFragment.class);
        chooseSupplier(tab);
        assertEquals("深圳市车之宝汽配有限公司", text(tab, R.id.add_new_shop_id));
        tab.findViewById(R.id.big_classify_id).performClick();
        pick(0, 2);
        ListView chosen = tab.findViewById(R.id.return_select_lv_data);
        assertEquals(2, rows(chosen));
        tap(row(chosen, 0).findViewById(R.id.purchase_storage_edit_id));
        edit(returns, "3");
        assertEquals("数量: 3", text(row(chosen, 0), R.id.purchase_storage_shop_number_id));
        assertEquals("合计: ¥990.00", text(tab, R.id.return_all_price_id)); // 3 × 320 + 1 × 30
        ((TextView) tab.findViewById(R.id.return_input_remark_shop_id)).setText("批次有误");

        click(returns, R.id.return_purchase_sumbit_iv);
        // Checks the confirmation text while pressing 确定; the return goes out only after this
        // dialog.
        dialog("确定", "确定提交此次商品出库信息?");
        toast("退货成功");
        assertTrue(returns.isFinishing());
        assertEquals(17, stock("G1", "W1"));
        assertEquals(29, stock("G3", "W1"));
        Store store = StandIns.store();
        synchronized (store) {
            assertEquals("批次有误", store.movements.get(store.movements.size() - 1).remark);
        }
        assertEquals("库存数量: 17", shownStock(0));
    }

    /**
     * Walks the refusals in order: no supplier, then no goods, then the edit dialog's quantity
     * rules. Last, a warehouse change must empty the chosen goods.
     */
    @Test
    public void returnChecksSupplierGoodsAndQuantity() {
        View tab = open(ReturnPurchaseFragment.class);
        click(returns, R.id.return_purchase_sumbit_iv);
        toast("请选择供应商");
        chooseSupplier(tab);
        click(returns, R.id.return_purchase_sumbit_iv);
        toast("请添加商品");

        tab.findViewById(R.id.big_classify_id).performClick();
        pick(5);
        ListView chosen = tab.findViewById(R.id.return_select_lv_data);
        tap(row(chosen, 0).findViewById(R.id.purchase_storage_edit_id));
        // Row 5 holds fewer than four in W1, so the dialog answers with the low-stock toast and
        // stays open for the next tries.
        EditDataActivity edit = edit(returns, "4");
        toast("当前库存量不足,请补充库存");
        type(edit, R.id.edit_content_three_value_id, "0");
        click(edit, R.id.edit_data_sumbit_bt);
        toast("数量不能是0");
        // Eleven nines exceed Integer.MAX_VALUE (2147483647), and the dialog answers that the
        // entry is not a number while staying open.
        type(edit, R.id.edit_content_three_value_id, "99999999999");
        click(edit, R.id.edit_data_sumbit_bt);
        toast("您输入的不是数字");
        assertFalse(edit.isFinishing());

        tap(row(chosen, 0).findViewById(R.id.purchase_storage_trash_id)); // every row gone, then goods again
        assertEquals(0, rows(chosen));
        tab.findViewById(R.id.big_classify_id).performClick();
        pick(5);
        assertEquals(1, rows(chosen));
        tab.findViewById(R.id.purchase_storage_select_store_id).performClick();
        // Completes the warehouse picker with RESULT_OK (-1) and code 1, which selects 二号仓库.
        // Changing warehouse must drop the row chosen from the old one.
        shadowOf(returns).receiveResult(shadowOf(app()).getNextStartedActivity(), -1, new Intent().putExtra("code", 1));
        assertEquals("二号仓库", text(tab, R.id.purchase_storage_select_store_id));
        assertEquals(0, rows(chosen));
    }

    /**
     * After goods row 0 is added, the picker opened again keeps that row's tick box disabled, and
     * a recycled view must not carry this to row 1. The search then shows two matches for 滤芯 and
     * none for 雪地胎, so a new search replaces the earlier rows instead of adding to them.
     */
    @Test
    public void pickerKeepsAddedGoodsLockedAndSearchDropsOldRows() {
        View tab = open(ReturnPurchaseFragment.class);
        tab.findViewById(R.id.big_classify_id).performClick();
        pick(0);
        tab.findViewById(R.id.big_classify_id).performClick();
        PurchaseStorageFunctionActivity picker = next(PurchaseStorageFunctionActivity.class);
        ListView stock = addedList(picker.getWindow().getDecorView());
        waitFor("the warehouse's goods", () -> rows(stock) == 6);
        assertFalse(row(stock, 0).findViewById(R.id.add_shop_check_id).isEnabled());
        View recycled = stock.getAdapter().getView(stock.getHeaderViewsCount(), row(stock, 1), stock); // row 1's view for the added row 0
        // Tapping the reused view must leave row 1's checkTag at 0, so the click stays bound to
        // the added row 0.
        tap(recycled);
        assertEquals(0, (int) ((StockVO) item(stock, 1)).getCheckTag());

        click(picker, R.id.purchase_add_shop_search_right_id);
        PurchaseWareHouseSearchActivity search = next(PurchaseWareHouseSearchActivity.class);
        ListView found = search.holder.listView;
        type(search, R.id.search_content_et, "滤芯");
        click(search, R.id.search_tv);
        waitFor("two filters", () -> rows(found) == 2);
        type(search, R.id.search_content_et, "雪地胎");
        click(search, R.id.search_tv);
        waitFor("no goods", () -> rows(found) == 0);
    }

    /**
     * Reports G5 and G6 as lost. One picked row is removed to empty the list, then rows 0, 4 and 5
     * are picked, row 0 is removed again, and the first remaining row, G5, is set to 2. After
     * confirming, the W1 stock and the last movement's remark are checked, and stock list row 4
     * must match the store.
     */
    @Test
    public void reportLossOfGoods() {
        View tab = open(ReturnPurchaseBadFragment.class);
        tab.findViewById(R.id.add_shop_item_id).performClick();
        pick(4);
        ListView chosen = tab.findViewById(R.id.return_select_lv_data);
        tap(row(chosen, 0).findViewById(R.id.purchase_storage_trash_id)); // every row gone, then goods again
        tab.findViewById(R.id.add_shop_item_id).performClick();
        pick(0, 4, 5);
        tap(row(chosen, 0).findViewById(R.id.purchase_storage_trash_id));
        assertEquals(2, rows(chosen));
        tap(row(chosen, 0).findViewById(R.id.purchase_storage_edit_id));
        edit(returns, "2");
        ((TextView) tab.findViewById(R.id.return_input_remark_shop_id)).setText("运输破损");

        click(returns, R.id.return_purchase_sumbit_iv);
        dialog("确定", "确定提交此次商品报损?");
        toast("报损成功");
        assertTrue(returns.isFinishing());
        assertEquals(3, stock("G5", "W1"));
        assertEquals(2, stock("G6", "W1"));
        Store store = StandIns.store();
        synchronized (store) {
            assertEquals("运输破损", store.movements.get(store.movements.size() - 1).remark);
        }
        assertEquals("库存数量: 3", shownStock(4));
    }

    @Test
    public void withoutCachedWarehouseTheTabsAskForOne() {
        // Empties the cached warhourse table before the returns screen opens, so both tabs start
        // with no warehouse. Adding goods then asks for one, and submit still refuses the empty
        // goods list.
        dashboard = dashboard();
        SQLiteDatabase db = app().openOrCreateDatabase("wisdomcarshop.db", 0, null);
        db.delete("warhourse", null, null);
        db.close();
        click(dashboard, R.id.main_page_function_return_goods_id);
        returns = next(ReturnPurchaseActivity.class);
        View loss = tab(ReturnPurchaseBadFragment.class);
        loss.findViewById(R.id.add_shop_item_id).performClick();
        toast("请选择仓库");
        click(returns, R.id.return_purchase_sumbit_iv);
        toast("请添加商品");

        View back = tab(ReturnPurchaseFragment.class);
        // Clears the earlier 请选择仓库 toast, so the next check proves this tab showed its own.
        ShadowToast.reset();
        back.findViewById(R.id.big_classify_id).performClick();
        toast("请选择仓库");
        back.findViewById(R.id.purchase_storage_select_store_id).performClick();
        // Waits until the warehouse picker has been started, since receiveResult needs that
        // intent.
        waitFor("the warehouse picker", () -> shadowOf(app()).peekNextStartedActivity() != null);
        shadowOf(returns).receiveResult(shadowOf(app()).getNextStartedActivity(), -1, new Intent().putExtra("code", 1));
        assertEquals("二号仓库", text(back, R.id.purchase_storage_select_store_id));
        back.findViewById(R.id.big_classify_id).performClick();
        ListView stock = addedList(next(PurchaseStorageFunctionActivity.class).getWindow().getDecorView());
        // 二号仓库 lists two goods, not the six of the first warehouse.
        waitFor("the goods of 二号仓库", () -> rows(stock) == 2);
    }
}
