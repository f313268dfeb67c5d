/*
 * UI job tests for BillingRecordSearchActivity, opened from the search icon of the order list.
 * find types a keyword, taps search and waits until exactly the given number of result rows show.
 * The first test covers results, the search history and its preference under
 * billing.record.search.tag, re-running a search from the history, reminding and settling from the
 * results, and clearing the history. The second test covers an empty query, a search with no hits,
 * and a settle the server refuses because the store already holds the order as settled.
 */
package com.pritenix.beautyofcar;

import static com.pritenix.beautyofcar.BillingRecordJobTest.position;
import static com.pritenix.beautyofcar.BillingRecordJobTest.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.pritenix.beautyofcar.billingRecord.BillingRecordSearchActivity;
import com.pritenix.standard.component.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.Store;

/** Job 15, searching orders with the search history, and jobs 13 and 18 from the search results. */
public class BillingRecordSearchJobTest extends JobTest {

    static BillingRecordSearchActivity search() {
        click(records(), R.id.billing_record_search_iv);
        return next(BillingRecordSearchActivity.class);
    }

    /**
     * The wait needs exactly hits rows, so a search expecting 0 waits for an empty list.
     */
    static ListView find(BillingRecordSearchActivity search, String keyWord, int hits) {
        type(search, R.id.search_content_et, keyWord);
        click(search, R.id.search_tv);
        ListView list = search.findViewById(R.id.search_history_lv);
        waitFor(hits + " hits of " + keyWord, () -> rows(list) == hits);
        return list;
    }

    @Test
    public void searchWithHistoryThenRemindAndSettle() {
        Store.Order order = order(1, "粤B6M789", 188, "2020-05-01 10:00:00");
        BillingRecordSearchActivity search = search();
        ListView results = find(search, "粤B88888", 2); // orders 1004 (待结账) and 1003 (已完成)
        assertEquals("待结账", text(row(results, 0), R.id.billing_record_state_tv));
        assertEquals("已完成", text(row(results, 1), R.id.billing_record_state_tv));
        find(search, "张伟", 4); // the owner of 粤B12345 and 粤B6M789
        // The preference keeps the keywords comma-separated in the order they were searched.
        assertEquals("粤B88888,张伟", PreferencesUtils.getString(app(), "billing.record.search.tag"));
        // Emptying the field brings back the history panel, which lists the latest keyword first.
        type(search, R.id.search_content_et, "");
        ListView history = search.findViewById(R.id.show_search_history_lv);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_whole_fl).getVisibility());
        assertEquals("张伟", history.getAdapter().getItem(0));
        assertEquals("粤B88888", history.getAdapter().getItem(1));
        // Clicking history item 0 (张伟) re-runs that search in the same results list, which fills
        // back to 4 rows.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        waitFor("history search", () -> rows(results) == 4);

        View row = row(results, position(results, order));
        View push = row.findViewById(R.id.billing_record_send_message_to_weixin_iv);
        tap(push);
        toast("推送成功");
        assertFalse(push.isSelected());
        assertEquals(2, stored(order.orderID).push);
        tap(row.findViewById(R.id.billing_record_settle_accounts_tv));
        dialog("确定");
        toast("结账成功");
        assertEquals(3, stored(order.orderID).orderState);
        // The search results are not filtered by state, so the settled order stays in the list
        // with its label changed to 已完成.
        assertEquals("已完成", text(row(results, position(results, order)), R.id.billing_record_state_tv));

        click(search, R.id.clear_dat_bt);
        assertEquals(View.GONE, search.findViewById(R.id.search_history_whole_fl).getVisibility());
        // Clearing the history hides the panel and removes the preference.
        assertEquals(null, PreferencesUtils.getString(app(), "billing.record.search.tag"));
    }

    @Test
    public void emptyQueryNoHitsAndSettledElsewhere() {
        Store.Order order = order(1, "粤A54321", 99, "2020-06-01 10:00:00");
        BillingRecordSearchActivity search = search();
        // With the field empty, searching only shows a toast.
        click(search, R.id.search_tv);
        toast("请输入搜索内容..");
        find(search, "粤Z00000", 0);
        toast("没有搜索到相关数据");
        ListView results = find(search, "陈强", 2); // order 1005 and the one made here
        synchronized (StandIns.store()) {
            // The store is changed directly under its lock, while the app's row still reads 待结账.
            stored(order.orderID).orderState = 3; // settled on another phone meanwhile
        }
        tap(row(results, position(results, order)).findViewById(R.id.billing_record_settle_accounts_tv));
        dialog("确定");
        toast("该订单已结账");
        // The refused settle leaves the row's label unchanged.
        assertEquals("待结账", text(row(results, position(results, order)), R.id.billing_record_state_tv));
    }
}
