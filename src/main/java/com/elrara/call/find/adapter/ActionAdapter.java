/*
 * Backs a list of ActionModel entries, showing each one's image through Universal Image Loader
 * along with its name, description and views value. Rows are recycled through an ActionHolder
 * stored as the view's tag, so the findViewById calls run once per inflated row, not on every
 * bind.
 */
package com.elrara.call.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrara.call.ddh.R;
import com.elrara.call.prepaid.model.ActionModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActionAdapter extends BaseAdapter {
	private Context mContext;
	private List<ActionModel> mData;
	private String tag = ActionAdapter.class.getSimpleName();
	protected DisplayImageOptions options;

	public ActionAdapter(Context context, List<ActionModel> data) {
		mContext = context;
		mData = data;
		// Loading, an empty URI and failure all show no_image. Images are cached in memory and on
		// disk and decoded as RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list requests no rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionHolder holder = null;
		// A recycled view already carries its holder. A fresh view is inflated with a null parent
		// and gets a new holder.
		if (convertView != null) {
			holder = (ActionHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.action_layout_item,
					null);
			holder = new ActionHolder();
			holder.actionIcon = (ImageView) convertView
					.findViewById(R.id.ivGoodsIcon);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.tvGoodsName);
			holder.goodsDescription = (TextView) convertView
					.findViewById(R.id.tvDescription);
			holder.looksNums = (TextView) convertView
					.findViewById(R.id.tvLooksNums);
			convertView.setTag(holder);
		}

		ActionModel actionModel = mData.get(position);
		// The loader keys requests by ImageView, so on a recycled row the new request replaces the
		// pending one for that view.
		ImageLoader.getInstance().displayImage(actionModel.getImg(),
				holder.actionIcon, options);
		holder.goodsName.setText(actionModel.getName());
		holder.goodsDescription.setText(actionModel.getDescription());
		holder.looksNums.setText(actionModel.getViews());
		return convertView;
	}

	static class ActionHolder {
		ImageView actionIcon;
		TextView goodsName;
		TextView goodsDescription;
		TextView looksNums;
	}
}
