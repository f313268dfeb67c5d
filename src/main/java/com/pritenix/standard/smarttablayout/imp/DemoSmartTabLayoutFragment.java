/*
 * Demo page that shows its own pager position as the title text and prints log lines when the base
 * class reports it created, shown or hidden.
 */
package com.pritenix.standard.smarttablayout.imp;

import android.view.View;
import android.widget.TextView;

import com.pritenix.standard.R;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItem;

public class DemoSmartTabLayoutFragment extends CommonFragment {

    @Override
    public int getLayout() {
        return R.layout.fragment_demo_smarttablayout;
    }

    @Override
    public int getPosition() {
        // Reads the position stored in this fragment's arguments through FragmentPagerItem; the
        // base class calls this from onViewCreated to mark the view as created.
        return FragmentPagerItem.getPosition(getArguments());
    }

    @Override
    public void initView(View view) {
        TextView titleTv = (TextView)view.findViewById(R.id.item_title);
        titleTv.setText(String.valueOf(getPosition()));
    }

    @Override
    public void createShowListener() {
        super.createShowListener();
        System.out.println("XXXXXXXXX xx  创建 "+ getPosition());
    }

    @Override
    public void hideShowListener(boolean isShow) {
        super.hideShowListener(isShow);
        if(isShow){
            System.out.println("XXXXXXXXX xx 显示 "+ getPosition());
        }else{
            System.out.println("XXXXXXXXX xx 隐藏 "+ getPosition());
        }
    }
}
