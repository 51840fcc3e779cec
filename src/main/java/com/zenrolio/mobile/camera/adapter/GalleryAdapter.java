package com.zenrolio.mobile.camera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.camera.bean.PhotoItem;
import com.zenrolio.mobile.comm.utils.DistanceUtil;
import com.zenrolio.mobile.comm.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class GalleryAdapter extends BaseAdapter
{
	private List<PhotoItem> values;
	public static GalleryHolder holder;
	private Context mContext;
	private int selectedPosition = -1;//选中的位置

	/**
	 * Stores the position and invalidates the data set so that the view rebuilds every cell.
	 */
	public void setSelection(int position) {
		selectedPosition = position;
		notifyDataSetInvalidated();
	}

	public GalleryAdapter(Context mContext, List<PhotoItem> list) {
		this.mContext = mContext;
		this.values = list;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cell size comes from DistanceUtil.getCameraAlbumWidth(), used for both width and height to
	 * make a square. It is applied only when a cell is first inflated, because a recycled cell
	 * keeps its layout params.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		AbsListView.LayoutParams lp;
		int width = DistanceUtil.getCameraAlbumWidth();
		GalleryHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gallery, null);
			holder = new GalleryHolder();
			holder.photoLayout = convertView.findViewById(R.id.gallery_photo_layout);
			holder.sample = (ImageView) convertView.findViewById(R.id.gallery_phone_image);
			holder.backGray = (ImageView) convertView.findViewById(R.id.gallery_back_image);
			holder.selectedView = (ImageView) convertView.findViewById(R.id.gallery_selected_image);

			lp = new AbsListView.LayoutParams(width, width);
			holder.photoLayout.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (GalleryHolder) convertView.getTag();
		}

		PhotoItem gallery = (PhotoItem) getItem(position);
		// When checked, the 3px padding shows the layout background around the photo as a frame.
		// The gray overlay and the selection mark also become visible. Every branch sets both
		// visibilities and the padding, because a recycled cell may still hold another item's
		// state.
		if (gallery.isChecked()) {
			holder.photoLayout.setBackgroundColor(Color.WHITE);
			holder.backGray.setVisibility(View.VISIBLE);
			holder.selectedView.setVisibility(View.VISIBLE);
			holder.photoLayout.setPadding(3, 3, 3, 3);
		} else {
			holder.photoLayout.setBackgroundColor(Color.BLACK);
			holder.photoLayout.setPadding(0, 0, 0, 0);
			holder.backGray.setVisibility(View.GONE);
			holder.selectedView.setVisibility(View.GONE);
		}
		


		// This background colour replaces the one set above, so the final colour depends only on
		// the item kind. For example, a checked file photo ends white with a 3px frame. An
		// unchecked drawable item ends black with no padding.
		if (!gallery.isDrawableRes()) {

			holder.photoLayout.setBackgroundColor(Color.WHITE);

			// EXACTLY scales the decoded bitmap to the target view size. pic_default_1 is shown
			// until loading ends, and decoded images are kept in the memory cache.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY)
					.showImageOnLoading(R.drawable.pic_default_1)
					.cacheInMemory(true)
					.build();

			holder.sample.setScaleType(ImageView.ScaleType.CENTER_CROP);

			String uri;
			if(gallery.getThumbnailUri() != null){
				uri = gallery.getThumbnailUri();
				ImageLoaderUtils.displayLocalImage(uri, holder.sample, options);

			}else{
				uri = gallery.getImageUri();
				ImageLoaderUtils.displayLocalImage(uri, holder.sample, options);
			}

		}else{
			holder.photoLayout.setBackgroundColor(Color.BLACK);
			ImageViewAware imageViewAware = new  ImageViewAware(holder.sample);
			holder.sample.setScaleType(ImageView.ScaleType.CENTER);
			ImageLoader.getInstance().displayImage("drawable://" + gallery.getImageUri(),imageViewAware,null,null,null);
		}

		return convertView;
	}

	/**
	 * Holds a cell's child views so that recycled cells skip findViewById.
	 */
	class GalleryHolder {
		View photoLayout;
		ImageView sample;
		ImageView backGray;
		ImageView selectedView;
	}

}
