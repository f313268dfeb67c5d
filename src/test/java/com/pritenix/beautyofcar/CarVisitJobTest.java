/*
 * UI job tests for CarVisitActivity, the list of cars due for a follow-up visit, opened from the
 * dashboard's 车辆回访 tile. moreServedCars runs once for the class and stores ten long-settled orders
 * on top of the existing ones, so the list spans two pages of 10. visits logs in, opens the screen
 * and waits for the first page. From there the tests check the row contents and paging, the call
 * intent started by the phone icon, the refusal when CALL_PHONE is denied, and the footer after a
 * failed load more.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.pritenix.beautyofcar.carVisit.CarVisitActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StandIns;

/** Job 28: the cars due for a follow-up visit, from the dashboard's 车辆回访 tile, and the call. */
public class CarVisitJobTest extends JobTest {

    /** 10 more served cars, 京A10000..京A10009, settled long ago: 13 cars to call back */
    @BeforeClass
    public static void moreServedCars() {
        // Ten members are added before the ten orders created below.
        addMembers(10);
        synchronized (StandIns.store()) {
            // Car i, such as 京A10000 for i = 0, gets an order at 2001-01-(10 + i) 09:00:00,
            // settled an hour later.
            for (int i = 0; i < 10; i++)
                order(3, "京A1000" + i, 0, "2001-01-" + (10 + i) + " 09:00:00").settleTime = "2001-01-" + (10 + i) + " 10:00:00";
        }
    }

    @Test
    public void carsDuePagedAndCallOwner() {
        ListView lv = visits();
        assertEquals("粤B12345", text(row(lv, 0), R.id.item_car_visit_car_number_tv));
        assertEquals("张伟", text(row(lv, 0), R.id.item_car_visit_owner_name_tv));
        assertEquals("奥迪  奥迪A4L", text(row(lv, 0), R.id.item_car_visit_car_model_and_brand_tv));
        assertEquals("32,000 KM", text(row(lv, 0), R.id.item_car_visit_total_mileage_tv));
        loadMore(lv);
        // 10 rows on the first page plus 3 on the second; the added 京A10000 ends up as row 12, the
        // last one.
        waitFor("second page", () -> rows(lv) == 13);
        assertEquals("京A10000", text(row(lv, 12), R.id.item_car_visit_car_number_tv));
        tap(row(lv, 0).findViewById(R.id.item_car_visit_call_phone_iv));
        // The phone icon starts ACTION_CALL directly with a tel: URI built from the owner's
        // number.
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13712345678", call.getDataString());
    }

    @Test
    public void callWithoutPhonePermissionIsRefused() {
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE); // JobTest grants it
        ListView lv = visits();
        CarVisitActivity screen = (CarVisitActivity) lv.getContext();
        // The activity's result callback is called as if the system request with code 200 had been
        // denied.
        screen.onRequestPermissionsResult(200, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED}); // the user denies the system's request
        tap(row(lv, 0).findViewById(R.id.item_car_visit_call_phone_iv));
        toast("拨打电话权限已被关闭，请打开设置到权限管理中去开启");
        // Every intent started during the test is drained, and none of them may be a call.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; )
            assertNotEquals(Intent.ACTION_CALL, i.getAction());
    }

    @Test
    public void failedLoadMoreOffersMoreAgain() {
        ListView lv = visits();
        // Loading the next page now fails, and the failure shows as a toast.
        offline();
        loadMore(lv);
        toast("网络连接失败，请检查网络");
        // The last adapter position is the footer row, which must again offer 点击加载更多 after the
        // failure.
        assertNotNull(find(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), "点击加载更多"));
    }

    /** dashboard → 车辆回访, first page loaded */
    private static ListView visits() {
        click(login(OWNER, OWNER_PASSWORD), R.id.main_page_function_return_car_id);
        CarVisitActivity screen = next(CarVisitActivity.class);
        ListView lv = screen.findViewById(R.id.car_visit_xListView);
        waitFor("first page", () -> rows(lv) == 10);
        return lv;
    }
}
