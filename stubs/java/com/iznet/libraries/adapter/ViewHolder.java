// Stand-in for the iznet libraries' ViewHolder: written from this app's calls.
package com.iznet.libraries.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one inflated row (kept in the row's tag) and the views already looked up in it.
 */
public class ViewHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    private ViewHolder(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int itemLayout) {
        if (convertView == null) {
            return new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
        }
        return (ViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public void setTextView(int id, String text) {
        TextView textView = getView(id);
        textView.setText(text);
    }
}
