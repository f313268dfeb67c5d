/*
 * Exercises startup, login, logout and the owner's dashboard, plus the table filling and login
 * refresh that run in the background. Tests start StartActivity or MainActivity through
 * Robolectric, or log in with the inherited helper. They then compare dashboard text, toasts,
 * started activities and database row counts with the store's data. answers hooks OkHttpUtil's
 * result interceptors to rewrite the backend's answers for one path, which lets tests feed an
 * empty or refused login answer.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pritenix.beautyofcar.db.CarBrandAdapter;
import com.pritenix.beautyofcar.db.ServiceUserAdapter;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.main.MainPageSecondBroadcast;
import com.pritenix.beautyofcar.purchase.vo.WareHouseVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemServiceUserVO;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.PreferencesUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import java.util.Collections;

import stubs.StandIns;
import stubs.Store;

/** Jobs 1 to 4 (start, log in, log out, the dashboard) and the background jobs B3, B4, B6. */
public class SessionJobTest extends JobTest {

    /**
     * Reads the store's entry for shop SZ0001 at call time, so a renamed shop is seen.
     */
    static String shopName() {
        return StandIns.store().shop("SZ0001").name;
    }

    /**
     * Formats with a ¥ prefix, comma groups of three and two decimals: 1234.5 gives ¥1,234.50. The
     * pattern requires no integer digit, so zero gives ¥.00.
     */
    static String money(float value) {
        return new java.text.DecimalFormat("¥,###.00").format(value);
    }

    /**
     * Saved login flags and credentials in preferences let StartActivity go straight to the
     * dashboard. The test then waits for each table the login fills: every store brand, two
     * consultants, at least one class and two warehouses.
     */
    @Test
    public void startWithSavedLoginOpensDashboardAndFillsTables() {
        PreferencesUtils.putBoolean(app(), YhoConstant.IS_LOGIN, true);
        PreferencesUtils.putBoolean(app(), YhoConstant.LOGIN_FIRST_TAG, true);
        PreferencesUtils.putString(app(), "car.shop.login.phone", OWNER);
        PreferencesUtils.putString(app(), "car.shop.login.pwd", OWNER_PASSWORD);
        Robolectric.buildActivity(StartActivity.class).setup();
        MainPageSecondActivity dashboard = next(MainPageSecondActivity.class);
        waitFor("shop name", () -> text(dashboard, R.id.main_page_company_tv).equals(shopName()));
        waitFor("brands table", () -> cached("SELECT COUNT(*) FROM carBrand") == StandIns.store().brands.size());
        waitFor("consultants table", () -> cached("SELECT COUNT(*) FROM service") == 2);
        waitFor("classes table", () -> cached("SELECT COUNT(*) FROM classify") > 0);
        waitFor("warehouses table", () -> WareHouseDBAdapter.getInstance(app()).selectData().size() == 2);
    }

    /** A refill of the login's tables that cannot be stored (an entry without a name) keeps the rows they had. */
    @Test
    public void failedRefillKeepsCachedTables() {
        // Waits for all three tables first, so the later counts measure only the failing inserts.
        login(OWNER, OWNER_PASSWORD);
        int brands = StandIns.store().brands.size();
        waitFor("tables filled", () -> cached("SELECT COUNT(*) FROM carBrand") == brands
                && cached("SELECT COUNT(*) FROM service") == 2 && cached("SELECT COUNT(*) FROM warhourse") == 2);
        ItemServiceUserVO user = new ItemServiceUserVO();
        user.setId("U9");
        WareHouseVO warehouse = new WareHouseVO();
        warehouse.setWarehouseid("W9");
        // Each insert gets one entry built without a name. Each must return false and leave the
        // table's earlier count.
        assertFalse(CarBrandAdapter.getInstance(app()).insertToCarBrandTable(Collections.singletonList(new ItemCarBrandVO())));
        assertFalse(ServiceUserAdapter.getInstance(app()).insertData(Collections.singletonList(user)));
        assertFalse(WareHouseDBAdapter.getInstance(app()).insertListData(Collections.singletonList(warehouse)));
        assertEquals(brands, cached("SELECT COUNT(*) FROM carBrand"));
        assertEquals(2, cached("SELECT COUNT(*) FROM service"));
        assertEquals(2, cached("SELECT COUNT(*) FROM warhourse"));
    }

