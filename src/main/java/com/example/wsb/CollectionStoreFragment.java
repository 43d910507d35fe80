/*
 * Lists the shops the user has collected, opens a shop on a row tap and lets the user cancel a
 * collection. onCreateView starts a thread running this fragment's run(). With Key at "-1" that
 * thread fetches url into list; otherwise it posts Key as userid to the Delete URL. The Message
 * code it sends (1 loaded, 2 deleted, 0 after a caught failure) decides in handler whether to bind
 * Base to listView, show the server's message, or show a network error. A cancel button sets Key
 * and reruns the same worker.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
public class CollectionStoreFragment extends Fragment implements Runnable{
	
	private List<Map<String,String>> list;
	private String url = "http://www.mall.example/index.php?g=Member&a=collectshoplist";
	private MyHttpClient client;
	private ListView listView;
	private ViewHolder holder;
	private ImageLoader imageLoader;
	private Context context;
	private String Delete = "http://www.mall.example/index.php?g=Member&a=delcollectshop";
	// "-1" loads the list, any other value is the shop id to delete
	private String Key="-1";
	private List<NameValuePair> params;
	
	public CollectionStoreFragment (MyHttpClient client,Context context) {
		this.client = client;
		this.context = context;
		// list is created once per fragment instance and is not cleared before a fetch, so each
		// successful load appends its rows to it.
		list = new ArrayList<Map<String,String>>();
		holder = new ViewHolder();
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// params is rebuilt with each view; the delete branch adds the shop id to it.
		params = new ArrayList<NameValuePair>();
		new Thread(this).start();
		return inflater.inflate(R.layout.collection_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = (ListView) view.findViewById(R.id.Collection_List);
		// Row taps open the shop; the cancel button inside each row gets its own listener in
		// getView.
		listView.setOnItemClickListener(new OnItem());
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Bound to the looper of the constructing thread; handleMessage touches listView and context
	 * there, never on the worker thread.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				listView.setAdapter(new Base());
			} else if (msg.what == 2) {
				Toast.makeText(context, client.Message+"", 5).show();
				((CollectionActivity)context).mAdapter_view.reLoad();
			} else { // 请求失败
				Toast.makeText(context, "网络连接异常，请连接网络", 5).show();
			}
		}
		
	};
	
	@Override
	public void run() {
		// what stays 0 when a caught exception skips the assignments, and handleMessage treats 0
		// as a network error.
		Message message = new Message();
		try {
			// The shop id is sent under the name userid, the same key SetJsonObject reads;
			// example: Key "7" posts userid=7 to Delete.
			if (!Key.equals("-1")) {
				params.add(new BasicNameValuePair("userid",Key));
				String html = client.executeRequest(Delete, params);
				client.json(html);
				message.what = 2;
			} else {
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
		handler.sendMessage(message);
	}
	
	/**
	 * A body that is not a JSON array is only logged; run() still reports code 1 and the list is
	 * bound as it stands.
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
	
	/**
	 * Missing keys become empty strings through optString, so a partial entry still yields a row.
	 */
	private void SetJsonObject(JSONObject jsonObject){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", jsonObject.optString("userid"));
		map.put("shopname", jsonObject.optString("shopname"));
		map.put("touxiang", jsonObject.optString("touxiang"));
		map.put("collecttime", jsonObject.optString("collecttime"));
		list.add(map);
	}
	
	class Base extends BaseAdapter{

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// Each new row gets its views cached in a ViewHolder tag; a recycled row reads the
			// holder back instead of searching again.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = inflater.inflate(R.layout.collection_listitem, null);
				holder.Collection_Cancel = (Button) arg1.findViewById(R.id.bt_Collection);
				holder.Collection_Name = (TextView) arg1.findViewById(R.id.Collection_name);
				holder.Collection_time = (TextView) arg1.findViewById(R.id.Collection_time);
				holder.Collection_iv = (ImageView) arg1.findViewById(R.id.Collection_iv);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			// The touxiang path is joined to the site root to form the image URL, and the collect
			// time is shown after a fixed label.
			imageLoader.displayImage("http://www.mall.example/"+list.get(arg0).get("touxiang"), holder.Collection_iv, Asyn.Option());
			holder.Collection_time.setText("收藏时间："+list.get(arg0).get("collecttime"));
			holder.Collection_Name.setText(list.get(arg0).get("shopname"));
			// A new listener is set on every bind so a recycled row cancels the shop it now shows.
			holder.Collection_Cancel.setOnClickListener(new OnClick(arg0));
			return arg1;
		}

	}
	
	/**
	 * Per-row cache of the four views found in collection_listitem.
	 */
	class ViewHolder{
		TextView Collection_Name,Collection_time;
		Button Collection_Cancel;
		ImageView Collection_iv;
	}
	
	/**
	 * Starts HomeActivity through the stored context, passing the clicked row's userid as Data and
	 * a fixed goods-list URL as Url.
	 */
	class OnItem implements ListView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent = new Intent();
			intent.setClass(context, HomeActivity.class);
			intent.putExtra("Data", list.get(arg2).get("userid"));
			intent.putExtra("Url", "http://www.mall.example/?index.php&g=Appsapi&a=goodslist");
			context.startActivity(intent);
		}
		
	}
	
	class OnClick implements View.OnClickListener {
		
		int position;
		
		public OnClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Each tap starts a new thread running run(), which sees the changed Key and takes the
			// delete branch.
			Key = list.get(position).get("userid");
			new Thread(CollectionStoreFragment.this).start();
		}
		
	}

}
