/*
 * Shows one month of daily revenue as a horizontal bar chart with a five-step value axis, and lets
 * the user move between months. The month in view is held as title text in selectDateTv and as
 * curDate. The arrows or the year-month picker change both and call requestData, which empties the
 * chart and calls requestVolumeLog. Its asynchronous response replaces mDatas and sellPriceData
 * together; setAdapter then builds a fresh adapter scaled to this month's maximum, and setLeftView
 * writes the axis labels. compareDate keeps the arrows within the registration month and the
 * current month. Test accounts get 30 random days instead of a request.
 */
package com.pritenix.beautyofcar.businessVolume.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.businessVolume.adapter.MonthBusinessVolumeAdapter;
import com.pritenix.beautyofcar.businessVolume.vo.MonthBusinessItemVO;
import com.pritenix.beautyofcar.businessVolume.vo.MonthBusinessVO;
import com.pritenix.standard.component.base.ParentTitleFragment;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.component.utils.MyTimeSelector;
import com.pritenix.standard.component.utils.bean.DateStyle;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MonthBusinessVolumeFragment extends ParentTitleFragment implements MonthBusinessVolumeAdapter.OnItemClickListener, View.OnClickListener {

    static final String LOG_TAG = MonthBusinessVolumeFragment.class.getSimpleName();

    private MonthBusinessVolumeAdapter mAdapter = null;

    private TextView oneTextValue;
    private TextView twoTextValue;
    private TextView threeTextValue;
    private TextView fourTextValue;
    private TextView fiveTextValue;

    private ImageView leftImageView;
    private ImageView rightImageView;

    /**
     * Bar area height in pixels, shared by the adapter's scale and the axis label padding.
     */
    private int height;

    private RecyclerView mRecyclerView;
    private View leftView;

    private TextView selectDateTv;


    private List<MonthBusinessItemVO> mDatas;   //  日营业 list
    /**
     * Filled in the same order as mDatas, so index i in both lists describes the same day.
     */
    private List<Float> sellPriceData;          //  日营收值, 用于求最大值

    private MonthBusinessVO monthBusinessVO = null;

    private String startDate = null;
    private String endDate = null;
    private String curDate = null;
    private String registerTime;    //  注册时间

    private MonthBusinessVolumeHandle myHandle = null;

    /**
     * Message code for a picker result; it is the only code the handler acts on.
     */
    final int SET_DATA_TIME = 0xAB01;

    private String titleTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_volume_months_view, container, false);
        initView(view);
        // Bound to the current looper, so picker results are handled on the thread that built the
        // view.
        myHandle = new MonthBusinessVolumeHandle(Looper.myLooper());
        return view;
    }

    private void initView(View v) {
        // 60% of the window height; for example, 2000 pixels give 1200.
        height = (int) (CommonUtils.getWindowMetrics(getActivity()).heightPixels * 0.6);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.business_volume_title_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        oneTextValue = (TextView) v.findViewById(R.id.one_value_id);
        twoTextValue = (TextView) v.findViewById(R.id.two_value_id);
        threeTextValue = (TextView) v.findViewById(R.id.three_value_id);
        fourTextValue = (TextView) v.findViewById(R.id.four_value_id);
        fiveTextValue = (TextView) v.findViewById(R.id.five_value_id);
        leftView = v.findViewById(R.id.left_num_layout);
        leftImageView = (ImageView) v.findViewById(R.id.left_time_iv_id);
        rightImageView = (ImageView) v.findViewById(R.id.right_time_iv_id);
        selectDateTv = (TextView) v.findViewById(R.id.select_month_tv_id);



        selectDateTv.setText(DateUtil.getYMCNTime());

        selectDateTv.setOnClickListener(this);
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);

        // Steps back from today by compareDaysNum of the registration time and now. Together with
        // endDate, this bounds the picker.
        startDate = DateUtil.getDate(DateUtil.addDay(new Date(), -DateUtil.compareDaysNum(StaticData.getRegisterTime(getContext()), DateUtil.getYMDHMSTime())));        //  设置初始时间        结束时间
        endDate = DateUtil.getDate(DateUtil.addDay(new Date(), 0));
        curDate = DateUtil.getYMTime();           //  当前日期

        mDatas = DataTypeUtil.getArrayList();
        sellPriceData = DataTypeUtil.getArrayList();

        // registerTime must be set before compareDate, which compares the title text against it.
        registerTime = DateUtil.StringToString(StaticData.getRegisterTime(getContext()), DateStyle.YYYY_MM_CN);
        compareDate();


        // Test accounts build the chart from random data at once, and no request is sent.
        if (YhoConstant.isTestAccount()) {
            testData();
            setAdapter();
            setLeftView();
        } else {
            // Other accounts load the current month, and the chart appears only when the response
            // arrives.
            requestVolumeLog(DateUtil.getYMTime());
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_month_tv_id:       //  选择时间
                // The picker is bounded by startDate and endDate parsed as YYYY_MM. It hands back
                // a year and month list, which is passed to the handler as SET_DATA_TIME.
                new MyTimeSelector(getActivity(), DateUtil.StringToDate(startDate, DateStyle.YYYY_MM), DateUtil.StringToDate(endDate, DateStyle.YYYY_MM), DateUtil.StringToDate(curDate, DateStyle.YYYY_MM), new MyTimeSelector.TimeGoBack() {
                    @Override
                    public void onClick(List<String> dateValue) {
                        sendHandlerMessage(myHandle, SET_DATA_TIME, dateValue);
                    }
                }).showSelectYearMonth();
                break;
            case R.id.left_time_iv_id:      //  左边切换时间
                // Parses the title text, steps one month back and writes it back in the Chinese
                // year-month style. curDate gets the same month in YYYY_MM for the request.
                String leftTime = DateUtil.DateToString(DateUtil.addMonth(DateUtil.StringToDate(selectDateTv.getText().toString()), -1), DateStyle.YYYY_MM_CN);
                selectDateTv.setText(leftTime);
                curDate = DateUtil.StringToString(leftTime, DateStyle.YYYY_MM);
                // requestData also calls compareDate. The second call here re-checks the same
                // title text.
                requestData(curDate);
                compareDate();
                break;
            case R.id.right_time_iv_id:     //  右边切换时间
                // Same steps as the left arrow, one month forward.
                String rightTime = DateUtil.DateToString(DateUtil.addMonth(DateUtil.StringToDate(selectDateTv.getText().toString()), 1), DateStyle.YYYY_MM_CN);
                selectDateTv.setText(rightTime);
                curDate = DateUtil.StringToString(rightTime, DateStyle.YYYY_MM);
                requestData(curDate);
                compareDate();
                break;
        }
    }


    //  注册月份禁用左切换, 当前月份禁用右切换
    private void compareDate() {
        Bitmap bitmap = null;
        titleTime = selectDateTv.getText().toString();

        // Exact string match of the title against the registration month. The two must share the
        // YYYY_MM_CN form, or the left arrow is never disabled.
        if (registerTime.equals(titleTime)) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.months_volume_left_u);
            leftImageView.setImageBitmap(bitmap);
            leftImageView.setEnabled(false);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.months_volume_left_n);
            leftImageView.setImageBitmap(bitmap);
            leftImageView.setEnabled(true);
        }

        // The right arrow is disabled while the title shows the current month, so later months
        // can't be reached by arrow.
        if (titleTime.equals(DateUtil.getYMCNTime())) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.months_volume_right_u);
            rightImageView.setImageBitmap(bitmap);
            rightImageView.setEnabled(false);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.months_volume_right_n);
            rightImageView.setImageBitmap(bitmap);
            rightImageView.setEnabled(true);
        }
    }

    //  加载数据
    private void setAdapter() {
        // An empty or null month builds nothing, so mAdapter stays null after requestData and the
        // recycler keeps the adapter it last had.
        if (mDatas != null && !mDatas.isEmpty()) {
            if (mAdapter == null) {
                // A new adapter is needed per month because the response assigns a new list to
                // mDatas, which an existing adapter would not see.
                mAdapter = new MonthBusinessVolumeAdapter(getContext(), mDatas, this, height);
                // sellPriceData is filled alongside mDatas, so it holds at least one value
                // whenever this branch runs.
                mAdapter.setMaxValue(Collections.max(sellPriceData));
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.setMaxValue(Collections.max(sellPriceData));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    //  设置左侧显示
    private void setLeftView() {
        // One fifth of the bar height less 20dp spaces four labels down the axis. For example,
        // 1200 pixels at a 3x density give 240 - 60 = 180.
        int topPadding = height / 5 - CommonUtils.dip2px(getContext(), 20);
        oneTextValue.setPadding(0, topPadding, 0, 0);
        twoTextValue.setPadding(0, topPadding, 0, 0);
        threeTextValue.setPadding(0, topPadding, 0, 0);
        fourTextValue.setPadding(0, topPadding, 0, 0);

        // Labels take 1 to 4 times the step; a max of 10000 gives 2000, 4000, 6000 and 8000, and
        // oneTextValue keeps its layout text. With no adapter or a step of 0, the labels keep
        // their previous text.
        if (mAdapter != null && mAdapter.getEachValue() > 0) {
            twoTextValue.setText(format(mAdapter.getEachValue()));
            threeTextValue.setText(format(mAdapter.getEachValue() * 2));
            fourTextValue.setText(format(mAdapter.getEachValue()* 3));
            fiveTextValue.setText(format(mAdapter.getEachValue() * 4));
        }
    }


    private String format(float value) {
        return CommonUtils.getCommaFormat("¥,###", BigDecimal.valueOf(value));
    }

    @Override
    public void onItemClick(int position) {
        // Clicks before a chart exists are ignored, and tapping the bar that is already selected
        // skips the redraw.
        if (mAdapter == null) {
            return;
        }

        if (!mDatas.get(position).isSelect()) {
            mAdapter.onClickView(position);
        }
    }

    //  请求数据
    private void requestVolumeLog(String dataTime) {
        try {
            Map<String, String> params = DataTypeUtil.getMap();
            // The params identify the logged-in user and department, and createTime carries the
            // requested year-month.
            params.put("rec_code", "4005");
            params.put("rec_userPhone", StaticData.getLoginPhone(getContext()));
            params.put("depNumber", StaticData.getDepNumber(getContext()));
            params.put("createTime", dataTime);



            // Posted asynchronously with a progress dialog. The getActivity check below drops the
            // result once the fragment has left its activity.
            OkHttpUtil.getDefault(this).doPostAsync(
                    HttpInfo.Builder().showDialog(getContext())
                            .setUrl("user/operatingreport/sameMonth")
                            .addParams(params)
                            .build(),
                    new CallbackOk() {
                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            if (getActivity() != null) {
                                if (info.isSuccessful()) {
                                    monthBusinessVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), MonthBusinessVO.class);
                                    // A null body or list leaves mDatas null, hides the axis and
                                    // gives len 0, so setAdapter then builds nothing.
                                    mDatas = monthBusinessVO == null ? null : monthBusinessVO.getDataList();
                                    if (mDatas != null && mDatas.size() != 0) {
                                        leftView.setVisibility(View.VISIBLE);
                                    } else {
                                        leftView.setVisibility(View.GONE);
                                    }
                                    int len = mDatas == null ? 0 : mDatas.size();
                                    // Only this month's days are kept, so setAdapter takes this
                                    // month's maximum for the scale.
                                    sellPriceData.clear();
                                    for (int i = 0; i < len; i++) {
                                        sellPriceData.add(mDatas.get(i).getInfact());
                                    }
                                    setAdapter();
                                    setLeftView();
                                } else {
                                    leftView.setVisibility(View.GONE);
                                    // On failure the axis is hidden and the returned detail is
                                    // shown as a toast, while mDatas keeps its previous list.
                                    CommonUtils.showToast(getContext(), info.getRetDetail());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Errors while building or sending the request are uploaded as logs and not rethrown.
            LogUtils.uploadErrorLogInfo(LOG_TAG, "requestVolumeLog", e);
        }
    }


    private List<MonthBusinessItemVO> testData() {
        // Adds 30 days labelled 05-1 to 05-30, pushing each price to both lists so their indexes
        // match.
        for (int i =0; i < 30; i++) {
            float price = CommonUtils.randNumber(10000, 500);
            mDatas.add(new MonthBusinessItemVO("05-" + (i+1), price));
            sellPriceData.add(price);
            System.out.println(" price:" + price);
        }

        return mDatas;
    }


    //  请求月份数据
    private void requestData(String dateTime) {
        // The existing list is emptied and redrawn so the old month disappears while loading. A
        // non-empty list always has an adapter, since setAdapter builds one whenever data arrives.
        if (mDatas != null && !mDatas.isEmpty()) {
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
        }
        leftView.setVisibility(View.GONE);
        // Dropping the adapter makes setAdapter build a new one, bound to the list the response
        // brings.
        mAdapter = null;
        requestVolumeLog(dateTime);
        compareDate();
    }


    //  处理年月选择结果
    class MonthBusinessVolumeHandle extends Handler {
        public MonthBusinessVolumeHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SET_DATA_TIME) {
                // msg.obj holds the year at index 0 and the month at index 1. A year Y and month M
                // give the title Y年M月 and curDate Y-M.
                List<String> dataValue = (ArrayList<String>)msg.obj;

                //  更新当前选择
                selectDateTv.setText(dataValue.get(0) + "年" + dataValue.get(1) + "月");
                curDate = dataValue.get(0) + "-" + dataValue.get(1);
                // compareDate, called from requestData, overwrites this with the title text.
                titleTime = curDate;
                requestData(dataValue.get(0) + "-" + dataValue.get(1));
            }
        }
    }


}
