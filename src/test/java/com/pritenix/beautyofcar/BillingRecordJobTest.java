/*
 * UI job tests for the order list screen, BillingRecordActivity, which is reached by logging in as
 * the owner and tapping the dashboard's history tile. Each test first adds orders to the shared
 * store with order(state, plate, amount, time), then drives the tab pager's lists. It waits on row
 * counts computed by count(state) from that same store. The tabs map to order states as index 0
 * all, 1 → state 2 (接车中), 2 → state 1 (待结账), 3 → state 3 (已完成). BillingRecordSearchJobTest reuses
 * the static helpers position and records.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.billingRecord.BillingRecordActivity;
import com.pritenix.beautyofcar.billingRecord.bean.ItemBillingRecordVO;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItemAdapter;

import org.junit.Test;

import stubs.StandIns;
import stubs.Store;

/** Jobs 13, 14, 17 and 18 from the order list: settle, browse by state, delete, payment reminder. */
public class BillingRecordJobTest extends JobTest {

    /**
     * Reads the list inside the fragment page for tab index tab. That page must already have
     * created its view; otherwise getView() returns null and this throws.
     */
    static ListView list(BillingRecordActivity records, int tab) {
        ViewPager pager = records.findViewById(R.id.billing_record_viewPager);
        View page = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(tab).getView();
        return page.findViewById(R.id.billing_record_xListView);
    }

    /** Taps the tab with the title and returns its list once its first page is shown. */
    static ListView tab(BillingRecordActivity records, String title, int index, int expected) {
        tap(records.findViewById(R.id.viewpagertab), title);
        ListView list = list(records, index);
        waitFor(title + " rows", () -> rows(list) == Math.min(10, expected));
        return list;
    }

    /**
     * State 0 counts every order. The store is read under its own lock, the same lock the tests
     * take when reading or editing it.
     */
    static int count(int state) {
        int n = 0;
        synchronized (StandIns.store()) {
            for (Store.Order o : StandIns.store().orders) if (state == 0 || o.orderState == state) n++;
        }
        return n;
    }

    /**
     * Matches rows by order ID among the rows currently shown; returns -1 when the order is not
     * shown.
     */
    static int position(ListView list, Store.Order order) {
        for (int i = 0; i < rows(list); i++)
            if (((ItemBillingRecordVO) item(list, i)).getOrderID().equals(order.orderID)) return i;
        return -1;
    }

    static BillingRecordActivity records() {
        click(login(OWNER, OWNER_PASSWORD), R.id.main_page_function_record_history_id);
        return next(BillingRecordActivity.class);
    }

    @Test
    public void browseByStatePaged() {
        // Ten settled orders (state 3), timed 10:00:00 to 10:00:09, push the total past one page
        // of 10.
        for (int i = 0; i < 10; i++) order(3, "粤B88888", 100 + i, "2020-01-01 10:00:0" + i);
        BillingRecordActivity records = records();
        ListView all = list(records, 0);
        waitFor("first page", () -> rows(all) == 10);
        View first = row(all, 0);
        // The expected first row comes from the orders already in the store, not from the ten just
        // added.
        assertEquals("粤B12345", text(first, R.id.billing_record_car_num_tv));
        assertEquals("张伟", text(first, R.id.billing_record_car_owner_name_tv));
        assertEquals("奥迪\t\t奥迪A4L", text(first, R.id.billing_record_car_bank_and_model_tv));
        assertEquals("接车中", text(first, R.id.billing_record_state_tv));
        loadMore(all);
        waitFor("second page", () -> rows(all) == count(0));
        // Tab titles paired by index with the state each tab filters on; state 0 stands for all.
        String[] titles = {"全部", "接车中", "待结账", "已完成"};
        int[] states = {0, 2, 1, 3};
        for (int t = 1; t < 4; t++) {
            ListView list = tab(records, titles[t], t, count(states[t]));
            // Every row in a filtered tab must carry that tab's own state label.
            for (int i = 0; i < rows(list); i++) assertEquals(titles[t], text(row(list, i), R.id.billing_record_state_tv));
        }
        // The 已完成 tab now holds more than 10 orders, so it needs a second page as well.
        ListView done = list(records, 3);
        loadMore(done);
        waitFor("completed second page", () -> rows(done) == count(3));
    }