    @Test
    public void startWithoutSavedLoginOrNetworkOpensLogin() {
        // With no saved login, start opens the login screen. After going offline, a second start
        // shows the no-network toast and still starts MainActivity.
        Robolectric.buildActivity(StartActivity.class).setup();
        next(MainActivity.class);
        offline();
        Robolectric.buildActivity(StartActivity.class).setup();
        toast(app().getString(R.string.no_net_warn_str));
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginChecksAccountPasswordAndBackendAnswer() {
        // Each press shows a toast for the first missing or wrong item in turn, and the backend's
        // refusal of 000000 starts no activity.
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(login, R.id.login_btn);
        toast("请输入您的账号");
        type(login, R.id.login_account_input_et, OWNER);
        click(login, R.id.login_btn);
        toast("请输入您的密码");
        type(login, R.id.login_pwn_input_et, "000000");
        click(login, R.id.login_btn);
        toast("密码错误");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** From now on the backend's successful answers to the path reach the app as the given body; counts them. */
    @SuppressWarnings("unchecked")
    static AtomicInteger answers(String path, String body) throws Exception {
        // get(null) reads a static list, so the hook affects every request in the process; nothing
        // here removes it again.
        Field interceptors = OkHttpUtil.class.getDeclaredField("resultInterceptors");
        interceptors.setAccessible(true);
        Method url = HttpInfo.class.getDeclaredMethod("getUrl");
        url.setAccessible(true);
        AtomicInteger count = new AtomicInteger();
        ((List<OkHttpUtil.ResultInterceptor>) interceptors.get(null)).add(info -> {
            try {
                // Only successful answers whose URL ends with the path are rewritten, so a failed
                // request, such as one made offline, passes through unchanged.
                if (info.isSuccessful() && String.valueOf(url.invoke(info)).endsWith(path)) {
                    info.setRetDetail(body);
                    count.incrementAndGet();
                }
            } catch (ReflectiveOperationException e) {
                // A failed reflective getUrl call surfaces as IllegalStateException instead of
                // being ignored.
                throw new IllegalStateException(e);
            }
        });
        return count;
    }

    @Test
    public void loginAnswerWithoutBodyIsRefused() throws Exception {
        // An empty login body must be refused with the data error toast, leaving the user on the
        // login screen.
        answers("user/long/longind", "");
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(login, R.id.login_account_input_et, OWNER);
        type(login, R.id.login_pwn_input_et, OWNER_PASSWORD);
        click(login, R.id.login_btn);
        toast("数据异常，请稍后重试");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * A staff member's roles must survive both a refresh the backend refuses and one that fails
     * offline. The employee tile must still answer with the permission toast afterwards.
     */
    @Test
    public void failedLoginRefreshKeepsStaffRoles() throws Exception {
        MainPageSecondActivity dashboard = login(STAFF, STAFF_PASSWORD);
        // The refresh after resuming receives a refused answer, res_num 2.
        AtomicInteger answers = answers("user/long/longind", "{\"res_num\":2,\"res_desc\":\"密码错误\"}");
        click(dashboard, R.id.receive_car_num_layout_id); // back from today's orders the login is refreshed
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        waitFor("refresh answered", () -> answers.get() == 1);
        // The sleep and looper idle let the handling of the refused answer run on the main thread
        // before the next step.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        click(dashboard, R.id.receive_car_num_layout_id);
        offline();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard); // this refresh fails
        while (shadowOf(app()).getNextStartedActivity() != null) ; // today's orders
        click(dashboard, R.id.main_page_function_employee_manager_id);
        toast("请找管理员开通该权限");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void ownerLogsInSeesDashboardAndLogsOut() {
        // The dashboard must match the store: today's and this month's takings (the month key
        // being the first seven characters of Store.today()), orders in state 2, appointments with
        // status 3, and one member per car. Logging out must then return to the login screen with
        // the account kept and the password cleared.
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        Store store = StandIns.store();
        waitFor("shop name", () -> text(dashboard, R.id.main_page_company_tv).equals(shopName()));
        assertEquals(money(store.takings("SZ0001", Store.today())), text(dashboard, R.id.main_page_day_second_id));
        assertEquals(money(store.takings("SZ0001", Store.today().substring(0, 7))), text(dashboard, R.id.main_page_month_second_id));
        assertEquals(String.valueOf(store.orders.stream().filter(o -> o.orderState == 2).count()), text(dashboard, R.id.main_page_billing_car_id));
        assertEquals(String.valueOf(store.appointments.stream().filter(a -> a.processingStatus == 3).count()), text(dashboard, R.id.main_page_subscribe_car_id));
        assertEquals(String.valueOf(store.cars.size()), text(dashboard, R.id.main_page_member_num_id));
        waitFor("consultants table", () -> cached("SELECT COUNT(*) FROM service") == 2);

        click(dashboard, R.id.main_page_function_system_set_out_id);
        Dialog logout = dialog("确定");
        // Waits for the dialog to close before taking the started login screen.
        waitFor("dialog closed", () -> !logout.isShowing());
        MainActivity login = next(MainActivity.class);
        assertEquals(OWNER, text(login, R.id.login_account_input_et));
        assertEquals("", text(login, R.id.login_pwn_input_et));
    }

    @Test
    public void staffLoginGreysDeniedTiles() {
        // Four tiles carry a top drawable, the grey icon, and answer with the permission toast
        // without starting anything. The records tile has no left drawable and opens a screen.
        MainPageSecondActivity dashboard = login(STAFF, STAFF_PASSWORD);
        for (int tile : new int[]{R.id.main_page_function_employee_manager_id, R.id.main_page_function_purchase_id,
                R.id.main_page_function_stock_list_id, R.id.main_page_function_return_goods_id}) {
            // getCompoundDrawables orders left, top, right, bottom, so index 1 is the top icon.
            assertNotNull(((TextView) dashboard.findViewById(tile)).getCompoundDrawables()[1]); // the grey icon
            click(dashboard, tile);
            toast("请找管理员开通该权限");
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
        assertNull(((TextView) dashboard.findViewById(R.id.main_page_function_record_history_id)).getCompoundDrawables()[0]);
        click(dashboard, R.id.main_page_function_record_history_id);
        assertNotNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void dashboardFollowsBroadcastsPullAndResume() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        // A non-empty company name is taken as the sign that the counters are loaded before they
        // are parsed.
        waitFor("counters", () -> text(dashboard, R.id.main_page_company_tv).length() > 0);
        int received = Integer.parseInt(text(dashboard, R.id.main_page_billing_car_id));
        int booked = Integer.parseInt(text(dashboard, R.id.main_page_subscribe_car_id));
        int members = Integer.parseInt(text(dashboard, R.id.main_page_member_num_id));
        // Receive +1, subscribe -1 and staff +1 must move the three counters by exactly those
        // amounts.
        MainPageSecondBroadcast.sendMainBroadcast(MainPageSecondBroadcast.RECEIVENUMACTIONTAG, 1);
        MainPageSecondBroadcast.sendMainBroadcast(MainPageSecondBroadcast.SUBSCRIBECARACTIONTAG, -1);
        MainPageSecondBroadcast.sendMainBroadcast(MainPageSecondBroadcast.STAFFACTIONTAG, 1);
        waitFor("counters moved", () -> text(dashboard, R.id.main_page_billing_car_id).equals(String.valueOf(received + 1))
                && text(dashboard, R.id.main_page_subscribe_car_id).equals(String.valueOf(booked - 1))
                && text(dashboard, R.id.main_page_member_num_id).equals(String.valueOf(members + 1)));

        // pull to refresh reloads the shop
        StandIns.store().shop("SZ0001").name = "美车二店";
        View scroll = dashboard.findViewById(R.id.main_page_whole_sv);
        // A drag from y 100 to 600 within 100 ms, as two moves and then an up, is the pull that
        // reloads the shop.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 100, 600, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        waitFor("new shop name", () -> text(dashboard, R.id.main_page_company_tv).equals("美车二店"));

        // back from today's orders, the takings are read again
        synchronized (StandIns.store()) {
            // Settling order 1004 today with 278 paid changes today's takings, and the expected
            // text is computed from the store after the change.
            Store.Order o = StandIns.store().order("SZ0001", "1004");
            o.orderState = 3;
            o.infact = 278;
            o.settleTime = Store.now();
        }
        String takings = money(StandIns.store().takings("SZ0001", Store.today()));
        click(dashboard, R.id.receive_car_num_layout_id);
        // Resuming by hand plays the return from the today's orders screen the click started,
        // which is when the takings are read again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        waitFor("new takings", () -> text(dashboard, R.id.main_page_day_second_id).equals(takings));
    }
}
