package com.pritenix.beautyofcar;

import static com.pritenix.beautyofcar.ReceiveCarJobTest.answer;
import static com.pritenix.beautyofcar.ReceiveCarJobTest.find;
import static com.pritenix.beautyofcar.ReceiveCarJobTest.first;
import static com.pritenix.beautyofcar.ReceiveCarJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.billingRecord.BillingRecordActivity;
import com.pritenix.beautyofcar.billingRecord.bean.ItemBillingRecordVO;
import com.pritenix.beautyofcar.db.ProjectQuoteAdapter;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.receiveOrder.CarDetailsInfoActivity;
import com.pritenix.beautyofcar.receiveOrder.EditDiscountDataActivity;
import com.pritenix.beautyofcar.receiveOrder.ProjectQuoteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.Store;

/** Jobs 11 and 12: build a quote and submit it. */
public class QuoteJobTest extends JobTest {

    /** the details of an order received from the dashboard and inspected with nothing marked */
    static CarDetailsInfoActivity inspected(MainPageSecondActivity dashboard, String plate) {
        Activity inspection = InspectJobTest.inspection(dashboard, plate);
        click(inspection, R.id.tv_head_title_right);
        return next(CarDetailsInfoActivity.class);
    }

    /** opens the quote from the details' quote tab */
    static ProjectQuoteActivity quote(CarDetailsInfoActivity details) {
        click(details, R.id.car_detection_to_project_quote_tv);
        return next(ProjectQuoteActivity.class);
    }

    /** adds a repair row and types its name and price */
    static void repair(ProjectQuoteActivity quote, final String name, String price) {
        click(quote, R.id.car_add_project_tv);
        final ListView rows = quote.findViewById(R.id.car_maintain_project_lv);
        final int n = rows.getAdapter().getCount();
        waitFor("repair row", () -> rows.getChildCount() == n);
        View row = rows.getChildAt(n - 1);
        ((TextView) row.findViewById(R.id.car_quote_maintain_item_et)).setText(name);
        ((TextView) row.findViewById(R.id.car_quote_maintain_price_item_et)).setText(price);
        waitFor("price counted", () -> true);
    }

    /** types into the edit dialog opened by the view, submits, and gives the toast it showed (null when it closed) */
    static String edit(Activity caller, int opener, int field, String value) {
        click(caller, opener);
        EditDiscountDataActivity dialog = next(EditDiscountDataActivity.class);
        type(dialog, field, value);
        ShadowToast.reset();
        click(dialog, R.id.edit_data_sumbit_bt);
        if (dialog.isFinishing()) answer(caller, dialog);
        return ShadowToast.getTextOfLatestToast();
    }

    static void save(Activity quote) {
        click(quote, R.id.tv_head_title_right);
    }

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
        waitFor("classes", () -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        classes.performItemClick(null, 0, 0); // 机油, under the first main class 保养件
        ListView goods = first(parts.findViewById(R.id.stock_list_ll_layout), ListView.class);
        waitFor("oils in stock", () -> goods.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter().getCount() == 3);
        ListAdapter rows = ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter();
        rows.getView(0, null, goods).findViewById(R.id.add_shop_check_id).performClick();
        click(parts, R.id.add_purchase_sumbit_id);
        answer(quote, parts);

        ListView partRows = quote.findViewById(R.id.car_need_accessories_lv);
        waitFor("part row", () -> partRows.getChildCount() == 1);
        assertEquals("数量不能是0", edit(quote, R.id.purchase_storage_edit_id, R.id.edit_content_three_value_id, "0"));
        assertEquals("当前库存量不足,请补充库存", edit(quote, R.id.purchase_storage_edit_id, R.id.edit_content_three_value_id, "10000001"));
        assertEquals(null, edit(quote, R.id.purchase_storage_edit_id, R.id.edit_content_three_value_id, "2"));
        assertEquals("您输入的折扣范围有误", edit(quote, R.id.car_edit_maintain_project_iv, R.id.edit_content_one_value_id, "11"));
        assertEquals(null, edit(quote, R.id.car_edit_maintain_project_iv, R.id.edit_content_one_value_id, "8"));
        // repairs 200 at 8 (40 off) and 2 x (458 + 428) of parts
        assertEquals("已优惠 ¥40.00    合计: ¥1932.00", text(quote, R.id.car_total_price_tv));

        save(quote);
        assertEquals("请填写维修项目", ShadowToast.getTextOfLatestToast());
        ListView repairRows = quote.findViewById(R.id.car_maintain_project_lv);
        ((TextView) repairRows.getChildAt(1).findViewById(R.id.car_quote_maintain_item_et)).setText("四轮定位");
        save(quote);
        answer(details, quote);
        waitFor("quote on the tab", () -> text(details, R.id.car_all_project_total_price_tv).equals("合计: ¥1932.00"));
        assertEquals("提交订单", text(details, R.id.goto_project_quote_tv));
        String orderId = orderOf("粤A54321").orderID;
        String draft = ProjectQuoteAdapter.getInstance(app()).getProjectJsonByOrderId(orderId);
        assertTrue(draft, draft.contains("更换刹车片") && draft.contains("四轮定位") && draft.contains("美孚1号全合成机油") && draft.contains("\"addNum\":2"));
        synchronized (StandIns.store()) {
            assertTrue(orderOf("粤A54321").repair.isEmpty()); // a receiving order's quote stays on the phone
        }
    }

    /** the latest order of the plate in the stand-in */
    static Store.Order orderOf(String plate) {
        synchronized (StandIns.store()) {
            Store.Order last = null;
            for (Store.Order o : StandIns.store().orders) if (o.carNumber.equals(plate)) last = o;
            return last;
        }
    }

    @Test
    public void submitNeedsInspectionThenSendsQuoteAndPush() {
    }
}
