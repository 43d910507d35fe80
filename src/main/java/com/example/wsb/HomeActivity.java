/*
 * Shows a shop's storefront: a scrolling category header over a ViewPager of product fragments, a
 * search result grid, and a popup with shop contacts. onCreate picks one of three paths from the
 * intent's user id and the login state: a login prompt, another user's shop, or the signed-in
 * user's own shop. Network work runs off the UI thread, either in this activity's own run() for
 * the page load and the favorite request, or in small threads for search and the announcement.
 * Those threads report back through handler with what codes 1 to 4, and handler then builds the
 * tabs and pages, shows errors, fills the search grid or acts on the favorite reply. Fields such
 * as dates, jsons, shopInfo, Html, Error and Message are written by those threads or by parsing
 * helpers and read later on the UI thread.
 */
package com.example.wsb;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.itcast.utils.ColumnHorizontalScrollView;
import cn.itcast.utils.GridViewAdapter;
import cn.itcast.utils.MyApplication;
import cn.itcast.utils.MyPagerAdapter;
import cn.itcast.utils.MyPagerAdapter.OnReloadListener;
import cn.itcast.utils.json;

import com.example.in.JsonDate;
import com.example.login.MyHttpClient;
import com.example.login.ProgBar;
import com.example.wsb.wxapi.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.ui.MainTab01;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so that new Thread(this) runs the page load, or the favorite request when
 * Collection is set, with run() below.
 */
public class HomeActivity extends FragmentActivity implements Runnable {
	/**
	 * 头部标题按钮
	 */
	private ImageView title_back;
	private RelativeLayout AsDropDown;
	/**
	 * 店铺名称
	 */
	private TextView textView;
	private ProgressDialog dialog;
	/**
	 * 接收JSON 字符串 转给JSON片段
	 */
	private Handler handler;
	/**
	 * 请求参数
	 */
	public List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * APP的屏幕宽度
	 */
	private int mScreenWidth = 0;
	/**
	 * 标题水平滚动条
	 */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/**
	 * 标题水平滚动条子控件值
	 */
	private LinearLayout mRadioGroup_content;
	/**
	 * 标题滚动条布局
	 */
	private LinearLayout ll_more_columns;
	/**
	 * 标题滚动条布局左阴影
	 */
	private ImageView shade_left;
	/**
	 * 标题滚动条布局右阴影
	 */
	private ImageView shade_right;
	/**
	 * 搜索结果显示列表
	 */
	private GridView gridView;
	/**
	 * 返回主界面时当前选择栏目
	 **/
	private int columnSelectIndex = 0;
	/**
	 * ViewPager控件
	 */
	private ViewPager mViewPager;
	/**
	 * 整个标题父布局
	 */
	private RelativeLayout rl_column;
	/**
	 * 所有的Fragment
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	
	/**
	 * Built in initViewPager over mFragments; its reload callback rebuilds the fragment list from
	 * the current dates and jsons.
	 */
	public MyPagerAdapter mAdapter_view;
	
	private MainTab01 tab01;
	/**
	 * 解析到的JsonDate数据
	 */
	public List<JsonDate> dates = null;
	/**
	 * 解析到的JSONDATA;
	 */
	public List<json> jsons = null;
	/**
	 * 要显示的店铺的用户id
	 */
	private String userId;
	/**
	 * 店铺信息：电话号码 QQ号码 微信号码
	 */
	private List<String> shopInfo = new ArrayList<String>();
	/**
	 * 主页面 ，分类页面
	 */
	public static boolean isOwnStore = true;
	/**
	 * 用户请求Url地址
	 */
	public String Url = "http://www.shop-api.example/index.php?g=Member&a=userhome";
	/**
	 * 判断是否进入主界面
	 */
	public static boolean isMain = false;
	/**
	 * 用户搜索框
	 */
	private EditText editText;
	/**
	 * 更多Textview;
	 */
	private TextView More;
	/**
	 * 解析到的JSON数据
	 */
	private String Html;
	/**
	 * 泡泡菜单实例
	 */
	private PopupMenu menu;
	/**
	 * GridView + ViewPager 要显示到的布局
	 */
	private LinearLayout viewPagerLayout;
	
