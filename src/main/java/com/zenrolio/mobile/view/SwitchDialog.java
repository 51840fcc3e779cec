/*
 * Bottom-anchored dialog that lists strings and reports which row was tapped, or that cancel was
 * tapped, through two callback interfaces. The constructor inflates the layout, binds the list
 * through an inner ArrayAdapter, and sets the list's height to fit all rows so the list itself
 * never scrolls. Callers register listeners through the two setters. The click handlers read those
 * fields only at tap time, so listeners may be set after construction.
 */
package com.zenrolio.mobile.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrolio.mobile.R;

import java.util.List;

public class SwitchDialog extends Dialog {
    private List<String> items;
    private OnListItemClickListener mOnListItemClickListener;
    private OnCancelClickListener mOnCancelClickListener;

    @TargetApi( value = 3 )
    public SwitchDialog( Context context, List<String> objects ){
        // The content view must be set before initListView, because that method looks up views
        // with findViewById.
        super(context, R.style.BaseCommonDialogStyle);
        setContentView(R.layout.dialog_switch_layout);
        items = objects;
        initListView();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Makes the whole dialog window 80% opaque, not just its background.
        lp.alpha = 0.8f;
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
    }


    private void initListView(){
        ListView lv = (ListView) findViewById(R.id.lv_dialog_item);
        lv.setAdapter(new SwitchAdapter());
        setListViewHeightBasedOnChildren(lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index into the items list given to the constructor.
                mOnListItemClickListener.onListItem(position);
            }
        });
        // The cancel row only calls the callback and does not dismiss the dialog, so the listener
        // decides whether to close it.
        findViewById(R.id.ll_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCancelClickListener.onCancel();
            }
        });
    }


    public void setmOnListItemClickListener(OnListItemClickListener mOnListItemClickListener) {
        this.mOnListItemClickListener = mOnListItemClickListener;
    }

    public void setmOnCancelClickListener(OnCancelClickListener mOnCancelClickListener) {
        this.mOnCancelClickListener = mOnCancelClickListener;
    }

    public static interface OnListItemClickListener {
        public void onListItem( int position );
    }

    public static interface OnCancelClickListener {
        public void onCancel();
    }

    private class SwitchAdapter extends ArrayAdapter<String> {

        public SwitchAdapter() {
            // Resource ids of 0 are enough here, because getView is overridden and never uses
            // them.
            super(SwitchDialog.this.getContext() ,0,0, items );
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so rows built for height measuring are never
            // reused.
            convertView = View.inflate(getContext(), R.layout.switch_dialog_item, null);
            TextView name = (TextView) convertView.findViewById(R.id.tv_item_name);
            name.setText(getItem(position));
            return convertView;
        }
    }


    /**
     * Sizes the ListView to show every row at once. It builds each row through the adapter,
     * measures it with no size limit, and adds the dividers between rows. For example, three 40px
     * rows with a 1px divider give 120 + 2 × 1 = 122px.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;
        SwitchAdapter listAdapter = (SwitchAdapter) listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A MeasureSpec of 0 is UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
