/*
 * Drives the add-member screen under Robolectric. One test walks from the dashboard through the
 * member list and the plate keypad, saves a common member, and checks the list, the dashboard
 * counter and the Store. The other test submits over and over, each time fixing only the field the
 * last toast named, which pins the order of the form's checks. answer() hands a screen the result
 * of the picker it last started for a result, so the brand and plate pickers are answered without
 * running them. Store reads happen under the store's monitor.
 */
package com.pritenix.beautyofcar;

import static com.pritenix.beautyofcar.ReceiveSteps.complete;
import static com.pritenix.beautyofcar.ReceiveSteps.key;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.memberInfo.AddNewMemberActivity;
import com.pritenix.beautyofcar.memberInfo.MemberInfoActivity;
import com.pritenix.beautyofcar.receiveOrder.CarLicenseRecognitionActivity;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;

import org.junit.Test;

import stubs.StandIns;
import stubs.Store;

/** Job 22: add a member, common or VIP, the plate typed on the plate screen, with the form's checks. */
public class MemberAddJobTest extends JobTest {

    @Test
    public void addCommonMemberListAndCounterFollow() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        int cars;
        // The size is read under the store's lock, and the dashboard counter is expected to equal
        // the number of stored cars.
        synchronized (StandIns.store()) {
            cars = StandIns.store().cars.size();
        }
        String counter = String.valueOf(cars);
        waitFor("member counter", () -> counter.equals(text(dashboard, R.id.main_page_member_num_id)));
        click(dashboard, R.id.main_page_function_member_info_id);
        MemberInfoActivity members = next(MemberInfoActivity.class);
        ListView lv = members.findViewById(R.id.all_member_listView);
        // Two members are listed before the add.
        waitFor("list", () -> rows(lv) == 2);
        click(members, R.id.all_member_add_item_iv);
        AddNewMemberActivity add = next(AddNewMemberActivity.class);

        click(add, R.id.member_info_car_number_ll);
        CarLicenseRecognitionActivity plate = next(CarLicenseRecognitionActivity.class);
        // Each key goes through ReceiveSteps.key on the plate screen, and complete() makes that
        // screen set its result.
        for (String key : new String[]{"京", "B", "2", "4", "6", "8", "0"}) key(key);
        complete();
        // The plate screen's result code and intent are taken from its shadow and delivered to the
        // add screen by hand.
        answer(add, shadowOf(plate).getResultCode(), shadowOf(plate).getResultIntent());
        assertEquals("京B24680", text(add, R.id.member_info_car_number_tv));

