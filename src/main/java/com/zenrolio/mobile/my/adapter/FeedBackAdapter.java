/*
 * Shows a list of image Uris as square ImageViews built in code, each decoded to a bitmap through
 * CropHelper when it is bound. The constructor sizes every cell so that four fit across the screen
 * after a 55 dp allowance. A tap on a cell whose Uri string is non-empty goes to onAttend with
 * that Uri, and a tap on one whose Uri string is empty goes to onAdd. Each holder also sets a
 * fixed add-person background behind its image.
 */
package com.zenrolio.mobile.my.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.crop.CropHelper;
import com.zenrolio.mobile.comm.utils.DisplayUtil;

import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.ViewHolder> implements View.OnClickListener {
    private List<Uri> uriList;
    private Context context;

    /**
     * onAttend receives the tapped Uri; onAdd takes no arguments and is used for the entry whose
     * Uri string is empty.
     */
    public interface OnItemClickListener {
        void onAttend(Uri uri);
        void onAdd();

    }

    private LinearLayout.LayoutParams params;

    private OnItemClickListener onItemClickListener;

    public FeedBackAdapter(Context context, List<Uri> uriList) {
        this.context = context;
        this.uriList = uriList;
        // Example: if dip2px turns 55 dp into 165 px on a 1080 px screen, imgLength is 915 and
        // each side is 915 / 4 = 228 px by integer division.
        int imgLength = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 55.0F);
        params = new LinearLayout.LayoutParams(imgLength / 4, imgLength / 4);
        int wh = DisplayUtil.dip2px(context, 10.0F);
        // Left, top and bottom margins are 5 raw pixels, while the right margin is 10 dp converted
        // to pixels.
        params.setMargins(5, 5, wh, 5);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public FeedBackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Items are plain ImageViews with no inflated layout; they all share the one params object
        // built in the constructor.
        ImageView iView = new ImageView(context);
        iView.setLayoutParams(params);
        ViewHolder viewHolder = new ViewHolder(iView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FeedBackAdapter.ViewHolder holder, final int position) {
        // For any position inside the list, getItemViewType returns the position itself rather
        // than -1, so this branch decodes and shows that Uri.
        final int itemViewType = getItemViewType(position);
        if (itemViewType != -1) {
            ((ImageView) holder.itemView).setImageBitmap(CropHelper.decodeUriAsBitmap(context, uriList.get(position)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // An empty Uri string marks the add slot and sends the tap to onAdd
                        // instead of onAttend.
                        if (!"".equals(uriList.get(position).toString())) {
                            onItemClickListener.onAttend(uriList.get(position));
                        } else {
                            onItemClickListener.onAdd();
                        }
                    }
                }
            });
        }
    }

    /**
     * Non-negative types equal the position, so the recycler's view pool keeps holders separately
     * per position instead of sharing them between rows.
     */
    @Override
    public int getItemViewType(int position) {
        //根据position返回当前需要展示的item类型
        if (position == uriList.size()) { //如果position等于个数 表示此时显示添加按钮
            return -1;   //该类型为添加按钮
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return  uriList.size();
    }

    @Override
    public void onClick(View v) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        private ImageView imageView;
        public ViewHolder(ImageView itemView) {
            super(itemView);
            // The background drawable shows behind the bitmap set on bind, and on its own until a
            // bitmap is set.
            itemView.setBackgroundResource(R.mipmap.ic_person_add);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
