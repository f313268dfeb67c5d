/*
 * Binds rows of a list in which each item is either a section header or a member row. An item with
 * a first car title name becomes a header that shows only that text. Any other item shows its car
 * number, user name and a badge with the number's first character. The badge background comes from
 * matching that character against a string array resource and taking the drawable id at the same
 * index in a parallel array, with a fixed drawable as fallback.
 */
package com.pritenix.beautyofcar.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.memberInfo.vo.ItemMemberInfoVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;

import java.util.List;

public class MemberChartListAdapter extends ParentBaseAdapter<ItemMemberInfoVO> {


    public MemberChartListAdapter(List<ItemMemberInfoVO> dataList, int id,
                            Context context) {
        super(dataList, id, context);
    }

    @Override
    public void initialize(ParentViewHolder viewHolder, ItemMemberInfoVO data, int position) {
        // A null title marks a member row; any non-null title, even an empty one, makes the row a
        // header.
        if(data.getFirstCarTitleName() == null){
            // Both branches set both visibilities because recycled views may still hold the other
            // row type's state.
            viewHolder.getView(R.id.car_title_first_name_id).setVisibility(View.GONE);
            viewHolder.getView(R.id.car_message_chart_layout_id).setVisibility(View.VISIBLE);
            // Needs a non-null car number of at least one character, or substring throws.
            String carFirst = data.getCarNumber().substring(0,1);
            setLeftBg(carFirst,viewHolder.getView(R.id.left_title_value_id));
            viewHolder.setText(R.id.left_title_value_id,carFirst);
            viewHolder.setText(R.id.car_number_id,data.getCarNumber());
            viewHolder.setText(R.id.car_user_id,data.getUserName());
        }else{
            viewHolder.getView(R.id.car_title_first_name_id).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.car_message_chart_layout_id).setVisibility(View.GONE);
            viewHolder.setText(R.id.car_title_first_name_id,data.getFirstCarTitleName());
        }
    }


    private void setLeftBg(String carFirst,View view){
        view.setBackgroundDrawable(checkValue(carFirst));
    }

    private Drawable checkValue(String value){
        // Both arrays are reloaded on every bind and must line up by index: if the value equals
        // the third name, the third drawable id is used.
        List<String> firstNames = CommonUtils.getChangeArrays(R.array.firstCar_number);
        List<Integer> firstNameBgIds = CommonUtils.getChangeIntegerArrays(R.array.firstCar_number_color);
        int len = firstNames.size();
        for(int i = 0; i < len; i++){
            if(value.equals(firstNames.get(i))){
                return ContextCompat.getDrawable(getContext(),firstNameBgIds.get(i));
            }
        }
        // A character not found in the names array gets this default background.
        return ContextCompat.getDrawable(getContext(),R.drawable.car_number_first_jing_bg);
    }
}
