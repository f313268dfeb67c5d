package com.pritenix.standard.component.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：每项用 itemLayoutId 布局，子类只在 initialize 中绑定数据。
 * The list is kept by reference, so callers change it and call notifyDataSetChanged.
 */
public abstract class ParentBaseAdapter<T> extends BaseAdapter {
    private final List<T> mDatas;
    private final int mItemLayoutId;
    private final Context mContext;

    public ParentBaseAdapter(List<T> datas, int itemLayoutId, Context context) {
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            holder = new ParentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        initialize(holder, getItem(position), position);
        return convertView;
    }

    /**
     * 把 position 处的 item 绑定到 holder 的控件上
     */
    public abstract void initialize(ParentViewHolder holder, T item, int position);
}
