/*
 * Dialog-style screen that edits up to three values of an EditDataVO received as the "vo"
 * parcelable extra. It returns the VO with result code 44801. initData fills the titles and rows
 * from the VO, hides absent ones, and presets each shown row's value to its hint. On submit,
 * non-empty inputs are copied in, a lone row one is checked as a 0–10 discount, and submissions
 * equal to the hints are rejected. When a compare value is set, row three is checked against it
 * before the result is returned. Tapping the background or cancel finishes without a result.
 */
package com.pritenix.beautyofcar.receiveOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.purchase.vo.EditDataVO;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.component.utils.StringUtils;

/**
 * 编辑折扣
 */
public class EditDiscountDataActivity extends ParentTitleActivity {
    static final String LOG_TAG = "EditDiscountDataActivity";
    /**
     * Stays -1 unless initData copies vo.getCompareData(); -1 skips the row-three quantity checks
     * on submit.
     */
    private int compareData = -1;// 是否需要对比输入的值
    private boolean isCanZero = false;// 是否可以为0
    private EditText oneEt;
    private EditText twoEt;
    private EditText threeEt;
    /**
     * Becomes false once any field has non-empty input; it only gates the unchanged-value checks
     * below.
     */
    private boolean noChangeData = true;
    /**
     * Null until initData; a missing extra throws there, which is logged and closes the screen.
     */
    private EditDataVO vo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_edit_discount_data_view);
        View mainContentView = findViewById(getMainContentLayout());
        // Makes the main content container's background fully transparent.
        mainContentView.getBackground().setAlpha(0);
        clearTitleContent();
        initData();
        findViewById(R.id.main_bg_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });
        findViewById(R.id.edit_data_cancle_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });
        findViewById(R.id.edit_data_sumbit_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Typed values replace the hint presets from initData; empty fields keep the hint
                // as the value.
                if (!oneEt.getText().toString().trim().isEmpty()) {
                    vo.setContentOneValue(oneEt.getText().toString().trim());
                    noChangeData = false;
                }
                if (!twoEt.getText().toString().trim().isEmpty()) {
                    vo.setContentTwoValue(twoEt.getText().toString().trim());
                    noChangeData = false;
                }
                if (!threeEt.getText().toString().trim().isEmpty()) {
                    vo.setContentThreeValue(threeEt.getText().toString().trim());
                    noChangeData = false;
                }

                // Only row one has a hint, so it is treated as a discount. Empty input closes
                // without a result. "8.5" passes, "12" shows the range toast, and "abc" throws and
                // shows the not-a-number toast.
                if (vo.getContentThreeHint() == null && vo.getContentOneHint() != null
                        && vo.getContentTwoHint() == null) {
                    if (StringUtils.isEmpty(oneEt.getText().toString().trim())) {
                        finish();
                        return;
                    }
                    try {
                        if (Double.valueOf(oneEt.getText().toString()) < 0
                                || Double.valueOf(oneEt.getText().toString()) > 10) {
                            Toast.makeText(EditDiscountDataActivity.this, "您输入的折扣范围有误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(EditDiscountDataActivity.this, "您输入的不是数字", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

                // The three branches cover hints on row three only, rows three and one, or all
                // three. If every such row's value still equals its hint, the not-entered toast
                // shows and the screen stays open. If nothing was typed, noChangeData is true,
                // these checks are skipped and the VO returns with its hint values.
                if (!noChangeData && vo.getContentThreeHint() != null && vo.getContentOneHint() == null
                        && vo.getContentTwoHint() == null && vo.getContentThreeValue().equals(vo.getContentThreeHint())) {
                    Toast.makeText(EditDiscountDataActivity.this, "您没有输入任何值", Toast.LENGTH_SHORT).show();

                } else if (!noChangeData && vo.getContentThreeHint() != null && vo.getContentOneHint() != null
                        && vo.getContentTwoHint() == null && vo.getContentThreeValue().equals(vo.getContentThreeHint())
                        && vo.getContentOneValue().equals(vo.getContentOneHint())) {
                    Toast.makeText(EditDiscountDataActivity.this, "您没有输入任何值", Toast.LENGTH_SHORT).show();

                } else if (!noChangeData && vo.getContentThreeHint() != null && vo.getContentOneHint() != null
                        && vo.getContentTwoHint() != null && vo.getContentThreeValue().equals(vo.getContentThreeHint())
                        && vo.getContentOneValue().equals(vo.getContentOneHint())
                        && vo.getContentTwoValue().equals(vo.getContentTwoHint())) {
                    Toast.makeText(EditDiscountDataActivity.this, "您没有输入任何值", Toast.LENGTH_SHORT).show();

                } else {
                    // Row three must parse as an integer no greater than the compare value and not
                    // 0; with compare value 5, "7" and "0" are rejected, "3" passes, and "2.5"
                    // throws. An empty row three closes without a result.
                    if (compareData != -1) {
                        try {

                            if (threeEt.getText().length() > 0) {
                                if (vo.getCompareData() < Integer.valueOf(vo.getContentThreeValue())) {
                                    Toast.makeText(EditDiscountDataActivity.this, "当前库存量不足,请补充库存", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (Integer.valueOf(vo.getContentThreeValue()) == 0) {
                                    Toast.makeText(EditDiscountDataActivity.this, "数量不能是0", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                finish();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(EditDiscountDataActivity.this, "您输入的不是数字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putParcelable("vo", vo);
                    intent.putExtras(b);
                    // The caller must check for this result code to read the returned "vo" extra.
                    setResult(44801, intent);
                    System.out.println("EditDiscountDataActivity" + "oneValue:" + vo.getContentOneValue()
                            + "twoValue:" + vo.getContentTwoValue() + "threeValue:" + vo.getContentThreeValue());
                    finish();
                }

            }
        });
    }

    /**
     * 数据初始化
     */
    private void initData() {
        oneEt = (EditText) findViewById(R.id.edit_content_one_value_id);
        twoEt = (EditText) findViewById(R.id.edit_content_two_value_id);
        threeEt = (EditText) findViewById(R.id.edit_content_three_value_id);
        try {
            // All setup is in one try block. Any failure is logged and closes the screen.
            vo = getIntent().getExtras().getParcelable("vo");
            // Null or empty titles hide their view instead of showing blank text.
            if (vo.getMainTitle() != null && !vo.getMainTitle().equals("")) {
                ((TextView) findViewById(R.id.edit_center_title_id)).setText(vo.getMainTitle());

            } else {
                findViewById(R.id.edit_center_title_id).setVisibility(View.GONE);
            }
            if (vo.getViceTitle() != null && !vo.getViceTitle().equals("")) {
                ((TextView) findViewById(R.id.edit_title_type_name_id)).setText(vo.getViceTitle());

            } else {
                findViewById(R.id.edit_title_type_name_id).setVisibility(View.GONE);
            }
            // 设置第二行标题
            if (vo.getTwoTitle() != null && !vo.getTwoTitle().equals("")) {
                ((TextView) findViewById(R.id.edit_title_type_two_left_id)).setText(vo.getTwoTitle());
                String s = vo.getTwoRightTitle();
                // An absent right title, or one whose last four characters are "null", hides the
                // right title view.
                if (s == null || s.endsWith("null")) {
                    findViewById(R.id.edit_title_type_two_right_id).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.edit_title_type_two_right_id)).setText(vo.getTwoRightTitle());

                }
            } else {
                // Hides the whole second title row, not just the left text.
                findViewById(R.id.edit_title_type_two_name_id).setVisibility(View.GONE);
            }
            // 第一行的具体内容
            if (vo.getContentOne() != null && !vo.getContentOne().equals("")) {
                ((TextView) findViewById(R.id.edit_content_one_id)).setText(vo.getContentOne());
                oneEt.setHint(vo.getContentOneHint());
                // Presetting the value to the hint lets an untouched row return its hint and lets
                // submit compare value with hint.
                vo.setContentOneValue(vo.getContentOneHint());
            } else {
                findViewById(R.id.edit_content_one_layout_id).setVisibility(View.GONE);
            }
            // 第二行的具体内容
            if (vo.getContentTwo() != null && !vo.getContentTwo().equals("")) {
                ((TextView) findViewById(R.id.edit_content_two_id)).setText(vo.getContentTwo());
                twoEt.setHint(vo.getContentTwoHint());
                vo.setContentTwoValue(vo.getContentTwoHint());
            } else {
                findViewById(R.id.edit_content_two_layout_id).setVisibility(View.GONE);
            }
            // 第三行的具体内容
            if (vo.getContentThree() != null && !vo.getContentThree().equals("")) {
                ((TextView) findViewById(R.id.edit_content_three_id)).setText(vo.getContentThree());
                threeEt.setHint(vo.getContentThreeHint());
                vo.setContentThreeValue(vo.getContentThreeHint());
            } else {
                findViewById(R.id.edit_content_three_layout_id).setVisibility(View.GONE);
            }
            // 中间底部的消息提示
            if (vo.getReport() != null && !vo.getReport().equals("")) {
                ((TextView) findViewById(R.id.center_report_info)).setText(vo.getReport());

            } else {
                findViewById(R.id.center_report_info).setVisibility(View.GONE);
            }
            // -100 means keep the layout's input type; any other value applies to row three only.
            if (-100 != vo.getInputType())
                threeEt.setInputType(vo.getInputType());

            compareData = vo.getCompareData();
            isCanZero = vo.isCanZero();
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "initData", e);
            finish();
        }

    }

    /**
     * Builds a Bundle under the same "vo" key that initData reads.
     */
    public static Bundle setBundle(EditDataVO vo) {
        Bundle b = new Bundle();
        b.putParcelable("vo", vo);

        return b;
    }

}
