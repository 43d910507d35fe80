/*
 * Binds goods records to grid cells from one of two sources: a list of JsonDate records, or the
 * goods messages held by a json object, chosen by which constructor was used. getCount, getView
 * and the image tap listener each check which source is set. Each cell shows an image loaded from
 * the shop host by the record's relative path, plus name, code, price and a trimmed add time.
 * Tapping the image opens Goodsdetails with the goods id and a false "bool" extra.
 */
package com.example.upactivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.itcast.utils.ViewHolder;
import cn.itcast.utils.json;

import com.example.in.Asyn;
import com.example.in.JsonDate;
import com.example.wsb.Goodsdetails;
import com.example.wsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 主类Grid Adapter
 */
public class MainGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<JsonDate> container;
	private json container2;
	/**
	 * Static and shared by every instance: it holds the holder of whichever cell getView bound
	 * last, so reading it outside getView gives that cell's views.
	 */
	public static ViewHolder holder = null;
	private ImageLoader imageLoader;// 图片下载器
	private String str_addtime;
	private List<String> list_goodsid = new ArrayList<String>();
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * The index argument is not stored; container stays null, so getView and getCount read from
	 * the json source.
	 */
	public MainGridViewAdapter(Context context, json json, int index,
			ImageLoader imageLoader) {
		super();
		this.mContext = context;
		this.container2 = json;
		this.imageLoader = imageLoader;
	}

	public MainGridViewAdapter(Context context, List<JsonDate> dates,
			ImageLoader imageLoader) {
		super();
		this.mContext = context;
		this.container = dates;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// The list is checked first; with neither source set, or a json whose goods message list
		// is null, the count is 0 and the grid is empty.
		if (container != null) {
			return container.size();
		} else if (container2 != null
				&& container2.getGoodsmessage() != null) {
			return container2.getGoodsmessage().size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated cell and kept in its tag; a recycled cell reuses
		// them through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item_fl, null, false);
			holder.grid_image = (ImageView) convertView
					.findViewById(R.id.grid_imagefl);
			holder.Batch_delete = (ImageView) convertView
					.findViewById(R.id.Batch_delete);
			holder.goodsname = (TextView) convertView
					.findViewById(R.id.goodsname_tv);
			holder.goods_code = (TextView) convertView
					.findViewById(R.id.goodscode_tv);
			holder.price = (TextView) convertView
					.findViewById(R.id.goodsprice_tv);
			holder.addtime = (TextView) convertView
					.findViewById(R.id.goodsaddtime_tv);
			holder.Collection=(LinearLayout)convertView.findViewById(R.id.Collection);
			holder.iv_delete=(ImageView)convertView.findViewById(R.id.Iv_Delete);
			holder.delete=(TextView)convertView.findViewById(R.id.Delete);
			// These visibility and text settings run only when a cell is inflated, so recycled
			// cells keep them as they are.
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.delete.setText("收藏");
			holder.Collection.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(container==null){
			imageLoader.displayImage("http://www.shop.example/"+ container2.getGoodsmessage().get(position).getGoodsimage(),
					holder.grid_image, Asyn.Options());
			str_addtime = container2.getGoodsmessage().get(position)
					.getAddtime();
			// Drops the first three characters and then trims, e.g. "xyz 12:30" becomes "12:30"; a
			// null add time or one shorter than three characters throws here.
			String straddtime_trim = str_addtime.substring(3).trim();
			// An id is appended on every bind, so scrolling back over a row adds its id again; the
			// list grows with binds, not with rows.
			list_goodsid.add(container2.getGoodsmessage().get(position).getGoodsid());
			holder.goodsname.setText(container2.getGoodsmessage().get(position).getGoodsname());
			holder.goods_code.setText("货号:" + container2.getGoodsmessage().get(position).getGoods_code());
			holder.price.setText("￥:" + container2.getGoodsmessage().get(position).getPrice());
			holder.addtime.setText(straddtime_trim);
		}else{
			imageLoader.displayImage("http://www.shop.example/"+ container.get(position).getGoodsimage(),
					holder.grid_image, Asyn.Options());
			str_addtime = container.get(position).getAddtime();
			String straddtime_trim = str_addtime.substring(3).trim();
			holder.goodsname.setText(container.get(position).getGoodsname());
			holder.goods_code.setText("货号:" + container.get(position).getGoods_code());
			holder.price.setText("￥:" + container.get(position).getPrice());
			holder.addtime.setText(straddtime_trim);
		}
		// A fresh listener holds the current position, so a recycled cell's image opens the record
		// it now shows.
		holder.grid_image.setOnClickListener(new OnItemClick(position));
		return convertView;
	}

	class OnItemClick implements View.OnClickListener {
		int position;

		public OnItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			if (container != null) {
				// Records with a null image path do nothing when tapped.
				if (container.get(position).getGoodsimage() != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, Goodsdetails.class);
					intent.putExtra("goodsid", container.get(position)
							.getGoodsid());
					intent.putExtra("bool", false);
					mContext.startActivity(intent);
				}
			}
			if (container2 != null) {
				if (container2.getGoodsmessage().get(position).getGoodsimage() != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, Goodsdetails.class);
					intent.putExtra("goodsid", container2.getGoodsmessage()
							.get(position).getGoodsid());
					intent.putExtra("bool", false);
					mContext.startActivity(intent);
				}
			}
		}
	}
}
