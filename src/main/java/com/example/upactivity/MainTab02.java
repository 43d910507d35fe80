/*
 * Fragment showing a goods grid with pull-to-refresh. It is built either from a json source plus a
 * tab index or from a list of JsonDate, and its context must be a MainActivity, whose shared
 * client, params, dates, jsons and pager adapter it reads and replaces. Pulling the grid down runs
 * GetDataTask, which posts MainActivity's params to the goods list endpoint off the UI thread. On
 * success it swaps in the parsed lists and asks the activity's pager adapter to reload. Taps
 * anywhere in a cell go to OnClick; taps on the image itself are also handled inside
 * MainGridViewAdapter.
 */
package com.example.upactivity;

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

import cn.itcast.utils.MyApplication;
import cn.itcast.utils.json;

import com.example.in.JsonDate;
import com.example.wsb.Goodsdetails;
import com.example.wsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * The fragment is built through non-default constructors, which this lint suppression allows.
 * MainActivity reloads its pages rather than letting the framework re-create them, which would
 * leave these fields null.
 */
@SuppressLint("ValidFragment")
public class MainTab02 extends Fragment {
	private Context context;
	private GridView gridview;
	private MainGridViewAdapter gridadapter;
	private json container;
	private List<JsonDate> dates;
	private MainActivity mainActivity;
	private PtrClassicFrameLayout mPtrFrame;
	private int tabIndex;
	private String response;
	public MainTab02(json container, int tabIndex, Context context) {
		this.container = container;
		this.tabIndex = tabIndex;
		this.context = context;
		// The cast throws ClassCastException when the context is not a MainActivity.
		mainActivity = (MainActivity) context;
	}

	public MainTab02(List<JsonDate> dates, Context context) {
		this.dates = dates;
		this.context = context;
		mainActivity = (MainActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Adds the host activity to MyApplication's list each time this view is created.
		MyApplication.getInstance().addActivity(getActivity());// 过滤Activity
		View view = inflater.inflate(R.layout.maintab, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		gridview = (GridView) view.findViewById(R.id.rotate_header_grid_view);
		mPtrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.rotate_header_grid_view_frame);
		// Ties the header's last-update time to this fragment.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Each pull starts a new task; the header stays open until onPostExecute calls
				// refreshComplete.
				new GetDataTask().execute();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull is accepted only when the grid cannot scroll further up, i.e. it is at
				// its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		// optional settings for customer
		mPtrFrame.setResistance(1.7f);
		// The header must be pulled to 1.2 times its height. With pull-to-refresh off, the refresh
		// fires on release rather than when that distance is reached.
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		final ImageLoader imageLoader = ImageLoader.getInstance();
		// Without a dates list the json source is used. Otherwise the adapter is bound to
		// mainActivity.dates, not to this fragment's own list.
		if (dates == null) {
			gridadapter = new MainGridViewAdapter(context, container, tabIndex,
					imageLoader);
		} else {
			gridadapter = new MainGridViewAdapter(context,
					mainActivity.dates, imageLoader);
		}
		gridview.setAdapter(gridadapter);
		gridview.setOnItemClickListener(new OnClick());
		super.onViewCreated(view, savedInstanceState);
	}
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Opens the details of the tapped goods; a tap on the image itself is handled by the adapter.
	 */
	class OnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1, int arg2,
				long arg3) {
			// arg2 is the grid position, used as an index into this fragment's own list or the
			// json's goods messages; both sources are checked independently.
			if (dates != null) {
				if (dates.get(arg2).getGoodsimage() != null) {
					Intent intent = new Intent();
					intent.setClass(context, Goodsdetails.class);
					intent.putExtra("goodsid", dates.get(arg2).getGoodsid());
					intent.putExtra("bool", false);
					context.startActivity(intent);
				}
			}
			if (container != null) {
				if (container.getGoodsmessage().get(arg2).getGoodsimage() != null) {
					Intent intent = new Intent();
					intent.setClass(context, Goodsdetails.class);
					intent.putExtra("goodsid", container.getGoodsmessage()
							.get(arg2).getGoodsid());
					intent.putExtra("bool", false);
					context.startActivity(intent);
				}
			}
		}
	}
	
	class GetDataTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// 0 means success, -1 a protocol error and -2 an I/O error; other exceptions are not
			// caught here.
			int error=0;
			try {
				// Runs on a background thread; the result goes into a field that onPostExecute
				// reads on the UI thread.
				response = mainActivity.client.executeRequest("http://www.shop.example/?index.php&g=Appsapi&a=goodslist", mainActivity.params);
			} catch (ClientProtocolException e) {
				error=-1;
			} catch (IOException e) {
				error=-2;
			}
			return error;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Reload runs on any successful request, but the lists are replaced only when the
			// response is non-empty.
			if (result == 0) {
				if (response != null
						&& !response.equals("")) {
					// Clearing first empties the old list objects, so anything still bound to
					// them, such as a grid adapter built from mainActivity.dates, sees no items.
					// The fields then point to the freshly parsed lists.
					mainActivity.dates.clear();
					mainActivity.jsons.clear();
					mainActivity.dates = mainActivity.client
							.getjson(response, true);
					mainActivity.jsons = mainActivity.client.jsons;
				}
				mainActivity.mAdapter_view.reLoad();
			}
			// Called whatever the result, so the header closes after errors too.
			mPtrFrame.refreshComplete();
			super.onPostExecute(result);
		}
	}
}
