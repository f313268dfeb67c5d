/*
 * Lets the user pick a car brand from an indexed list, then narrow the choice through two side
 * panels, each a SelectCarModelFragment. Brands come from the local CarBrandAdapter store first,
 * and from the server only when that store returns no brands. Either way, mDatas starts with one
 * header item named "!" that holds the brands flagged as common. Clicking a brand toggles the
 * right-hand layout and loads the first panel. That panel then calls showLastLayout,
 * isShowLastLayout and disLastLayout to drive the second panel. Both fragments are added in
 * initData, before any view or panel method runs, because every panel method goes through them.
 */
package com.pritenix.beautyofcar.receiveOrder;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.db.CarBrandAdapter;
import com.pritenix.beautyofcar.receiveOrder.adapter.OnItemClickListener;
import com.pritenix.beautyofcar.receiveOrder.adapter.SelectCarBrandAndModelAdapter;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBrandVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;
import com.pritenix.beautyofcar.receiveOrder.view.DividerItemDecoration;
import com.pritenix.beautyofcar.receiveOrder.view.IndexBar;
import com.pritenix.beautyofcar.receiveOrder.view.TitleItemDecoration;
import com.pritenix.standard.component.Dialog.LoadingDialog;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述： 选择车品牌、型号
 */
public class SelectCarBrandAndModelActivity extends ParentTitleActivity implements OnItemClickListener<ItemCarBrandVO>, View.OnClickListener {
    private RecyclerView mRv;
    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;
    private LinearLayoutManager mManager;
    private List<ItemCarBrandVO> mDatas;
    private SelectCarBrandAndModelAdapter mAdapter;
    private TitleItemDecoration mDecoration;
    /**
     * Holds the last brand list parsed from the server.
     */
    private CarBrandVO carBrandVO;
    private FragmentManager fm;
    /**
     * Added with tag "1", so the fragment reads its tag and runs as the first panel (type 0).
     */
    private SelectCarModelFragment fragment;
    /**
     * Added with tag "2", so it runs as the second panel (type 1) and its row clicks end this
     * activity with a result.
     */
    private SelectCarModelFragment lastFragment;
    /**
     * carModelLayout hosts lastFragment, and its visibility is what isShowLastLayout reports.
     */
    private FrameLayout carSeriesLayout, carModelLayout;
    /**
     * The container that showRightLayout toggles on each brand click.
     */
    private LinearLayout rightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_select_car_brand_and_model);
        setNoRightTag();
        // initData must run before initView, because initView hands mDatas to the decoration and
        // the index bar, and mDatas is only created in initData. setData comes last because
        // setAdapter uses mIndexBar and mRv.
        initData();
        initView();
        setData();

    }

    private void setData() {
        // Remark "1" marks the common brands in the local table. The header row is still built
        // when this list is empty.
        List<ItemCarBrandVO> oftenUseList = CarBrandAdapter.getInstance(getApplicationContext()).queryCarBrandByRemark("1");        //查询常用车品牌
        List<ItemCarBrandVO> commonUseList = CarBrandAdapter.getInstance(this).queryAllCarBrandTable();
        if (!DateUtil.isEmpty(oftenUseList)) {//判断是否有常用品牌
        }
        ItemCarBrandVO itemVO = new ItemCarBrandVO();
        itemVO.setCommonUseList(oftenUseList);
        // The name "!" and type 1 mark this row as the common-brand group, not a plain brand.
        itemVO.setBrandName("!");
        itemVO.setType(1);
        mDatas.add(itemVO);

        if (!DateUtil.isEmpty(commonUseList)) {
            mDatas.addAll(commonUseList);
        }

        setAdapter();

        // The server is asked only when the local table had no brands. On a non-empty reply, the
        // header added above is replaced.
        if (DateUtil.isEmpty(commonUseList)) requestNetForData();
    }

    //请求网络数据
    private void requestNetForData() {
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "3011");
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().showDialog(this).setUrl("user/info/queryCar").addParams(map).build(), new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (getApplicationContext() == null) return;
                String result = info.getRetDetail();
                if (info.isSuccessful()) {
                    carBrandVO = JsonMapper.buildNonDefaultMapper().fromJson(result, CarBrandVO.class);
                    // A reply that fails to parse or has no cars leaves the list unchanged and
                    // shows no toast.
                    if (carBrandVO != null && carBrandVO.getCarList() != null && carBrandVO.getCarList().size() > 0) {
                        List<ItemCarBrandVO> oftenUseCar = new ArrayList<>();
                        for (int i = 0; i < carBrandVO.getCarList().size(); i++) {
                            ItemCarBrandVO itemCarBrandVO = carBrandVO.getCarList().get(i);
                            // Brands flagged "1" are copied into the header group. They still
                            // appear again in the full list added below.
                            if ("1".equals(itemCarBrandVO.getCommon())) {//常用车品牌
                                oftenUseCar.add(itemCarBrandVO);
                            }
                        }
                        ItemCarBrandVO itemVO = new ItemCarBrandVO();
                        itemVO.setCommonUseList(oftenUseCar);
                        itemVO.setBrandName("!");
                        itemVO.setType(1);
                        // Replaces the empty header setData added, so only one header group shows.
                        mDatas.clear();
                        mDatas.add(itemVO);

                        mDatas.addAll(carBrandVO.getCarList());
                        setAdapter();
                    }
                } else {
                    CommonUtils.showFailWarnToast(getApplicationContext(), result);
                }
            }
        });
    }

    private void initData() {//BrandName为!的为常用品牌
        addTitleContent(getString(R.string.receive_order_select_car_brand_model_title), null);
        fm = getSupportFragmentManager();
        fragment = new SelectCarModelFragment();
        lastFragment = new SelectCarModelFragment();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.id_car_model_select_view, fragment, "1");
        fragmentTransaction.add(R.id.id_car_model_select_last_view, lastFragment, "2");
        fragmentTransaction.commit();
        mDatas = new ArrayList<>();
    }

    private void initView() {
        mRv = (RecyclerView) findViewById(R.id.select_brand_model_rv);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout_id);
        carSeriesLayout = (FrameLayout) findViewById(R.id.id_car_model_select_view);
        carModelLayout = (FrameLayout) findViewById(R.id.id_car_model_select_last_view);
        findViewById(R.id.dismiss_view).setOnClickListener(this);
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        mRv.addItemDecoration(mDecoration = new TitleItemDecoration(this, mDatas));
        mRv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));//如果add两个，那么按照先后顺序，依次渲染。
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)
                .setNeedRealIndex(false)
                .setmLayoutManager(mManager)
                .setmSourceDatas(mDatas);//数据注入

    }

    private void setAdapter() {
        // The index bar is given the list again on each call, so its letters follow the current
        // mDatas.
        mIndexBar.setmSourceDatas(mDatas);
        // The first call creates and binds the adapter. Later calls pass the list in again and
        // notify.
        if (mAdapter == null) {//绑定adapter
            mAdapter = new SelectCarBrandAndModelAdapter(this, this);
            mAdapter.addItems(mDatas);
            mRv.setAdapter(mAdapter);
        } else {
            mAdapter.addItems(mDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initDatas(final String[] data) {//添加常用车主品牌数据
        ItemCarBrandVO bean = new ItemCarBrandVO();
        bean.setBrandName("!");
        bean.setType(1);//定义是否是常用品牌、1则是
        List<ItemCarBrandVO> list = new ArrayList<>();
        for (int j = 0; j < 9; j++) {//假数据
            ItemCarBrandVO cityBean = new ItemCarBrandVO();
            cityBean.setBrandName("奥迪" + j);
            list.add(cityBean);
        }
        bean.setCommonUseList(list);
        mDatas.add(bean);
    }


    @Override
    public void onItemClick(ItemCarBrandVO itemCarBrandVO, int position, boolean isTop) {
        // Top-group clicks and plain list clicks are handled the same way.
        if (isTop) {
            showRightLayout(itemCarBrandVO);
        } else {
            showRightLayout(itemCarBrandVO);
        }
    }

    /**
     * 控制卡片显示状态
     */
    public void showRightLayout(ItemCarBrandVO itemCarBrandVO) {
        // This is a toggle, so clicking a brand while the layout is open closes it without loading
        // that brand. For example, click A and it opens with A; then click B and it closes, and B
        // is not loaded.
        rightLayout.setVisibility(rightLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (rightLayout.getVisibility() == View.GONE) {//隐身状态
            fragment.setScrollViewTop();//设置fragment滑动到顶部
            // Dismisses any loading dialog left by a panel request that is still pending.
            LoadingDialog.disDialog();
            findViewById(R.id.dismiss_view).setVisibility(View.VISIBLE);
            fragment.twoLayoutShowBgByLastLayout(false);
        } else {
            // Opening always starts with only the first panel, and the second stays hidden until a
            // row is chosen there.
            carModelLayout.setVisibility(View.GONE);
            fragment.twoLayoutShowBgByLastLayout(false);
            // showType 1 makes the fragment show the brand icon and load its image.
            fragment.setItemCarBrandVO(itemCarBrandVO, 1);
        }
    }

    public boolean isShowLastLayout() {
        return carModelLayout.getVisibility() == View.VISIBLE;
    }

    public void showLastLayout(ItemCarBrandVO itemCarBrandVO) {
        // While the second panel is open, dismiss_view is hidden, so it cannot close the right
        // layout. A touch on the first panel closes the second panel instead.
        findViewById(R.id.dismiss_view).setVisibility(View.GONE);
        carModelLayout.setVisibility(View.VISIBLE);
        lastFragment.setScrollViewTop();//设置fragment滑动到顶部
        LoadingDialog.disDialog();
        // showType 2 hides the icon in the second panel's header.
        lastFragment.setItemCarBrandVO(itemCarBrandVO, 2);
    }

    public void disLastLayout() {
        findViewById(R.id.dismiss_view).setVisibility(View.VISIBLE);
        carModelLayout.setVisibility(View.GONE);
        LoadingDialog.disDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dismiss_view) {
            // Cancels the first panel's pending request, then toggles. The null item is not read
            // when the toggle hides the layout.
            if (fragment != null) fragment.cancelRequest();
            showRightLayout(null);
        }
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}
