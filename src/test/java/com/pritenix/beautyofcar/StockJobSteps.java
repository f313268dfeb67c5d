package com.pritenix.beautyofcar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.db.ClassifyAdapter;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.purchase.EditDataActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.StandIns;
import stubs.Store;

/** Steps shared by the stock, class and return job tests (jobs 42 to 47). */
public abstract class StockJobSteps extends JobTest {

    /** logs the owner in and waits until the dashboard has cached the warehouses and classes */
    static MainPageSecondActivity dashboard() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        waitFor("warehouses and classes cached", () -> WareHouseDBAdapter.getInstance(app()).selectData().size() == 2
                && ClassifyAdapter.getInstance(app()).selectBigData().size() == 3);
        return dashboard;
    }

    /** taps a view past the app's fast-click guard */
    static void tap(View view) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** the list's own adapter, under the header and footer of an XListView */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(ListView list) {
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** the XListView an activity or fragment adds to its stock_list_ll_layout */
    static ListView addedList(View root) {
        ViewGroup layout = root.findViewById(R.id.stock_list_ll_layout);
        return (ListView) layout.getChildAt(layout.getChildCount() - 1);
    }

    /** hands the result of a finished screen back to the screen that started it */
    static void back(Activity caller, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " closed", child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** types into the next EditDataActivity, submits, and hands its result back if it closed */
    static EditDataActivity edit(Activity caller, String value) {
        EditDataActivity edit = next(EditDataActivity.class);
        type(edit, R.id.edit_content_three_value_id, value);
        click(edit, R.id.edit_data_sumbit_bt);
        if (edit.isFinishing()) back(caller, edit);
        return edit;
    }

    /** checks the confirm dialog's question and taps 确定 */
    static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNotNull(question, find(dialog.getWindow().getDecorView(), question));
        find(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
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