	private ImageView img_search;
	/**
	 * 获取返回的错误码;
	 */
	private int Error;
	/**
	 * 获取返回的提示信息;
	 */
	private String Message;
	/**
	 * 是否发起收藏请求的标志;
	 */
	private boolean Collection = false;
	/**
	 * Activity 生命周期管理
	 */
	private MyApplication application;
	/**
	 * HttpClient
	 */
	public MyHttpClient client;
	/**
	 * 判断用户是否退出
	 */
	private static Boolean isExit = false;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// 页面的数据每次都从服务器重新加载，所以不恢复系统保存的页面(Fragment)
		super.onCreate(null);
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		screenWidth = metric.widthPixels;  // 屏幕宽度（像素） 
		/**Acitivity Life Cycle**/
		application = MyApplication.getInstance();
		application.addActivity(HomeActivity.this);
		/** Http Request **/
		client = MyHttpClient.getMyHttpClient(((MyApplication)
				this.getApplication()).getHttpClient());
		// A non-null "Data" extra means another user's shop is being opened, whatever the login
		// state.
		userId = this.getIntent().getStringExtra("Data");
		/**
		 * 判断用户是否登录
		 */
		if(userId == null && !application.isLogin()){
			NotLogin();
		}else if(userId != null){
			// Login() must run first: it inflates the views, creates the dialog and the handler,
			// and title_back and handler are both used below or by run().
			Login();
			isOwnStore = false;
			client.UserId = userId;
			// This userid pair stays in params for every later request from this instance,
			// including the announcement, favorite and search.
			params.add(new BasicNameValuePair("userid", userId));
			Url = this.getIntent().getStringExtra("Url");
			isMain = true;
			title_back.setVisibility(View.VISIBLE);
			// Starts run(), which always finishes by sending a message to the handler created in
			// Login().
			new Thread(this).start();
		}else if(!application.isLogin()){
			NotLogin();
		}else if(application.isLogin()){
			Login();
			title_back.setVisibility(View.GONE);
			new Thread(this).start();
			isOwnStore = true;
		}
	}
	/**
	 * 用户没有登录,显示登录画面
	 */
	private void NotLogin(){
		setContentView(R.layout.login);
		findViewById(R.id.Immediately)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(HomeActivity.this,
								LoginActivity.class));
					}
				});
	}
	
	/**
	 * 用户登录成功之后显示的表现层
	 */
	private void Login(){
		// Order matters: initView finds the views that setChangelView attaches listeners to.
		setContentView(R.layout.tab_21);
		initView();
		setChangelView();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		dates = new ArrayList<JsonDate>();
		jsons = new ArrayList<json>();
		// Shown until the handler's first message, which dismisses it whatever the message code.
		dialog = ProgBar.progress(this, "正在加载数据，请稍后...");
		handler_();
	}
	/**
	 * GridView是否隐藏
	 */
	public boolean GetVisibility() {
		// True when the search grid is hidden, meaning the category pages are showing.
		return gridView.getVisibility() == View.GONE ? true : false;
	}
	/**
	 * Gridview 隐藏
	 */
	public void SetVisibility() {
		gridView.setVisibility(View.GONE);
		viewPagerLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * 申明 handler 监听;
	 */
	private void handler_() {
		// Created on the UI thread, so messages from background threads are handled here on the UI
		// thread. A message whose what is 0, as after a timeout in run(), only dismisses the
		// dialog.
		handler = new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dialog.dismiss();
				switch (msg.what) {
				// Page load succeeded: run() has already filled dates, jsons and shopInfo, so the
				// tabs and pages can be built from them.
				case 1:
					textView.setText(client.ShopName);
					initTabColumn();
					initViewPager();
					break;
				case 2:
					Toast.makeText(getApplicationContext(),
							"网络连接异常，请连接网络", 5).show();
					break;
				case 3:
					// Clearing the text fires the TextWatcher, which shows the pager and hides the
					// grid; the next two lines must come after it to switch back to the grid.
					editText.setText(null);
					viewPagerLayout.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					// Search replaces dates, and the new adapter takes that new list, so grid
					// clicks index the same items that are shown.
					Search((String) msg.obj);
					gridView.setAdapter(new GridViewAdapter(HomeActivity.this,
							dates, ImageLoader.getInstance()));
					break;
				case 4:
					// Sets Error and Message from the favorite reply before they are shown and
					// tested.
					Information(msg.obj.toString());
					Toast.makeText(getApplicationContext(), Message,
							5).show();
					if (Error == 0) {
						Intent intent = new Intent(HomeActivity.this,
								LoginActivity.class);
						intent.putExtra("Collect", true);
						startActivity(intent);
					} else if (Error == 1) {
						MyApplication.getInstance().finishActivity(TabHostActivity.class);
					}
					break;
				}
			}
		};
	}
	/**
	 * 申明 控件
	 */
	private void initView() {
		/** 头部标题控件信息 **/
		title_back = (ImageView) findViewById(R.id.title_back);
		AsDropDown = (RelativeLayout) findViewById(R.id.AsDropDown);
		textView = (TextView) findViewById(R.id.textView1);
		//水平滚动条
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView);
		//水平滚动条子控件值
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		//ViewPager控件
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// Saved pager state is not restored, matching onCreate's choice to reload the pages from
		// the server each time.
		mViewPager.setSaveEnabled(false);
		//整个标题父布局
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		//标题滚动条布局左阴影
		shade_left = (ImageView) findViewById(R.id.shade_left);
		//标题滚动条布局右阴影
		shade_right = (ImageView) findViewById(R.id.shade_right);
		ll_more_columns = (LinearLayout) findViewById(R.id.text_tv);
		img_search = (ImageView) findViewById(R.id.title_back_search);
		editText = (EditText) findViewById(R.id.edit_serch_goods);
		gridView = (GridView) findViewById(R.id.ViewPager_grid);
		More = (TextView) findViewById(R.id.More);
		viewPagerLayout = (LinearLayout) findViewById(R.id.ViewPager);
		More.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				PopMenu(arg0);
			}
		});
		img_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the search box between shown and hidden on each tap.
				editText.setVisibility(editText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			}
		});
	}
	/**
	 * 泡菜单显示
	 * 
	 * @param v
	 */
	@SuppressLint("NewApi")
	private void PopMenu(View v) {
		//加载泡泡菜单列表布局
		View view = LayoutInflater.from(this).inflate(R.layout.popmune, null);
		view.findViewById(R.id.layout_view).setVisibility(View.VISIBLE);
		//商家公告模块
		TextView textView = (TextView) view.findViewById(R.id.Shang_Jia_GongGao);
		textView.setVisibility(View.VISIBLE);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The network call cannot run on the UI thread, so the announcement link is
				// fetched here and the browser is started back on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String reply = client
									.executeRequest(
											"http://www.shop-api.example/index.php?g=Member&a=announcement",
											params);
							JSONObject jsonObject = new JSONObject(reply);
							Html = jsonObject.optString("url");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs even when the request or parse failed, in which case Html keeps
						// whatever value it had before.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(Html);
								intent.setData(content_url);
								startActivity(intent);
							}
						});
					}
				}).start();
			}
		});
		//客服QQ联系
		view.findViewById(R.id.Ke_FuQQ).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// shopInfo stays empty if the page load has not finished or the shop info reply
				// did not parse, so this guard keeps the get(1) below from failing.
				if (shopInfo.isEmpty()) {
					Toast.makeText(getApplicationContext(), "网络连接异常，请连接网络", 5).show();
					return;
				}
				String URl = "http://wpa.qq.com/msgrd?v=3&uin=" + shopInfo.get(1)
						+ "&site=qq&menu=yes";
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(URl);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.Wei_Xin_hao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (shopInfo.isEmpty()) {
					Toast.makeText(getApplicationContext(), "网络连接异常，请连接网络", 5).show();
					return;
				}
				ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the WeChat id (index 2) so the user can paste it into a search there.
				copy.setText(shopInfo.get(2));
				Toast.makeText(getApplicationContext(),
						"复制成功，请到进入微信搜索发起回话", 5)
						.show();
			}
		});
		view.findViewById(R.id.Bo_Da_DianHua).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (shopInfo.isEmpty()) {
					Toast.makeText(getApplicationContext(), "网络连接异常，请连接网络", 5).show();
					return;
				}
				// ACTION_CALL dials at once, and on Android it needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + shopInfo.get(0)));
				startActivity(intent);
			}
		});
		// The popup is a third of the screen wide, for example 360 pixels on a 1080-pixel screen.
		PopupWindow popupWindow =new PopupWindow(view, screenWidth/3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // On older Android versions a PopupWindow only closes on an outside touch when it has a
        // background drawable, so an empty one is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);
	}
	/**
	 * 添加Item点击事件
	 */
	private void setChangelView() {
		gridView.setOnItemClickListener(new OnItemClickListener() {
			/** 传递数据到详情界面 **/
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(HomeActivity.this,
						Goodsdetails.class);
				Bundle bundle = new Bundle();
				// arg2 is the tapped grid position, used as an index into dates; the product's
				// image details and goods id go to the details screen.
				bundle.putSerializable("Date",
						dates.get(arg2).getJson_imgdetails());
				bundle.putString("goodsid", dates.get(arg2).getGoodsid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		/** 返回按钮点击 事件 **/
		title_back.setOnClickListener(new OnClickListener() {
			/** 返回上一级清空参数，释放内存 **/
			@Override
			public void onClick(View arg0) {
				// Clears the lists and removes the fragments before going back to the tab host, so
				// nothing of this shop is kept once this activity is finished.
				RemoveList(jsons);
				RemoveList(dates);
				client.Delete();
				for (int i = 0; i < mFragments.size(); i++) {
					getSupportFragmentManager().beginTransaction()
							.remove(mFragments.get(i)).commit();
				}
				startActivity(new Intent(HomeActivity.this,
						TabHostActivity.class));
				MyApplication.getInstance().finishActivity(HomeActivity.this);
			}
		});
		/** 搜索框监听回车事件 **/
		editText.setOnKeyListener(onKeyListener);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Only an empty box switches back to the pager; typing text alone does not show
				// the grid, which appears only after a search reply.
				if (arg0.toString().equals("") || arg0.toString().equals(null)) {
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
		//加入收藏点击事件
		ll_more_columns.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Favoriting is only offered for another user's shop; for the own shop a tap does
				// nothing.
				if (!isOwnStore) {
					Collection = true;
					new Thread(HomeActivity.this).start();
				}
			}
		});
	}
	/**
	 * 当栏目项发生变化时候调用
	 */
	private void initTabColumn() {
		int count = 0;
		//移除所有标题滚动条view
		mRadioGroup_content.removeAllViews();
		//获取JsonDate
		if (jsons != null) {
			count = jsons.size();
		}
		//初始化水平滚动条
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column);
		//遍历JsonDate对标题加入到参数中
		for (int i = 0; i < count + 1; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			//水平滚动条子控件
			TextView localTextView = new TextView(this);
			//加入子空间风格
			localTextView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			//居中元素
			localTextView.setGravity(Gravity.CENTER);
			//参数内容
			localTextView.setId(i);
			//内空字体大小
			localTextView.setTextSize(18);
			//图片样式
			localTextView
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.button_);
			//元素边距
			params.setMargins(10, 0, 10, 0);
			//设置 主页内容
			if (i == 0) {
				localTextView.setText("首页");
				//设置颜色
				localTextView.setTextColor(Color.rgb(0x4f, 0x9e, 0xdc));
				localTextView.setPadding(5, 5, 0, 0);
			} else {
				localTextView.setText(jsons.get(i - 1).getCatname());
				localTextView.setTextColor(Color.BLACK);
			}
			//把字体首先选择栏目展示
			if (columnSelectIndex == i) {
				localTextView.setSelected(true);
			}
			//对单击事件进行监听
			localTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selects only the tapped child and moves the pager to its index; tapping the
					// third child opens page 2.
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
			//添加到滚动条
			mRadioGroup_content.addView(localTextView, i, params);
		}
	}
	/**
	 * 标题滚动条选中样式
	 * 
	 * @param tab_position
	 */
	private void selectTab(int tab_position) {
		//获取PositionID
		columnSelectIndex = tab_position;
		//遍历父布局
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			TextView checkView = (TextView) mRadioGroup_content
					.getChildAt(tab_position);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Centers the chosen tab: with left 400, width 120 and a 720-pixel screen, scrollX =
			// 400 + 60 - 360 = 100.
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
			checkView.setTextColor(Color.rgb(0x4f, 0x9e, 0xdc));
		}
		//设置label文字颜色
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_position) {
				ischeck = true;
			} else {
				ischeck = false;
				checkView.setTextColor(Color.BLACK);
				checkView.getPaint().setFlags(0);
			}
			checkView.setSelected(ischeck);
		}
	}
	/**
	 * 初始化ViewPage
	 */
	private void initViewPager() {
		// Builds one fragment per tab in the same order as initTabColumn: page 0 shows the home
		// products in dates, page i shows category i - 1.
		for (int i = 0; i < jsons.size() + 1; i++) {
			if (i == 0) {
				tab01 = MainTab01.getInstance(dates, this, isOwnStore);
			} else {
				tab01 = MainTab01.getInstances(jsons.get(i - 1), i - 1, this, isOwnStore);
			}
			mFragments.add(tab01);
		}
		mAdapter_view = new MyPagerAdapter(getSupportFragmentManager(),
				mFragments);
		mAdapter_view.setOnReloadListener(new OnReloadListener(){
			@Override
			public void onReload() {
				mFragments.clear();
				for (int i = 0; i < jsons.size() + 1; i++) {
					if (i == 0) {
						tab01 = MainTab01.getInstance(dates,
								HomeActivity.this, isOwnStore);
					} else if (i != jsons.size() + 1) {
						tab01 = MainTab01.getInstances(jsons.get(i - 1), i - 1,
								HomeActivity.this, isOwnStore);
					}
					mFragments.add(tab01);
				}
				mAdapter_view.setPagerItems(mFragments);
			}
		});
		// Pager pages and header tabs share indexes, so a swipe calls selectTab with the same
		// position the header uses.
		mViewPager.setAdapter(mAdapter_view);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				mViewPager.setCurrentItem(arg0);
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
	/**
	 * 关闭HttpClient
	 */
	@Override
	protected void onPause() {
		// Runs on every pause, including when the user leaves for the details screen or another
		// app.
		client.Delete();
		super.onPause();
	}

	@Override
	public void run() {
		Message message = new Message();
		// A result of -1 from getAPNType skips the requests and reports no network (what 2).
		if (client.getAPNType(this) == -1) {
			message.what = 2;
		} else {
		try {
			String str;
			String infoData;
			if(Collection){
				String Information = client
						.executeRequest(
								"http://www.shop-api.example/index.php?g=Member&a=collectshop",
								params);
				message.obj = Information;
				message.what = 4;
			}else{
			// The own shop fetches its three addresses through hp; another shop uses
			// executeRequest with its userid params and a separate id list for the shop info.
			if (isOwnStore) {
				/** 主页面地址 **/
				str = client.hp(Url);
				/** 店铺信息 **/
				infoData = client.hp(MyActivity.url);
				Html = client
						.hp("http://www.shop-api.example/index.php?g=Member&a=announcement");
			} else {
					str = client.executeRequest(Url,
							params);
					// 店铺详情
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("id", userId));
					infoData = client
							.executeRequest(
									"http://www.shop-api.example/index.php?g=Member&a=getshopinfo",
									list);
					/** 店铺公告 **/
					Html = client
							.executeRequest(
									"http://www.shop-api.example/index.php?g=Member&a=announcement",
									params);
				}
			// The announcement reply is JSON, and only its "url" field is kept. If parsing fails,
			// Html keeps the raw reply.
			try {
				JSONObject jsonObject = new JSONObject(Html);
				Html = jsonObject.optString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			/** 解析Json数据 **/
			dates = client.getjson(str, true);
			jsons = client.jsons;
			client.Delete();
			/** 店铺详情 **/
			InfoData(infoData);
			message.what = 1;
		}
		} catch (ClientProtocolException e1) {
			message.what = 2;
			e1.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			message.what = 2;
			e.printStackTrace();
		}
		}
		handler.sendMessage(message);
	}
	
	/**
	 * 详情Json
	 * 
	 * @param response
	 */
	private void InfoData(String response) {
		// On a parse failure shopInfo stays as it was, and the popup's contact buttons then show
		// the network error toast.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		shopInfo.add(jsonObject.optString("telephone"));
		shopInfo.add(jsonObject.optString("qq_num"));
		shopInfo.add(jsonObject.optString("weixin_num"));
	}
	
	/**
	 * 按键监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// A null gridView means initView never ran, so the login prompt is showing.
			if (gridView == null) {
				// 未登录时显示的是登录提示页面
				exitBy2Click();
			} else if (GetVisibility()) {
				// With the pager showing, back leaves another user's shop for the tab host, while
				// on the own shop it starts the two-press exit.
				if (!isOwnStore) {
					jsons.clear();
					dates.clear();
					client.Delete();
					for (int i = 0; i < mFragments.size(); i++) {
						getSupportFragmentManager().beginTransaction()
								.remove(mFragments.get(i)).commit();
					}
					startActivity(new Intent(this, TabHostActivity.class));
					MyApplication.getInstance().finishActivity(this);
				} else {
					exitBy2Click();
				}
			} else {
				// With the search grid showing, back only returns to the pager.
				SetVisibility();
			}
			// Every first back-key press is consumed here; repeats and other keys go to the
			// default handling.
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;

	}

	/**
	 * 判断用户是否点击按钮退出APP
	 */
	private void exitBy2Click() {
		// The first press arms a 2000 ms window; a second press inside it finishes all tracked
		// activities and ends the process.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					// Cancels the timer so its thread does not stay alive after the window closes.
					tExit.cancel();
				}
			}, 2000);
		} else {
			// 退出的时候清空所有的Activity
			MyApplication.getInstance().finishAllActivity();
			System.exit(0);
		}
	}
	/**
	 * 搜索框回车键监听
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		String str;
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag;
			// 按下回车键后要处理的动作
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// Hides the soft keyboard before the search starts.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				
				// 每次搜索用自己的参数，在子线程中请求
				final List<NameValuePair> params = new ArrayList<NameValuePair>(HomeActivity.this.params);
				params.add(new BasicNameValuePair("goodsname", editText.getText().toString()));
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message message = new Message();
						try {
							// Another user's shop searches with a userid taken from client; the
							// own shop uses the member search address with only the copied params
							// and the goods name.
							if (!isOwnStore) {
								params.add(new BasicNameValuePair("userid", client.UserId));
								str = client
										.executeRequest(
												"http://www.shop-api.example/?index.php&g=Appsapi&a=goodssearch",
												params);
							} else {
								str = client
										.executeRequest(
												"http://www.shop-api.example/?index.php&g=Member&a=goodssearch",
												params);
							}
							// The raw reply goes to handler case 3, which parses it with Search on
							// the UI thread.
							message.what = 3;
							message.obj = str;
							handler.sendMessage(message);
						} catch (ClientProtocolException e) {
							handler.sendEmptyMessage(2);
							e.printStackTrace();
						} catch (IOException e) {
							handler.sendEmptyMessage(2);
							e.printStackTrace();
						}
					}
				}).start();
				
				flag = true;
			} else {
				flag = false;
			}
			return flag;
		}
	};
    /**
     * 搜索模块解析JSON数据
     * @param str
     */
	private void Search(String str) {
			// A new list is made on each search, so an unparseable reply leaves an empty grid
			// rather than the previous results.
			dates = new ArrayList<JsonDate>();
		JSONArray array = null;
		try {
			array = new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Each array element is turned into a JsonDate by client.Searchjson; an element
				// that is not an object is passed as null.
				JsonDate date = client.Searchjson(array
						.optJSONObject(i));
				dates.add(date);
			}
		}
	}
	/**
	 * 清空Lise列表
	 * @param list 
	 */
	private void RemoveList(List<?> list){
		// Tolerates the null lists that exist before Login() has run.
		if(list != null){
			list.clear();
		}
	}
	private void Information(String Info){
		JSONObject jsonObject = null;
		try {
			// An unparseable reply sets Error to -1, which handler case 4 neither sends to login
			// nor finishes on.
			jsonObject = new JSONObject(Info);
		} catch (JSONException e) {
			e.printStackTrace();
			Error = -1;
			Message = "网络连接异常，请连接网络";
			return;
		}
		// optInt returns 0 when "error" is missing, so such a reply is handled like error 0 and
		// opens the login screen.
		Error = jsonObject.optInt("error");
		Message = jsonObject.optString("message");
	}
}
