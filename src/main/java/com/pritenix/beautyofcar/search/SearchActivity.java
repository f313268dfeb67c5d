/*
 * Hosts one of two fragments in the R.id.purchase_function_view container, picked by the
 * "requestTag" extra that the static setBundle helpers write. onCreate reads that tag and passes
 * it to selectFragment. selectFragment sets the title, then adds a new fragment only if none was
 * restored, and for the goods-classify case wires the title's right button. That button asks
 * ShopClassifyFragment whether a second-level item was picked. If so it returns the fragment's
 * Intent through setResult and finishes; otherwise it finishes only when an existing "vo" was
 * passed in, and shows a toast if not.
 */
package com.pritenix.beautyofcar.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.search.vo.ClassifyVO;
import com.pritenix.beautyofcar.stockList.ClassifySetFragment;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.LogUtils;

/**
 * 功能：查找
 * 描述：<p>根据requestTag加载商品分类或分类配置fragment<p>
 */
public class SearchActivity extends ParentTitleActivity {

    final String LOG_TAG = "SearchActivity";

    private String requestTag;

    public static final String TAGNAME = "TAG";                 // 标识名

    public static final String shopClassify = "ShopClassifyFragment";       // 商品分类fragment标识

    public static final String addClassify = "ClassifySetFragment";          // 新增分类fragment标识

    public static final String SHOP_TAG = "SHANGPINLEXIN";     // 商品类型标识

    public static final String PART_TAG = "PARTINLEXIN";       // 部件类型标识

    public static final String ADD_TAG  = "ADD_TAG";          // 分类配置界面标识

    private FragmentTransaction fragmentTransaction;

    private ShopClassifyFragment shopClassifyFragment = null;

    // 标识名
    String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_purchase_storage_function_view);
        System.out.println("****SearchActivity*****");
        // getExtras() is null when the intent carries no extras, so callers must launch with a
        // Bundle from setBundle, or this line throws before any fragment is chosen.
        requestTag = getIntent().getExtras().getString("requestTag");

        selectFragment(requestTag);
    }

    /**
     * @Title: selectFragment
     * @Description: 选择所需要使用的fragment
     * @Param: @param requestTag    传递fragment的类名
     * @Return: void
     */
    private void selectFragment(String requestTag) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A tag matching neither constant falls through both branches, leaving the container empty
        // and the title unset.
        if (requestTag.equals(shopClassify)) {
            try {
                // If the TAG extra is absent, titleName is null and the equals call below throws,
                // but the catch only logs it; the fragment has already been created, so it is
                // still added.
                titleName = getIntent().getStringExtra(TAGNAME);
                shopClassifyFragment = new ShopClassifyFragment();
                if (titleName.equals(SHOP_TAG)) {
                    // 商品类型
                    setTitle(getString(R.string.purchase_storage_shop_classify_value));
                    // Only the SHOP_TAG branch forwards the extras as arguments, so only there can
                    // the fragment see the incoming "vo" and report isHasValue() as true.
                    shopClassifyFragment.setArguments(getIntent().getExtras());
                } else if (titleName.equals(PART_TAG)) {
                    // 部件类型
                    setTitle(getString(R.string.purchase_storage_part_classify_value));
                }
            } catch (Exception e) {
                LogUtils.uploadErrorLogInfo(LOG_TAG, "initView", e);
            }
            // A recreated activity keeps its restored fragment and confirms with that one.
            if (getSupportFragmentManager().findFragmentById(R.id.purchase_function_view) == null) {
                // commit() is safe here because onCreate runs before the activity state is saved.
                fragmentTransaction.add(R.id.purchase_function_view, shopClassifyFragment).commit();
            } else {
                shopClassifyFragment = (ShopClassifyFragment) getSupportFragmentManager().findFragmentById(R.id.purchase_function_view);
            }
            // The listener reads shopClassifyFragment when clicked, so after recreation it sees
            // the restored instance assigned above rather than the unused new one.
            setTitleRightListener(getString(R.string.purchase_storage_shop_classify_accomplish_value),
                    new CommonClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks under PART_TAG do nothing, because only SHOP_TAG is handled.
                            if (titleName.equals(SHOP_TAG)) {
                                // 确定商品分类
                                if (shopClassifyFragment.checkHasValue()) {
                                    // The returned Intent holds the picked second-level "vo" and
                                    // its first-level "parentName", both built by checkSelectVO.
                                    setResult(655617, shopClassifyFragment.checkSelectVO());
                                    finish();
                                } else {
                                    // When editing an item that already has a category, the user
                                    // may leave without picking; finish() runs without calling
                                    // setResult.
                                    if (shopClassifyFragment.isHasValue()) {
                                        finish();
                                    } else {
                                        CommonUtils.showToast(getBaseContext(), "请选择商品分类");
                                    }
                                }
                            }
                        }
                    });
        } else if (requestTag.equals(addClassify)) {
            try {
                // 频道配置
                setTitle(getString(R.string.shop_classify_set_value));
            } catch (Exception e) {
                LogUtils.uploadErrorLogInfo(LOG_TAG, "initView", e);
            }
            ClassifySetFragment classifySetFragment = new ClassifySetFragment();
            if (getSupportFragmentManager().findFragmentById(R.id.purchase_function_view) == null) {
                fragmentTransaction.add(R.id.purchase_function_view, classifySetFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Calls with a String argument resolve to this private overload rather than
     * Activity.setTitle(CharSequence), so every title goes through addTitleContent.
     */
    private void setTitle(String title) {
        addTitleContent(title, null);
    }

    /**
     * 初始化所需要传递的Bundle信息（商品分类）
     *
     * @param requestTag fragment标识
     * @param tag        标示名字
     */
    public static Bundle setBundle(String requestTag, String tag) {
        // The keys written here match those read back: onCreate reads "requestTag" and
        // selectFragment reads TAGNAME.
        Bundle b = new Bundle();
        b.putString("requestTag", requestTag);
        b.putString(TAGNAME, tag);
        return b;
    }

    /**
     * 创建商品分类bundle对象
     */
    public static Bundle setBundle(String requestTag, String tag, ClassifyVO vo) {
        Bundle b = new Bundle();
        b.putString("requestTag", requestTag);
        b.putString(TAGNAME, tag);
        // "vo" reaches ShopClassifyFragment as its arguments when the tag is SHOP_TAG. There it
        // preselects the matching rows and makes isHasValue() true.
        b.putParcelable("vo", vo);
        return b;
    }
}
