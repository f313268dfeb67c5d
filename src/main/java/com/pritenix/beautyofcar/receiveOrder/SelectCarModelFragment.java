/*
 * Shows one panel of the car selection: a header with a name and an optional icon, above a list
 * filled from the server for the item passed to setItemCarBrandVO. The tag given when the fragment
 * is added fixes its mode: tag "2" gives type 1, and any other tag gives type 0. In type 0 the
 * request sends the item's brand name, and a row click opens the activity's second panel. In type
 * 1 it sends the car type name, and a row click ends the activity with that row as its result. The
 * loading dialog shown before each request is dismissed by the response handler or, once rows
 * arrive, on the list's next layout.
 */
package com.pritenix.beautyofcar.receiveOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.receiveOrder.adapter.SelectCarModelAdapter;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBrandVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;
import com.pritenix.standard.component.Dialog.LoadingDialog;
import com.pritenix.standard.component.utils.AsyncImageTask;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.widget.YhoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCarModelFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<ItemCarBrandVO> dataList;
    private SelectCarModelAdapter mAdapter;
    private YhoListView listView;
    private SelectCarBrandAndModelActivity activity;
    private ItemCarBrandVO itemCarBrandVO;
    private int type = 0;//0--车系  1--车型
    private View endLine;
    private ImageView carIconIv;
    private TextView carBrandNameTv;
    private ScrollView scrollView;
    /**
     * A one-shot flag. A successful response sets it, and the layout listener clears it after
     * dismissing the dialog.
     */
    private boolean isLoadFinished;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_car_model, container, false);
        // initData runs first because initView branches on type, which comes from the tag set when
        // the activity added this fragment.
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        dataList = new ArrayList<>();
        activity = (SelectCarBrandAndModelActivity) getActivity();
        String tag = getTag();
        if (!StringUtils.isEmpty(tag) && "2".equals(tag)) type = 1;
        else type = 0;
    }

    private void initView(View view) {
        listView = (YhoListView) view.findViewById(R.id.car_model_listview);
        carIconIv = (ImageView) view.findViewById(R.id.select_model_car_icon_iv);
        carBrandNameTv = (TextView) view.findViewById(R.id.select_model_car_name_tv);
        scrollView = (ScrollView) view.findViewById(R.id.select_car_model_sv);
        if (type == 0) {
            // Only the first panel listens, so touching it closes the second panel that sits over
            // it.
            scrollView.setOnTouchListener(listener);
            listView.setOnTouchListener(listener);
        } else scrollView.setBackgroundResource(R.drawable.car_model_and_series_layout_bg);

        endLine = view.findViewById(R.id.end_line_view);
        listView.setOnItemClickListener(this);
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The dialog stays up until the list lays out the new rows. Clearing the flag
                // stops a later, unrelated layout pass from dismissing another request's dialog
                // early.
                if (isLoadFinished) {
                    LoadingDialog.disDialog();
                    isLoadFinished = false;
                }
            }
        });
    }

    /**
     * Pass true while the second panel is shown over this one (white background), and false to
     * restore the panel drawable.
     */
    public void twoLayoutShowBgByLastLayout(boolean lastLayoutIsshow) {
        scrollView.setBackgroundResource(lastLayoutIsshow ? R.color.white : R.drawable.car_model_and_series_layout_bg);
    }

    public void setItemCarBrandVO(ItemCarBrandVO vo, int showType) {
        this.itemCarBrandVO = vo;
        endLine.setVisibility(View.GONE);
        // The old rows and end line are cleared before the request, so the previous item's rows
        // don't show while loading.
        dataList.clear();
        setAdapter();
        carIconIv.setVisibility(showType == 1 ? View.VISIBLE : View.GONE);
        // The request is made only when the name view exists.
        if (carBrandNameTv != null) {
            carBrandNameTv.setText(type == 0 ? vo.getBrandName() : vo.getCarTypeName());
            //加载图片
            if (showType == 1) {
                AsyncImageTask asyncImageTask = new AsyncImageTask(carIconIv);
                asyncImageTask.execute("http://203.0.113.10:8085/" + vo.getBrandImg());
            }
            requestNetForData();//请求网络数据
        }
    }

    private void requestNetForData() {//请求网络数据
        if (itemCarBrandVO != null) {
            LoadingDialog.show(getContext());
            Map<String, String> map = new HashMap<>();
            // The key brandCode is given the brand's name, not a separate code field.
            if (type == 0) map.put("brandCode", itemCarBrandVO.getBrandName());
            else map.put("carTypeName", itemCarBrandVO.getCarTypeName());
            // The request is tagged with this fragment, the same object that cancelRequest passes.
            OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl("user/info/queryCar").addParams(map).build(), new CallbackOk() {
                @Override
                public void onResponse(HttpInfo info) throws IOException {
                    String result = info.getRetDetail();
                    if (info.isSuccessful()) {
                        if(getActivity() == null)return;
                        carBrandVO = JsonMapper.buildNonDefaultMapper().fromJson(result, CarBrandVO.class);
                        // On an empty reply, the panel stays empty because its rows were already
                        // cleared in setItemCarBrandVO.
                        if (carBrandVO == null || carBrandVO.isEmpty()) {
                            LoadingDialog.dismiss(getActivity());
                        } else {
                            dataList.clear();
                            dataList.addAll(carBrandVO.getCarList());
                            // The flag is set before setAdapter, so the layout pass that the new
                            // rows trigger dismisses the dialog.
                            isLoadFinished = true;
                            setAdapter();
                            endLine.setVisibility(dataList.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        CommonUtils.showFailWarnToast(getActivity(), result);
                        LoadingDialog.disDialog();
                    }
                }
            });
        }
    }

    private View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Trace with the second panel open: on ACTION_DOWN it is closed here, so the return
            // below is false and the same touch still scrolls or clicks. When the panel is closed,
            // every event returns false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (activity.isShowLastLayout()) {
                    activity.disLastLayout();
                    twoLayoutShowBgByLastLayout(false);
                }
            }
            return activity.isShowLastLayout();
        }
    };

    public void cancelRequest() {
        OkHttpUtil.getDefault().cancelRequest(this);
    }

    public void setScrollViewTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * The last reply parsed by requestNetForData.
     */
    private CarBrandVO carBrandVO = null;

    public void setAdapter() {//设置adapter
        if (mAdapter == null) {//绑定adapter
            // The adapter is built once, from dataList and this panel's type. Later calls only
            // notify after dataList has changed.
            mAdapter = new SelectCarModelAdapter(dataList, R.layout.item_select_car_model_layout, getActivity(), type);
            listView.setAdapter(mAdapter);
        } else mAdapter.notifyDataSetChanged();
    }

    /**
     * Packs the item under "bean", the same key used for the result extra in onItemClick.
     */
    public static Bundle getBundle(ItemCarBrandVO itemCarBrandVO) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", itemCarBrandVO);
        return bundle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == 0) {//车系位置
            // Because the touch listener closes an open second panel on ACTION_DOWN, tapping
            // another row closes the panel and then reopens it with that row.
            if (!activity.isShowLastLayout()) {//原本不显示，则显示
                activity.showLastLayout(dataList.get(position));
                twoLayoutShowBgByLastLayout(true);
            }
        } else {//这里是选取车型的代码
            Intent intent = new Intent();
            intent.putExtra("bean", dataList.get(position));
            // Returns the chosen row to the caller with result code 200 and the extra "bean".
            getActivity().setResult(200, intent);
            getActivity().finish();
        }
    }

}
