/*
 * Shows one store's goods and handles searching and contacting that store. onCreate builds the
 * layout, then run() on a background thread fetches the goods and category lists from the passed
 * Url plus the store's contact info, and posts message 1. The Handler then fills the category
 * strip and the ViewPager with one page per category after a first home page. Pressing Enter in
 * the search box runs a request on another thread; its message 3 swaps the pager for a GridView of
 * matches, and Back or clearing the text swaps it back. Every result reaches the UI through the
 * Handler, which dismisses the loading dialog first.
 */
package com.example.upactivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.itcast.utils.ColumnHorizontalScrollView;
import cn.itcast.utils.GridViewAdapter;
import cn.itcast.utils.MyApplication;
import cn.itcast.utils.MyPagerAdapter;
import cn.itcast.utils.json;

import com.example.in.JsonDate;
import com.example.login.MyHttpClient;
import com.example.login.ProgBar;
import com.example.wsb.Goodsdetails;
import com.example.wsb.R;
import com.example.wsb.TabHostActivity;
import com.example.wsb.wxapi.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看店铺中的商品界面
 */
public class MainActivity extends FragmentActivity implements Runnable{
	
	private LinearLayout mRadioGroup_content; // 店铺分类的LinearLayout
	public MyPagerAdapter mAdapter_view; //ViewPage适配器
	private MainTab02 tab02; 
	private List<Fragment> mFragments = new ArrayList<Fragment>(); // fragment集合
	private LinearLayout ll_more_columns;
	private ImageView title_back,shade_left, // 返回箭头 //分类顶部的滑动箭头
			shade_right ,img_search; //分类顶部的滑动箭头 //搜索按钮
	private ProgressDialog dialog; //提示
	private RelativeLayout rl_column ,AsDropDown; //分类的菜单XML //初始化分类菜单的控件
	private PopupMenu menu; //店铺的菜单
	private EditText editText; //搜索
	private TextView More,textView; //店铺的菜单 //用户名
	private ColumnHorizontalScrollView mColumnHorizontalScrollView; // 自定义的分类菜单
	/**
	 * Static, so it is shared by every instance; it stays true only during the two seconds after
	 * the first Back press.
	 */
	private static Boolean isExit = false;  //退出状态
	public MyHttpClient client; // 请求网络
	/**
	 * Base request parameters holding userid; run() sends this list itself, while each search
	 * sends a copy of it.
	 */
	public List<NameValuePair> params = new ArrayList<NameValuePair>(); // 请求的参数
	private Handler handler;
	private ViewPager mViewPager; // Fragment选择器
	private GridView gridView; // 商品搜索结果的页面
	private String Message; 
	private LinearLayout viewPagerLayout;  // 店铺商品的整个LinearLayout布局
	/**
	 * Set by Information: -1 when the reply is not valid JSON, otherwise the reply's "error"
	 * field, which optInt reads as 0 when it is absent.
	 */
	private int Error; // 接收服务器返回错误值状态
	private MyApplication application; // 程序的控制类
	private int mScreenWidth = 0; // 屏幕宽度
	private int columnSelectIndex = 0; //分类选择器中选择项的位置
	public List<JsonDate> dates = null; //店铺的商品列表的返回的集合
	public List<json> jsons = null;  //分类选择器返回的集合
	/**
	 * Chooses what run() requests: when true it sends the collect request and posts message 4,
	 * otherwise it loads the store and posts message 1.
	 */
	private boolean Collection = false; //收藏（加入购物车的状态）
	private String userId; // 要请求的页面的id
	/**
	 * Filled by InfoData in the order telephone, QQ, WeChat; the popup menu reads indexes 0 to 2
	 * and checks for an empty list first.
	 */
	private List<String> shopInfo = new ArrayList<String>(); //店铺的联系方式（电话、QQ、微信）
	/**
	 * Goods-list address taken from the intent; run() posts params to it.
	 */
	public String Url = ""; //传人请求刷新页面的地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 店铺的页面每次都从服务器重新加载，所以不恢复系统保存的页面(Fragment)
		super.onCreate(null);
		// 获取控制类实例
		application = MyApplication.getInstance();
		//添加Activity
		application.addActivity(this);
		// Wraps the application-wide HTTP client; onPause and the back arrow call Delete on it.
		client = MyHttpClient.getMyHttpClient(((MyApplication) getApplication()).getHttpClient());
		userId = getIntent().getStringExtra("Data"); //获取发过来要加载的id
		// Must run before the thread starts, because it creates the dialog and the handler that
		// run() and handleMessage use.
		Login();
		client.UserId = userId;
		// The same params list is later used by the refresh and the favourite request; each search
		// sends a copy of it with its own fields added.
		params.add(new BasicNameValuePair("userid", userId));
		Url = getIntent().getStringExtra("Url");
        // The result of run() comes back only as a Message to the handler.
        new Thread(this).start();
	}

	// 未登录时显示的登录提示页面
	private void NotLogin(){
		// Replaces the whole content view with the login prompt; its button opens LoginActivity.
		setContentView(R.layout.login);
		findViewById(R.id.Immediately).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
		});
	}
	
	/**
	 * Returns true while the search grid is hidden, which means the store pager is showing;
	 * dispatchKeyEvent uses this to choose between exiting and leaving search mode.
	 */
	public boolean GetVisibility(){
		boolean b = false;
		if(gridView.getVisibility() == View.GONE){
			b = true;
		}else{
			b = false;
		}
		return b;
	}
	
	/**
	 * Leaves search mode by hiding the result grid and showing the pager again.
	 */
	public void SetVisibility(){
		gridView.setVisibility(View.GONE);
		viewPagerLayout.setVisibility(View.VISIBLE);
	}

	 /**
	     * 在开发中最容易忘记的就是释放资源，资源包括Cursor,Stream,File文件等
	     */
	    @Override
	    protected void onPause() {
	    	client.Delete(); //在关闭当前页面前先将httpClient关闭
	    	super.onPause();
	    }
	    
	/**
	 * The Handler is created on the main thread inside Login, so handleMessage runs on the UI
	 * thread and can touch views.
	 */
	private void handler_(){
		   handler = new Handler() {
				@Override
				@SuppressLint("NewApi")
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					dialog.dismiss();
					switch (msg.what) {
					// initTabColumn runs before initViewPager, and both use the same indexing:
					// index 0 is the home page and index i is category jsons.get(i - 1), so a
					// tab's position is also its page number.
					case 1:
						textView.setText(client.ShopName); //显示店铺名字
						initTabColumn(); //初始化分类选择器
						initViewPager(); // 初始化显示商品
						break;
					case 2:
						Toast.makeText(getApplicationContext(), "网络连接异常，请连接网络", 5).show();
						break;
					case 3:
						// Search results replace the store pager until the search text is cleared
						// or Back is pressed. Clearing the text fires onTextChanged with an empty
						// string first; the grid is then shown again below.
						editText.setText(null);
						viewPagerLayout.setVisibility(View.GONE);
						//显示搜索返回的页面
						gridView.setVisibility(View.VISIBLE);
						// Search swaps dates for a new list of results before the adapter is built
						// from it, so the grid and the item click listener both index that list.
						Search((String) msg.obj);
						// 将获取的数据集合放到适配器里，返回到GridView里
						gridView.setAdapter(new GridViewAdapter(MainActivity.this, dates,ImageLoader.getInstance()));
						break;
					case 4:
						// Error 0 sends the user to LoginActivity with the Collect flag, and 1
						// finishes TabHostActivity; -1 and any other value only show the toast.
						Information(msg.obj.toString());
						Toast.makeText(getApplicationContext(), Message, 5).show();
						if(Error == 0){
							Intent i = new Intent(MainActivity.this, LoginActivity.class);
							i.putExtra("Collect", true);
							startActivity(i);
						}else if(Error == 1){
							MyApplication.getInstance().finishActivity(TabHostActivity.class);
						}
						break;
					}
				}
			};
	}

	private void Login(){
		setContentView(R.layout.tab_21);
		initView();
		setChangelView();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width is passed to the scroll view and used by selectTab to centre the chosen
		// tab.
		mScreenWidth = dm.widthPixels;
		dates = new ArrayList<JsonDate>(); //更新
		jsons = new ArrayList<json>(); //更新
		dialog = ProgBar.progress(this, "正在加载数据，请稍后...");
		handler_();
	}

	private void initView() {
		title_back = (ImageView) findViewById(R.id.title_back); // 返回箭头
		title_back.setVisibility(View.GONE); //已结到头了，直接把箭头去除
		//分类菜单--start
		AsDropDown = (RelativeLayout) findViewById(R.id.AsDropDown); //初始化分类菜单的控件
		textView = (TextView) findViewById(R.id.textView1); //店铺名
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView); //分类选择菜单
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content); //分类选择内的东西
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager); //选择菜单之后显示加载数据的区域
		// The pager does not save or restore its state, just as onCreate passes null so that pages
		// are always rebuilt from fresh server data.
		mViewPager.setSaveEnabled(false);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column); 
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		ll_more_columns = (LinearLayout) findViewById(R.id.text_tv); //mColumnHorizontalScrollView脚部上的箭头 >
		//分类菜单--end
		img_search = (ImageView) findViewById(R.id.title_back_search); //搜索
		editText = (EditText)findViewById(R.id.edit_serch_goods); //搜索栏
		gridView = (GridView) findViewById(R.id.ViewPager_grid);
		More = (TextView)findViewById(R.id.More); //更多
		//ViewPager所在的整个布局
		viewPagerLayout = (LinearLayout) findViewById(R.id.ViewPager);
		More.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				PopMenu();
			}
		});
		img_search.setOnClickListener(new View.OnClickListener() { //搜索按钮
			@Override
			public void onClick(View arg0) {
				// Toggles the search box between shown and gone.
				editText.setVisibility(editText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * A new PopupMenu is built on every click; the two items are found by id so the click listener
	 * can tell them apart.
	 */
	@SuppressLint("NewApi") private void PopMenu(){
		menu = new PopupMenu(MainActivity.this, More); //更多
		menu.getMenuInflater().inflate(R.menu.main_tab, menu.getMenu());
		final MenuItem item = menu.getMenu().findItem(R.id.open);
		final MenuItem item1 = menu.getMenu().findItem(R.id.close);
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem i)
			{
				// Guards the get(0) to get(2) calls below, which would throw on an empty list if
				// the shop-info request failed or has not finished.
				if (shopInfo.isEmpty()) { // 店铺的联系方式没有加载到
					Toast.makeText(getApplicationContext(), "网络连接异常，请连接网络", 5).show();
					return true;
				}
				if(i.equals(item)){
					// The "open" item dials the store phone (shopInfo index 0) and "close" opens a
					// QQ chat with index 1. Any other item copies the WeChat id (index 2) to the
					// clipboard.
					Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+shopInfo.get(0)));
					startActivity(intent);
				}else if(i.equals(item1)){
		            String URl="http://wpa.qq.com/msgrd?v=3&uin=" + shopInfo.get(1) + "&site=qq&menu=yes";
		            Intent intent = new Intent();
		            intent.setAction("android.intent.action.VIEW");  
		            Uri content_url = Uri.parse(URl);  
		            intent.setData(content_url);  
		            startActivity(intent);  
				}else{
					// Copies the WeChat id so the user can paste it into a WeChat search.
					ClipboardManager copy = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					copy.setText(shopInfo.get(2));
					Toast.makeText(getApplicationContext(), "复制成功，请到进入微信搜索发起回话", 5).show();
				}
				return true;
			}
		});
		menu.show();
	}

	private void setChangelView() {
		// arg2 is the grid position and indexes dates, which at this point holds the search
		// results that the grid adapter was built from.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 移动到对应的商品详情--去当前页数的集合对应的id的详情中去获取详情，详情数据在dates里
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Intent intent = new Intent(MainActivity.this, Goodsdetails.class);
						Bundle bundle = new Bundle();
						//要跳转的主逻辑
						bundle.putSerializable("Date", dates.get(arg2).getJson_imgdetails());
						bundle.putString("goodsid", dates.get(arg2).getGoodsid());
						intent.putExtras(bundle); //接受数据
						startActivity(intent); //跳转到对应的页面
					}
				});

		// 返回键--工具栏
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//移除所有的集合
				RemoveList(jsons);
				RemoveList(dates);
				client.Delete();
				for (int i = 0; i < mFragments.size(); i++) {
					getSupportFragmentManager().beginTransaction().remove(mFragments.get(i)).commit();
				}
				startActivity(new Intent(MainActivity.this, TabHostActivity.class));
				MyApplication.getInstance().finishActivity(MainActivity.this);
			}
		});

		//为edittext加上监听时间，获取到回车的事件
		editText.setOnKeyListener(onKeyListener);
		// An empty search box restores the store pager and hides the result grid.
		editText.addTextChangedListener(new TextWatcher() { //搜索edittext  当为空的时候恢复
			@Override
			public void onTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				if(arg0.toString().equals("") || arg0.toString().equals(null) ){
					viewPagerLayout.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	
	}
	/**
	 * edittext的键盘事件
	 */
	//将监听的对象设置为监听键盘是否被按下，如果被按下，则执行方法
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		// Shared by every search thread started from this listener; each thread writes it and then
		// posts it.
		String response;

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			//当keyCode为66时为回车，判断当前触发键盘的类型，只选择回车
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) { //edittext的键盘事件
				//点击回车后关闭键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				//实例化InputMethodManager对象用于关闭键盘事件
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				//点击完回车按钮之后要关闭键盘，否则键盘会一直在页面中显示
				// 每次搜索用自己的参数，在子线程中请求
				final List<NameValuePair> params = new ArrayList<NameValuePair>(MainActivity.this.params);
				params.add(new BasicNameValuePair("goodsname",editText.getText().toString()));
				//设置请求导入的参数为输入兰赢取到的数据
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							// The copy already carries userid from the base list, so this appends
							// a second userid pair taken from client.UserId, which onCreate set to
							// the same value.
							params.add(new BasicNameValuePair("userid",client.UserId));
							//获取用户的id
							response = client.executeRequest("http://www.shop.example/?index.php&g=Appsapi&a=goodssearch",params);  //获取请求返回的数据--执行搜索
							msg.what = 3;
							msg.obj = response;
							handler.sendMessage(msg);
						} catch (ClientProtocolException e) {
							//获取到网络的协议异常，去打印到页面当中
							handler.sendEmptyMessage(2);
							e.printStackTrace();
						} catch (IOException e) {
							handler.sendEmptyMessage(2);
							e.printStackTrace();
						} 
					}
				}).start();
				// Returning true consumes the Enter key so it is not passed on to the EditText.
				return true;
			}
			return false;
		}
	};

	/**
	 * 初始化分类菜单
	 */
	private void initTabColumn() {
		// Clearing old children first lets a repeated call rebuild the strip without duplicating
		// tabs.
		mRadioGroup_content.removeAllViews();
		int count = 0;
		if(jsons != null){
			count = jsons.size();
		}
		mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns,  rl_column);
		// There are count + 1 tabs, for example 3 categories give tabs 0 to 3, with tab 0 as the
		// home tab; when jsons is null only the home tab is built.
		for (int i = 0; i < count + 1; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); //全屏的LinearLayout
			params.weight = 1.0f;
			TextView localTextView = new TextView(this);
			localTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			localTextView.setGravity(Gravity.CENTER);
			// The view id is set to the tab's position.
			localTextView.setId(i);
			localTextView.setTextSize(18);
			localTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button_); //每个分类下面那条横线
			params.setMargins(10, 0, 10, 0); //外边框

			if (i == 0) {
				localTextView.setText("首页");
				localTextView.setTextColor(Color.rgb(79, 158, 220));
				localTextView.setPadding(5, 5, 0, 0);
			} else {
				localTextView.setText(jsons.get(i - 1).getCatname());
				localTextView.setTextColor(Color.BLACK);
			}

			if (columnSelectIndex == i) {
				localTextView.setSelected(true);
			}
			localTextView.setOnClickListener(new View.OnClickListener() { //点击分类切换到对应的页面
						@Override
						public void onClick(View v) {
							// Only the clicked child is selected, and its index becomes the pager
							// page; the page change listener then calls selectTab to recolour and
							// scroll the strip.
							for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
								View localView = mRadioGroup_content.getChildAt(i);
								if (localView != v) {
									localView.setSelected(false);
								} else {
									localView.setSelected(true);
									mViewPager.setCurrentItem(i);
								}
							}
						}
					});
			mRadioGroup_content.addView(localTextView, i, params);
		}
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_position) {
		columnSelectIndex = tab_position;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(tab_position);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Scrolls so the tab's centre lands at the screen's centre: a tab with left 600 and
			// width 200 on a 1080-pixel screen gives 600 + 100 - 540 = 160.
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0); // 滑动条移动
			
			//文字变色
			checkView.setTextColor(Color.rgb(79, 158, 220));
		}
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_position) {
				ischeck = true;
			} else {
				checkView.setTextColor(Color.BLACK);
				// Unselected tabs turn black and have their paint flags cleared; the selected tab
				// keeps the blue set above.
				checkView.getPaint().setFlags(0);
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Builds one fragment per tab with the same indexing as initTabColumn: page 0 receives the
		// full dates list, and page i receives category i - 1 and its index.
		for (int i = 0; i < jsons.size() + 1; i++) {
			if (i == 0) {//传数据到新加载的Fragment中
				tab02 = new MainTab02(dates, MainActivity.this);
			} else {
				tab02 = new MainTab02(jsons.get(i - 1), i - 1 ,MainActivity.this);
			}
			mFragments.add(tab02);
		}
		mAdapter_view = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
		mAdapter_view.setOnReloadListener(new MyPagerAdapter.OnReloadListener() {
			@Override
			public void onReload() {
				// The reload empties and refills the same mFragments list from the current dates
				// and jsons, then hands it to the adapter.
				mFragments.clear();
				for (int i = 0; i < jsons.size() + 1; i++) {
					if (i == 0) {
						tab02 = new MainTab02(dates, MainActivity.this);
					} else {
						tab02 = new MainTab02(jsons.get(i - 1), i - 1 ,MainActivity.this);
					}
					mFragments.add(tab02);
				}
				mAdapter_view.setPagerItems(mFragments);
			}
		});
		mViewPager.setAdapter(mAdapter_view); //数据加载
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				mViewPager.setCurrentItem(arg0);
				// selectTab keeps the category strip in step when the user swipes between pages.
				selectTab(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}


	@Override
	public void run() {
		Message msg = new Message();
		// A value of -1 from getAPNType is treated as no network, so message 2 is posted without
		// sending any request.
		if(client.getAPNType(MainActivity.this) == -1){
			msg.what = 2;
		}else{
		try {
			if(Collection){
				String response = client.executeRequest("http://www.shop.example/index.php?g=Member&a=collectshop",params);
				msg.obj = response;
				msg.what = 4;
			}else{
			// The goods request is sent first and the shop-info request second; dates is parsed
			// from the first reply and jsons is read from the client after getjson.
			String response = client.executeRequest(Url,params); // 获取请求返回的数据
			List<NameValuePair> params2 = new ArrayList<NameValuePair>(); //店铺信息的参数
			params2.add(new BasicNameValuePair("id",userId));
			String response_json = client.executeRequest("http://www.shop.example/index.php?g=Member&a=getshopinfo",params2);
			
			dates = client.getjson(response,true);
			jsons = client.jsons;
			InfoData(response_json);
			// The client is released only after both requests have completed.
			client.Delete();
				msg.what = 1;
			}
		} catch (ClientProtocolException e) {
			msg.what = 2;
			e.printStackTrace();
		} catch (IOException e) {
			msg.what = 2;
			e.printStackTrace();
		}
		}
		// Sent after each outcome handled above, success or caught network error, so the loading
		// dialog is always dismissed in those cases.
		handler.sendMessage(msg);
	}
	
	/**
	 * optString gives an empty string for a missing key, so a reply that parses always adds three
	 * entries; a reply that does not parse adds none.
	 */
	private void InfoData(String response){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			shopInfo.add(jsonObject.optString("telephone"));
			shopInfo.add(jsonObject.optString("qq_num"));
			shopInfo.add(jsonObject.optString("weixin_num"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 	用户按下返回键
	 */
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
	  // Only the first ACTION_DOWN of a Back press is handled; key repeats and releases go to the
	  // default handling.
	  if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
	    && event.getAction() == KeyEvent.ACTION_DOWN
	    && event.getRepeatCount() == 0) {
		  // When the store pager is showing, Back counts toward exiting; when search results are
		  // showing, Back only returns to the pager.
		  if(GetVisibility()){
			 exitBy2Click();
		  }else{
			 SetVisibility();
		  }
	   return true;
	  } 
	  return super.dispatchKeyEvent(event);
	 }
	 
	 private void exitBy2Click() {  
	        if (isExit == false ) {  
	            isExit = true; // 准备退出  
	            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
	            final Timer tExit = new Timer();  
	            // The timer thread resets isExit after 2000 ms, so the second press must come
	            // within that window.
	            tExit.schedule(new TimerTask() {  
	                @Override  
	                public void run() {  
	                    isExit = false; // 取消退出  
	                    tExit.cancel();
	                }  
	            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务  
	  
	        } else {  
	        	// A second press inside the window finishes all registered activities and ends the
	        	// process.
	        	MyApplication.getInstance().finishAllActivity();
	            System.exit(0);  
	        }  
	    }
	 
	 //移除Lust集合的方法
	 private void RemoveList(List<?> list){ 
		 if(list != null){
				 // Removes items from the end toward the start so the remaining indexes stay
				 // valid; the list object is emptied in place rather than replaced.
				 for (int i = list.size() - 1; i >= 0; i--) {
					 list.remove(i);
				}
		 }
	 }
	 
	 
		/**
		 * 解析搜索返回的商品列表
		 */
		private void Search(String response){
			JSONArray jsonArray = null;
			// Assigns a new list to the field, so the list object dates held before is left
			// unchanged.
			dates = new ArrayList<JsonDate>();
			JsonDate date = null;
			try {
				// If the reply is not a JSON array, jsonArray stays null and dates stays empty, so
				// the grid shows no items.
				jsonArray = new JSONArray(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonArray != null){
				for (int i = 0; i < jsonArray.length(); i++) {
					date = client.Searchjson(jsonArray.optJSONObject(i));
					dates.add(date);
			}
		}
	  }
		/**
		 * Parses the collect reply into Error and Message, which case 4 then reads on the UI
		 * thread.
		 */
		private void Information(String response){
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				Error = -1;
				Message = "网络连接异常，请连接网络";
				return;
			} //读取返回的数据并赋值
			// A reply with no "error" field reads as 0, which case 4 handles by opening
			// LoginActivity.
			Error = jsonObject.optInt("error"); //获取返回状态
			Message = jsonObject.optString("message"); //错误原因
		}
}
