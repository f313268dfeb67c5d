package com.pritenix.beautyofcar.receiveOrder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 车牌识别. The dashboard's 接车 opens it and goes on to CarInfoActivity with the plate under
 * "carNumber"; the member form opens it for a result with type 2 and gets the plate back under
 * "carNumber". The plate SDK in this build is a stand-in that recognizes no plate, so the plate is
 * typed with CarNumberKeyBoardPopup: first the province, then letters and digits.
 */
public class CarLicenseRecognitionActivity extends ParentTitleActivity implements CarNumberKeyBoardPopup.ItemClickListener, View.OnClickListener {

    /**
     * type 2: answer the caller with the plate instead of opening CarInfoActivity.
     */
    private static final int RESULT_TYPE = 2;
    private static final int MIN_LENGTH = 7;
    private static final int MAX_LENGTH = 8;    // 新能源车牌8位
    private static final int[] NO_HINT = new int[0];
    /**
     * The digit keys, the first ten of the letter keyboard: the second character of a plate is a
     * letter.
     */
    private static final int[] DIGIT_HINT = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final String[] LETTER_KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};

    private TextView carNumberTv;
    private CarNumberKeyBoardPopup keyBoardPopup;
    private String[] provinceKeys;
    private String[] letterKeys;
    private StringBuilder carNumber = new StringBuilder();
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleContent("车牌识别", null);
        setNoRightTag();
        type = getIntent().getIntExtra("type", 0);
        provinceKeys = getKeys(getResources().getStringArray(R.array.firstCar_number), 7);
        letterKeys = getKeys(LETTER_KEYS, 10);
        initView();
    }

    /**
     * Adds the backspace key as the last cell and fills the cells before it with "null" blanks, so
     * it ends a full row of the given number of columns.
     */
    private String[] getKeys(String[] keys, int columns) {
        List<String> list = new ArrayList<>(Arrays.asList(keys));
        while ((list.size() + 1) % columns != 0) {
            list.add("null");
        }
        list.add("delete");
        return list.toArray(new String[list.size()]);
    }

    private void initView() {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        TextView hintTv = new TextView(this);
        hintTv.setText("未识别到车牌，请输入车牌号");
        hintTv.setTextColor(Color.parseColor("#666666"));
        hintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layout.addView(hintTv);

        carNumberTv = new TextView(this);
        carNumberTv.setGravity(Gravity.CENTER);
        carNumberTv.setMinHeight((int) (48 * density));
        carNumberTv.setTextColor(Color.parseColor("#333333"));
        carNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        carNumberTv.setBackgroundColor(Color.parseColor("#F2F2F2"));
        carNumberTv.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        layout.addView(carNumberTv, params);
        setMainContentView(layout);

        keyBoardPopup = new CarNumberKeyBoardPopup(this, provinceKeys, NO_HINT, true);
        keyBoardPopup.setItemClickListener(this);
        // The popup needs the window the text view is attached to, so it opens after the first
        // layout.
        carNumberTv.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    keyBoardPopup.showPopupWindow(carNumberTv);
                }
            }
        });
    }

    /**
     * Shows the plate typed so far and sets the keyboard for the next character: provinces for the
     * first, letters only for the second, letters and digits after that.
     */
    private void updateCarNumber() {
        carNumberTv.setText(carNumber.toString());
        int length = carNumber.length();
        keyBoardPopup.upData(length == 0 ? provinceKeys : letterKeys, length == 1 ? DIGIT_HINT : NO_HINT,
                length == 0, carNumberTv);
    }

    @Override
    public void selectItem(String name) {
        if (carNumber.length() < MAX_LENGTH) {
            carNumber.append(name);
            updateCarNumber();
        }
    }

    @Override
    public void deleteItem() {
        if (carNumber.length() > 0) {
            carNumber.deleteCharAt(carNumber.length() - 1);
            updateCarNumber();
        }
    }

    @Override
    public void onCompleteClick() {
        if (carNumber.length() < MIN_LENGTH) {
            CommonUtils.showToast(this, "请输入正确的车牌号");
            return;
        }
        if (type == RESULT_TYPE) {
            Intent data = new Intent();
            data.putExtra("carNumber", carNumber.toString());
            setResult(RESULT_OK, data);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("carNumber", carNumber.toString());
            ActivityUtils.startActivityFinish(this, CarInfoActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == carNumberTv) {
            keyBoardPopup.showPopupWindow(carNumberTv);
        }
    }

    @Override
    protected void onDestroy() {
        if (keyBoardPopup != null && keyBoardPopup.isShowing()) {
            keyBoardPopup.dismiss();
        }
        super.onDestroy();
    }
}
