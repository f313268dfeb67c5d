package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.billingRecord.BillingRecordActivity;
import com.pritenix.beautyofcar.db.ProjectQuoteAdapter;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.purchase.vo.EditDataVO;
import com.pritenix.beautyofcar.receiveOrder.CarDetailsInfoActivity;
import com.pritenix.beautyofcar.receiveOrder.AddPartsSearchActivity;
import com.pritenix.beautyofcar.receiveOrder.EditDiscountDataActivity;
import com.pritenix.beautyofcar.receiveOrder.ProjectQuoteActivity;
import com.pritenix.standard.component.utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.Store;

/** Jobs 11 and 12: build a quote and submit it; the submitted order is then settled (job 13). */
public class QuoteJobTest extends ReceiveSteps {

    @Test
    public void receivingOrderQuoteWithPartsAndDiscountIsKeptAsDraft() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        CarDetailsInfoActivity details = inspected(dashboard, "粤A54321");
        ProjectQuoteActivity quote = quote(details);
        repair(quote, "更换刹车片", "120");
        repair(quote, "", "80");

        click(quote, R.id.car_add_accessories_tv); // a part picked by class
        PurchaseStorageFunctionActivity parts = next(PurchaseStorageFunctionActivity.class);
        click(parts, R.id.purchase_add_shop_search_id);
        ListView classes = parts.findViewById(R.id.add_two_classify_id);
        // The small-class list is filled asynchronously, so the test waits until it has rows
        // before clicking the first one.
        waitFor("classes", () -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        classes.performItemClick(null, 0, 0); // 机油, under the first main class 保养件
        ListView goods = first(parts.findViewById(R.id.stock_list_ll_layout), ListView.class);
        waitFor("oils in stock", () -> rows(goods) == 3);
        // The first goods row is ticked, and this part is then added to the quote.
        row(goods, 0).findViewById(R.id.add_shop_check_id).performClick();
        click(parts, R.id.add_purchase_sumbit_id);
        back(quote, parts);

        ListView partRows = quote.findViewById(R.id.car_need_accessories_lv);
        waitFor("part row", () -> partRows.getChildCount() == 1);
        // The edit helper returns the toast the dialog showed, or null if it took the value. 0 is
        // refused as a quantity, and 10000001 is refused as above the stock.
        assertEquals("数量不能是0", edit(quote, R.id.purchase_storage_edit_id, R.id.edit_content_three_value_id, "0"));
        assertEquals("当前库存量不足,请补充库存", edit(quote, R.id.purchase_storage_edit_id, R.id.edit_content_three_value_id, "10000001"));
        // 99999999999 is beyond the int range, so it is refused as not a number instead of as a
        // stock shortage.
        assertEquals("您输入的不是数字", edit(quote, R.id.purchase_storage_edit_id, R.id.edit_content_three_value_id, "99999999999"));
        assertEquals(null, edit(quote, R.id.purchase_storage_edit_id, R.id.edit_content_three_value_id, "2"));
        // A discount of 11 is refused as out of range, and 8 is accepted. The repairs, 120 + 80 =
        // 200, then cost 160, and adding 916 of parts gives 1076.
        assertEquals("您输入的折扣范围有误", edit(quote, R.id.car_edit_maintain_project_iv, R.id.edit_content_one_value_id, "11"));
        assertEquals("您输入的不是数字", edit(quote, R.id.car_edit_maintain_project_iv, R.id.edit_content_one_value_id, "."));
        assertEquals(null, edit(quote, R.id.car_edit_maintain_project_iv, R.id.edit_content_one_value_id, "8"));
        // repairs 200 at 8 (40 off) and 2 x 458 of parts
        assertEquals("已优惠 ¥40.00    合计: ¥1076.00", text(quote, R.id.car_total_price_tv));

        save(quote);
        // The second repair row was added with a price but no name, so saving is refused until the
        // row is named.
        assertEquals("请填写维修项目", ShadowToast.getTextOfLatestToast());
        ListView repairRows = quote.findViewById(R.id.car_maintain_project_lv);
        ((TextView) repairRows.getChildAt(1).findViewById(R.id.car_quote_maintain_item_et)).setText("四轮定位");
        save(quote);
        back(details, quote);
        // The quote tab reloads after the screen closes. The wait polls until it shows the same
        // 1076 total.
        waitFor("quote on the tab", () -> text(details, R.id.car_all_project_total_price_tv).equals("合计: ¥1076.00"));
        assertEquals("提交订单", text(details, R.id.goto_project_quote_tv));
        String orderId = orderOf("粤A54321").orderID;
        String draft = ProjectQuoteAdapter.getInstance(app()).getProjectJsonByOrderId(orderId);
        // The draft is checked as raw JSON: both repair names, the oil and an addNum of 2 must
        // appear in it.
        assertTrue(draft, draft.contains("更换刹车片") && draft.contains("四轮定位") && draft.contains("美孚1号全合成机油") && draft.contains("\"addNum\":2"));
        synchronized (StandIns.store()) {
            assertTrue(orderOf("粤A54321").repair.isEmpty()); // a receiving order's quote stays on the phone
        }
    }

