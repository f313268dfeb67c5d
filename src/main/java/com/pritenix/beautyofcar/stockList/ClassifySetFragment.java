/*
 * Shows and edits a two-level product classification: big classes in one ListView, and the small
 * classes of the selected big class in another. Big classes are read from ClassifyAdapter on a
 * background thread, or built from sample data when YhoConstant.isTestAccount() is true. They
 * reach the screen as ClassifySetHandle messages, and the handler fills the same lists the
 * adapters display. Picking a big class sets parentId and parentName and loads its small classes
 * after a delay. The add buttons open EditDataActivity, and a returned name that is not a
 * duplicate is posted to the server; on success it is added to the lists and the local database.
 */
package com.pritenix.beautyofcar.stockList;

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
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.db.ClassifyAdapter;
import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.purchase.vo.EditDataVO;
import com.pritenix.beautyofcar.search.SearchActivity;
import com.pritenix.beautyofcar.search.ShopClassAdapter;
import com.pritenix.beautyofcar.search.vo.ClassifyVO;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.ParentTitleFragment;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.checkVersion.ToastUtils;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 库存表分类编辑
 */

public class ClassifySetFragment extends ParentTitleFragment implements ShopClassAdapter.SelectOneItem, View.OnClickListener {
    public static final String LOG_TAG = "ClassifySetFragment";
    /**
     * Sample entries of both levels. This list is filled only by testData and by the test-account
     * branch of addLocalClassify.
     */
    private List<ClassifyVO> dataList = null;
    private ListView oneLv = null;
    /**
     * oneList and twoList are the same objects the two adapters hold. They are changed in place
     * and never reassigned while an adapter is attached, because a new list would leave the
     * adapter showing the old one.
     */
    private List<ClassifyVO> oneList = null;
    private ListView twoLv = null;
    private List<ClassifyVO> twoList = null;
    /**
     * Staging list: it holds the big classes handed to the handler, and in test mode also the
     * small classes of the current parent.
     */
    private List<ClassifyVO> tempList = null;
    private ClassifySetHandle mHandle = null;
    /**
     * Message codes that tell ClassifySetHandle whether msg.obj holds big classes to append or
     * small classes to show.
     */
    private final int ONEDATATAG = 2561;
    private final int TWODATATAG = 2562;
    private ShopClassAdapter oneAdapter = null;
    private ShopClassAdapter twoAdapter = null;
    /**
     * Id and name of the selected big class, under which a new small class is created. They change
     * on row clicks, on selectItem (id only), and when a big class is added.
     */
    private String parentId = null;
    private String parentName = null;
    private TextView bigClassifyTv;
    private TextView smallClassifyTv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify_set_view, container, false);
        System.out.println("****ClassifySetFragment*****");
        // initView must run before the listeners are set, because it is what looks up the two
        // TextViews.
        initView(view);
        bigClassifyTv.setOnClickListener(this);
        smallClassifyTv.setOnClickListener(this);
        return view;
    }

    private void initView(View v) {
        oneLv = (ListView) v.findViewById(R.id.add_one_classify_id);
        twoLv = (ListView) v.findViewById(R.id.add_two_classify_id);
        bigClassifyTv = (TextView) v.findViewById(R.id.big_classify_id);
        smallClassifyTv = (TextView) v.findViewById(R.id.small_classify_id);
        // The handler is created before initData runs, because initData can post to it straight
        // away. Bound to the current Looper, it handles messages on the thread that builds the
        // view.
        mHandle = new ClassifySetHandle(Looper.myLooper());
        initData();
    }

    /**
     * 初始化适配器
     *
     * @param data
     */
    private void setAdapterOne(List<ClassifyVO> data) {
        if (oneAdapter == null) {
            // The first call creates the adapter over the given list and registers this fragment
            // as its SelectOneItem listener, which is how selectItem gets called. Later calls only
            // notify, so they assume the change was made inside that same list.
            oneLv.setAdapter(oneAdapter = new ShopClassAdapter(data, R.layout.adapter_shop__classify_view, getActivity(), ClassifySetFragment.this, 1));
        } else {
            oneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int ids = v.getId();
        // Both buttons open the same editor and differ only in title and request code: 0XB1 for a
        // big class and 0XB2 for a small one. onActivityResult uses that code to decide what to
        // add.
        if (ids == R.id.big_classify_id) {
            //大分类
            ((SearchActivity) getActivity()).setGrayBackGroundView(true);
            EditDataVO vo = new EditDataVO("增加大类", "分类名称", getString(R.string.classify_set_hint), 1, false);
            ActivityUtils.startActivityForResult(this, EditDataActivity.class, EditDataActivity.setBundle(vo), 0XB1);
        } else if (ids == R.id.small_classify_id) {
            //小分类
            ((SearchActivity) getActivity()).setGrayBackGroundView(true);
            EditDataVO vo = new EditDataVO("增加小类", "分类名称", getString(R.string.classify_set_hint), 1, false);
            ActivityUtils.startActivityForResult(this, EditDataActivity.class, EditDataActivity.setBundle(vo), 0XB2);
        }
    }

    //给添加的分类名称去重
    private boolean checkSameName(String type, String value) {
        // Type "0" compares against getName of the big classes. Type "1" compares against
        // getClassName, because small-class entries keep their own name in className and the
        // parent's name in name. Matching is exact, and only the small classes of the current
        // parent are in twoList.
        if (type.equals("0") && oneList != null) {
            for (ClassifyVO v : oneList) {
                if (v.getName().equals(value)) {
                    return true;
                }
            }
        } else if (type.equals("1") && twoList != null) {
            for (ClassifyVO v : twoList) {
                if (v.getClassName().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((SearchActivity) getActivity()).setGrayBackGroundView(false);
        if (data == null) {
            return;
        }
        // 得到Value
        EditDataVO vo = data.getExtras().getParcelable("vo");
        String value = vo.getContentThreeValue();
        // A big class is posted with an empty parent id, while a small class is posted under the
        // currently selected parentId.
        if (requestCode == 0XB1) {
            if (!checkSameName("0", value)) {
                addClassify("0", value, "");
            } else {
                ToastUtils.toast(getActivity(), "已经有该大类名称了").show();
            }
        } else if (requestCode == 0XB2) {
            if (!checkSameName("1", value)) {
                addClassify("1", value, parentId);
            } else {
                ToastUtils.toast(getActivity(), "已经有该小类名称了").show();
            }
        }
    }

    /**
     * 添加分类
     *
     * @param type
     * @param name
     */
    private void addClassify(final String type, final String name, final String parentId) {
        // Sent as POST parameters to user/class/addtoClass. rec_classId carries the type, "0" for
        // a big class and "1" for a small one.
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "3101");
        map.put("rec_userPhone", StaticData.getLoginPhone(getContext()));
        map.put("rec_name", name);
        map.put("rec_classId", type);
        map.put("rec_parentId", parentId);
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("user/class/addtoClass").showDialog(getContext()).addParams(map).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // The response can arrive after the fragment has left its activity. In
                        // that case nothing is updated, since the database access below needs
                        // getActivity().
                        if (getActivity() == null) {
                            return;
                        }
                        if (info.isSuccessful()) {
                            BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), BaseVO.class);
                            // Only a successful request whose res_num is 0 changes anything. The
                            // returned id becomes the class id in both the screen lists and the
                            // database. Any other outcome leaves everything as it was and shows no
                            // message.
                            if (type.equals("0") && baseVO.getRes_num() == 0) {
                                addLocalClassify(type, name, baseVO.getId());
                                boolean inserted = ClassifyAdapter.getInstance(getActivity()).insert(baseVO.getId(), name, null, null);
                                LogUtils.d("ClassifySetFragment", "is:" + inserted);
                            } else if (type.equals("1") && baseVO.getRes_num() == 0) {
                                addLocalClassify(type, name, baseVO.getId());
                                // parentId here is the parameter captured when the request was
                                // sent, while parentName is read from the field when the response
                                // arrives.
                                boolean inserted = ClassifyAdapter.getInstance(getActivity()).insert(parentId, parentName, baseVO.getId(), name);
                                LogUtils.d("ClassifySetFragment", "iss:" + inserted);
                            }
                        }
                    }
                });
    }

    /**
     * 选择数据
     *
     * @param id
     */
    private void selectData(String id) {
        // Marks as selected only the entries whose id equals the given id and clears all others.
        // For example, with ids 10001 and 10002 plus a newly added 10004, only 10004 ends up
        // selected.
        int len = oneList.size();
        for (int i = 0; i < len; i++) {

            if (!id.equals(oneList.get(i).getId())) {
                oneList.get(i).setIsSelect(false);
            } else {
                oneList.get(i).setIsSelect(true);
            }
        }
    }

    /**
     * 添加本地保存分类
     *
     * @param type
     * @param name
     * @param id
     */
    private void addLocalClassify(String type, String name, String id) {
        // A new big class is appended, made the only selected row, and becomes the current parent,
        // so the next small class added goes under it.
        if (type.equals("0")) {
            if (YhoConstant.isTestAccount()) {
                oneList.add(testClassify(name, false));
            }
            ClassifyVO v = new ClassifyVO();
            v.setName(name);
            v.setId(id);
            oneList.add(v);
            selectData(id);
            setAdapterOne(oneList);
            parentId = id;
            parentName = name;
            // The new big class has no small classes yet, so the small list shown for the previous
            // parent is emptied in place.
            if (!twoList.isEmpty() && twoAdapter != null) {
                twoList.clear();
                twoAdapter.notifyDataSetChanged();
            }
        } else {
            if (YhoConstant.isTestAccount()) {
                // In test mode the sample list gets one more entry, and tempList is rebuilt from
                // the sample entries whose parentID equals the current parentId.
                dataList.add(testClassify(name, true));
                if (!tempList.isEmpty()) {
                    tempList.clear();
                }
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getParentID().equals(parentId)) {
                        tempList.add(dataList.get(i));
                    }
                }
            }
            // A small-class entry stores its parent's id and name in id and name, and its own id
            // and name in classId and className. checkSameName depends on this layout.
            ClassifyVO v = new ClassifyVO();
            v.setName(parentName);
            v.setId(parentId);
            v.setClassName(name);
            v.setClassId(id);
            twoList.add(v);
            setAdapterTwo(twoList);
        }
    }


    /**
     * 本地添加
     *
     * @param name
     * @param hasParent
     * @return
     */
    private ClassifyVO testClassify(String name, boolean hasParent) {
        // Only the name and, when hasParent is true, the parent id vary. Every other value is
        // fixed, so repeated calls give entries that share id and classId.
        ClassifyVO vo = new ClassifyVO();
        vo.setId("10004");
        vo.setName(name);
        if (!hasParent) {
            vo.setParentID("");
        } else {
            vo.setParentID(parentId);
        }
        vo.setClassId("1004a");
        vo.setClassName("玩的");
        vo.setIsSelect(false);
        return vo;
    }


    @Override
    public void selectItem(String item) {
        // Callback from oneAdapter when a big class is picked. It starts the delayed load of that
        // class's small classes and records the id as the current parent; parentName is left as it
        // was.
        findTwoList(item);
        parentId = item;
    }


    /**
     * 初始化数据
     */

    private void initData() {
        // Fresh lists are created each time the view is built, so the handler, which appends,
        // cannot add a second copy onto data from an earlier view.
        dataList = new ArrayList<>();
        oneList = new ArrayList<>();
        twoList = new ArrayList<>();
        tempList = new ArrayList<>();
        // A new view needs new adapters over the new lists.
        oneAdapter = null;
        twoAdapter = null;
        if (!tempList.isEmpty()) {
            tempList.clear();
        }
        if (YhoConstant.isTestAccount()) {
            testData();
            // Of the nine sample entries, the three with className "食物" (ids 10001, 10002, 10003)
            // are the top-level ones and make up the big-class list.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getClassName().equals("食物")) {
                    tempList.add(dataList.get(i));
                }
            }
            sendHandlerMessage(mHandle, ONEDATATAG, tempList);
        } else {
            findOneList();
        }
        oneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click always updates the current parent. The selection highlight is redrawn
                // only when a row that was not already selected is picked.
                parentId = oneList.get(position).getId();
                parentName = oneList.get(position).getName();
                if (!oneList.get(position).isSelect()) {
                    selectOneLv(position);
                }
            }
        });
    }

    /**
     * 一级分类选择样式
     *
     * @param position
     */
    private void selectOneLv(int position) {
        // Selects the row at position, clears every other row and redraws. oneAdapter already
        // exists here, since rows are shown only after setAdapterOne has run.
        for (int i = 0; i < oneList.size(); i++) {
            if (position == i) {
                oneList.get(position).setIsSelect(true);
            } else {
                oneList.get(i).setIsSelect(false);
            }
        }
        oneAdapter.notifyDataSetChanged();
    }

    class ClassifySetHandle extends Handler {
        public ClassifySetHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == ONEDATATAG) {
                // Big classes are appended, not replaced, so each ONEDATATAG message adds to what
                // is already shown.
                oneList.addAll((List<ClassifyVO>) msg.obj);
                setAdapterOne(oneList);
                // The first big class becomes the default parent name when none has been chosen
                // yet. Both paths that send ONEDATATAG send a non-empty list.
                if (parentName == null) {
                    parentName = oneList.get(0).getName();
                }
            } else if (what == TWODATATAG) {
                // Small classes replace the previous parent's entries in place, so the adapter's
                // list reference stays valid.
                if (!twoList.isEmpty()) {
                    twoList.clear();
                }
                twoList.addAll((List<ClassifyVO>) msg.obj);
                setAdapterTwo(twoList);
            }
        }
    }

    /**
     * 初始化 设置小类适配器
     *
     * @param data
     */
    private void setAdapterTwo(List<ClassifyVO> data) {
        systemPrintln("ClassifySetFragment" + data.size());
        if (twoAdapter == null) {
            // The adapter is created once over twoList, and later calls only notify. Because of
            // that, twoList must remain the object passed on the first call.
            twoLv.setAdapter(twoAdapter = new ShopClassAdapter(data, R.layout.adapter_shop__classify_view, getActivity(), 2));
        } else {
            twoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 获取小类
     *
     * @param id
     */
    private void findTwoList(final String id) {
        if (id == null) {
            return;
        }
        // new Handler() is bound to the calling thread's Looper. After 500 ms the database query
        // runs on that thread, and its result goes through mHandle as TWODATATAG.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ClassifyVO> two = ClassifyAdapter.getInstance(getActivity()).selectTwoData(id);
                sendHandlerMessage(mHandle, TWODATATAG, two);
            }

        }, 500);

    }

    /**
     * 获取大类
     */
    private void findOneList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs on a new thread. A null or empty result sends no message, so the
                // big list stays empty and parentName is not defaulted.
                List<ClassifyVO> one = ClassifyAdapter.getInstance(getActivity()).selectBigData();
                if (one == null || one.size() == 0) {
                    return;
                }
                // The first big class starts out selected. It is the same entry whose name the
                // handler takes as the default parentName.
                one.get(0).setIsSelect(true);
                tempList.addAll(one);
                sendHandlerMessage(mHandle, ONEDATATAG, tempList);
            }
        }).start();
    }

    /**
     * Builds nine sample entries. Three are top-level classes with an empty parentID (10001,
     * 10002, 10003). The other six each name one of them as parent: three under 10001, two under
     * 10002 and one under 10003. Only 10001 starts selected.
     */
    private void testData() {
        //id:主键 name:分类名称 parentID:父ID className:分类名称 classId:分类id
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
        dataList.add(vo6);
        dataList.add(vo11);
        dataList.add(vo12);
    }
}