        // fill() picks the brand and enters the name, phone and both mileages.
        fill(add, "赵六", "13911112222");
        // Choosing the common radio is what stores customerType 2, as opposed to 1 for a VIP. The
        // colour click is what stores the car's colour.
        click(add, R.id.member_info_common_member_rb);
        click(add, R.id.car_info_white_tv);
        click(add, R.id.tv_head_title_right);
        toast("添加成功");
        // After the save the list reloads with the new plate as the third row (index 2).
        waitFor("new member listed", () -> rows(lv) == 3
                && "京B24680".equals(text(row(lv, 2), R.id.item_car_number_tv)));
        assertEquals(String.valueOf(cars + 1), text(dashboard, R.id.main_page_member_num_id));
        back(members, add); // the added member comes back and is put on top of the list
        assertEquals("赵六", text(row(lv, 0), R.id.item_car_owner_name_tv));
        assertEquals(lv.getAdapter().getCount(), lv.getCount()); // the list was told of the new row
        Store store = StandIns.store();
        synchronized (store) {
            Store.Car car = store.car("SZ0001", "京B24680");
            assertEquals("白色", car.colorCar);
            assertEquals("卡罗拉", car.carType);
            assertEquals(2, store.customer(car.userId).customerType);
            assertEquals("赵六", store.customer(car.userId).userName);
        }
    }

    @Test
    public void addMemberChecksInOrder() {
        login(OWNER, OWNER_PASSWORD);
        // The screen is built directly rather than reached by navigation, after a login so the
        // session exists.
        AddNewMemberActivity add = org.robolectric.Robolectric.buildActivity(AddNewMemberActivity.class).setup().get();
        // With nothing filled in, the first complaint is about the plate.
        submit(add, "请填写车牌号");
        Intent plate = new Intent().putExtra("carNumber", "粤B12345");
        click(add, R.id.member_info_car_number_ll);
        // The plate row click records a start-for-result, which answer() consumes by feeding back
        // a carNumber extra.
        answer(add, Activity.RESULT_OK, plate);
        submit(add, "请选择车辆品牌型号");
        brand(add);
        submit(add, "请输入客户姓名");
        type(add, R.id.car_info_customer_name_et, "赵六");
        submit(add, "请输入联系电话");
        // "12345" fails the phone format check, and the 11-digit number after it passes.
        type(add, R.id.car_info_contact_number_et, "12345");
        submit(add, "联系电话格式不正确");
        type(add, R.id.car_info_contact_number_et, "13922223333");
        submit(add, "请输入进店里程");
        type(add, R.id.car_info_goto_shop_mileage_et, "5000");
        submit(add, "请输入下次保养里程");
        // A next-service mileage equal to the entry mileage (5000 vs 5000) is rejected, so it must
        // be strictly greater; 10000 passes.
        type(add, R.id.car_info_goto_shop_mileage_next_et, "5000");
        submit(add, "下次保养里程必须大于进店里程");
        type(add, R.id.car_info_goto_shop_mileage_next_et, "10000");
        type(add, R.id.car_info_frame_number_et, "车架号");
        submit(add, "车架号不能包含中文");
        type(add, R.id.car_info_frame_number_et, "LFV1");
        type(add, R.id.car_info_car_engine_number_et, "发动机");
        submit(add, "发动机号不能包含中文");
        type(add, R.id.car_info_car_engine_number_et, "E1");
        // The duplicate-plate check comes only after every field check passes, because 粤B12345
        // already exists in the store. A new plate clears it.
        submit(add, "该车牌号已存在");
        click(add, R.id.member_info_car_number_ll);
        answer(add, Activity.RESULT_OK, new Intent().putExtra("carNumber", "京C13579"));
        type(add, R.id.car_info_car_device_num_et, "OBD7777"); // VIP, the form's first choice
        submit(add, "添加成功");
        Store store = StandIns.store();
        synchronized (store) {
            Store.Car car = store.car("SZ0001", "京C13579");
            assertEquals(1, store.customer(car.userId).customerType);
            // The typed device number is stored on the car.
            assertEquals("OBD7777", car.deviceNum);
        }
    }

    /**
     * Clicks the header's save button and expects the given toast.
     */
    private static void submit(Activity add, String message) {
        click(add, R.id.tv_head_title_right);
        toast(message);
    }

    /** hands the screen the answer of the last screen it started for a result */
    private static void answer(Activity activity, int resultCode, Intent data) {
        // Each call consumes the oldest recorded start-for-result, so every answer must follow
        // exactly one click that opened a picker.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
    }

    /** brand (as the brand picker answers), owner, phone and mileages */
    private static void fill(Activity add, String name, String phone) {
        brand(add);
        type(add, R.id.car_info_customer_name_et, name);
        type(add, R.id.car_info_contact_number_et, phone);
        type(add, R.id.car_info_goto_shop_mileage_et, "5000");
        type(add, R.id.car_info_goto_shop_mileage_next_et, "10000");
    }

    /** picks 丰田 卡罗拉: the brand picker (job 9's) answers with the model chosen */
    private static void brand(Activity add) {
        click(add, R.id.member_info_edit_model_and_brand_tv);
        // The VO travels as the "bean" extra, so the same key and type must be what the add screen
        // reads back.
        ItemCarBrandVO brand = new ItemCarBrandVO();
        brand.setId(411);
        brand.setBrandName("丰田");
        brand.setCarTypeName("卡罗拉");
        answer(add, Activity.RESULT_OK, new Intent().putExtra("bean", brand));
    }
}
