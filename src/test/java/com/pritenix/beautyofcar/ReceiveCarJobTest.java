/*
 * Drives car reception through the UI steps inherited from ReceiveSteps: log in, type a plate on
 * the keyboard popup, fill the car form, pick brand and consultant, then save and check what
 * reached StandIns.store(). The tests cover a plate the backend already knows, a new plate walked
 * through each save check in turn, a lookup answer with missing fields, the brand picker fetching
 * brands when the local carBrand table is empty, and reuse of a blank keyboard cell. Store reads
 * sit in synchronized blocks on the store object.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.receiveOrder.CarDetectionActivity;
import com.pritenix.beautyofcar.receiveOrder.CarInfoActivity;
import com.pritenix.beautyofcar.receiveOrder.SelectCarBrandAndModelActivity;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBaseInfoVO;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBrandVO;
import com.pritenix.standard.component.Dialog.SelectDataActivity;
import com.pritenix.standard.component.utils.JsonMapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.Store;

import java.lang.reflect.Method;

/** Job 9: receive a car from the dashboard's 接车 tile. */
public class ReceiveCarJobTest extends ReceiveSteps {

    /**
     * The plate already has a car in the store, so the form's lookup fills owner and phone. After
     * saving, the car row must carry the picked series, colour, mileage, consultant and today's
     * insurance date. A new order for the plate must also be appended last, with state 2.
     */
    @Test
    public void knownPlateFillsFormAndSaveUpdatesCarAndOpensInspection() {
        CarInfoActivity form = receive(login(OWNER, OWNER_PASSWORD), "粤B12345");
        // The lookup answers asynchronously, so the test waits for the name before checking the
        // phone.
        waitFor("owner of the known plate", () -> "张伟".equals(text(form, R.id.car_info_customer_name_et)));
        assertEquals("13712345678", text(form, R.id.car_info_contact_number_et));

        pickBrand(form, "宝马", "宝马3系", "2016款\t320Li\t时尚型"); // brand from the local table, series and model from the backend
        // The label joins brand and series with two tabs and leaves the model out.
        assertEquals("宝马\t\t宝马3系", text(form, R.id.car_info_model_and_brand_tv));

        type(form, R.id.car_info_goto_shop_mileage_et, "36500");
        type(form, R.id.car_info_goto_shop_mileage_next_et, "41500");
        // Tapping the black colour cell is what sets colorCar to 黑色, which is checked after the
        // save.
        click(form, R.id.car_info_black_tv);
        click(form, R.id.car_info__tv); // insurance expiry: today
        // Confirms the date dialog without moving it, so the saved insuranceOutData is expected to
        // equal Store.today().
        dialog("确定");
        click(form, R.id.car_info_service_consultant);
        SelectDataActivity consultants = next(SelectDataActivity.class);
        pickRow(first(consultants.getWindow().getDecorView(), ListView.class), "刘芳");
        back(form, consultants);
        assertEquals("刘芳", text(form, R.id.car_info_service_consultant));

        click(form, R.id.car_info_goto_reception_tv);
        assertNotNull(next(CarDetectionActivity.class));
        // Reads under the store's monitor, the same lock that orderOf in ReceiveSteps takes.
        synchronized (StandIns.store()) {
            Store.Car car = StandIns.store().car("SZ0001", "粤B12345");
            assertEquals("宝马3系", car.carType);
            // 211 and 2 are the values the picked model and the consultant 刘芳 are expected to save
            // as carinfoID and operatorID.
            assertEquals("211", car.carinfoID);
            assertEquals("36500", car.milepost);
            assertEquals("黑色", car.colorCar);
            assertEquals("2", car.operatorID);
            assertEquals(Store.today(), car.insuranceOutData);
            assertEquals("张伟", StandIns.store().customer(car.userId).userName);
            // The save is expected to append its order, so the newest order is the last in the
            // list.
            Store.Order order = StandIns.store().orders.get(StandIns.store().orders.size() - 1);
            assertEquals("粤B12345", order.carNumber);
            assertEquals(2, order.orderState);
        }
    }

