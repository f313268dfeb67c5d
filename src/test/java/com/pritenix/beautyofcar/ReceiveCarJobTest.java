package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.receiveOrder.CarDetectionActivity;
import com.pritenix.beautyofcar.receiveOrder.CarInfoActivity;
import com.pritenix.standard.component.Dialog.SelectDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.Store;

/** Job 9: receive a car from the dashboard's 接车 tile. */
public class ReceiveCarJobTest extends ReceiveSteps {

    @Test
    public void knownPlateFillsFormAndSaveUpdatesCarAndOpensInspection() {
        CarInfoActivity form = receive(login(OWNER, OWNER_PASSWORD), "粤B12345");
        waitFor("owner of the known plate", () -> "张伟".equals(text(form, R.id.car_info_customer_name_et)));
        assertEquals("13712345678", text(form, R.id.car_info_contact_number_et));

        pickBrand(form, "宝马", "宝马3系", "2016款\t320Li\t时尚型"); // brand from the local table, series and model from the backend
        assertEquals("宝马\t\t宝马3系", text(form, R.id.car_info_model_and_brand_tv));

        type(form, R.id.car_info_goto_shop_mileage_et, "36500");
        type(form, R.id.car_info_goto_shop_mileage_next_et, "41500");
        click(form, R.id.car_info_black_tv);
        click(form, R.id.car_info__tv); // insurance expiry: today
        dialog("确定");
        click(form, R.id.car_info_service_consultant);
        SelectDataActivity consultants = next(SelectDataActivity.class);
        pickRow(first(consultants.getWindow().getDecorView(), ListView.class), "刘芳");
        back(form, consultants);
        assertEquals("刘芳", text(form, R.id.car_info_service_consultant));

        click(form, R.id.car_info_goto_reception_tv);
        assertNotNull(next(CarDetectionActivity.class));
        synchronized (StandIns.store()) {
            Store.Car car = StandIns.store().car("SZ0001", "粤B12345");
            assertEquals("宝马3系", car.carType);
            assertEquals("211", car.carinfoID);
            assertEquals("36500", car.milepost);
            assertEquals("黑色", car.colorCar);
            assertEquals("2", car.operatorID);
            assertEquals(Store.today(), car.insuranceOutData);
            assertEquals("张伟", StandIns.store().customer(car.userId).userName);
            Store.Order order = StandIns.store().orders.get(StandIns.store().orders.size() - 1);
            assertEquals("粤B12345", order.carNumber);
            assertEquals(2, order.orderState);
        }
    }

    @Test
    public void newPlateFormChecksInOrderThenCreatesCarAndOwner() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        waitFor("member count", () -> text(dashboard, R.id.main_page_company_tv).equals(SessionJobTest.shopName())); // shown with the counts
        int members = Integer.parseInt(text(dashboard, R.id.main_page_member_num_id));
        typePlate(dashboard, "粤B7K26");
        complete();
        toast("请输入正确的车牌号"); // too short
        key("1");
        key("9");
        key("delete");
        complete();
        CarInfoActivity form = next(CarInfoActivity.class);
        assertEquals("粤B7K261", text(form, R.id.car_info_car_number_tv));
        int[][] steps = { // field typed after the check's message, value
                {R.string.receive_order_no_input_car_model_brand_warn, 0},
                {R.string.receive_order_no_input_custom_name_warn, R.id.car_info_customer_name_et},
                {R.string.receive_order_no_input_contact_phone_warn, R.id.car_info_contact_number_et},
                {R.string.receive_order_input_contact_phone_format_warn, R.id.car_info_contact_number_et},
                {R.string.receive_order_no_input_goto_shop_mileage_warn, R.id.car_info_goto_shop_mileage_et},
                {R.string.receive_order_no_input_goto_shop_next_mileage_warn, R.id.car_info_goto_shop_mileage_next_et},
                {R.string.receive_order_no_input_goto_shop_next_mileage_small_warn, R.id.car_info_goto_shop_mileage_next_et},
                {R.string.receive_order_no_input_goto_shop_VIN_input_warn, R.id.car_info_frame_number_et},
                {R.string.receive_order_no_input_goto_shop_engineNumber_input_warn, R.id.car_info_car_engine_number_et}};
        String[] values = {null, "周杰", "1371234", "13900001111", "1200", "1000", "6200", "LSVAB12", "EA211"};
        type(form, R.id.car_info_frame_number_et, "车架LSVAB12");
        type(form, R.id.car_info_car_engine_number_et, "发动机EA211");
        for (int i = 0; i < steps.length; i++) {
            click(form, R.id.car_info_goto_reception_tv);
            assertEquals(form.getString(steps[i][0]), ShadowToast.getTextOfLatestToast());
            if (i == 0) pickBrand(form, "丰田", "卡罗拉", "2016款\t1.2T\t自动");
            else type(form, steps[i][1], values[i]);
        }
        click(form, R.id.car_info_goto_reception_tv);
        next(CarDetectionActivity.class);
        waitFor("member count + 1", () -> text(dashboard, R.id.main_page_member_num_id).equals(String.valueOf(members + 1)));
        synchronized (StandIns.store()) {
            Store.Car car = StandIns.store().car("SZ0001", "粤B7K261");
            assertEquals("卡罗拉", car.carType);
            assertEquals("LSVAB12", car.carFrame);
            assertEquals("1", car.operatorID);
            Store.Customer owner = StandIns.store().customer(car.userId);
            assertEquals("周杰", owner.userName);
            assertEquals("13900001111", owner.collectPhone);
        }
    }
}
