/*
 * Robolectric tests of the appointment screens, reached from the dashboard's appointment tile as
 * the owner. They cover listing by status with paging, confirming, rescheduling, cancelling and
 * editing a confirmed appointment. Before each test, twelve extra appointments are seeded under
 * SZ0001 and the pending total is read from the store; the dashboard counter shown must match it
 * and drop as appointments are handled. Checks read the store's appointments and its push notices,
 * matching each notice by template id, the order id at the end of its data and the customer's
 * openid.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.subscribeCar.SubscribeDetailsActivity;
import com.pritenix.beautyofcar.subscribeCar.SubscribeEditActivity;
import com.pritenix.beautyofcar.subscribeCar.SubscribeOrderActivity;
import com.pritenix.beautyofcar.subscribeCar.vo.ItemSubscribeOrderVO;
import com.pritenix.standard.component.Dialog.SelectDataActivity;
import com.pritenix.standard.pickerview.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.StandIns;
import stubs.Store;

/** Jobs 29 to 32: appointments by status, confirm or reschedule, cancel, edit a confirmed one. */
public class SubscribeJobTest extends JobTest {

    /** 12 more pending appointments: two pages */
    private static void morePending() {
        Store s = StandIns.store();
        synchronized (s) {
            // An existing Y2010 means the seed is already in place, so a shared store is never
            // filled twice.
            if (s.appointment("SZ0001", "Y2010") != null) return;
            for (int i = 10; i < 22; i++) {
                Store.Appointment a = new Store.Appointment();
                a.orderid = "Y20" + i;
                a.depNumber = "SZ0001";
                // Days 10 to 21 give fixed-width timestamps, such as "2099-01-10 09:00:00", that
                // sort correctly as strings.
                a.appointment = "2099-01-" + i + " 09:00:00";
                a.license = "粤C100" + i;
                a.mobileNumber = "139000000" + i;
                a.openid = "oWX_c" + i;
                s.appointments.add(a);
            }
        }
    }

    private MainPageSecondActivity dash;
    private SubscribeOrderActivity list;
    private ListView lv;
    /**
     * Number of status-3 appointments in the store, read before login; the dashboard counter must
     * show it.
     */
    private int pending;

    /** from the dashboard's 预约 tile to the first page of pending appointments */
    @Before
    public void openList() {
        morePending();
        pending = inStore(3).size();
        dash = login(OWNER, OWNER_PASSWORD);
        click(dash, R.id.main_page_function_customer_id);
        list = next(SubscribeOrderActivity.class);
        lv = list.findViewById(R.id.subscribe_order_listview);
        // Ten rows fill the first page, and the dashboard counter must equal pending.
        waitFor("list", () -> rows(lv) == 10 && counter().equals("" + pending));
    }

    @Test
    public void browseByStatusPagedAndCallCustomer() {
        loadMore(lv);
        waitFor("second page", () -> rows(lv) == pending);

        pickStatus(1); // title picker: 已完成
        // The completed list is ready once its first plate is "粤A54321".
        waitFor("completed", () -> plate().equals("粤A54321"));
        assertEquals(inStore(1).size(), rows(lv));
        // Completed rows show their go-to-shop time.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.subscribe_order_goto_shop_time_ll).getVisibility());

        click(list, R.id.subscribe_order_left_ll); // drop-down, row 2: 已取消
        ListView states = list.findViewById(R.id.subscribe_order_state_listview);
        states.getAdapter().getView(2, null, states).findViewById(R.id.subscribe_order_state_item_whole_ll).performClick();
        // The cancelled list must open with the earliest cancelled appointment and match the
        // store's count.
        waitFor("cancelled", () -> plate().equals(inStore(2).get(0).license) && rows(lv) == inStore(2).size());

        row(lv, 0).findViewById(R.id.subscribe_order_item_call_iv).performClick();
        dialog("呼叫");
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call icon asks through a "呼叫" dialog, then starts ACTION_CALL on "tel:" plus that
        // customer's number.
        assertEquals("tel:" + inStore(2).get(0).mobileNumber, call.getDataString());
    }

    @Test
    public void confirmArrivedOrRescheduleWithReason() {
        SubscribeDetailsActivity details = openRow();
        String arrived = vo(details).getOrderid();
        click(details, R.id.subscribe_config_bt_id);
        toast("预约已确认");
        back(list, details);
        // A confirmed appointment leaves the pending list, so nine rows remain.
        assertEquals(9, rows(lv));
        waitFor("notice 1", () -> pushed(arrived, "1"));
        // Confirming sends push template "1" and sets the status to 4.
        assertEquals(4, inStore(arrived).processingStatus);

        details = openRow();
        String changed = vo(details).getOrderid();
        click(details, R.id.subscribe_yes_id);
        // With reschedule chosen, submitting without a note is refused.
        click(details, R.id.subscribe_config_bt_id);
        toast("请填写改约说明");
        String time = pickTime(details, 16);
        type(details, R.id.subscribe_input_content_et_id, "客户下午才有空");
        click(details, R.id.subscribe_config_bt_id);
        toast("预约时间已修改");
        back(list, details);
        waitFor("notice 3", () -> pushed(changed, "3"));
        assertSaved(changed, time, "客户下午才有空");
        // Both handled appointments leave pending, so the counter drops by two.
        waitFor("counter -2", () -> counter().equals("" + (pending - 2)));
    }

