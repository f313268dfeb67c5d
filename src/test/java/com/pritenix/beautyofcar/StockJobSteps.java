package com.pritenix.beautyofcar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.purchase.EditDataActivity;

import stubs.StandIns;
import stubs.Store;

/** Steps shared by the stock, class and return job tests (jobs 42 to 47). */
public abstract class StockJobSteps extends JobTest {

    /** logs the owner in and waits until the dashboard has cached the warehouses and classes */
    static MainPageSecondActivity dashboard() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        waitFor("warehouses and classes cached", () -> WareHouseDBAdapter.getInstance(app()).selectData().size() == 2
                && cached("SELECT COUNT(DISTINCT id) FROM classify") == 3);
        return dashboard;
    }

    /** the XListView an activity or fragment adds to its stock_list_ll_layout */
    static ListView addedList(View root) {
        ViewGroup layout = root.findViewById(R.id.stock_list_ll_layout);
        return (ListView) layout.getChildAt(layout.getChildCount() - 1);
    }

    /** types into the next EditDataActivity, submits, and hands its result back if it closed */
    static EditDataActivity edit(Activity caller, String value) {
        EditDataActivity edit = next(EditDataActivity.class);
        type(edit, R.id.edit_content_three_value_id, value);
        click(edit, R.id.edit_data_sumbit_bt);
        if (edit.isFinishing()) back(caller, edit);
        return edit;
    }

    static int stock(String goodsId, String warehouseID) {
        Store store = StandIns.store();
        synchronized (store) {
            return store.stockNum(goodsId, warehouseID);
        }
    }

    /** runs the looper for a second, long enough for any request the app sent to be answered */
    static void settle() {
        final long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
    }
}
