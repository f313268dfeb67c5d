package com.pritenix.beautyofcar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.StandIns;
import stubs.Store;

/** Steps the order tests share: rows of a list, the confirm dialog, and orders made in the stand-in. */
final class OrderSteps {

    /** The first view under root whose text is the given text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void tap(View view) {
        assertNotNull(view);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // past the app's fast-click guard
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the button of the dialog now shown (the app's confirm dialogs have no ids). */
    static void answer(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        tap(find(dialog.getWindow().getDecorView(), button));
    }

    /** Data rows shown by a list with one header row. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    /** The view of data row i (0 = first) as the list builds it. */
    static View row(ListView list, int i) {
        assertTrue("no such row", i >= 0);
        return list.getAdapter().getView(i + 1, null, list);
    }

    /** A new order of the seeded shop in the stand-in. */
    /** Taps the list's footer "点击加载更多" (shown while more pages remain). */
    static void more(ListView list) {
        tap(find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "点击加载更多"));
    }

    static Store.Order order(int state, String plate, float total, String time) {
        Store store = StandIns.store();
        synchronized (store) {
            Store.Order o = new Store.Order();
            o.orderID = store.nextId();
            o.jobNumber = "JD" + o.orderID;
            o.depNumber = "SZ0001";
            o.carNumber = plate;
            o.orderState = state;
            o.totalPrice = total;
            o.orderTime = time;
            store.orders.add(o);
            return o;
        }
    }

    static Store.Order stored(String orderID) {
        synchronized (StandIns.store()) {
            return StandIns.store().order("SZ0001", orderID);
        }
    }
}
