/*
 * Opens an order's CarDetailsInfoActivity from the billing-record lists, reusing the records,
 * list, tab and position helpers of BillingRecordJobTest. It checks the car and owner info, the
 * inspection marks, the quote with its totals and settle button, and the call to the owner. Other
 * tests cover an owner without a phone, settling from the quote tab, which closes the screen and
 * shortens the waiting list, recovery after a network failure, and a details screen opened with
 * another receive type.
 */
package com.pritenix.beautyofcar;

import static com.pritenix.beautyofcar.BillingRecordJobTest.list;
import static com.pritenix.beautyofcar.BillingRecordJobTest.position;
import static com.pritenix.beautyofcar.BillingRecordJobTest.records;
import static com.pritenix.beautyofcar.BillingRecordJobTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pritenix.beautyofcar.billingRecord.BillingRecordActivity;
import com.pritenix.beautyofcar.receiveOrder.CarDetailsInfoActivity;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBaseInfoVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;

import stubs.StandIns;
import stubs.Store;

/** Job 16, an order's details and calling its owner, and job 13 from the details' quote tab. */
public class OrderDetailsJobTest extends JobTest {

    /**
     * Finds the order's row through position() and taps its whole item layout to open details.
     */
    static CarDetailsInfoActivity open(ListView list, Store.Order order) {
        tap(row(list, position(list, order)).findViewById(R.id.item_all_layout));
        return next(CarDetailsInfoActivity.class);
    }

    /**
     * Selects a pager tab by its title text.
     */
    static void showTab(CarDetailsInfoActivity details, String title) {
        tap(details.findViewById(R.id.viewpagertab), title);
    }

    @Test
    public void detailsShowCarInspectionQuoteAndCallOwner() {
        BillingRecordActivity records = records();
        ListView all = list(records, 0);
        waitFor("orders", () -> rows(all) > 0);
        CarDetailsInfoActivity details = open(all, stored("1004")); // 粤B88888 awaiting payment
        View root = details.getWindow().getDecorView();
        assertEquals("粤B88888", text(root, R.id.car_details_title_tv));
        waitFor("car and owner", () -> "李娜".equals(text(root, R.id.car_details_owner_name_tv)));
        assertEquals("13698765432", text(root, R.id.car_details_owner_phone_tv));
        assertEquals("大众", text(root, R.id.car_details_brand_name_tv));
        assertEquals("朗逸", text(root, R.id.car_details_car_model_tv));
        // The mileage uses the same thousands-separator KM format as the member details.
        assertEquals("48,200KM", text(root, R.id.car_details_drive_mileage_tv));

        showTab(details, "车身检测");
        waitFor("inspection", () -> root.findViewById(R.id.car_right_view_one_wrong_iv).isSelected());
        assertFalse(root.findViewById(R.id.car_left_view_one_wrong_iv).isSelected());

        showTab(details, "项目报价");
        // The quote shows a total of 298.00 with 20.00 off.
        waitFor("quote", () -> "合计: ¥298.00".equals(text(root, R.id.car_all_project_total_price_tv)));
        assertEquals("已优惠: ¥20.00", text(root, R.id.car_all_project_favorable_price_tv));
        ListView repair = root.findViewById(R.id.show_maintain_matter_lv);
        assertNotNull(find(repair.getAdapter().getView(0, null, repair), "小保养工时"));
        // An order awaiting payment offers the settle button and keeps the edit action visible.
        assertEquals("结账", text(root, R.id.goto_project_quote_tv));
        assertEquals(View.VISIBLE, details.findViewById(R.id.car_details_edit_tv).getVisibility());

        showTab(details, "车辆信息");
        click(details, R.id.car_details_call_phone_iv);
        dialog("呼叫");
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13698765432", call.getDataString());
    }

