/*
 * Shows up to three labelled inputs described by an EditDataVO and returns the edited VO to the
 * caller. Callers pass the VO under the key "vo", which setBundle builds. initData fills the
 * titles and fields, seeds each shown content value from its hint, and copies the compare and
 * change flags. On submit, any non-empty trimmed input replaces its value. The handler then
 * rejects unchanged input when noChangeData is false, checks the third value against the VO's
 * compare figure when one is set, and returns the VO with result code 44801.
 */
package com.pritenix.beautyofcar.purchase;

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

public class EditDataActivity extends ParentTitleActivity {

    private EditText oneEt, twoEt, threeEt;
    static final String LOG_TAG = "EditDataActivity";

    /**
     * Set from vo.getCompareData() in initData; it only decides whether the stock check runs, and
     * the check itself reads the figure from vo again.
     */
    private int compareData = -1;//是否要做库存数据比对，当compareData不为-1时表示需要做库存数据比对
    private boolean isCanZero = false;

    /**
     * The unchanged-input checks in the submit handler run only when this is false; when it is
     * true, submitting unchanged values goes straight through.
     */
    private boolean noChangeData = true;//在修改库存的时候，如果用户没有做任何修改时将不执行任何操作

    /**
     * Stays null until initData reads it from the intent; the submit handler dereferences it
     * without a null check.
     */
    private EditDataVO vo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_editdata_view);
        // Makes the main content background fully transparent, so the layout's own main_bg_view
        // shows through and works as a tap-to-dismiss area.
        findViewById(getMainContentLayout()).getBackground().setAlpha(0);
        clearTitleContent();
        // Must run before the listeners are used, because the submit handler relies on vo and the
        // three EditTexts being set here.
        initData();

        findViewById(R.id.main_bg_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives a cancelled result and no VO.
                finish();
            }
        });
        findViewById(R.id.edit_data_cancle_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.edit_data_sumbit_bt).setOnClickListener(new View.OnClickListener()

                                                                  {
                                                                      @Override
                                                                      public void onClick(View v) {

                                                                              // Only non-empty trimmed text overrides a value; a
                                                                              // blank field keeps the hint value seeded in
                                                                              // initData, so typing nothing in a field with hint
                                                                              // "5" leaves its value "5".
                                                                              if (!oneEt.getText().toString().trim().isEmpty()) {
                                                                                  vo.setContentOneValue(oneEt.getText().toString().trim());
                                                                              }
                                                                              if (!twoEt.getText().toString().trim().isEmpty()) {
                                                                                  vo.setContentTwoValue(twoEt.getText().toString().trim());
                                                                              }
                                                                              if (!threeEt.getText().toString().trim().isEmpty()) {
                                                                                  vo.setContentThreeValue(threeEt.getText().toString().trim());
                                                                              }

                                                                              //首先判断是否用户有点击修改数据
                                                                              if (!noChangeData && vo.getContentThreeHint() != null && vo.getContentOneHint() == null && vo.getContentTwoHint() == null && vo.getContentThreeValue().equals(vo.getContentThreeHint())) {
                                                                                  // Case where only the third field has a hint and its
                                                                                  // value still equals that hint; the screen stays
                                                                                  // open.
                                                                                  Toast.makeText(EditDataActivity.this, "您没有输入任何值", Toast.LENGTH_SHORT).show();
                                                                              } else if (!noChangeData && vo.getContentThreeHint() != null && vo.getContentOneHint() != null && vo.getContentTwoHint() == null && vo.getContentThreeValue().equals(vo.getContentThreeHint()) && vo.getContentOneValue().equals(vo.getContentOneHint())) {
                                                                                  // Case where the first and third fields have hints
                                                                                  // and both values still equal them; changing either
                                                                                  // one lets the submit continue.
                                                                                  Toast.makeText(EditDataActivity.this, "您没有输入任何值", Toast.LENGTH_SHORT).show();
                                                                              } else if (!noChangeData && vo.getContentThreeHint() != null && vo.getContentOneHint() != null && vo.getContentTwoHint() != null && vo.getContentThreeValue().equals(vo.getContentThreeHint()) && vo.getContentOneValue().equals(vo.getContentOneHint()) && vo.getContentTwoValue().equals(vo.getContentTwoHint())) {
                                                                                  // Case where all three fields have hints and no
                                                                                  // value differs from its hint.
                                                                                  Toast.makeText(EditDataActivity.this, "您没有输入任何值", Toast.LENGTH_SHORT).show();
                                                                              } else {
                                                                                  //当实际库存不足时，则不允许提交
                                                                                  if (compareData != -1) {
                                                                                      // Integer.valueOf throws on non-numeric text, which
                                                                                      // lands in the catch. For example, with a compare
                                                                                      // figure of 10, the value "12" gives the
                                                                                      // stock-shortage message, "0" gives the zero
                                                                                      // message, "abc" gives the not-a-number message, and
                                                                                      // "3" passes.
                                                                                      try {
                                                                                          //当要做比较的数量小于当前的库存，则不允许使用、退货等操作
                                                                                          if (vo.getCompareData().intValue() < Integer.valueOf(vo.getContentThreeValue())) {
                                                                                              // The requested amount exceeds the compare figure;
                                                                                              // returning keeps the screen open so the user can
                                                                                              // correct it.
                                                                                              Toast.makeText(EditDataActivity.this, "当前库存量不足,请补充库存", Toast.LENGTH_SHORT).show();
                                                                                              return;
                                                                                          }
                                                                                          //需要比对数量且传进来的是0时，不允许提交
                                                                                          if ((Integer.valueOf(vo.getContentThreeValue()) == 0)) {
                                                                                              // Zero is refused whenever the stock check applies.
                                                                                              Toast.makeText(EditDataActivity.this, "数量不能是0", Toast.LENGTH_SHORT).show();
                                                                                              return;
                                                                                          }
                                                                                      } catch (Exception e) {
                                                                                          // Also reached if getCompareData() returns null,
                                                                                          // since intValue() then throws.
                                                                                          Toast.makeText(EditDataActivity.this, "您输入的不是数字", Toast.LENGTH_SHORT).show();
                                                                                          return;
                                                                                      }
                                                                                  }
                                                                                  // Returns the VO under the same "vo" key used by
                                                                                  // setBundle; the caller has to check for result code
                                                                                  // 44801 to accept it.
                                                                                  Intent intent = new Intent();
                                                                                  Bundle b = new Bundle();
                                                                                  b.putParcelable("vo", vo);
                                                                                  intent.putExtras(b);
                                                                                  setResult(44801, intent);
                                                                                  System.out.println("EditDataActivity" + "oneValue:" + vo.getContentOneValue() + "twoValue:" + vo.getContentTwoValue() + "threeValue:" + vo.getContentThreeValue());
                                                                                  // Called after setResult so the result is delivered
                                                                                  // when the activity closes.
                                                                                  finish();
                                                                              }
                                                                      }
                                                                  }

        );
    }

    private void initData() {
        // Views are bound before the VO is read, because the content sections below set hints on
        // these fields.
        oneEt = (EditText) findViewById(R.id.edit_content_one_value_id);
        twoEt = (EditText) findViewById(R.id.edit_content_two_value_id);
        threeEt = (EditText) findViewById(R.id.edit_content_three_value_id);

        // Any exception here, such as an intent with no extras, is only logged, and whatever was
        // set before the failure stays on screen.
        try
            {
                vo = getIntent().getExtras().getParcelable("vo");

                // A null or empty title hides its view instead of showing blank text.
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
                if (vo.getTwoTitle() != null && !vo.getTwoTitle().equals("")) {
                    ((TextView) findViewById(R.id.edit_title_type_two_left_id)).setText(vo.getTwoTitle());
                    String s = vo.getTwoRightTitle();
                    // Hides the right title when it is null or ends in "null", as a title built by
                    // concatenating a null value does.
                    if (s == null || s.endsWith("null")) {
                        findViewById(R.id.edit_title_type_two_right_id).setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.edit_title_type_two_right_id)).setText(vo.getTwoRightTitle());
                    }
                } else {
                    // When the second title is missing, the whole row is hidden, including the
                    // right-hand title.
                    findViewById(R.id.edit_title_type_two_name_id).setVisibility(View.GONE);
                }
                if (vo.getContentOne() != null && !vo.getContentOne().equals("")) {
                    ((TextView) findViewById(R.id.edit_content_one_id)).setText(vo.getContentOne());
                    // The hint is shown greyed in an empty field and is also stored as the
                    // starting value, which is what lets the submit handler detect unchanged
                    // input.
                    oneEt.setHint(vo.getContentOneHint());
                    vo.setContentOneValue(vo.getContentOneHint());
                } else {
                    // A hidden section leaves its value as it arrived in the VO.
                    findViewById(R.id.edit_content_one_layout_id).setVisibility(View.GONE);
                }
                if (vo.getContentTwo() != null && !vo.getContentTwo().equals("")) {
                    ((TextView) findViewById(R.id.edit_content_two_id)).setText(vo.getContentTwo());
                    twoEt.setHint(vo.getContentTwoHint());
                    vo.setContentTwoValue(vo.getContentTwoHint());
                } else {
                    findViewById(R.id.edit_content_two_layout_id).setVisibility(View.GONE);
                }
                if (vo.getContentThree() != null && !vo.getContentThree().equals("")) {
                    ((TextView) findViewById(R.id.edit_content_three_id)).setText(vo.getContentThree());
                    threeEt.setHint(vo.getContentThreeHint());
                    vo.setContentThreeValue(vo.getContentThreeHint());
                } else {
                    findViewById(R.id.edit_content_three_layout_id).setVisibility(View.GONE);
                }
                if (vo.getReport() != null && !vo.getReport().equals("")) {
                    ((TextView) findViewById(R.id.center_report_info)).setText(vo.getReport());
                } else {
                    findViewById(R.id.center_report_info).setVisibility(View.GONE);
                }
                // The -100 value means the layout's input type is kept; only the third field can
                // receive a custom input type.
                if (-100 != vo.getInputType()) {
                    threeEt.setInputType(vo.getInputType());
                }

                // getCompareData() returns an Integer that is unboxed here; a null throws before
                // the next two lines, leaving compareData at -1 and both flags at their defaults.
                compareData = vo.getCompareData();
                isCanZero = vo.isCanZero();
                noChangeData = vo.isNoChangeData();

            } catch(Exception e)
            {
                // Reports the failure with this class's tag and the method name.
                LogUtils.uploadErrorLogInfo(LOG_TAG, "initData", e);
            }
    }

    /**
     * Builds the extras bundle under the "vo" key that initData reads, so callers should start
     * this activity with it.
     */
    public static Bundle setBundle(EditDataVO vo) {
        Bundle b = new Bundle();
        b.putParcelable("vo", vo);
        return b;
    }
}
