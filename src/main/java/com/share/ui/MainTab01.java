/*
 * Shows a pull-to-refresh grid of goods inside HomeActivity, which must be the fragment's context.
 * One of two factories stores either a goods list or a json container. onCreateView registers the
 * activity and builds the request client, and onViewCreated wires the pull handler and picks the
 * matching adapter. A pull runs GetDataTask, which fetches on a background thread and then, on the
 * UI thread, replaces HomeActivity's dates and jsons and reloads HomeActivity's adapter. Tapping
 * an item opens Goodsdetails for that item's id.
 */
package com.share.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.itcast.utils.GridViewAdapter;
import cn.itcast.utils.MyApplication;
import cn.itcast.utils.json;

import com.example.in.JsonDate;
import com.example.login.MyHttpClient;
import com.example.wsb.Goodsdetails;
import com.example.wsb.HomeActivity;
import com.example.wsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.client.ClientProtocolException;

/**
 * 
 * 首页的分页
 *
 */
@SuppressLint("ValidFragment")
public class MainTab01 extends Fragment{

	/**
	 * Set only by getInstance. When non-null it selects the HomeActivity-list adapter and is the
	 * list that taps index into by grid position.
	 */
	private List<JsonDate> dates;
	/**
	 * Set only by getInstances; combined with tabIndex it feeds the json-based adapter and the tap
	 * lookup.
	 */
	private json container;
	//上下文
	private Context context;
	private int tabIndex;
    /**
     * Same object as context, kept cast so its shared client, params, lists and adapter can be
     * reached.
     */
    private HomeActivity _HomeActivity;
    //请求返回的json数据
    private String response;
    //请求客户端
    private MyHttpClient client;
    //适配器  gridview的适配器
    private GridViewAdapter gridadapter;
    //商品网格
    private GridView gridview;
    //下拉刷新框架
    private PtrClassicFrameLayout mPtrFrame;
    
    /**
     * Passed on as the "bool" extra of every details intent that a tap starts.
     */
    private boolean isOwnStore;
	
    
 	/**
 	 * The list stored here decides the adapter branch and the tap lookups, but the adapter itself
 	 * is built from HomeActivity's own dates field.
 	 */
 	public static MainTab01 getInstance(List<JsonDate> dates,Context context,boolean isOwnStore) {  
		  MainTab01 fragment = new MainTab01();
		  fragment.dates=dates;
		  fragment.context=context;
		  fragment.isOwnStore=isOwnStore;
		  // The cast throws ClassCastException at creation if context is not a HomeActivity.
		  fragment._HomeActivity = (HomeActivity)context;
	      return fragment;  
    } 
    
 	/**
 	 * Fragment built from json data for tab i; dates stays null, which selects the json-based
 	 * adapter. The context must also be a HomeActivity.
 	 */
 	public static MainTab01 getInstances(json container,int i,Context context,boolean isOwnStore) {  
		MainTab01 fragment = new MainTab01();
		fragment.container=container;
		fragment.context=context;
		fragment.tabIndex=i;
		fragment.isOwnStore=isOwnStore;
        fragment._HomeActivity = (HomeActivity)context;
        return fragment;  
    } 
 	
     //加载布局布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    		// 添加当前activity到Appliction生成的list中
    		MyApplication.getInstance().addActivity(getActivity());
    		// 由Application中的httpClient初始化请求客户端
    		client = MyHttpClient.getMyHttpClient(((MyApplication) this._HomeActivity
    				.getApplication()).getHttpClient());
    		// 加载布局
    		View rootView = inflater.inflate(R.layout.maintab, container, false);
    		return rootView;
    }
    //实例化 
    public void onViewCreated(View view, Bundle savedInstanceState) {
		
    	gridview = (GridView) view.findViewById(R.id.rotate_header_grid_view);
		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
		
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				new GetDataTask().execute();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// The header must be pulled to 1.2 times its height before refresh triggers, and with
		// pull-to-refresh off it starts only on release. Close durations are in milliseconds.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
	
	ImageLoader load = ImageLoader.getInstance();

	// Exactly one data source is used: dates when given, otherwise container with tabIndex.
	if(dates == null){
		//根据json数据实例化  gridview的适配器
		gridadapter = new GridViewAdapter(context, container, tabIndex,load,client);
	}else{
		//根据HomeActivity中的商品数据实例化  gridview的适配器
		gridadapter = new GridViewAdapter(context, this._HomeActivity.dates,load);
	}
	//给当前gridview添加适配器	
	gridview.setAdapter(gridadapter);
	// The listener reads the fragment's fields at tap time, so it sees their values as they are
	// when the tap happens.
	gridview.setOnItemClickListener(new OnClick());
	
    super.onViewCreated(view, savedInstanceState);
}

