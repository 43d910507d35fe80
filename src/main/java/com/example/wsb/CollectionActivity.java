/*
 * Favorites screen. When MyApplication reports a login, it shows a three-page ViewPager: a
 * CollectionStoreFragment, then two CollectionGoodsFragments built with false and true. Three tab
 * labels are kept in step with the page through Cursor. Otherwise it shows a prompt whose button
 * opens LoginActivity. Pressing back twice within two seconds finishes every activity
 * MyApplication tracks and ends the process.
 */
package com.example.wsb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.itcast.utils.MyApplication;
import cn.itcast.utils.MyPagerAdapter;

import com.example.login.MyHttpClient;
import com.example.wsb.wxapi.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CollectionActivity extends FragmentActivity {
	private List<Fragment> mFragments;// viewpager-adapter数据
	private ViewPager mViewPager;// viewpager
	public MyPagerAdapter mAdapter_view;// viewpager-adapter
	private TextView[] text = new TextView[3];// 对应0,1,2
	/**
	 * Index of the selected label; it starts at 0 to match text[0] being selected in Login.
	 */
	private int Cursor;// 记录光标
	private MyHttpClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);// 过滤Activity
		// Login state is read once per creation, so the screen does not switch by itself after a
		// login made elsewhere.
		if (MyApplication.getInstance().isLogin())
			Login();
		else
			NotLogin();
	}
	private void NotLogin() {
		setContentView(R.layout.login);
		findViewById(R.id.Immediately).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(CollectionActivity.this,LoginActivity.class));
			}
		});
	}
	private void Login() {
		setContentView(R.layout.collection);
		// Wraps the application's shared HttpClient; the same client is handed to all three
		// fragments.
		client = MyHttpClient.getMyHttpClient(((MyApplication)getApplication()).getHttpClient());
		mViewPager = (ViewPager) findViewById(R.id.collection_viewpager);
		text[0] = (TextView) findViewById(R.id.collection_store);
		text[1]=(TextView)findViewById(R.id.collection_shop);
		text[2] = (TextView) findViewById(R.id.share_shop);
		text[0].setSelected(true);// 设置默认显示为Tab0
		initViewPager();
		// 设置点击监听,文本、切换fragment
		text[0].setOnClickListener(new OnClick(0));
		text[1].setOnClickListener(new OnClick(1));
		text[2].setOnClickListener(new OnClick(2));
	}
	/**
	 * 切换界面--ViewPager
	 */
	private void initViewPager() {
		mFragments = new ArrayList<Fragment>();
		// 向集合中添加Fragment
		mFragments.add(new CollectionStoreFragment(client,this));
		mFragments.add(new CollectionGoodsFragment(client,false,this));
		mFragments.add(new CollectionGoodsFragment(client,true,this));
		mAdapter_view = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
		// A reload builds three new fragments with the same arguments and gives them to the
		// adapter in the same order.
		mAdapter_view.setOnReloadListener(new MyPagerAdapter.OnReloadListener() {
			@Override
			public void onReload() {
				List<Fragment> list = new ArrayList<Fragment>();
				list.add(new CollectionStoreFragment(client,CollectionActivity.this));
				list.add(new CollectionGoodsFragment(client,false,CollectionActivity.this));
				list.add(new CollectionGoodsFragment(client,true,CollectionActivity.this));
				mAdapter_view.setPagerItems(list);
			}
		});
		mViewPager.setAdapter(mAdapter_view);
		// With three pages, a limit of 3 keeps every page alive when it is off screen.
		mViewPager.setOffscreenPageLimit(3);
		// viewpager的状态改变监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// 设置当前选中的Tab为Selected(被选中)的状态,更新背景及文字
				text[arg0].setSelected(true);
				// 设置原来选中的Tab为UnSelected(未选中)的状态
				text[Cursor].setSelected(false);
				// 记录当前的光标位置
				Cursor = arg0;
			}
		});
	}
	/**
	 * 按钮点击事件监听
	 */
	class OnClick implements View.OnClickListener {
		int Id;
		public OnClick(int id) {
			// 序号Id说明：0-第1个Fragment、1-第2个Fragment、2-第3个Fragment
			Id = id;
		}
		@Override
		public void onClick(View arg0) {
			// 切换到对应页面
			mViewPager.setCurrentItem(Id);
			switch (arg0.getId()) {
			case R.id.collection_store:
				text[0].setSelected(true);
				if (Cursor != 0)
					text[Cursor].setSelected(false);
				Cursor = 0;
				break;
			case R.id.collection_shop:
				text[1].setSelected(true);
				if (Cursor != 1)
					text[Cursor].setSelected(false);
				Cursor = 1;
				break;
			case R.id.share_shop:
				text[2].setSelected(true);
				if (Cursor != 2)
					text[Cursor].setSelected(false);
				Cursor = 2;
				break;
			}
		}
	}
	/**
	 * Static, so the two-press window is shared by every instance of this activity.
	 */
	private static Boolean isExit = false;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of back is consumed; repeats, key-ups and other keys go to
		// the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0)// 第一次按下返回键
			exitBy2Click(); // 调用双击退出函数
		else
			return super.dispatchKeyEvent(event);
		return true;
	}
	/**
	 * The first press sets isExit and schedules a reset 2000 ms later on the timer's thread. A
	 * second press inside that window finishes all activities and calls System.exit(0). Each press
	 * creates a Timer, but only the first one schedules anything.
	 */
	private void exitBy2Click() {
		final Timer tExit = new Timer();
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					// Cancelling after the single task ends the timer's background thread.
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
			
		} else {
			MyApplication.getInstance().finishAllActivity();//结束所有Activity
			System.exit(0);
		}
	}
}
