package com.pritenix.beautyofcar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.db.ClassifyAdapter;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Steps shared by the purchase and supplier job tests. */
public abstract class PurchaseSteps extends JobTest {

    /** Logs in as the owner, waits for the warehouse and class caches and taps 采购入库. */
    static PurchaseStorageActivity openPurchase() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        waitFor("caches", () -> WareHouseDBAdapter.getInstance(app()).selectData().size() == 2
                && ClassifyAdapter.getInstance(app()).selectBigData().size() == 3);
        click(dashboard, R.id.main_page_function_purchase_id);
        return next(PurchaseStorageActivity.class);
    }

    /** Hands what the finished screen set as its result back to the screen that started it. */
    static void back(Activity from, Activity to) {
        ShadowActivity result = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), result.getResultCode(), result.getResultIntent());
        ShadowLooper.idleMainLooper();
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

    /** Taps the view showing the text, inside the given view or the latest dialog. */
    static void tap(View root, String text) {
        View view = find(root == null ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : root, text, false);
        assertNotNull(text, view);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** the view showing the text (or, with start, a text starting with it) */
    static View find(View view, String text, boolean start) {
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (shown != null && (start ? shown.startsWith(text) : shown.equals(text))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, start);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
