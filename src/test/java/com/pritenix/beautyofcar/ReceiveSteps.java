package com.pritenix.beautyofcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.billingRecord.BillingRecordActivity;
import com.pritenix.beautyofcar.billingRecord.bean.ItemBillingRecordVO;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.receiveOrder.CarDetailsInfoActivity;
import com.pritenix.beautyofcar.receiveOrder.CarDetectionActivity;
import com.pritenix.beautyofcar.receiveOrder.CarInfoActivity;
import com.pritenix.beautyofcar.receiveOrder.CarLicenseRecognitionActivity;
import com.pritenix.beautyofcar.receiveOrder.EditDiscountDataActivity;
import com.pritenix.beautyofcar.receiveOrder.ProjectQuoteActivity;
import com.pritenix.beautyofcar.receiveOrder.SelectCarBrandAndModelActivity;
import com.pritenix.image.imp.ImageSelectorActivity;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.Store;

import java.util.concurrent.TimeUnit;

/** Steps of the reception tests (ReceiveCar, Inspect, Quote): plate keyboard, pickers, lists, results. */
public abstract class ReceiveSteps extends JobTest {

    /** Dashboard → plate typed on the keyboard popup → the car form of that plate. */
    static CarInfoActivity receive(MainPageSecondActivity dashboard, String plate) {
        typePlate(dashboard, plate);
        complete();
        return next(CarInfoActivity.class);
    }

    /** opens the plate screen from the dashboard's 接车 tile and types the plate */
    static void typePlate(MainPageSecondActivity dashboard, String plate) {
        click(dashboard, R.id.main_page_function_receive_car_order_id);
        next(CarLicenseRecognitionActivity.class);
        for (int i = 0; i < plate.length(); i++) key(plate.substring(i, i + 1));
    }

    static void complete() {
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.content_input_complete_tv).performClick();
    }

    /** taps a key of the plate keyboard popup */
    static void key(String key) {
        GridView grid = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++)
            if (key.equals(grid.getItemAtPosition(i))) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.gridView_item_tv).performClick();
                return;
            }
        throw new AssertionError("no key " + key);
    }


    /** taps the row of the list showing the text, once the list shows it */
    static void pickRow(final ListView list, final String text) {
        waitFor("row " + text, () -> {
            for (int i = 0; i < list.getCount(); i++) if (find(list.getAdapter().getView(i, null, list), text) != null) return true;
            return false;
        });
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** picks brand, series and model in the brand picker opened from the form */
    static void pickBrand(CarInfoActivity form, final String brandName, String series, String model) {
        click(form, R.id.car_info_model_and_brand_tv);
        final SelectCarBrandAndModelActivity picker = next(SelectCarBrandAndModelActivity.class);
        waitFor("brand list", () -> find(picker.findViewById(R.id.select_brand_model_rv), brandName) != null);
        View brand = find(picker.findViewById(R.id.select_brand_model_rv), brandName);
        while (brand.getId() != R.id.item_layout && brand.getId() != R.id.top_item_layout) brand = (View) brand.getParent();
        brand.performClick();
        pickRow(first(picker.getSupportFragmentManager().findFragmentByTag("1").getView(), ListView.class), series);
        pickRow(first(picker.getSupportFragmentManager().findFragmentByTag("2").getView(), ListView.class), model);
        back(form, picker);
    }


    /** the inspection screen of a known car received from the dashboard */
    static CarDetectionActivity inspection(MainPageSecondActivity dashboard, String plate) {
        final com.pritenix.beautyofcar.receiveOrder.CarInfoActivity form = receive(dashboard, plate);
        waitFor("known car", () -> text(form, R.id.car_info_customer_name_et).length() > 0);
        click(form, R.id.car_info_goto_reception_tv);
        return next(CarDetectionActivity.class);
    }

    /** ticks pictures in the picker the inspection opens, then confirms */
    static void pick(CarDetectionActivity screen, int count) {
        click(screen, R.id.car_details_select_pic_iv);
        ImageSelectorActivity selector = next(ImageSelectorActivity.class);
        GridView grid = first(selector.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < count; i++) grid.performItemClick(null, i, i);
        View confirm = find(selector.getWindow().getDecorView(), "确定(" + Math.min(count, 9) + "/9)");
        confirm.performClick();
        back(screen, selector);
    }

    /** the details of an order received from the dashboard and inspected with nothing marked */
    static CarDetailsInfoActivity inspected(MainPageSecondActivity dashboard, String plate) {
        Activity inspection = inspection(dashboard, plate);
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
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS); // the row's price is counted 600 ms after typing
    }

    /** types into the edit dialog opened by the view, submits, and gives the toast it showed (null when it closed) */
    static String edit(Activity caller, int opener, int field, String value) {
        click(caller, opener);
        EditDiscountDataActivity dialog = next(EditDiscountDataActivity.class);
        type(dialog, field, value);
        ShadowToast.reset();
        click(dialog, R.id.edit_data_sumbit_bt);
        if (dialog.isFinishing()) back(caller, dialog);
        return ShadowToast.getTextOfLatestToast();
    }

    static void save(Activity quote) {
        click(quote, R.id.tv_head_title_right);
    }

    /** the latest order of the plate in the stand-in */
    static Store.Order orderOf(String plate) {
        synchronized (StandIns.store()) {
            Store.Order last = null;
            for (Store.Order o : StandIns.store().orders) if (o.carNumber.equals(plate)) last = o;
            return last;
        }
    }

    /** the stand-in's file behind an uploaded file's URL */
    static java.nio.file.Path file(String url) {
        return StandIns.backend().fileRoot.resolve(url.replaceFirst("^http://[^/]+/", ""));
    }

    /** the details of an order, opened from the dashboard's order records */
    static CarDetailsInfoActivity record(MainPageSecondActivity dashboard, String orderId) {
        click(dashboard, R.id.main_page_function_record_history_id);
        ListView list = next(BillingRecordActivity.class).findViewById(R.id.billing_record_xListView);
        waitFor("rows", () -> rows(list) > 0);
        int i = 0;
        while (!orderId.equals(((ItemBillingRecordVO) item(list, i)).getOrderID())) i++;
        row(list, i).findViewById(R.id.item_all_layout).performClick();
        return next(CarDetailsInfoActivity.class);
    }
}
