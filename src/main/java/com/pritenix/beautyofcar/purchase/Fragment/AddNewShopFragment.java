/*
 * Collects a new goods item on a form and hands it back to the hosting activity. Tapping the
 * category row opens SearchActivity for a result, and onActivityResult stores the returned
 * ClassifyVO in vo and shows it. submit(), called from outside this class, runs checkData to parse
 * and validate the inputs into fields. On success it builds an AddShopVO from those fields and vo,
 * sets it as the activity result and finishes the activity. The parsed fields are written by
 * checkData and read by submit, so they only hold usable values after checkData has returned true.
 */
package com.pritenix.beautyofcar.purchase.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.beautyofcar.search.SearchActivity;
import com.pritenix.beautyofcar.search.vo.ClassifyVO;
import com.pritenix.standard.component.base.ParentTitleFragment;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.StringUtils;

public class AddNewShopFragment extends ParentTitleFragment {

    public static final String LOG_TAG = "AddNewShopFragment";

    /**
     * Created fresh on each successful submit; nothing else reads it here.
     */
    private AddShopVO shopVO = null;

    private TextView selectClassifyTv;
    private EditText shopNameEt;
    private EditText sellShopPurchaseEt;
    private EditText sellShopCountEt;
    private EditText sellShopPriceEt;
    private EditText remarkEt;

    /**
     * Set by checkData in field order; a later field keeps its earlier value when validation stops
     * before reaching it.
     */
    private String shopClassifyId;
    private String shopName = null;
    private float sellPurchPrice;
    private int sellCount;
    private float sellPrice;
    private String remark;

    /**
     * Null until a category comes back from SearchActivity, and checkData rejects the form while
     * it is null. It is also passed to SearchActivity.setBundle, so the first tap passes null.
     */
    private ClassifyVO vo = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_new_shop_view, container, false);
        initView(view);
        // Puts the cursor after any text already in the name field.
        shopNameEt.setSelection(shopNameEt.getText().length());
        System.out.println("****AddNewShopFragment*****");

        view.findViewById(R.id.add_new_classify_s_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3073 must match the check in onActivityResult, or the chosen
                // category is never stored.
                ActivityUtils.startActivityForResult(AddNewShopFragment.this, SearchActivity.class,
                        SearchActivity.setBundle("ShopClassifyFragment", "SHANGPINLEXIN", vo), 3073);
            }
        });
       // Tapping this layout closes the keyboard for every input.
       view.findViewById(R.id.hide_soft_layout_id).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               hideSoft();
           }
       }) ;

        return view;
    }

    private void hideSoft(){
        CommonUtils.hideSoftinput(getContext(), shopNameEt);
        CommonUtils.hideSoftinput(getContext(), sellShopPurchaseEt);
        CommonUtils.hideSoftinput(getContext(), sellShopCountEt);
        CommonUtils.hideSoftinput(getContext(), sellShopPriceEt);
        CommonUtils.hideSoftinput(getContext(), remarkEt);
    }

    private void initView(View v) {
        selectClassifyTv = (TextView) v.findViewById(R.id.add_new_classify_s_id);
        shopNameEt = (EditText) v.findViewById(R.id.purchase_storage_input_shop_id);
        sellShopPurchaseEt = (EditText) v.findViewById(R.id.sell_shop_id);
        sellShopCountEt = (EditText) v.findViewById(R.id.sell_shop_count_id);
        sellShopPriceEt = (EditText) v.findViewById(R.id.sell_shop_price_id);
        remarkEt = (EditText) v.findViewById(R.id.purchase_storage_input_remark_shop_id);
    }

    /**
     * Checks the fields in order and stops at the first invalid one, showing one toast. Parsed
     * values are kept in fields for submit. A blank entry and an entry equal to zero are both
     * rejected, so "0.00" fails like "".
     */
    private boolean checkData() {
        boolean flag = false;
        if (vo == null) {
            CommonUtils.showToast(getActivity(), "请选择商品分类");
        } else {
            shopClassifyId = vo.getId();
            shopName = shopNameEt.getText().toString();
            if (StringUtils.isEmpty(shopName)) {
                CommonUtils.showToast(getActivity(), "请输入商品名称");
            } else {
                // Blank text maps to 0 and is rejected; "12.5" passes. Only zero is rejected, so
                // "-3" parses to -3 and is accepted.
                sellPurchPrice = StringUtils.isBlank(sellShopPurchaseEt.getText().toString()) ? 0 : Float.valueOf(sellShopPurchaseEt.getText().toString());
                if (sellPurchPrice == 0) {
                    CommonUtils.showToast(getActivity(), "请输入采购价");
                } else {
                    // The count is parsed with Integer.valueOf, so "2.5" throws
                    // NumberFormatException here, which submit catches.
                    sellCount = StringUtils.isBlank(sellShopCountEt.getText().toString()) ? 0 : Integer.valueOf(sellShopCountEt.getText().toString());
                    if (sellCount == 0) {
                        CommonUtils.showToast(getActivity(), "请输入采购数量");
                    } else {
                        sellPrice = StringUtils.isBlank(sellShopPriceEt.getText().toString()) ? 0 : Float.valueOf(sellShopPriceEt.getText().toString());
                        if (sellPrice == 0) {
                            CommonUtils.showToast(getActivity(), "请输入指导价");
                        } else {
                            remark = remarkEt.getText().toString();
                            flag = true;
                        }
                    }
                }
            }
        }
        return flag;
    }


    public void submit() {
        // Stays false when parsing throws, so nothing is returned to the caller.
        boolean flag = false;
        try {
            flag = checkData();
        } catch (NumberFormatException e) {
            // Float.valueOf and Integer.valueOf in checkData throw on text such as "." or a count
            // past the int range.
            CommonUtils.showToast(getActivity(), "您输入的不是数字");
        }
        if (flag) {
            shopVO = new AddShopVO();
            shopVO.setGoodsId("");
            shopVO.setGoodsName(shopName);
            shopVO.setPurchasePrice(sellPurchPrice);
            shopVO.setAddNum(sellCount);
            shopVO.setUnitPrice(sellPrice);
            // The class id and model come from the selected category, not from any input field.
            shopVO.setGoodsClassId(vo.getClassId());
            shopVO.setGoodsModel(vo.getName());
            shopVO.setRemark(remark);
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putParcelable("shopVO", shopVO);
            i.putExtras(b);
            // The caller reads the item from the "shopVO" extra under result code 200; finish()
            // follows, so this fragment's activity closes.
            getActivity().setResult(200, i);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result that carries data replaces vo; a null intent
        // leaves the previous choice in place.
        if (requestCode == 3073 && data != null) {
            vo = data.getExtras().getParcelable("vo");
           // Shows the category's name and class name, separated by spaces, in the row that was
           // tapped.
           selectClassifyTv.setText(vo.getName() + "    " + vo.getClassName());
        }
    }
}
