/*
 * Bottom-anchored list dialog: each DialogParams becomes a tappable text row, followed by a fixed
 * cancel row that dismisses the dialog. The constructor inflates the layout and pins the window
 * full-width at the bottom. setDialogParams copies the rows into a list shared with the adapter
 * and shows the dialog, while setDialogParams2 does the same without showing. addDialogParams
 * appends to that same list, so it only works after one of the two setters has run. initHeader
 * optionally fills a five-icon header above the list.
 */
package com.zenrolio.mobile.comm.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.utils.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/***
 * 固定布局的高从底部弹出输入  通过
 * setDialogParams addDialogParams
 */
public class DialogFromBottom extends Dialog {

    private Context context;
    /**
     * The same list instance is handed to DialogAdapter, so additions made here reach the adapter
     * without rebuilding it.
     */
    private List<DialogParams> dialogParams;
    private RecyclerView recyclerView;
    private DialogAdapter adapter;

    public DialogFromBottom(Context context) {
        super(context, R.style.myDialog);
        this.context = context;

        setContentView(R.layout.dialog_comm_from_bottom);
        Window dialogWindow = getWindow();

        //Gravity.BOTTOM,表示Dialog显示在窗口底部
        //Gravity.CENTER,表示Dialog显示在窗口中间
        //Gravity.FILL,设置Dialog填充窗口
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity together with the match-parent width makes the dialog span the screen
        // edge to edge at its foot.
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    /***
     * 顶部大图+分享作用
     */
    public void initHeader(DialogParams... shareParams) {
        // Null or empty input leaves the header hidden; any non-empty call reads indexes 0 to 4,
        // so it needs at least five entries.
        if (shareParams == null || shareParams.length == 0) {
            return;
        }
        findViewById(R.id.ll_share_header).setVisibility(View.VISIBLE);
        ImageView firstIv = (ImageView) findViewById(R.id.iv_first);
        ImageView secondIv = (ImageView) findViewById(R.id.iv_second);
        ImageView thirdIv = (ImageView) findViewById(R.id.iv_third);
        ImageView fourth = (ImageView) findViewById(R.id.iv_fourth);
        ImageView fifth = (ImageView) findViewById(R.id.iv_fifth);

        firstIv.setImageResource(shareParams[0].iconRes);
        secondIv.setImageResource(shareParams[1].iconRes);
        thirdIv.setImageResource(shareParams[2].iconRes);
        fourth.setImageResource(shareParams[3].iconRes);
        fifth.setImageResource(shareParams[4].iconRes);

        firstIv.setOnClickListener(shareParams[0].onClickListener);
        secondIv.setOnClickListener(shareParams[1].onClickListener);
        thirdIv.setOnClickListener(shareParams[2].onClickListener);
        fourth.setOnClickListener(shareParams[3].onClickListener);
        fifth.setOnClickListener(shareParams[4].onClickListener);
    }


    /**
     * @param params 参数
     */
    public void setDialogParams(DialogParams... params) {
        // Each call builds a new list, which replaces any rows from an earlier call instead of
        // appending to them.
        dialogParams = new ArrayList<>();
        for (DialogParams d : params) {
            dialogParams.add(d);
        }

        adapter = new DialogAdapter(dialogParams);
        recyclerView.setAdapter(adapter);

        // A span count of one stacks the rows in a single column.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(context, 1));

        // The dialog is shown here, so callers need not call show() themselves; setDialogParams2
        // leaves that step to the caller.
        show();
    }


    public void setDialogParams2(DialogParams... params) {
        dialogParams = new ArrayList<>();
        for (DialogParams d : params) {
            dialogParams.add(d);
        }

        adapter = new DialogAdapter(dialogParams);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new FullyGridLayoutManager(context, 1));

    }

    /**
     * Needs setDialogParams or setDialogParams2 to run first, since both dialogParams and adapter
     * are null until then.
     */
    public void addDialogParams(DialogParams dialogParam) {
        dialogParams.add(dialogParam);
        // The cancel row stays last because its position is always computed from the current list
        // size.
        adapter.notifyDataSetChanged();
    }


    class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.MyHolder> {
        private List<DialogParams> dialogParams;

        public DialogAdapter(List<DialogParams> dialogParams) {
            this.dialogParams = dialogParams;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // getItemViewType returns -1 for the extra last position, and that value selects the
            // cancel layout.
            if (viewType == -1) {
                view = View.inflate(context, R.layout.item_dialog_from_bottom_cancle, null);
            } else {
                view = View.inflate(context, R.layout.item_dialog_from_bottom, null);
            }
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // A position equal to the list size is the extra row past the data; for example, with
            // 3 params, positions 0 to 2 are rows and 3 is cancel.
            if (position != dialogParams.size()) {  //正常栏目，设置参数
                DialogParams params = dialogParams.get(position);
                holder.contentTv.setText(params.content);
                if (params.textColorRes != 0) {
                    holder.contentTv.setTextColor(getContext().getResources().getColor(params.textColorRes));
                } else {
                    // Restoring the colour captured when the holder was created stops a recycled
                    // holder from keeping a previous row's custom colour.
                    holder.contentTv.setTextColor(holder.defaultTextColors);
                }
                holder.contentTv.setOnClickListener(params.onClickListener);
            } else {  //最后取消栏目
                holder.cancelLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One more than the data to make room for the cancel row, so even an empty list shows
            // a cancel row.
            return dialogParams.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == dialogParams.size() ? -1 : super.getItemViewType(position);
        }

        class MyHolder extends RecyclerView.ViewHolder {

            TextView contentTv;
            LinearLayout cancelLl;
            ColorStateList defaultTextColors;

            public MyHolder(View itemView) {
                super(itemView);
                contentTv = (TextView) itemView.findViewById(R.id.tv_name);
                // Guarded because contentTv is null when the inflated layout has no tv_name view.
                defaultTextColors = contentTv != null ? contentTv.getTextColors() : null;
                cancelLl = (LinearLayout) itemView.findViewById(R.id.ll_cancel);
            }
        }
    }
}
