package com.pritenix.beautyofcar;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.standard.component.utils.CommonUtils;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import java.util.concurrent.TimeUnit;

import stubs.StandIns;
import stubs.Store;

/** Steps shared by the member and follow-up-visit job tests. */
public class MembersHelper {

    /** Adds n ordinary members of shop SZ0001 to the backend, plates 京A1000 + i. */
    public static void addMembers(int n) {
        Store store = StandIns.store();
        synchronized (store) {
            for (int i = 0; i < n; i++) {
                Store.Customer cu = new Store.Customer();
                cu.userId = "M" + i;
                cu.depNumber = "SZ0001";
                cu.userName = "车主" + i;
                cu.collectPhone = "1390000000" + i;
                store.customers.add(cu);
                Store.Car car = new Store.Car();
                car.carNumber = "京A1000" + i;
                car.depNumber = "SZ0001";
                car.userId = cu.userId;
                car.milepost = "1000" + i;
                car.comeShopTime = "2000-01-" + (10 + i) + " 08:00:00"; // older than the seeded visits, 京A10000 the oldest
                store.cars.add(car);
            }
        }
    }

    /**
     * Forgets the last tap of the app's fast-click guard: it is static, and the clock starts
     * again in each test, so a tap at the same clock time as one in an earlier test is ignored.
     */
    public static void resetClickGuard() throws Exception {
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** data rows of a list with header and footer rows */
    public static int rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** the view of data row i (0 = first) */
    public static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void clickRow(ListView lv, int i) {
        int position = i + lv.getHeaderViewsCount();
        lv.performItemClick(row(lv, i), position, lv.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    /** taps the list's footer 点击加载更多 */
    public static void loadMore(ListView lv) {
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        View more = find(footer, "点击加载更多");
        assertNotNull("no 点击加载更多", more);
        more.performClick();
    }

    /** the first visible view under root showing the text, or null */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** the first ListView subclass of the type under root, or null */
    public static <T extends ListView> T list(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = list(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void tap(View view) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // past the app's fast-click guard
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
