package com.pritenix.beautyofcar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageSearchSupplierActivity;

/** Steps on the purchase (采购入库) screens, shared by the purchase and supplier job tests. */
public abstract class PurchaseSteps extends JobTest {

    /** Logs in as the owner, waits for the warehouse and class caches and taps 采购入库. */
    static PurchaseStorageActivity openPurchase() {
        click(StockJobSteps.dashboard(), R.id.main_page_function_purchase_id);
        return next(PurchaseStorageActivity.class);
    }

    /** Picks the supplier in the given row of the supplier search (row 0 is the list's header). */
    static void supplier(PurchaseStorageActivity purchase, int position) {
        click(purchase, R.id.purchase_storage_select_title_id);
        PurchaseStorageSearchSupplierActivity search = next(PurchaseStorageSearchSupplierActivity.class);
        rows(search.holder.listView, 4);
        search.holder.listView.performItemClick(null, position, 0);
        back(purchase, search);
    }

    /** Picks the item showing the text in the list picker (SelectDataActivity) and hands it back. */
    static void pick(Activity picker, String text, Activity caller) {
        View item = find(picker.getWindow().getDecorView(), text);
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        back(caller, picker);
    }

    /** Edits the prices and quantity of a row of the order; a blank field keeps its value. */
    static void edit(PurchaseStorageActivity purchase, int row, String buy, String sell, String count) {
        ListView order = purchase.findViewById(R.id.select_lv_data);
        tap(order.getAdapter().getView(row, null, order).findViewById(R.id.purchase_storage_edit_id));
        EditDataActivity edit = next(EditDataActivity.class);
        type(edit, R.id.edit_content_one_value_id, buy);
        type(edit, R.id.edit_content_two_value_id, sell);
        type(edit, R.id.edit_content_three_value_id, count);
        click(edit, R.id.edit_data_sumbit_bt);
        back(purchase, edit);
    }

    /** Adds the goods with these names to the order through the goods picker. */
    static void addGoods(PurchaseStorageActivity purchase, String... names) {
        click(purchase, R.id.purchase_add_shop_id);
        PurchaseStorageFunctionActivity add = next(PurchaseStorageFunctionActivity.class);
        tick(goods(add), names);
        click(add, R.id.add_purchase_sumbit_id);
        back(purchase, add);
    }

    /** Ticks the goods rows showing these names. */
    static void tick(ListView list, String... names) {
        for (String name : names) {
            int row = row(list, name);
            tap(list.getAdapter().getView(row, null, list).findViewById(R.id.add_shop_check_id));
        }
    }

    /** the goods list of the goods picker */
    static ListView goods(PurchaseStorageFunctionActivity add) {
        return (ListView) ((ViewGroup) add.findViewById(R.id.stock_list_ll_layout)).getChildAt(0);
    }

    /** the stock the goods picker shows for the goods */
    static String stock(ListView goods, String name) {
        int row = row(goods, name);
        return text(goods.getAdapter().getView(row, null, goods), R.id.add_shop_stock_id);
    }

    /** Opens the class panel of the goods picker and picks a big class (by row) and one of its small classes. */
    static void pickClass(PurchaseStorageFunctionActivity add, int big, String small) {
        click(add, R.id.purchase_add_shop_search_id);
        ListView bigList = add.findViewById(R.id.add_one_classify_id);
        rows(bigList, 3);
        bigList.performItemClick(null, big, 0);
        ListView smallList = add.findViewById(R.id.add_two_classify_id);
        smallList.performItemClick(null, row(smallList, small), 0);
    }

    /** Waits until a list shows the given number of rows (header and footer rows included). */
    static void rows(final ListView list, final int count) {
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** Waits for the row showing a text that starts with the given one and gives its position. */
    static int row(final ListView list, final String start) {
        final int[] at = {-1};
        waitFor("row " + start, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (find(list.getAdapter().getView(i, null, list), start, true) != null) at[0] = i;
            }
            return at[0] >= 0;
        });
        return at[0];
    }
}