@Override
   public void setUserVisibleHint(boolean isVisibleToUser) {  
       super.setUserVisibleHint(isVisibleToUser);  
   } 


/*-------------将更新的数据刷新---------------------*/

/**
 * 通过GetDataTask (通过AsyncTask来实现的.)获取网络数据
 * 
 *
 */
class GetDataTask extends AsyncTask<Void, Void, Integer> {


	@Override
	protected Integer doInBackground(Void... params) {
		
		 // 0 means success; -1, -2 and -3 mark protocol, I/O and timeout failures. onPostExecute
		 // only tests for 0, and any other exception propagates out of the task.
		 int errorCode = 0; 
				try {
					// Chooses the endpoint by the static HomeActivity flag, not this fragment's
					// own isOwnStore field.
					if(HomeActivity.isOwnStore){
						// response is written here on the background thread, and AsyncTask makes
						// it visible to onPostExecute on the UI thread.
						response = _HomeActivity.client
								.hp("http://www.goods-server.example/index.php?g=Member&a=userhome");
					}else{
					response = _HomeActivity.client
							.executeRequest("http://www.goods-server.example/?index.php&g=Appsapi&a=goodslist",
									_HomeActivity.params);
					}
					
				} catch (ClientProtocolException e) {
					errorCode = -1;
					}					
				catch (IOException e) {
					errorCode = -2;				
				} catch (final TimeoutException e) {
					errorCode = -3;
					
				}
				return errorCode;
					
	      
	  
	}
	


	/***
	 * 更新GrideView
	 */
	@Override
	protected void onPostExecute(Integer cost) {
		// On any nonzero code the lists and the reload are skipped, but the refresh is still
		// completed below.
		if (cost == 0) {
			// A null or empty body keeps the old lists yet still triggers the reload.
			if ((response != null) && (!response.equals(""))) {
				// The old list objects are emptied before the fields are replaced, so any other
				// holder of those same objects sees them empty.
				_HomeActivity.dates.clear();
				_HomeActivity.jsons.clear();
				_HomeActivity.dates = _HomeActivity.client.getjson(response,true);
				// Read after getjson so that it picks up whatever that call left in client.jsons.
				_HomeActivity.jsons = _HomeActivity.client.jsons;
				
			} 
			// Reloads HomeActivity's adapter, not this fragment's gridadapter.
			_HomeActivity.mAdapter_view.reLoad();
		} 
		// Runs on every outcome so the pull header always closes.
		mPtrFrame.refreshComplete();
		super.onPostExecute(cost);
	}
}



/**
 * Opens the details screen for the tapped item, passing its goodsid and this fragment's
 * isOwnStore. Items with no image are ignored.
 */
class OnClick implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(dates != null){
			// The grid position is used directly as an index into dates, so the grid's item order
			// must match this list.
			if (dates.get(position).getGoodsimage() != null) {
				Intent intent = new Intent();
				intent.setClass(context,
						Goodsdetails.class);
				intent.putExtra("goodsid", dates.get(position).getGoodsid());
				intent.putExtra("bool", isOwnStore);
				context.startActivity(intent);
			}
		}
		// Checked separately from dates, so if both were set one tap would start two activities.
		if(container != null){
			// The position indexes getGoodsmessage() the same way; a position past its end throws
			// IndexOutOfBoundsException.
			if (container.getGoodsmessage().get(position)
					.getGoodsimage() != null) {
				Intent intent = new Intent();
				intent.setClass(context,
						Goodsdetails.class);
				intent.putExtra("goodsid", container
						.getGoodsmessage().get(position).getGoodsid());
				intent.putExtra("bool", isOwnStore);
				context.startActivity(intent);
			}
		}
	}
	
   }
}
