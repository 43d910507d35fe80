/*
 * Grid adapter with one image cell per path string, loading each path from the shop server through
 * the shared ImageLoader with Asyn's cached options.
 */
package cn.itcast.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.in.Asyn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品详情页的图片网格，每个商品图片路径一格
 */
public class GridAda_images extends BaseAdapter {
	private Context mContext;
	private List<String> images;

	public GridAda_images(Context mContext, List<String> images) {
		this.mContext = mContext;
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// Recycled views are reused as they are; only new ones get the fixed 200-pixel height and
		// centre-crop scaling.
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Each path is taken relative to the server base and loaded into the cell asynchronously.
		ImageLoader.getInstance().displayImage("http://www.shop.example/" + images.get(position), imageView, Asyn.Options());
		return imageView;
	}
}
