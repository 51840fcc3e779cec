/*
 * Lays out a user's dynamics as a grid of square images, three per row, with an optional header
 * view at position 0. getItemCount turns the data size into a row count, and onBindViewHolder maps
 * a row back to data indexes as row * 3 + column. Each image click hands the matching Dynamic to
 * OnDynamicClickListener. Binding rows in the second half of the list calls OnLoadMoreListener.
 * The header is used only if setHeader has been called before the list creates the holder for
 * position 0.
 */
package com.zenrolio.mobile.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.home.bean.Dynamic;

import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.ViewHolder> implements
        BaseConfig {

    private static final int COLUMN = 3;

    private List<Dynamic> datas;
    private Context context;

    private LinearLayout.LayoutParams params;
    private LinearLayout.LayoutParams params2;
    private OnLoadMoreListener onLoadMoreListener;
    private OnDynamicClickListener onDynamicClickListener;
    private View header;


    public UserInfoAdapter(Context context, List<Dynamic> datas) {
        this.context = context;
        this.datas = datas;
        // Three equal columns with two 1 px gaps between them; on a 1080 px screen each image is
        // (1080 - 2) / 3 = 359 px square.
        int width = (DisplayUtil.getScreenWidth(context) - (COLUMN - 1)) / COLUMN;
        params = new LinearLayout.LayoutParams(width, width);
        // params has only a 1 px top margin and goes on the last image of a row; params2 adds a 1
        // px right margin that forms the gaps between columns.
        params.setMargins(0, 1, 0, 0);
        params2 = new LinearLayout.LayoutParams(width, width);
        params2.setMargins(0, 1, 1, 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so only position 0 can be created from the header
        // view and no content row ever receives the header's holder.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0 && header != null) {
            header.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            ViewHolder holder = new UserInfoAdapter.ViewHolder(header);
            return holder;
        } else {
            // Content rows are built in code; giving the row the ll_pic id lets the ViewHolder
            // find it through findViewById on the row itself.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setId(R.id.ll_pic);
            ViewHolder vh = new ViewHolder(layout);
            return vh;
        }
    }

    public void setHeader(View header) {
        this.header = header;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Position 0 is treated as the header row and binds nothing when a header is set.
        if (position == 0 && header != null) {
            return;
        }

        // With a header, row 1 holds data 0 to 2, so the row index is position minus one.
        final int index = header != null ? position - 1 : position;

        // This fires on every bind at or past that point, not just once; with 10 rows, binding any
        // of positions 4 to 9 calls onLoadMore.
        if (position >= getItemCount() / 2 - 1 && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }

        holder.picLl.removeAllViews();
        int size = 3;

        // Only the last row can be partial. For example, 7 items and no header give 3 rows, and
        // the last row shows 7 % 3 = 1 image, datas.get(6). With a header the same data gives 4
        // rows; position 3 maps to index 2 and again to datas.get(6).
        if (position == getItemCount() - 1) {
            if (datas.size() % 3 != 0) {
                size = datas.size() % 3;
            }
        }

        for(int i = 0; i < size; i ++) {
            // column is captured so the click looks up the same datas slot the image was loaded
            // from; the lookup runs at click time against the current list.
            final int column = i;
            ImageView image = new ImageView(context);
            if (i == size - 1) {
                image.setLayoutParams(params);
            } else {
                image.setLayoutParams(params2);
            }

            image.setScaleType(ImageView.ScaleType.FIT_XY);
            IRequest.display(image, datas.get(index * 3 + i).image);
            holder.picLl.addView(image);

            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onDynamicClickListener != null) {
                        onDynamicClickListener.onDynamicInfo(datas.get(index * 3 + column));
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Rows are the data size divided by three and rounded up, plus one for a header; empty
        // data gives 0 rows, or 1 row with a header.
        int i = 0;
        if (header == null) {
            if (datas.size() % 3 == 0) {
                i = datas.size() / 3;
            } else {
                i = datas.size() / 3 + 1;
            }
        } else {
            if (datas.size() % 3 == 0) {
                i = datas.size() / 3 + 1;
            } else {
                i = datas.size() / 3 + 1 + 1;
            }
        }

        return i;
    }




    public class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * The row container; for the header holder it is whatever view with id ll_pic the header
         * contains, which binding never touches because position 0 returns early.
         */
        LinearLayout picLl;

        public ViewHolder(View view) {
            super(view);

            picLl = (LinearLayout) view.findViewById(R.id.ll_pic);
        }


    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnDynamicClickListener {
        void onDynamicInfo(Dynamic dynamic);

    }

    public void setOnDynamicClickListener(OnDynamicClickListener onDynamicClickListener) {
        this.onDynamicClickListener = onDynamicClickListener;
    }

}