    @Test
    public void ownerWithoutPhoneHasNoNumberToCall() {
        // An owner with no phone number set, added to the store under its lock together with the
        // car.
        Store.Customer owner = new Store.Customer();
        owner.userId = "M-nophone";
        owner.depNumber = "SZ0001";
        owner.userName = "王五";
        Store.Car car = new Store.Car();
        car.carNumber = "粤B0N000";
        car.depNumber = "SZ0001";
        car.userId = owner.userId;
        synchronized (StandIns.store()) {
            StandIns.store().customers.add(owner);
            StandIns.store().cars.add(car);
        }
        Store.Order order = order(1, car.carNumber, 100, "2020-07-01 10:00:00");
        // The new order is opened from the waiting tab.
        CarDetailsInfoActivity details = open(tab(records(), "待结账", 2, BillingRecordJobTest.count(1)), order);
        waitFor("owner", () -> "王五".equals(text(details.getWindow().getDecorView(), R.id.car_details_owner_name_tv)));
        click(details, R.id.car_details_call_phone_iv);
        // A missing number is reported by toast instead of a call dialog.
        assertEquals("电话号码不存在!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settleFromQuoteTab() {
        // The order gets one repair line priced at 260.
        Store.Order order = order(1, "粤B6M789", 260, "2020-07-01 10:00:00");
        Store.RepairLine line = new Store.RepairLine();
        line.needItemsid = "7001";
        line.repairName = "更换刹车片";
        line.rePairPrice = "260";
        order.repair.add(line);
        BillingRecordActivity records = records();
        ListView waiting = tab(records, "待结账", 2, BillingRecordJobTest.count(1));
        // The row count is taken before settling so the reload check is relative, e.g. 3 rows
        // become 2.
        int before = rows(waiting);
        CarDetailsInfoActivity details = open(waiting, order);
        showTab(details, "项目报价");
        waitFor("settle button", () -> "结账".equals(text(details.getWindow().getDecorView(), R.id.goto_project_quote_tv)));
        click(details, R.id.goto_project_quote_tv);
        toast("结账成功");
        // Settling closes the details screen and moves the stored order to state 3.
        assertTrue(details.isFinishing());
        assertEquals(3, stored(order.orderID).orderState);
        waitFor("waiting list reloaded", () -> rows(waiting) == before - 1);
    }

    @Test
    public void noNetworkShowsRefreshAndNoNumberToCall() {
        click(login(OWNER, OWNER_PASSWORD), R.id.receive_car_num_layout_id);
        BillingRecordActivity records = next(BillingRecordActivity.class);
        ListView receiving = list(records, 1);
        waitFor("receiving rows", () -> rows(receiving) == BillingRecordJobTest.count(2));
        // The network is cut only after the list has loaded, so only the details load fails.
        Runnable online = offline();
        CarDetailsInfoActivity details = open(receiving, stored("1005")); // 粤A54321 of 陈强
        View noNet = details.findViewById(R.id.car_base_info_refresh_view);
        waitFor("no-network view", () -> noNet.getVisibility() == View.VISIBLE);
        // With no owner loaded, the call button reports a missing number.
        click(details, R.id.car_details_call_phone_iv);
        toast("电话号码不存在!");
        online.run();
        // The refresh tap reloads the car info and hides the no-network view.
        tap(noNet.findViewById(R.id.car_base_info_refresh_tv));
        waitFor("owner", () -> "13566667777".equals(text(details.getWindow().getDecorView(), R.id.car_details_owner_phone_tv)));
        assertEquals(View.GONE, noNet.getVisibility());
    }

    @Test
    public void detailsOpenedWithAnotherReceiveTypeShowTheCarsPlate() {
        CarBaseInfoVO car = new CarBaseInfoVO(); // any type but 1 is read as car base info
        car.setCarNumber("粤B6M789");
        car.setOrdId("1002");
        // Receive type 2 passes a CarBaseInfoVO, and the title is taken from that car's plate.
        Intent intent = new Intent(app(), CarDetailsInfoActivity.class).putExtra(CarDetailsInfoActivity.RECEIVE_TYPE_FLAG, 2)
                .putExtra(CarDetailsInfoActivity.CAR_BASE_INFO_BEAN_FLAG, car);
        CarDetailsInfoActivity details = Robolectric.buildActivity(CarDetailsInfoActivity.class, intent).setup().get();
        assertEquals("粤B6M789", text(details, R.id.car_details_title_tv));
    }
}
