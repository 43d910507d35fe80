/*
 * Shows the user's collected or shared goods in a grid and lets the user cancel a collected item.
 * The fragment is its own Runnable: onCreateView starts a thread that runs run(). That thread
 * either fetches url and parses it into list, or, when Key holds a goods id, posts that id to the
 * Delete URL. It ends by sending a Message whose what code (1 loaded, 2 deleted, 0 after a caught
 * I/O failure) tells handler whether to bind the Base adapter, show the server's message, or show
 * a network error. Key and params are the state shared between the click listeners and the worker
 * thread.
 */
package com.example.wsb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.itcast.utils.ViewHolder;

import com.example.in.Asyn;
import com.example.login.MyHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CollectionGoodsFragment extends Fragment implements Runnable {

	Context context;
	GridView gridView;
	private List<Map<String, String>> list;
	ViewHolder holder;
	String Collect = "http://www.mall.example/index.php?g=Member&a=collectgoodslist";
	String Share = "http://www.mall.example/index.php?g=Member&a=sharegoodslist";
	String Delete = "http://www.mall.example/index.php?g=Member&a=delcollectgoods";
	// "-1" loads the list, any other value is the goods id to delete
	String Key = "-1";
	String url;
	private MyHttpClient client;
	boolean isShare;
	private List<NameValuePair> params;
	
	/**
	 * The collaborators come in through the constructor rather than fragment arguments, which is
	 * why ValidFragment lint is suppressed; url is chosen here once and never changed afterwards.
	 */
	public CollectionGoodsFragment (MyHttpClient client,boolean isShare,Context context) {
		this.client = client;
		this.context = context;
		this.isShare = isShare;
		url = isShare == true ? Share : Collect;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		params = new ArrayList<NameValuePair>();
		list = new ArrayList<Map<String,String>>();
		new Thread(this).start();
		return inflater.inflate(R.layout.collection_goods, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// handleMessage code 1 uses gridView and getView uses imageLoader, so both have to be
		// assigned here before the adapter is bound.
		imageLoader = ImageLoader.getInstance();
		gridView = (GridView) view.findViewById(R.id.Collection_Grid);
		super.onViewCreated(view, savedInstanceState);
	}

	ImageLoader imageLoader;
	/**
	 * Created without a Looper, so it binds to the looper of the thread that constructs the
	 * fragment, and handleMessage runs there; run() reaches the views only through this handler.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				gridView.setAdapter(new Base());
			} else if (msg.what == 2) {
				// Code 2 reads client.Message, which holds whatever client.json stored from the
				// delete response; the string concatenation turns even a null into text.
				Toast.makeText(context, client.Message+"", 5).show();
				((CollectionActivity)context).mAdapter_view.reLoad();
			} else { // 请求失败
				Toast.makeText(context, "网络连接异常，请连接网络", 5).show();
			}
		}
		
	};
	
	@Override
	public void run() {
		// A new Message has what 0, so when a caught exception skips both assignments below, the
		// handler falls into its error branch.
		Message message = new Message();
		try {
			// Example: with Key "-1" the list at url is fetched; after the cancel block of an item
			// with goodsid 42 is tapped, Key is "42" and goodsid=42 is posted to Delete.
			if (!Key.equals("-1")) {
				params.add(new BasicNameValuePair("goodsid",Key));
				String html = client.executeRequest(Delete, params);
				client.json(html);
				message.what = 2;
			} else{
				String data = client.hp(url);
				SetJson(data);
				message.what = 1;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Sent outside the try so the UI hears back after success and after every caught failure
		// alike.
		handler.sendMessage(message);
	}
	
	/**
	 * A body that is not a JSON array is only logged and leaves list unchanged, yet run() still
	 * reports code 1, so the grid is bound with whatever list already holds.
	 */
	private void SetJson(String result){
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonArray != null) {
			for (int i = 0 ; i < jsonArray.length() ; i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				SetJsonObject(jsonObject);
			}
		}
	}
	
	private void SetJsonObject(JSONObject jsonObject){
		// optString yields an empty string for a missing key, so absent fields show as blank text
		// instead of raising an error.
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsid", jsonObject.optString("goodsid"));
		map.put("goodsname", jsonObject.optString("goodsname"));
		map.put("goods_code", jsonObject.optString("goods_code"));
		map.put("goodsimage", jsonObject.optString("goodsimage"));
		map.put("addtime", jsonObject.optString("addtime"));
		map.put("price", jsonObject.optString("price"));
		list.add(map);
	}
	
	
	/**
	 * getItem and getItemId both return the position itself, so callers work with indexes into
	 * list.
	 */
	class Base extends BaseAdapter {
		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// Views are looked up once per inflated cell and cached in a ViewHolder kept as its
			// tag; a recycled cell reuses that holder, so the field holder always refers to the
			// cell being bound.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.grid_item_fl, null);
				holder.grid_image = (ImageView) convertView.findViewById(R.id.grid_imagefl);
				holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname_tv);
				holder.goods_code = (TextView) convertView.findViewById(R.id.goodscode_tv);
				holder.price = (TextView) convertView.findViewById(R.id.goodsprice_tv);
				holder.addtime = (TextView) convertView.findViewById(R.id.goodsaddtime_tv);
				holder.Collection = (LinearLayout) convertView.findViewById(R.id.Collection);
				holder.delete = (TextView) convertView.findViewById(R.id.Delete);
				// In share mode the Collection block, which carries the cancel action, is hidden,
				// leaving only the image click active.
				if (isShare) {
					holder.Collection.setVisibility(View.GONE);
				}
				holder.delete.setText("取消收藏");
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.goodsname.setText(list.get(position).get("goodsname"));
			holder.goods_code.setText(list.get(position).get("goods_code"));
			holder.addtime.setText(list.get(position).get("addtime"));
			// Example: a price of "12.5" shows as ￥:12.5; goodsimage is appended to the site root
			// to form the image URL.
			holder.price.setText("￥:"+list.get(position).get("price"));
			imageLoader.displayImage("http://www.mall.example/"+list.get(position).get("goodsimage"), holder.grid_image, Asyn.Options());
			
			// Listeners are replaced on every bind because a recycled cell now stands for a
			// different position.
			holder.grid_image.setOnClickListener(new OnClick(position, true));
			holder.Collection.setOnClickListener(new OnClick(position, false));
			
			return convertView;
		}

	}

	/**
	 * Holds the position from bind time and either opens Goodsdetails with that item's goodsid, or
	 * stores the goodsid in Key and reruns the worker.
	 */
	class OnClick implements View.OnClickListener{
		
		int position;
		boolean openDetails;
		
		public OnClick (int position,boolean openDetails) {
			this.position = position;
			this.openDetails = openDetails;
		}
		
		@Override
		public void onClick(View v) {
			if (openDetails) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Goodsdetails.class);
				intent.putExtra("goodsid", list.get(position).get("goodsid"));
				startActivity(intent);
			} else {
				Key = list.get(position).get("goodsid");
				// Each tap starts a new thread running the fragment's run(), which now sees the
				// changed Key and takes the delete branch.
				new Thread(CollectionGoodsFragment.this).start();
			}
		}
		
	}
}
