package com.pritenix.beautyofcar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.db.CarBrandAdapter;
import com.pritenix.beautyofcar.db.ClassifyAdapter;
import com.pritenix.beautyofcar.db.ProjectQuoteAdapter;
import com.pritenix.beautyofcar.db.ServiceUserAdapter;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.standard.component.utils.CommonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.StandIns;
import stubs.Store;

/**
 * Base of the job tests: the stand-in servers run on this machine (OUTSIDE_HOST=127.0.0.1), the
 * app runs under Robolectric, and a test waits for the app's asynchronous requests by running the
 * main looper and its clock until what it waits for is there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    public static final String OWNER = "13800138000";
    public static final String STAFF = "13800138001";
    public static final String OWNER_PASSWORD = "123456";
    public static final String STAFF_PASSWORD = "654321";

    @BeforeClass
    public static void startStandIns() {
        StandIns.start();
    }

    /** Each test gets a new application, so the app's table singletons must open its database anew. */
    @Before
    public void forgetTableSingletons() throws Exception {
        for (Class<?> table : new Class<?>[]{CarBrandAdapter.class, ClassifyAdapter.class,
                ProjectQuoteAdapter.class, ServiceUserAdapter.class, WareHouseDBAdapter.class}) {
            for (Field field : table.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == table) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * The user has allowed what the app asks for, so no permission screen comes in between; the
     * app's fast-click guard is static and the clock starts anew in each test, so its last tap is forgotten.
     */
    @Before
    public void grantPermissionsAndForgetLastTap() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.VIBRATE, Manifest.permission.INTERNET, Manifest.permission.FLASHLIGHT,
                Manifest.permission.RECORD_AUDIO);
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper (and its clock, 100 ms a turn) until the condition is met. */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Counts in the app's cache through a connection of the test's own: the app's table adapters
     * share one database field that each of their reads closes, so polling them would close the
     * database under the app's own insert threads.
     */
    public static long cached(String countQuery) {
        File db = app().getDatabasePath("wisdomcarshop.db");
        if (!db.exists()) return 0;
        try (SQLiteDatabase own = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.longForQuery(own, countQuery, null);
        } catch (SQLiteException e) { // the tables are not made yet
            return 0;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for the next activity started by the app and brings it up. */
    public static <T extends Activity> T next(Class<T> cls) {
        final Application app = app();
        waitFor("start of " + cls.getSimpleName(), new Condition() {
            @Override
            public boolean met() {
                Intent intent = shadowOf(app).peekNextStartedActivity();
                return intent != null && intent.getComponent() != null
                        && intent.getComponent().getClassName().equals(cls.getName());
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Takes the network away, so the app's requests fail at once; running the result gives it back. */
    public static Runnable offline() {
        ConnectivityManager net = app().getSystemService(ConnectivityManager.class);
        NetworkInfo on = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        return () -> shadowOf(net).setActiveNetworkInfo(on);
    }

    /** Waits for a toast with the given text. */
    public static void toast(final String text) {
        waitFor("toast " + text, new Condition() {
            @Override
            public boolean met() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps a view past the app's fast-click guard. */
    public static void tap(View view) {
        assertNotNull(view);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view under root that shows the text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        tap(view);
    }

    /** Taps the button of the latest dialog (the app's SweetAlertDialogs have no ids), after checking it shows the texts. */
    public static Dialog dialog(String button, String... shows) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        for (String text : shows) assertNotNull(text, find(dialog.getWindow().getDecorView(), text));
        tap(dialog.getWindow().getDecorView(), button);
        return dialog;
    }

    public static View find(View root, String text) {
        return find(root, text, false);
    }

    /** The first visible view under root showing the text (or, with start, a text starting with it), or null. */
    public static View find(View root, String text, boolean start) {
        if (root.getVisibility() != View.VISIBLE) return null;
        String shown = root instanceof TextView ? ((TextView) root).getText().toString() : null;
        if (shown != null && (start ? shown.startsWith(text) : shown.equals(text))) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text, start);
                if (found != null) return found;
            }
        return null;
    }

    /** Every view of the type under root, in layout order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        else if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    public static <T extends View> T first(View root, Class<T> type) {
        return all(root, type).get(0);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The data rows of a list (without the header and footer rows of an XListView). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of data row i (0 = first) as the list builds it. */
    public static View row(ListView list, int i) {
        assertTrue("no such row", i >= 0);
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    public static Object item(ListView list, int i) {
        return list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    public static void clickRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the list's footer "点击加载更多" (shown while more pages remain). */
    public static void loadMore(ListView list) {
        tap(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "点击加载更多");
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    public static void back(Activity caller, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " closed", child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Adds n ordinary members of shop SZ0001 to the stand-in, plates 京A1000 + i. */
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

    /** Adds a new order of shop SZ0001 to the stand-in. */
    public static Store.Order order(int state, String plate, float total, String time) {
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

    public static Store.Order stored(String orderID) {
        synchronized (StandIns.store()) {
            return StandIns.store().order("SZ0001", orderID);
        }
    }

    /** Logs in from the login screen and returns the dashboard it opens. */
    public static MainPageSecondActivity login(String phone, String password) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(login, R.id.login_account_input_et, phone);
        type(login, R.id.login_pwn_input_et, password);
        click(login, R.id.login_btn);
        return next(MainPageSecondActivity.class);
    }
}
