/*
 * Builds a titled list dialog in code: a title TextView sits above a ListView that an ArrayAdapter
 * backs with the items list. Tapping a row reports its position and text to the PickDialogListener
 * and dismisses the dialog, while cancelling reports onCancel. initListViewData replaces the list
 * contents and refreshes the adapter, so rows can be filled before or after the dialog is shown.
 */
package com.garvevo.GarveVo.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 试题列表对话框，点击某一题后回调并关闭
 */
public class ExamlistDialog extends Dialog {

    private final ArrayList<String> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public ExamlistDialog(Context context, String title, final PickDialogListener listener) {
        super(context);
        // Window features must be requested before any content is set, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        // Converts 16dp to pixels; at a density of 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items is the adapter's backing list, so position indexes the same text the
                // tapped row shows.
                listener.onListItemClick(position, items.get(position));
                dismiss();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleView);
        layout.addView(listView);
        setContentView(layout);
    }

    /**
     * 设置列表内容，可在对话框显示后调用
     */
    public void initListViewData(ArrayList<String> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