    @Test
    public void settleFromList() {
        // A 待结账 order (state 1) of 350, created to be settled from the list.
        Store.Order order = order(1, "粤B6M789", 350, "2020-02-01 10:00:00");
        BillingRecordActivity records = records();
        // The 已完成 tab is opened first so its page exists and done can be checked after settling.
        ListView done = tab(records, "已完成", 3, count(3));
        ListView waiting = tab(records, "待结账", 2, count(1));
        int before = rows(waiting);
        View row = row(waiting, position(waiting, order));
        // The amount is shown with two decimals after ¥ and a space.
        assertEquals("¥ 350.00", text(row, R.id.billing_record_consume_money_tv));
        tap(row.findViewById(R.id.billing_record_settle_accounts_tv));
        dialog("确定");
        toast("结账成功");
        assertEquals(3, stored(order.orderID).orderState);
        // The settled row leaves the 待结账 list right away, with no reload to wait for.
        assertEquals(before - 1, rows(waiting));
        tab(records, "已完成", 3, count(3));
        // Going back to 已完成 reloads it asynchronously, hence the wait for the settled order to
        // appear.
        waitFor("completed tab reloaded", () -> position(done, order) >= 0);
    }

    @Test
    public void deleteFromReceivingTab() {
        // A 接车中 order (state 2), which appears in the dashboard counter and in tab 1.
        Store.Order order = order(2, "粤A54321", 0, "2020-03-01 10:00:00");
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        TextView received = dashboard.findViewById(R.id.main_page_billing_car_id);
        // The dashboard counter shows the number of state-2 orders in the store.
        waitFor("received counter", () -> String.valueOf(count(2)).equals(received.getText().toString()));
        click(dashboard, R.id.receive_car_num_layout_id); // opens the 接车中 tab
        BillingRecordActivity records = next(BillingRecordActivity.class);
        ListView receiving = list(records, 1);
        waitFor("receiving rows", () -> rows(receiving) == count(2));
        int before = rows(receiving);
        tap(row(receiving, position(receiving, order)).findViewById(R.id.billing_record_delete_iv));
        dialog("确定");
        waitFor("row removed", () -> rows(receiving) == before - 1);
        // The order is gone from the store, and the dashboard counter follows without reopening
        // it.
        assertNull(stored(order.orderID));
        assertEquals(String.valueOf(count(2)), received.getText().toString());
    }

    @Test
    public void paymentReminderGreysIcon() {
        // Both orders are 待结账. The row of 粤B12345 offers a push (icon selected); the row of
        // 粤A54321 shows the icon unselected.
        Store.Order order = order(1, "粤B12345", 420, "2020-04-01 10:00:00");
        Store.Order noWeixin = order(1, "粤A54321", 120, "2020-04-01 09:00:00");
        BillingRecordActivity records = records();
        ListView waiting = tab(records, "待结账", 2, count(1));
        View icon = row(waiting, position(waiting, noWeixin)).findViewById(R.id.billing_record_send_message_to_weixin_iv);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertFalse(icon.isSelected());
        View push = row(waiting, position(waiting, order)).findViewById(R.id.billing_record_send_message_to_weixin_iv);
        assertTrue(push.isSelected());
        int pushes = StandIns.store().pushes.size();
        // Adapter positions include the header, hence the added header count. Binding noWeixin's
        // record into the pushable row's view checks that the recycled icon behaves for the new
        // record: tapping it must add no push, as the pushes + 1 check below confirms.
        View reused = waiting.getAdapter().getView(position(waiting, noWeixin) + waiting.getHeaderViewsCount(),
                row(waiting, position(waiting, order)), waiting); // a pushable row's view bound to the other record
        tap(reused.findViewById(R.id.billing_record_send_message_to_weixin_iv));
        tap(push);
        toast("推送成功");
        assertFalse(push.isSelected());
        // The order's push field becomes 2 once the reminder has been sent, and the icon is no
        // longer selected.
        assertEquals(2, stored(order.orderID).push);
        synchronized (StandIns.store()) {
            assertEquals(pushes + 1, StandIns.store().pushes.size());
            Store.Push sent = StandIns.store().pushes.get(StandIns.store().pushes.size() - 1);
            // The push goes to the owner's openid, and its datas end with the amount to two
            // decimals and the order ID, separated by |.
            assertEquals("oWX_zhangwei", sent.openid);
            assertEquals("5", sent.sendtempid);
            assertTrue(sent.datas, sent.datas.endsWith("|420.00|" + order.orderID));
        }
    }
}
