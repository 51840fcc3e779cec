/*
 * Shows media items being uploaded, each with a rounded preview, a progress bar and a status icon.
 * Binding tags the item view with its MediaUploadTask and starts an asynchronous preview load and
 * a progress listener. Both callbacks compare that tag with their own task and update the holder
 * only if it still shows that task, because a recycled holder may have been rebound in the
 * meantime. A task in state 3 shows the failure text and a refresh icon instead of progress.
 */
package com.zenrolio.mobile.dynamic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.api.mediacloud.MediaUploadTask;
import com.zenrolio.mobile.comm.utils.ImageUtils;
import com.zenrolio.mobile.comm.widget.RoundImageView;
import com.zenrolio.mobile.config.BaseConfig;

import java.util.List;

public class UploadAdapter extends RecyclerView.Adapter<UploadAdapter.ViewHolder> implements
        BaseConfig {

    private Context context;
    private List<MediaUploadTask> datas;

    public UploadAdapter(Context context, List<MediaUploadTask> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        return datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("onCreateViewHolder", "onCreateViewHolder");
        View view = View.inflate(context, R.layout.item_upload_view, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Each bind sets a new tag, so a callback left over from an earlier bind of this holder no
        // longer matches and is ignored.
        final MediaUploadTask task = datas.get(position);
        Log.d("onBindViewHolder", "holder, position = " + position);
        holder.itemView.setTag(task);
        // Progress restarts at 0 on every bind and is filled in again by the next onPercent call.
        holder.progressBar.setProgress(0);
        //显示预览图
        ImageUtils.asyncLoadSmallImage(context, Uri.parse("file://" + task.getMediaUrl()), new ImageUtils.LoadImageCallback() {
            @Override
            public void callback(Bitmap result) {
                if (holder.itemView.getTag() == task) {
                    holder.roundImageView.setImageBitmap(result);
                }
            }
        });

        //设置进度提示
        if (task.getState() == 3) {
            //显示失败提示语和刷新按钮
            holder.progressBar.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            // In this state the bind sets no percent listener, so the bar is not updated.
            holder.image.setImageResource(R.mipmap.popover_btn_refresh);
        } else {

            //显示进度条和取消按钮
            task.setOnPercentListener(new MediaUploadTask.OnPercentListener() {
                @Override
                public void onPercent(double percent) {
                    Log.d("upload", "onBindViewHolder, percent = " + percent);
                    if (holder.itemView.getTag() == task) {
                        // percent is multiplied by 100 and truncated, so 0.427 becomes 42.
                        holder.progressBar.setProgress((int)(percent * 100));
                    }
                }
            });

            holder.progressBar.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            holder.image.setImageResource(R.mipmap.popover_btn_close);
        }
    }



    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the preview, the progress bar, the failure text and the status icon once for each
     * created view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView roundImageView;
        ProgressBar progressBar;
        TextView textView;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            roundImageView = (RoundImageView) itemView.findViewById(R.id.iv_pic);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
            textView = (TextView) itemView.findViewById(R.id.tv_upload_failed);
            image = (ImageView) itemView.findViewById(R.id.iv_cancel);

            roundImageView.setRectAdius(5.0F);
        }
    }



}
