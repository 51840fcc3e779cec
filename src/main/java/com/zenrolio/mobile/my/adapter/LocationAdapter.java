/*
 * Binds Gym entries into item_location rows showing name, address and distance, and stores the
 * bound Gym as the tag of the row's clickable layout. The holder sets its own onClick on that
 * layout once when it is created, and that handler calls the adapter's onClick, which reads the
 * Gym back from the tag and passes it to onItemClick. Because the data travels in the tag, one
 * listener per holder stays correct across recycling.
 */
package com.zenrolio.mobile.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.my.bean.Gym;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> implements BaseConfig, View.OnClickListener {
    private List<Gym> gyms;
    private Context context;


    /**
     * onItemClick receives the whole Gym object taken from the row's tag rather than an id.
     */
    public interface OnItemClickListener {
        void onItemClick(Gym gym);
        void onPicClick(String id);
    }

    private OnItemClickListener onItemClickListener;

    public LocationAdapter(Context context, List<Gym> gyms){
        this.gyms = gyms;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View sView;
        sView = mInflater.inflate(R.layout.item_location, parent, false);
        // Tag 0 tells the ViewHolder constructor to look up its children and attach the click
        // listener.
        sView.setTag(0);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_gym_name.setText(gyms.get(position).name);
        holder.tv_address.setText(gyms.get(position).addr);
        // distance is joined as-is with a unit suffix, e.g. 350 becomes "350" followed by the
        // suffix.
        holder.tv_distance.setText(gyms.get(position).distance+"米");
        // The tag is rewritten on every bind, so a recycled row reports the gym it now shows
        // rather than the one it was created for.
        holder.ll_gym_item.setTag(gyms.get(position));
    }

    @Override
    public int getItemCount() {
        return gyms.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set, and any view id other than ll_gym_item is
        // ignored.
        if (onItemClickListener != null) {
            switch (v.getId()) {
                case R.id.ll_gym_item:
                    onItemClickListener.onItemClick((Gym)v.getTag());
                    break;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_gym_name;
        TextView tv_distance;
        TextView tv_address;
        RelativeLayout ll_gym_item;

        public ViewHolder(View view) {
            super(view);
            if (view.getTag() != null && (Integer) view.getTag() == 0) {
                tv_gym_name = (TextView) view.findViewById(R.id.tv_gym_name);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
                ll_gym_item = (RelativeLayout) view.findViewById(R.id.ll_gym_item);
                // The listener is attached once per holder and not on bind, since the data it
                // needs comes from the tag.
                ll_gym_item.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
          // Sends the click to the adapter's own handler, which does the id check and reads the
          // tag.
          LocationAdapter.this.onClick(v);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