    @Test
    public void editDialogWithShortRightTitleOrNoData() {
        // The right-hand title is the short text 5件, and the hint is taken from the last text
        // argument.
        EditDataVO vo = new EditDataVO("修改数量", "机油", "库存", "5件", "数量", "请输入数量", false);
        EditDiscountDataActivity dialog = Robolectric.buildActivity(EditDiscountDataActivity.class,
                new Intent().putExtras(EditDiscountDataActivity.setBundle(vo))).setup().get();
        assertFalse(dialog.isFinishing());
        assertEquals("5件", text(dialog, R.id.edit_title_type_two_right_id));
        assertEquals("请输入数量", ((TextView) dialog.findViewById(R.id.edit_content_three_value_id)).getHint().toString());
        assertTrue(Robolectric.buildActivity(EditDiscountDataActivity.class).setup().get().isFinishing()); // nothing to edit
    }

    @Test
    public void submittedQuoteReachesBackendAndPushService() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        CarDetailsInfoActivity details = inspected(dashboard, "粤B88888");
        waitFor("received count", () -> text(dashboard, R.id.main_page_company_tv).equals(SessionJobTest.shopName())); // shown with the counts
        // The dashboard's count of received cars is read before submitting, so the test can expect
        // one fewer afterwards.
        int received = Integer.parseInt(text(dashboard, R.id.main_page_billing_car_id));
        ProjectQuoteActivity quote = quote(details);
        repair(quote, "精洗打蜡", "65");
        save(quote);
        back(details, quote);
        click(details, R.id.goto_project_quote_tv); // 提交订单
        toast("订单提交成功");
        assertTrue(details.isFinishing());
        // After a submit, the details screen finishes with result code 123.
        assertEquals(123, shadowOf(details).getResultCode());
        waitFor("received count - 1", () -> text(dashboard, R.id.main_page_billing_car_id).equals(String.valueOf(received - 1)));
        Store.Order order = orderOf("粤B88888");
        synchronized (StandIns.store()) {
            // The submitted order moves to state 1, with the single repair and a total of 65.
            assertEquals(1, order.orderState);
            assertEquals("精洗打蜡", order.repair.get(0).repairName);
            assertEquals(65f, order.totalPrice, 0.001);
            Store.Push push = StandIns.store().pushes.get(StandIns.store().pushes.size() - 1);
            assertEquals("oWX_lina", push.openid);
            assertEquals("4", push.sendtempid);
            // The push data is the shop name, the total and the order id, joined by "|".
            assertEquals(StandIns.store().shop("SZ0001").name + "|65.0|" + order.orderID, push.datas);
        }
        // Job 13 closes the chain: the submitted order is settled from the records' 待结账 list.
        click(dashboard, R.id.main_page_function_record_history_id);
        BillingRecordActivity records = next(BillingRecordActivity.class);
        // The records screen's 待结账 tab must list the submitted order, and settling it moves the
        // order to state 3.
        ListView waiting = BillingRecordJobTest.tab(records, "待结账", 2, BillingRecordJobTest.count(1));
        CarDetailsInfoActivity settling = OrderDetailsJobTest.open(waiting, order);
        OrderDetailsJobTest.showTab(settling, "项目报价");
        waitFor("settle button", () -> "结账".equals(text(settling.getWindow().getDecorView(), R.id.goto_project_quote_tv)));
        click(settling, R.id.goto_project_quote_tv);
        toast("结账成功");
        assertEquals(3, stored(order.orderID).orderState);
    }

    @Test
    public void uninspectedOrderIsNotSubmitted() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        CarDetailsInfoActivity details = record(dashboard, "1006"); // 粤B12345, not inspected
        ProjectQuoteActivity quote = quote(details);
        repair(quote, "更换雨刮", "90");
        save(quote);
        back(details, quote);
        click(details, R.id.goto_project_quote_tv);
        // Submitting an order that has not had its body inspection is refused with a toast.
        toast("车身检测还未完成，请进行车身检测后再来提交订单");
        synchronized (StandIns.store()) {
            // The order keeps state 2 and gets no repairs, and no push is recorded.
            assertEquals(2, StandIns.store().order("SZ0001", "1006").orderState);
            assertTrue(StandIns.store().order("SZ0001", "1006").repair.isEmpty());
            assertTrue(StandIns.store().pushes.isEmpty());
        }
    }

    @Test
    public void quotedOrderEditWithPartByKeywordIsSavedToBackend() {
        CarDetailsInfoActivity details = record(login(OWNER, OWNER_PASSWORD), "1004"); // awaiting payment
        ((ViewPager) details.findViewById(R.id.car_details_viewPager)).setCurrentItem(2);
        // The wait needs both the old 298 total and the edit button, since the tab and the button
        // are filled separately.
        waitFor("quote shown", () -> text(details, R.id.car_all_project_total_price_tv).equals("合计: ¥298.00")
                && details.findViewById(R.id.car_details_edit_tv).getVisibility() == View.VISIBLE);
        click(details, R.id.car_details_edit_tv);
        ProjectQuoteActivity quote = next(ProjectQuoteActivity.class);
        ListView partRows = quote.findViewById(R.id.car_need_accessories_lv);
        waitFor("part row", () -> partRows.getChildCount() == 1);
        click(quote, R.id.purchase_storage_trash_id); // the oil goes back to stock

        click(quote, R.id.car_add_accessories_tv); // a part found by keyword
        PurchaseStorageFunctionActivity parts = next(PurchaseStorageFunctionActivity.class);
        click(parts, R.id.purchase_add_shop_search_right_id);
        AddPartsSearchActivity search = next(AddPartsSearchActivity.class);
        type(search, R.id.search_content_et, "滤芯");
        click(search, R.id.search_tv);
        ListView found = search.findViewById(R.id.search_history_lv);
        // The keyword 滤芯 finds two filters. Completing with none ticked is refused, as it is in
        // the purchase search.
        waitFor("two filters", () -> rows(found) == 2);
        click(search, R.id.search_complete_tv);
        assertEquals("请选择要添加的数据", ShadowToast.getTextOfLatestToast());
        row(found, 0).findViewById(R.id.add_shop_check_id).performClick();
        click(search, R.id.search_complete_tv);
        back(parts, search);
        back(quote, parts);
        repair(quote, "更换空调滤", "50");
        save(quote);
        toast("报价修改成功");
        back(details, quote);
        waitFor("new total", () -> !text(details, R.id.car_all_project_total_price_tv).equals("合计: ¥298.00"));
        // The saved total of 188 is the repair kept from before, 80, plus the new repair, 50, plus
        // the filter picked by keyword, 58.
        assertEquals("合计: ¥188.00", text(details, R.id.car_all_project_total_price_tv)); // 80 + 50 + 58
        synchronized (StandIns.store()) {
            Store.Order order = StandIns.store().order("SZ0001", "1004");
            assertEquals(188f, order.totalPrice, 0.001);
            assertEquals(2, order.repair.size());
            assertEquals("更换空调滤", order.repair.get(1).repairName);
            assertEquals(1, order.part.size());
            // Only the filter is left as a part after the oil row was trashed. The stock of both
            // goods in W1 is checked afterwards.
            assertEquals("G3", order.part.get(0).goodsId);
            assertEquals(9, StandIns.store().stockNum("G2", "W1"));
            assertEquals(29, StandIns.store().stockNum("G3", "W1"));
        }
    }

    @Test
    public void repairRowNamedLikeTheRowTypedBeforeIsKept() {
        CarDetailsInfoActivity details = inspected(login(OWNER, OWNER_PASSWORD), "粤A54321");
        ProjectQuoteActivity quote = quote(details);
        // The first row is priced with no name and is named 洗车 only afterwards. Both rows must
        // then be saved even though they share a name.
        repair(quote, "", "30");
        repair(quote, "洗车", "40");
        ListView repairRows = quote.findViewById(R.id.car_maintain_project_lv);
        ((TextView) repairRows.getChildAt(0).findViewById(R.id.car_quote_maintain_item_et)).setText("洗车");
        save(quote);
        back(details, quote);
        String draft = ProjectQuoteAdapter.getInstance(app()).getProjectJsonByOrderId(orderOf("粤A54321").orderID);
        // split with a limit of -1 keeps empty pieces at the ends, so the number of pieces minus
        // one is the number of times 洗车 appears, and it must be 2.
        assertEquals(draft, 2, draft.split("洗车", -1).length - 1);
    }

    @Test
    public void storedQuoteEmptiedAndSavedDropsItsDraft() {
        CarDetailsInfoActivity details = inspected(login(OWNER, OWNER_PASSWORD), "粤A54321");
        ProjectQuoteActivity quote = quote(details);
        repair(quote, "洗车", "40");
        save(quote);
        back(details, quote);
        String orderId = orderOf("粤A54321").orderID;
        assertNotNull(ProjectQuoteAdapter.getInstance(app()).getProjectJsonByOrderId(orderId));
        waitFor("edit button", () -> details.findViewById(R.id.car_details_edit_tv).getVisibility() == View.VISIBLE);
        click(details, R.id.car_details_edit_tv);
        ProjectQuoteActivity stored = next(ProjectQuoteActivity.class);
        ListView repairRows = stored.findViewById(R.id.car_maintain_project_lv);
        waitFor("stored row", () -> repairRows.getChildCount() == 1);
        // The quote's only stored repair row is deleted. Saving the now empty quote must clear the
        // order's draft instead of keeping the old JSON.
        tap(repairRows.getChildAt(0).findViewById(R.id.car_project_quote_delete_item_iv));
        save(stored);
        back(details, stored);
        assertTrue(StringUtils.isEmpty(ProjectQuoteAdapter.getInstance(app()).getProjectJsonByOrderId(orderId)));
    }
}
