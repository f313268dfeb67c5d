/*
 * Covers the member details screens through Robolectric. members() logs in and opens the member
 * list, details() waits for a plate's row and opens it, and index() finds a plate's row. The tests
 * check the details fields and the call intent, an edit flowing back into details, list and Store,
 * the maintenance history and its reload after a failed load, and turning a member into a VIP from
 * a typed device number. A class-level setup adds the one extra member that the VIP test converts.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static com.pritenix.beautyofcar.DashboardJobTest.pull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.pritenix.beautyofcar.memberInfo.CaptureActivity;
import com.pritenix.beautyofcar.memberInfo.MaintainRecordActivity;
import com.pritenix.beautyofcar.memberInfo.MaintainRecordDetailsActivity;
import com.pritenix.beautyofcar.memberInfo.ManualInputActivity;
import com.pritenix.beautyofcar.memberInfo.MemberInfoActivity;
import com.pritenix.beautyofcar.memberInfo.MemberInfoDetailsActivity;
import com.pritenix.beautyofcar.memberInfo.MemberInfoEditActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.StandIns;
import stubs.Store;

/**
 * Jobs 23 to 26: a member's details and a call to the owner, editing the member, the car's
 * maintenance history, and turning a member into a VIP by a device number typed by hand.
 */
public class MemberDetailsJobTest extends JobTest {

    /** 京A10000 (customer M0): the member the VIP test converts */
    @BeforeClass
    public static void oneMoreMember() {
        // Runs once before any test in the class.
        addMembers(1);
    }

    @Test
    public void memberDetailsAndCallOwner() {
        MemberInfoDetailsActivity details = details(members(), "粤B88888");
        assertEquals("李娜", text(details, R.id.member_info_details_owner_name_tv));
        assertEquals("大众", text(details, R.id.member_info_details_brand_name_tv));
        // Mileage is shown with a thousands separator and a KM suffix.
        assertEquals("48,200KM", text(details, R.id.member_info_details_drive_mileage_tv));
        assertEquals("刘芳", text(details, R.id.member_info_details_service_user_tv));
        assertEquals("暂无", text(details, R.id.member_info_details_device_number_tv));
        // For an ordinary member the device row is hidden and the turn-to-VIP action is offered.
        assertEquals(View.GONE, details.findViewById(R.id.member_info_details_device_number_LL).getVisibility()); // an ordinary member
        assertEquals(View.VISIBLE, details.findViewById(R.id.member_info_turn_to_vip_tv).getVisibility());
        click(details, R.id.member_info_details_call_phone_iv);
        // The call goes out only after the dialog's confirm button, as an ACTION_CALL intent with
        // a tel: URI.
        dialog("呼叫");
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13698765432", call.getDataString());
    }

    @Test
    public void editMemberDetailsAndListFollow() {
        MemberInfoActivity members = members();
        MemberInfoDetailsActivity details = details(members, "粤A54321");
        click(details, R.id.tv_head_title_right);
        MemberInfoEditActivity edit = next(MemberInfoEditActivity.class);
        type(edit, R.id.car_info_customer_name_et, "陈强强");
        type(edit, R.id.car_info_goto_shop_mileage_et, "9500");
        click(edit, R.id.tv_head_title_right);
        toast("修改成功");
        // back() returns the edit screen's result to details, which refreshes its fields.
        back(details, edit);
        assertEquals("陈强强", text(details, R.id.member_info_details_owner_name_tv));
        // The typed 9500 is shown as "9,500KM", while the store keeps the raw string "9500".
        assertEquals("9,500KM", text(details, R.id.member_info_details_drive_mileage_tv));
        details.onBackPressed();
        // Closing details hands its result to the list so the edited owner's row changes.
        back(members, details);
        ListView lv = members.findViewById(R.id.all_member_listView);
        // The row is found by plate so the check does not depend on row order.
        assertEquals("陈强强", text(row(lv, index(lv, "粤A54321")), R.id.item_car_owner_name_tv));
        Store store = StandIns.store();
        synchronized (store) {
            Store.Car car = store.car("SZ0001", "粤A54321");
            assertEquals("9500", car.milepost);
            assertEquals("陈强强", store.customer(car.userId).userName);
        }
    }

