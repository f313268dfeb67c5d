/*
 * Abstract base screen for searching: a text field, a search button, a result list and a panel of
 * past search terms. Subclasses supply getSaveKey, which is the preferences key for the history or
 * null to turn history off, plus requestNetForData to run a search and completeClick for the
 * complete button. They can also override init. onCreate loads the history into the shared list
 * hisData, binds every view into holder, attaches listeners and only then calls init, so
 * holder-based setters such as setSearchWordHint work from init onward. The history is stored as
 * one comma-joined string with the newest term last. The text watcher switches between the history
 * panel and the result panel depending on whether the field is empty.
 */
package com.pritenix.beautyofcar.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.PreferencesUtils;
import com.pritenix.standard.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 方法执行顺序：1.getSaveKey 2.setSearchWordHint 3.搜索 4.搜索完毕
 */
public abstract class SearchParentActivity extends ParentTitleActivity implements View.OnClickListener {
    /**
     * Backing list of the history adapter. It is always cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<String> hisData;
    /**
     * Scratch buffer reused by saveContent to build the new comma-joined history string.
     */
    private StringBuffer stringBuffer;
    /**
     * Public so subclasses can reach listView and searchContentEt. It stays null until initView
     * runs.
     */
    public Holder holder;
    private SearchHistoryAdapter mHistoryAdapter;
    /**
     * When false, clearing the text field does not bring the history panel back.
     */
    private boolean isShowSearchHistory=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the keyboard as the screen appears and pans the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setMainContentView(R.layout.activity_parent_search);
        // initData must come before initView, because initView reads hisData's size and hands
        // hisData to the adapter. init runs last so subclasses find holder filled.
        initData();
        initView();
        initListener();
        init();
    }

    private void initData() {
        clearTitleContent();
        hisData = new ArrayList<String>();
        stringBuffer = new StringBuffer();
        setHistoryData();

    }

    /**
     * 设置输入框默认文字
     *
     * @param value
     */
    public void setSearchWordHint(String value) {
        holder.searchContentEt.setHint(value);
    }

    /**
     * 获取历史搜索数据
     */
    private void setHistoryData() {
        if (getSaveKey() != null) {
            // 获取之前搜索过的记录
            String string = PreferencesUtils.getString(SearchParentActivity.this, getSaveKey(), null);
            if (string != null) {
                // Reverses the stored order so the newest term shows first and keeps at most 10
                // entries. For example, a stored "a,b,c" becomes [c, b, a], and with 12 stored
                // terms only the last 10 are shown.
                String[] items = string.split(",");
                hisData.clear();
                List<String> strings = Arrays.asList(items);
                for (int i = strings.size() - 1; i >= 0; i--) {
                    if (i >= 0 && hisData.size() < 10) // 最多显示10条历史记录
                    {
                        hisData.add(strings.get(i));
                    }
                }
            }
        }
    }

    /**
     * 设置是否显示搜索历史记录
     * @param isShow
     */
    public void setShowSearchHistory(boolean isShow){
        // Hiding takes effect immediately. Showing happens only while the result panel is GONE, so
        // the history panel never appears on top of results.
        this.isShowSearchHistory=isShow;
        if (!isShow){
            holder.historyFl.setVisibility(View.GONE);
        }else {
            if (holder.showResultRL.getVisibility()==View.GONE){
                holder.historyFl.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        holder = new Holder();
        holder.returnIv = (ImageView) findViewById(R.id.search_back_iv);
        holder.listView = (XListView) findViewById(R.id.search_history_lv);
        holder.searchTv = (Button) findViewById(R.id.search_tv);
        holder.searchContentEt = (EditText) findViewById(R.id.search_content_et);
        // 历史搜索记录列表
        holder.historyListView = (ListView) findViewById(R.id.show_search_history_lv);
        holder.historyFl = (FrameLayout) findViewById(R.id.search_history_whole_fl);
        // On this first call mHistoryAdapter is null, so the adapter is created and attached here.
        setHisAdapter();

        holder.showResultRL= (RelativeLayout) findViewById(R.id.search_content_show_rl);

        holder.completeTv= (TextView) findViewById(R.id.search_complete_tv);
        holder.completeTv.setOnClickListener(this);

        // Pull-to-refresh and load-more start disabled. setXlistPullEnable turns both on or off
        // together.
        holder.listView.setPullLoadEnable(false);
        holder.listView.setPullRefreshEnable(false);
        //设置历史记录区域是否显示
        holder.historyFl.setVisibility(hisData.size() > 0&&getSaveKey()!=null ? View.VISIBLE : View.GONE);
        // Without a key the watcher never switches panels, so the result panel is shown from the
        // start.
        if (getSaveKey()==null){
            holder.showResultRL.setVisibility(View.VISIBLE);
        }
    }

    public void setXlistPullEnable(boolean flag) {
        holder.listView.setPullLoadEnable(flag);
        holder.listView.setPullRefreshEnable(flag);
    }


    /**
     * 获取搜索的内容信息
     *
     * @return
     */
    public String getSearchKey() {
        return holder.searchContentEt.getText().toString().trim();
    }

    /**
     * 事件监听
     */
    private void initListener() {
        holder.returnIv.setOnClickListener(this);
        holder.searchTv.setOnClickListener(this);
        holder.searchContentEt.addTextChangedListener(watcher);
        findViewById(R.id.clear_dat_bt).setOnClickListener(this);
        holder.historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text fires the watcher, which shows the result panel. The search
                // then reuses the button path, which requests data and calls saveContent;
                // saveContent returns early because the term is already stored.
                holder.searchContentEt.setText(hisData.get(position));// 设置为历史搜索框的内容
                onClick(holder.searchTv);
                CommonUtils.hideSoftinput(getApplicationContext(), holder.searchContentEt);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back_iv:
                finish();
                break;
            case R.id.search_tv:
                // Text that is empty or only whitespace shows a toast and sends no request.
                if (holder.searchContentEt.getText().toString().trim().length() == 0) {
                    Toast.makeText(SearchParentActivity.this, "请输入搜索内容..", Toast.LENGTH_SHORT).show();
                } else {
                    CommonUtils.hideSoftinput(getApplicationContext(), holder.searchContentEt);
                    // The request and the saved history receive the untrimmed text. Only the
                    // emptiness check trims it.
                    requestNetForData(holder.searchContentEt.getText().toString());
                    saveContent(holder.searchContentEt.getText().toString()); // 保存历史搜索记录
                }
                break;
            case R.id.clear_dat_bt:
                // Clears the list in place and the stored string, then refreshes the adapter and
                // hides the panel.
                hisData.clear();
                if (getSaveKey()!=null){
                    PreferencesUtils.putString(SearchParentActivity.this, getSaveKey(), null);
                }
                setHisAdapter();
                holder.historyFl.setVisibility(View.GONE);
                break;
            case R.id.search_complete_tv:
                completeClick();
                break;
            default:
                break;
        }
    }

    public abstract void requestNetForData(final String msg);

    /**
     * 设置xlistview距离上下左右的margin值
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setListViewMargin(int left, int top, int right, int bottom) {
        // Replaces the list's layout params entirely, so the rule placing it below
        // search_line_view has to be added again, and any earlier rules are dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.rightMargin = right;
        params.topMargin = top;
        params.bottomMargin = bottom;
        params.addRule(RelativeLayout.BELOW, R.id.search_line_view);
        holder.listView.setLayoutParams(params);
    }

    /**
     * 设置xlistview内部padding值
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setListPadding(int left, int top, int right, int bottom) {
        holder.listView.setPadding(left, top, right, bottom);
    }

    public void setItemSpace(int space) {
        holder.listView.setDividerHeight(space);
    }


    public void setdivider(Drawable drawable) {
        holder.listView.setDivider(drawable);
    }

    /**
     * 保存历史纪录数据
     *
     * @param content 需要拼接到数据信息中
     */
    private void saveContent(String content) {
        // Appends the term to the stored string unless it is already one of the comma-separated
        // entries. For example, stored "a,b" plus "c" gives "a,b,c", while "b" leaves the stored
        // string unchanged.
        if (getSaveKey()!=null) {
            String historyStr = PreferencesUtils.getString(SearchParentActivity.this, getSaveKey(), null);
            // Empties the reused buffer so no earlier call's text carries over.
            if (stringBuffer.length() > 0) {
                stringBuffer = stringBuffer.delete(0, stringBuffer.length());
            }
            if (historyStr == null) {
                stringBuffer.append(content);
            } else {
                String[] items = historyStr.split(",");
                List<String> hisList = Arrays.asList(items);
                if (hisList != null && hisList.size() > 0) {
                    if (hisList.contains(content)) {
                        return;
                    }
                }
                stringBuffer.append(historyStr + "," + content);
                // Removes a leading comma, which appears when the stored string was empty before
                // appending.
                if (",".equals(String.valueOf(stringBuffer.charAt(0)))) {
                    stringBuffer.deleteCharAt(0);
                }
            }
            PreferencesUtils.putString(SearchParentActivity.this, getSaveKey(), stringBuffer.toString());
        }
    }


    /**
     * View references filled once in initView and shared by the listeners and the subclasses.
     */
    public class Holder {
        ImageView returnIv;
        public XListView listView;
        Button searchTv;
        public EditText searchContentEt;
        ListView historyListView;
        FrameLayout historyFl;
        RelativeLayout showResultRL;
        TextView completeTv;
    }

    /**
     * Binds each history string to the search_history_tv text view of the item layout.
     */
    private class SearchHistoryAdapter extends ParentBaseAdapter<String> {

        public SearchHistoryAdapter(List<String> list, int layoutId, Context context) {
            super(list, layoutId, context);
        }

        @Override
        public void initialize(ParentViewHolder holder, String item, int position) {
            TextView historyTv = (TextView) holder.getView(R.id.search_history_tv);
            historyTv.setText(item);
        }

    }

    /**
     * Creates the adapter once, then only calls notifyDataSetChanged. This works because the
     * adapter and this activity share the same hisData list.
     */
    private void setHisAdapter() {
        if (mHistoryAdapter == null) {
            holder.historyListView.setAdapter(
                    mHistoryAdapter = new SearchHistoryAdapter(hisData, R.layout.historyfragment_item_view, this));
        } else {
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only afterTextChanged acts, and only when history is enabled. An empty field reloads the
     * history from preferences so newly saved terms appear, hides the results and shows the
     * history if it is allowed and non-empty. Any text shows the results and hides the history.
     */
    private TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {
            if (getSaveKey()!=null) {
                if (s.length() == 0) {
                    setHistoryData();
                    setHisAdapter();
                    holder.showResultRL.setVisibility(View.GONE);
                    if (isShowSearchHistory)
                        holder.historyFl.setVisibility(hisData.size() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    holder.showResultRL.setVisibility(View.VISIBLE);
                    holder.historyFl.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 保存的key
     *
     * @return
     */
    public abstract String getSaveKey();

    /**
     * 子类用来实现各自业务的初始化
     */
    public void init() {
    }


    /**
     * Shows or hides the complete button. A click on it is passed to completeClick.
     */
    public void setCompleteVisibility(boolean isVisibility){
        holder.completeTv.setVisibility(isVisibility?View.VISIBLE:View.GONE);
    }


    public abstract void completeClick();

    @Override
    protected void onDestroy() {
        // Hides the keyboard before the activity is torn down.
        CommonUtils.hideSoftinput(getApplicationContext(), holder.searchContentEt);
        super.onDestroy();
    }
}