    @Test
    public void cancelWithReason() {
        SubscribeDetailsActivity details = openRow();
        String id = vo(details).getOrderid();
        click(details, R.id.subscribe_un_bt_id);
        SubscribeEditActivity cancel = next(SubscribeEditActivity.class);
        click(cancel, R.id.edit_data_sumbit_bt);
        toast("请填写取消原因");
        type(cancel, R.id.subscribe_input_content_et_id, "车主出差");
        click(cancel, R.id.edit_data_sumbit_bt);
        toast("预约已取消");
        // The cancel screen returns the order id under the extra "vo", and the details screen then
        // finishes.
        assertEquals(id, shadowOf(cancel).getResultIntent().getStringExtra("vo"));
        back(details, cancel);
        assertTrue(details.isFinishing());
        back(list, details);
        waitFor("notice 2", () -> pushed(id, "2"));
        // Cancelling sets status 2, keeps the reason as remark and sends template "2".
        assertEquals(2, inStore(id).processingStatus);
        assertEquals("车主出差", inStore(id).remark);
        assertEquals("" + (pending - 1), counter());
    }

    @Test
    public void editConfirmedTimeAndNote() {
        pickStatus(4); // 已确认
        waitFor("confirmed", () -> rows(lv) == inStore(4).size());
        // Pushes are counted first, because editing a confirmed appointment must not send a
        // notice.
        int notices = StandIns.store().pushes.size();
        SubscribeDetailsActivity details = openRow();
        String id = vo(details).getOrderid();
        click(details, R.id.tv_head_title_right); // 编辑
        SubscribeDetailsActivity edit = next(SubscribeDetailsActivity.class);
        click(edit, R.id.tv_head_title_right); // 完成
        toast("请填写改约说明");
        String time = pickTime(edit, 15);
        type(edit, R.id.subscribe_input_content_et_id, "改为下午三点");
        click(edit, R.id.tv_head_title_right);
        toast("预约时间已修改");
        back(details, edit);
        assertEquals(time, text(details, R.id.subscribe_type_time_id));
        assertEquals("改为下午三点", text(details, R.id.subscribe_change_plan_id));
        assertSaved(id, time, "改为下午三点");
        assertEquals(notices, StandIns.store().pushes.size());
    }

    private String counter() {
        return text(dash, R.id.main_page_subscribe_car_id);
    }

    private void pickStatus(int index) {
        click(list, R.id.tv_head_title_right);
        SelectDataActivity picker = next(SelectDataActivity.class);
        // The click uses a null view and the same index for position and id.
        first(picker.getWindow().getDecorView(), ListView.class).performItemClick(null, index, index);
        back(list, picker);
    }

    private SubscribeDetailsActivity openRow() {
        row(lv, 0).findViewById(R.id.item_all_layout).performClick();
        return next(SubscribeDetailsActivity.class);
    }

    private String plate() {
        // Returns "" when the list is empty, so row 0 is never requested then.
        return rows(lv) == 0 ? "" : ((TextView) row(lv, 0).findViewById(R.id.subscribe_order_item_car_num_tv)).getText() + "";
    }

    /** picks the hour on the time picker; returns the time shown */
    private static String pickTime(SubscribeDetailsActivity details, int hour) {
        click(details, R.id.subscribe_type_time_id);
        // The picker dialog is found by its fragment tag "all"; wheels 0 to 3 give year, month,
        // day and hour.
        View root = ((TimePickerDialog) details.getSupportFragmentManager().findFragmentByTag("all")).getView();
        List<NumberPicker> w = all(root, NumberPicker.class);
        w.get(3).setValue(hour);
        // For example 2099, 1, 15 and hour 16 give "2099-01-15 16:00", which the details screen
        // must show.
        String time = String.format("%04d-%02d-%02d %02d:00", w.get(0).getValue(), w.get(1).getValue(), w.get(2).getValue(), hour);
        tap(root, "确定");
        assertEquals(time, text(details, R.id.subscribe_type_time_id));
        return time;
    }

    private static void assertSaved(String id, String time, String remark) {
        assertEquals(4, inStore(id).processingStatus);
        // The store keeps seconds, so "2099-01-15 16:00" is saved as "2099-01-15 16:00:00".
        assertEquals(time + ":00", inStore(id).appointment);
        assertEquals(remark, inStore(id).remark);
    }

    private static ItemSubscribeOrderVO vo(SubscribeDetailsActivity details) {
        return details.getIntent().getParcelableExtra("vo");
    }

    private static List<Store.Appointment> inStore(int status) {
        synchronized (StandIns.store()) {
            List<Store.Appointment> l = new ArrayList<>(StandIns.store().appointments);
            l.removeIf(a -> a.processingStatus != status);
            // Sorting by the timestamp string orders by time, because the format has a fixed
            // width.
            l.sort(Comparator.comparing((Store.Appointment a) -> a.appointment));
            return l;
        }
    }

    private static Store.Appointment inStore(String id) {
        return StandIns.store().appointment("SZ0001", id);
    }

    private static boolean pushed(String id, String template) {
        synchronized (StandIns.store()) {
            for (Store.Push p : StandIns.store().pushes)
                if (p.sendtempid.equals(template) && p.datas.endsWith("|" + id) && p.openid.equals(inStore(id).openid)) return true;
            return false;
        }
    }
}
