/*
 * Lists nearby gyms below a search header in a RecyclerView. Position 0 inflates the shared search
 * layout. Every later position shows gyms[position - 1] with its logo, name, distance, address and
 * up to four photo thumbnails, sized in the constructor. Every row, the header included, reports
 * taps through OnItemClickListener with its adapter position, so the receiver must subtract one to
 * find the gym.
 */
package com.zenrolio.mobile.gym.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.utils.StringUtil;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.my.bean.Gym;

import java.util.List;

public class NearbyGymAdapter extends RecyclerView.Adapter<NearbyGymAdapter.ViewHolder> implements BaseConfig {

    private Context context;
    private LayoutInflater inflater;

    private List<Gym> gyms;
    private OnItemClickListener onItemClickListener;
    /**
     * Layout params shared by every thumbnail in every row.
     */
    private LinearLayout.LayoutParams params;

    public NearbyGymAdapter(Context context, List<Gym> gyms) {
        this.context = context;
        this.gyms = gyms;
        this.inflater = LayoutInflater.from(context);

        // The thumbnail side is a quarter of the screen width less 100 dp; e.g. a 1080 px screen
        // where 100 dp is 300 px gives 780 / 4 = 195 px squares, each with a 10 dp right margin.
        int width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 100);
        params = new LinearLayout.LayoutParams(width / 4, width / 4);
        int margin = DisplayUtil.dip2px(context, 10);
        params.setMargins(0, 0, margin, 0);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == -1) {
            convertView = inflater.inflate(R.layout.layout_comm_search, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.item_nearby_gym, parent, false);
        }
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (getItemViewType(position) != -1) {
            Gym gym = gyms.get(position - 1);
            IRequest.display(holder.avatarIv, gym.logo);
            holder.nameTv.setText(gym.name);
            holder.distanceTv.setText(StringUtil.millsToKmills(gym.distance));
            holder.addressTv.setText(gym.addr);

            // Photo URLs are joined by "|", escaped because split takes a regex. An empty photo
            // string splits into one empty piece, and "|" alone splits into none, so neither adds
            // thumbnails.
            String[] photos = gym.photo.split("\\|");
            // Old thumbnails are removed first so a rebound holder does not stack them.
            holder.picLl.removeAllViews();
            if (photos.length != 0 && !TextUtils.isEmpty(photos[0])) {
                for (int i = 0; i < photos.length && i < 4; i++) {
                    ImageView image = new ImageView(context);
                    image.setLayoutParams(params);
                    IRequest.display(image, photos[i]);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.picLl.addView(image);
                }
            }
        }
        // The position is captured at bind time and passed as is, so 0 means the header.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gyms.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is -1, and each gym row uses its own position as its type, so RecyclerView
        // only reuses a row's holder at that same position.
        return position == 0 ? -1 : position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view as the inherited itemView.
         */
        View itemView;

        CircleImageView avatarIv;
        TextView nameTv;
        TextView distanceTv;
        LinearLayout picLl;
        TextView addressTv;

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            avatarIv = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            distanceTv = (TextView) itemView.findViewById(R.id.tv_distance);
            picLl = (LinearLayout) itemView.findViewById(R.id.ll_pic);
            addressTv = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }

}