    @Test
    public void maintenanceHistoryWithInspectionAndQuote() {
        click(details(members(), "粤B88888"), R.id.member_info_maintain_recorder_tv);
        MaintainRecordActivity history = next(MaintainRecordActivity.class);
        ListView lv = history.findViewById(R.id.maintain_record_listView);
        // Two visits, with totals formatted as "¥  " plus two decimals (298.00 and 333.00).
        waitFor("visits", () -> rows(lv) == 2);
        assertEquals("¥  298.00", text(row(lv, 0), R.id.item_maintain_record_total_consume_money_tv));
        assertEquals("¥  333.00", text(row(lv, 1), R.id.item_maintain_record_total_consume_money_tv));
        tap(row(lv, 0).findViewById(R.id.item_maintain_record_item_ll));
        MaintainRecordDetailsActivity visit = next(MaintainRecordDetailsActivity.class);
        // Inspection marks load asynchronously, so the test waits for the first expected mark
        // before checking one that must stay clear.
        waitFor("inspection marks", () -> visit.findViewById(R.id.car_right_view_one_wrong_iv).isSelected());
        assertTrue(!visit.findViewById(R.id.car_left_view_two_wrong_iv).isSelected());
        ((ViewPager) visit.findViewById(R.id.maintain_record_viewPager)).setCurrentItem(1);
        waitFor("quote", () -> text(visit, R.id.car_all_project_total_price_tv).contains("298"));
        assertTrue(find(visit.getWindow().getDecorView(), "小保养工时") != null);
    }

    @Test
    public void maintenanceHistoryPulledAgainAfterFailure() {
        MemberInfoDetailsActivity details = details(members(), "粤B88888");
        // offline() cuts the network and returns a Runnable that restores it, so the first history
        // load fails with the toast and a pull-to-refresh afterwards loads both visits.
        Runnable online = offline();
        click(details, R.id.member_info_maintain_recorder_tv);
        MaintainRecordActivity history = next(MaintainRecordActivity.class);
        toast("网络连接失败，请检查网络");
        online.run();
        ListView lv = history.findViewById(R.id.maintain_record_listView);
        pull(lv);
        waitFor("visits", () -> rows(lv) == 2);
    }

    @Test
    public void turnMemberToVipByDeviceNumber() {
        MemberInfoActivity members = members();
        ListView lv = members.findViewById(R.id.all_member_listView);
        waitFor("member listed", () -> index(lv, "京A10000") >= 0);
        Bundle extras = new Bundle();
        // The customer id under USERID_TAG tells the capture screen which member to convert. That
        // screen is built directly, skipping the scan.
        extras.putString(MemberInfoDetailsActivity.USERID_TAG, "M0");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(app(), CaptureActivity.class).putExtras(extras)).setup().get();
        click(capture, R.id.tv_head_title_right);
        ManualInputActivity manual = next(ManualInputActivity.class);
        // An empty device number is rejected before anything is sent.
        click(manual, R.id.tv_head_title_right);
        toast("请输入设备号");
        type(manual, R.id.turn_to_vip_device_number_et, "OBD2026");
        click(manual, R.id.tv_head_title_right);
        toast("已转为VIP");
        back(capture, manual);
        // The manual screen's result comes back to capture, which sets its own result with the
        // deviceNumber extra.
        assertEquals("OBD2026", shadowOf(capture).getResultIntent().getStringExtra("deviceNumber"));
        // rows > 0 ensures the list has reloaded and is not simply empty, and the converted member
        // no longer appears among ordinary members.
        waitFor("list without the new VIP", () -> rows(lv) > 0 && index(lv, "京A10000") < 0);
        Store store = StandIns.store();
        synchronized (store) {
            assertEquals(1, store.customer("M0").customerType);
            assertEquals("OBD2026", store.customer("M0").deviceNum);
        }
    }

    private static MemberInfoActivity members() {
        click(login(OWNER, OWNER_PASSWORD), R.id.main_page_function_member_info_id);
        return next(MemberInfoActivity.class);
    }

    /**
     * Waits until the plate is listed and then clicks its row, computing the index again after the
     * wait.
     */
    private static MemberInfoDetailsActivity details(MemberInfoActivity members, String plate) {
        ListView lv = members.findViewById(R.id.all_member_listView);
        waitFor(plate + " listed", () -> index(lv, plate) >= 0);
        clickRow(lv, index(lv, plate));
        return next(MemberInfoDetailsActivity.class);
    }

    /**
     * Scans the rows in order and returns the first row whose plate matches, or -1 when none does.
     */
    private static int index(ListView lv, String plate) {
        for (int i = 0; i < rows(lv); i++) if (plate.equals(text(row(lv, i), R.id.item_car_number_tv))) return i;
        return -1;
    }
}