    /**
     * A plate with no car opens an empty form. The test presses save once per required check and
     * fixes only the field that check names, which shows the checks run in a fixed order and the
     * first failing one is the toast shown.
     */
    @Test
    public void newPlateFormChecksInOrderThenCreatesCarAndOwner() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        waitFor("member count", () -> text(dashboard, R.id.main_page_company_tv).equals(SessionJobTest.shopName())); // shown with the counts
        // The count is read once the shop name shows, since it arrives with it. A new owner must
        // raise it by one.
        int members = Integer.parseInt(text(dashboard, R.id.main_page_member_num_id));
        // Six characters are one too few, so complete shows the length toast. Then 1, 9 and delete
        // leave 粤B7K261, so delete drops only the last character.
        typePlate(dashboard, "粤B7K26");
        complete();
        toast("请输入正确的车牌号"); // too short
        key("1");
        key("9");
        key("delete");
        complete();
        CarInfoActivity form = next(CarInfoActivity.class);
        assertEquals("粤B7K261", text(form, R.id.car_info_car_number_tv));
        // Each row pairs a save check's message with the field typed after it, and values holds
        // the text at the same index. Row 0 has no field because the brand comes from the picker.
        // Contact 1371234 has seven digits and fails the format check; next mileage 1000 is below
        // the current 1200 and fails the smaller check, then 6200 passes.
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
        // Frame and engine start with a Chinese prefix, so their checks fail last, until the loop
        // types LSVAB12 and EA211.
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
        // The dashboard is still the same activity, and its member count must reach members + 1
        // once the new owner is saved.
        waitFor("member count + 1", () -> text(dashboard, R.id.main_page_member_num_id).equals(String.valueOf(members + 1)));
        synchronized (StandIns.store()) {
            Store.Car car = StandIns.store().car("SZ0001", "粤B7K261");
            assertEquals("卡罗拉", car.carType);
            assertEquals("LSVAB12", car.carFrame);
            // No consultant was picked here, and the saved operatorID is expected to be 1.
            assertEquals("1", car.operatorID);
            Store.Customer owner = StandIns.store().customer(car.userId);
            assertEquals("周杰", owner.userName);
            assertEquals("13900001111", owner.collectPhone);
        }
    }

    /**
     * Feeds the form, through its updateUI, a lookup answer that lacks several fields. Those
     * fields must then show empty text rather than what the earlier lookup put there.
     */
    @Test
    public void lookupWithAbsentFieldsLeavesThemEmptyAndMileageMustBeANumber() throws Exception {
        CarInfoActivity form = receive(login(OWNER, OWNER_PASSWORD), "粤B6M789");
        // Waiting for the real lookup first keeps its answer from landing after the injected one
        // and refilling the fields.
        waitFor("owner of the known plate", () -> "张伟".equals(text(form, R.id.car_info_customer_name_et)));
        // a lookup answer without phone, mileages, device, frame and engine (the stand-in always sends them all)
        CarBaseInfoVO found = JsonMapper.buildNonDefaultMapper().fromJson(
                "{\"res_num\":0,\"customerName\":\"张伟\",\"bank\":\"丰田\",\"carType\":\"卡罗拉\"}", CarBaseInfoVO.class);
        // getDeclaredMethod also finds non-public methods, and setAccessible lets invoke call it
        // from the test.
        Method updateUI = CarInfoActivity.class.getDeclaredMethod("updateUI", CarBaseInfoVO.class);
        updateUI.setAccessible(true);
        updateUI.invoke(form, found);
        for (int id : new int[]{R.id.car_info_contact_number_et, R.id.car_info_goto_shop_mileage_et, R.id.car_info_goto_shop_mileage_next_et,
                R.id.car_info_car_device_num_et, R.id.car_info_frame_number_et, R.id.car_info_car_engine_number_et})
            assertEquals("", text(form, id));

        type(form, R.id.car_info_contact_number_et, "13712345678");
        // A lone dot is not a number, so save stops with the mileage toast even though the phone
        // and next mileage are valid.
        type(form, R.id.car_info_goto_shop_mileage_et, ".");
        type(form, R.id.car_info_goto_shop_mileage_next_et, "20000");
        click(form, R.id.car_info_goto_reception_tv);
        toast("请输入正确的里程");
    }

    /**
     * After the login fills carBrand, its rows are deleted directly in the app's database, so the
     * picker must fetch brands from the backend. The list must then hold one row per store brand
     * plus one leading row of view type 1, and no other row has that type.
     */
    @Test
    public void brandsFetchedWhenNoneAreStoredShowOneCommonGroup() {
        CarInfoActivity form = receive(login(OWNER, OWNER_PASSWORD), "粤B6M789");
        int brands = StandIns.store().brands.size();
        // Deleting before this fill finishes would let the fill put the rows back.
        waitFor("brands table", () -> cached("SELECT COUNT(*) FROM carBrand") == brands);
        // try-with-resources closes this separate connection before the picker opens.
        try (SQLiteDatabase own = SQLiteDatabase.openDatabase(app().getDatabasePath("wisdomcarshop.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            own.delete("carBrand", null, null);
        }
        click(form, R.id.car_info_model_and_brand_tv);
        SelectCarBrandAndModelActivity picker = next(SelectCarBrandAndModelActivity.class);
        RecyclerView.Adapter<?> list = ((RecyclerView) picker.findViewById(R.id.select_brand_model_rv)).getAdapter();
        waitFor("brands from the backend", () -> list.getItemCount() > 1);
        assertEquals(brands + 1, list.getItemCount());
        assertEquals(1, list.getItemViewType(0));
        for (int i = 1; i < list.getItemCount(); i++) assertTrue("brand row " + i, list.getItemViewType(i) != 1);
        assertTrue(new CarBrandVO().isEmpty()); // a result without a car list has no brands
    }

    /**
     * The letter keyboard has cells whose item is the string null. A view made for such a cell,
     * when reused as convertView for key 0, must show its text view again.
     */
    @Test
    public void keyCellReusedFromABlankCellIsShown() {
        typePlate(login(OWNER, OWNER_PASSWORD), "粤B"); // the letter keys, with blank cells before the backspace
        GridView grid = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
        // Walks from position 0 to the first cell whose item is the text null.
        int blank = 0;
        while (!"null".equals(grid.getItemAtPosition(blank))) blank++;
        View cell = grid.getAdapter().getView(blank, null, grid);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, cell, grid).findViewById(R.id.gridView_item_tv).getVisibility());
    }
}
