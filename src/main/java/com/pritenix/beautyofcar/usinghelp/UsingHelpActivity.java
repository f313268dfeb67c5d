/*
 * Lists the help topics from a string-array resource in a ListView. When a row is tapped, it
 * starts the details screen with the row index in a bundle under "position". The details screen
 * chooses its title and image by that index, so the array order must match its cases.
 */
package com.pritenix.beautyofcar.usinghelp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pritenix.beautyofcar.R;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.ActivityUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 帮助中心，使用说明页面
 */
public class UsingHelpActivity extends ParentTitleActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<String> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_using_help);
        addTitleContent(getString(R.string.main_page_function_help), null);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.using_help_lv);
        listView.setOnItemClickListener(this);
        // Arrays.asList returns a fixed-size list backed by the array, and rows appear in the
        // array's order.
        dataList= Arrays.asList(getResources().getStringArray(R.array.using_help_str));
        UsingHelpAdapter usingHelpAdapter = new UsingHelpAdapter(dataList, R.layout.using_help_item_layout, this);
        listView.setAdapter(usingHelpAdapter);
    }

    /**
     * Binds each topic string to the title text view of a row built from the item layout.
     */
    class UsingHelpAdapter extends ParentBaseAdapter<String> {

        public UsingHelpAdapter(List<String> list, int layoutId, Context context) {
            super(list, layoutId, context);
        }

        @Override
        public void initialize(ParentViewHolder viewHolder, String item, int position) {
            viewHolder.setText(R.id.item_title_tv, item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row index, not the text, is passed, e.g. tapping the fourth row sends 3.
        ActivityUtils.startActivity(this,ItemUsingHelpDetailsActivity.class,putBundle(position));
    }

    private Bundle putBundle(int position){
        Bundle bundle=new Bundle();
        // The key "position" must match the key the details screen reads.
        bundle.putInt("position",position);
        return bundle;
    }
}
