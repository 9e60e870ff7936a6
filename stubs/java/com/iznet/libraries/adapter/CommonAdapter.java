// Stand-in for the iznet libraries' CommonAdapter: written from this app's calls.
package com.iznet.libraries.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the caller's own list; each row is inflated from itemLayout once and then
 * reused, and convertView fills it for the item at that position.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mList;
    private final int mItemLayout;

    public CommonAdapter(Context context, List<T> list, int itemLayout) {
        mContext = context;
        mList = list;
        mItemLayout = itemLayout;
    }

    public abstract void convertView(ViewHolder viewHolder, T item, int position);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayout);
        convertView(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }
}
