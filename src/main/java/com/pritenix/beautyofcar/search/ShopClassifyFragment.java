/*
 * A two-pane category picker: the left list holds first-level categories and the right list holds
 * the second-level ones under the selected parent. initData loads first-level rows and posts them
 * to ShopClassifyHandle, which appends them to oneList and binds oneAdapter; rows come from
 * ClassifyAdapter on a worker thread, or from built-in sample rows for a test account. Binding a
 * selected left row calls selectOneItem, which queries the children after 500 ms and posts them
 * back to replace twoList's contents. Tapping a right row records selectVO, which the host
 * activity reads through checkHasValue and checkSelectVO. The Message what values ONEDATATAG and
 * TWODATATAG tell the two kinds of posted result apart.
 */
package com.pritenix.beautyofcar.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.db.ClassifyAdapter;
import com.pritenix.beautyofcar.search.vo.ClassifyVO;
import com.pritenix.standard.component.base.ParentTitleFragment;
import com.pritenix.standard.component.base.YhoConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：商品分类
 */
public class ShopClassifyFragment extends ParentTitleFragment {

    public static final String LOG_TAG = "ShopClassifyFragment";

    /**
     * 总数据集合
     */
    private List<ClassifyVO> dataList = null;

    /**
     * 一级分类左侧listView
     */
    private ListView oneLv = null;

    /**
     * 当前一级分类数据集合
     */
    private List<ClassifyVO> oneList = null;

    /**
     * 二级分类右侧listView
     */
    private ListView twoLv = null;

    /**
     * 当前二级分类数据集合
     */
    private List<ClassifyVO> twoList = null;

    /**
     * 临时数据集合
     */
    private List<ClassifyVO> tempList = null;

    /**
     * handler对象
     */
    private ShopClassifyHandle mHandle = null;

    /**
     * 一级数据集合请求标识
     */
    private final int ONEDATATAG = 2561;

    /**
     * 二级数据集合请求标识
     */
    private final int TWODATATAG = 2562;

    /**
     * 一级选中逻辑接口
     */
    private ShopClassAdapter.SelectOneItem selectOneItem = null;

    /**
     * 一级适配器
     */
    private ShopClassAdapter oneAdapter = null;

    /**
     * 二级适配器
     */
    private ShopClassAdapter twoAdapter = null;

    /**
     * 是否选中
     */
    boolean remarkTg = false;

    /**
     * 标记集合
     */
    private List<SelectVO> selectList = new ArrayList<>();

    /**
     * 当前选中的一级ID
     */
    private String oneSelect = null;

    /**
     * 传入的商品分类对象
     */
    ClassifyVO classifyVO = null;

    /**
     * 当前选中的二级商品分类对象
     */
    private ClassifyVO selectVO = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData attaches click listeners to oneLv
        // and twoLv.
        View view = inflater.inflate(R.layout.fragment_shop_classifyview, container, false);
        System.out.println("****ShopClassifyFragment*****");
        initView(view);
        initData();
        return view;
    }

    /**
     * 初始化数据并添加监听
     */
    private void initData() {
        // 初始化集合
        dataList = new ArrayList<>();
        // The lists are rebuilt on each view creation, so the handler never appends to lists left
        // over from an earlier view.
        oneList = new ArrayList<>();
        twoList = new ArrayList<>();
        tempList = new ArrayList<>();
        // A new view needs new adapters over the new lists.
        oneAdapter = null;
        twoAdapter = null;

        // onCreateView runs on the main thread, so this handler delivers results where list and
        // adapter updates are allowed.
        mHandle = new ShopClassifyHandle(Looper.myLooper());

        // oneAdapter calls this while binding the selected left row, which links a left-side
        // selection to the right-side load.
        selectOneItem = new ShopClassAdapter.SelectOneItem() {
            @Override
            public void selectItem(String parentId) {
                // 选中状态需要发生改变
                findTwoList(parentId);
            }
        };
        if (!tempList.isEmpty()) tempList.clear();
        if (YhoConstant.isTestAccount()) {
            // 如果是测试账号，使用测试数据
            testData();
            for (int i = 0; i < dataList.size(); i++) {
                // Of the sample rows, only the three with className "食物" reach the left list. The
                // first of them is preselected, so binding it queries the children of "10001" from
                // ClassifyAdapter.
                if (dataList.get(i).getClassName().equals("食物")) {
                    tempList.add(dataList.get(i));
                }
            }
            sendHandlerMessage(mHandle, ONEDATATAG, tempList);
        } else {
            // 正式使用本地数据
            findOneList();
        }

        // Tapping the row already selected is ignored, which avoids reloading the same children.
        oneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 如果当前已经选中，则不进行数据加载
                if (!oneList.get(position).isSelect()) {
                    // selectOneLv rebinds the list, and that bind fires selectItem for the new
                    // row, which loads its children.
                    selectOneLv(position);
                }
            }
        });

        twoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选中二级目录
                classifyVO = null;
                selectTwoLv(position);
            }
        });
    }

    /**
     * @Title: findOneList
     * @Description: 返回一级数据查询结果
     * @Return: void
     */
    private void findOneList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database query runs off the main thread, and its result reaches the UI only
                // through mHandle.
                List<ClassifyVO> one = ClassifyAdapter.getInstance(getActivity()).selectBigData();
                // An empty or null result posts nothing, so the left list stays empty and no
                // second-level load starts.
                if (one == null || one.size() == 0) return;
                if (getArguments() != null && getArguments().getParcelable("vo") != null) {
                    // 如果是编辑商品信息，进行选中设置
                    classifyVO = getArguments().getParcelable("vo");
                    for (int i = 0, len = one.size(); i < len; i++) {
                        // Marks the first-level row whose id equals the incoming vo's id. If no
                        // row matches, nothing is selected and the right pane is never loaded.
                        if (classifyVO.getId().equals(one.get(i).getId())) {
                            one.get(i).setIsSelect(true);
                            break;
                        }
                    }
                } else {
                    // 默认为第一条数据进行选中设置，先加载完成一级数据，才开始加载二级数据
                    one.get(0).setIsSelect(true);
                }
                // tempList is sent as msg.obj; the handler copies it into oneList with addAll.
                tempList.addAll(one);
                sendHandlerMessage(mHandle, ONEDATATAG, tempList);
            }
        }).start();
    }

    /**
     * @Title: findTwoList
     * @Description: 查询二级数据结果
     * @Param: @param parentId  二级数据父级标识
     * @Return: void
     */
    private void findTwoList(final String parentId) {
        // A null parent id loads nothing and leaves the right pane as it is.
        if (parentId != null) {
            // new Handler() binds to the calling thread's looper, so after the 500 ms delay the
            // query runs on that thread rather than a worker.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<ClassifyVO> two = ClassifyAdapter.getInstance(getActivity()).selectTwoData(parentId);
                    sendHandlerMessage(mHandle, TWODATATAG, two);
                }
            }, 500);
        }
    }

    /**
     * @param index 一级位置
     * @Title: selectOneLv
     * @Description: 选中一级目录
     * @Return: void
     */
    private void selectOneLv(int index) {
        // Leaves exactly one row at the given index selected; any index from a list click is
        // within range.
        for (int i = 0; i < oneList.size(); i++) {
            if (index == i) {
                oneList.get(index).setIsSelect(true);
            } else {
                oneList.get(i).setIsSelect(false);
            }
        }
        // The rebind makes the adapter fire selectItem for the newly selected row, which starts
        // the child query.
        oneAdapter.notifyDataSetChanged();
    }

    /**
     * @param index 选中二级索引位置
     * @Title: selectTwoLv
     * @Description: 选中二级目录
     * @Return: void
     */
    private void selectTwoLv(int index) {
        for (int i = 0; i < twoList.size(); i++) {
            if (index == i) {
                twoList.get(index).setIsSelect(true);
            } else {
                twoList.get(i).setIsSelect(false);
            }
        }
        // selectVO points at the same object held in twoList, so it is replaced whenever the right
        // list is reloaded.
        selectVO = twoList.get(index);
        twoAdapter.notifyDataSetChanged();
    }

    /**
     * @Title: checkSelectVO
     * @Description: 返回当前选中的商品分类
     * @Return: Intent传递商品分类对象
     */
    public Intent checkSelectVO() {
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("vo", selectVO);
        // 增加一级目录id对应的名称
        b.putString("parentName", getOneName(selectVO.getParentID()));
        i.putExtras(b);
        return i;
    }

    /**
     * @Title: checkHasValue
     * @Description: 检测是否有选择值
     * @Return: boolean.true:有  false:没有
     */
    public boolean checkHasValue() {
        // Stays null until a right-side row is tapped, even when a row was preselected from the
        // incoming vo.
        if (selectVO == null) {
            return false;
        }
        // 如果selectVO为二级对象，则必然会获取到其对应的父级ID
        return selectVO.getParentID() != null;
    }

    /**
     * @Title: isHasValue
     * @Description: 当前是否有数据传进来（商品编辑页面使用）
     * @Return: boolean
     */
    public boolean isHasValue() {
        // True only when the host passed a "vo" in the arguments; SearchActivity then lets the
        // user leave without picking.
        return getArguments() != null && getArguments().getParcelable("vo") != null;
    }

    /**
     * @param parentId
     * @Title: getOneName
     * @Description: 返回一级目录名称
     * @Param: @return 一级目录名称
     */
    private String getOneName(String parentId) {
        // Linear search by id; it returns null when nothing matches, and parentId must be
        // non-null.
        for (int i = 0; i < oneList.size(); i++) {
            if (parentId.equals(oneList.get(i).getId())) {
                return oneList.get(i).getName();
            }
        }
        return null;
    }

    /**
     * @Title: initView
     * @Description: 初始化View
     * @Param: @param v view对象
     * @Return: void
     */
    private void initView(View v) {
        oneLv = (ListView) v.findViewById(R.id.one_classify_id);
        twoLv = (ListView) v.findViewById(R.id.two_classify_id);
    }

    /**
     * @param oneData 一级分类集合
     * @Title: setAdapterOne
     * @Description: 给一级分类设置数据
     * @Return: void
     */
    private void setAdapterOne(List<ClassifyVO> oneData) {
        // The adapter wraps oneList itself, so after the first post, later posts only need a
        // notify to show the appended rows.
        if (oneAdapter == null) {
            oneAdapter = new ShopClassAdapter(
                    oneData,
                    R.layout.adapter_shop__classify_view,
                    getActivity(),
                    selectOneItem,
                    1);
            oneLv.setAdapter(oneAdapter);
        } else {
            oneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param twoData 二级目录集合
     * @Title: setAdapterTwo
     * @Description: 给右侧二级目录设置数据（内部已经处理好，只需用setAdapterTwo(List<ClassifyVO>)方法进行调用即可）
     * @Return: void
     */
    private void setAdapterTwo(List<ClassifyVO> twoData) {
        // 判断编辑商品、添加子分类时
        if (classifyVO != null) {
            // Preselects the first row whose classId equals the incoming vo's; break stops at the
            // first match, even if later rows share that classId.
            for (int i = 0, len = twoData.size(); i < len; i++) {
                if (classifyVO.getClassId().equals(twoData.get(i).getClassId())) {
                    twoData.get(i).setIsSelect(true);
                    break;
                }
            }
        }
        // twoAdapter is created once over twoList, which the handler refills in place, so later
        // loads only notify.
        if (twoAdapter == null) {
            twoAdapter = new ShopClassAdapter(twoData, R.layout.adapter_shop__classify_view, getActivity(), 2);
            twoLv.setAdapter(twoAdapter);
        } else {
            twoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Title: testData
     * @Description: 测试数据
     * @Return: void
     */
    private void testData() {
        // Sample rows for test accounts. Top-level rows have an empty parent id, and children
        // point to a parent's id through setParentID.
        ClassifyVO vo = new ClassifyVO();
        vo.setId("10001");
        vo.setName("水果");
        vo.setParentID("");
        vo.setClassId("1001a");
        vo.setClassName("食物");
        vo.setIsSelect(true);

        ClassifyVO vo1 = new ClassifyVO();
        vo1.setId("10002");
        vo1.setName("蔬菜");
        vo1.setParentID("");
        vo1.setClassId("1002a");
        vo1.setClassName("食物");

        ClassifyVO vo11 = new ClassifyVO();
        vo11.setId("10003");
        vo11.setName("副食");
        vo11.setParentID("");
        vo11.setClassId("1003a");
        vo11.setClassName("食物");


        ClassifyVO vo12 = new ClassifyVO();
        vo12.setId("10003001");
        vo12.setName("饼干");
        vo12.setParentID("10003");
        vo12.setClassId("1003a01");
        vo12.setClassName("吃的");

        ClassifyVO vo2 = new ClassifyVO();
        vo2.setId("10001001");
        vo2.setName("山东苹果");
        vo2.setParentID("10001");
        vo2.setClassId("100100a");
        vo2.setClassName("吃的");

        ClassifyVO vo3 = new ClassifyVO();
        vo3.setId("10001002");
        vo3.setName("海南香蕉");
        vo3.setParentID("10001");
        vo3.setClassId("100100a");
        vo3.setClassName("吃的");

        ClassifyVO vo4 = new ClassifyVO();
        vo4.setId("10001003");
        vo4.setName("江西脐橙");
        vo4.setParentID("10001");
        vo4.setClassId("100100a");
        vo4.setClassName("吃的");


        ClassifyVO vo5 = new ClassifyVO();
        vo5.setId("10002001");
        vo5.setName("黄瓜");
        vo5.setParentID("10002");
        vo5.setClassId("100200a");
        vo5.setClassName("吃的");

        ClassifyVO vo6 = new ClassifyVO();
        vo6.setId("10002002");
        vo6.setName("青椒");
        vo6.setParentID("10002");
        vo6.setClassId("100200a");
        vo6.setClassName("吃的");

        dataList.add(vo);
        dataList.add(vo1);
        dataList.add(vo2);
        dataList.add(vo3);
        dataList.add(vo4);
        dataList.add(vo5);
        dataList.add(vo11);
        dataList.add(vo12);
    }

    /**
     * 选中、且有子级集合
     */
    class SelectVO {
        /**
         * Groups a row index, its parent id and a selection flag.
         */
        Integer position;           //选中项索引值
        String parentId;            //选中项父级值
        boolean isSelect;           //选中项是否选中

        /**
         * 有parentId属性
         */
        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        /**
         * 有position属性
         */
        public Integer getPosition() {
            return position;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }

        /**
         * 有isSelect属性
         */
        public boolean isSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }

    /**
     * handler对象调度返回结果
     */
    class ShopClassifyHandle extends Handler {
        public ShopClassifyHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int state = msg.what;
            if (state == ONEDATATAG) {
                oneList.addAll((List<ClassifyVO>) msg.obj);
                setAdapterOne(oneList);
            } else if (state == TWODATATAG) {
                // twoList is only filled right before setAdapterTwo creates twoAdapter, so a
                // non-empty list guarantees the adapter exists for this notify.
                if (!twoList.isEmpty()) {
                    twoList.clear();
                    twoAdapter.notifyDataSetChanged();
                }
                // The new children fill the same list object the adapter already wraps, and
                // setAdapterTwo then applies any preselection.
                twoList.addAll((List<ClassifyVO>) msg.obj);
                setAdapterTwo(twoList);
            }
        }
    }
}
