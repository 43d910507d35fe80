/*
 * Builds the main tab bar. Each tab gets an icon-and-label indicator inflated from tab_itme, and
 * its content is an Intent for an activity that the TabHost starts when the tab is opened. Four
 * tabs are always added, and a fifth merchants tab is added only when client.Vip equals "1". init
 * then asks for index 4, the fifth tab.
 */
package com.example.wsb;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.itcast.utils.MyApplication;

import com.example.login.MyHttpClient;
import com.example.upactivity.MainActivity;
import com.example.wsb.wxapi.LoginActivity;

import java.util.List;
import java.util.Map;

public class TabHostActivity extends TabActivity{
	private TabHost tabHost;
	private List<View> listViews;
	private TabWidget tabwidget;
	private List<Map<String, String>> list;
	private MyHttpClient client;
	private String isVip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager2);
		((MyApplication)getApplication()).addActivity(this);
		// Must be set before init, which reads client.Vip.
		client = MyHttpClient.getMyHttpClient(MyApplication.getInstance().getHttpClient());
		
		init();
	}	
	
	void init()
	{	
		tabHost = getTabHost();
		tabHost.setup();
		tabwidget= (TabWidget) findViewById(android.R.id.tabs);
		isVip = getIntent().getStringExtra("Vip");	
		
		data("首页","首页",R.drawable.home_,LoginActivity.class);
		
		data("收藏分享","收藏分享",R.drawable.collection_,CollectionActivity.class);
		data("公告", "公告", R.drawable.contact_,ContactActivity.class);
		data("我的", "我的", R.drawable.my_,MyActivity.class);
		
		// The null check comes first so equals is never called on null; the tab only appears when
		// Vip is exactly "1".
		if((client.Vip!=null)&&(client.Vip.equals("1")))
	       data("商家","商家",R.drawable.merchants_,HomeActivity.class);
		
		// Index 4 exists only when the merchants tab was added; TabHost ignores an out-of-range
		// index, so other users stay on the first tab.
		tabHost.setCurrentTab(4);
	}
	/**
	 * Each call appends a tab, so the order of calls is the tab order; tabSpec is the tab's tag
	 * and Indicator its label.
	 */
	public void data(String tabSpec,String Indicator,int ImageId,Class<?> cls)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.tab_itme, null);
		ImageView tab_image = (ImageView) view.findViewById(R.id.tab_image);
		TextView tab_text =(TextView) view.findViewById(R.id.tab_text);
		tab_image.setImageResource(ImageId);
		tab_text.setText(Indicator);		
		TabHost.TabSpec tab1 = tabHost.newTabSpec(tabSpec)
				.setIndicator(view);	
	
		tab1.setContent(new Intent(TabHostActivity.this,cls));
		tabHost.addTab(tab1);
	}
	
		
	/**
	 * Builds a tab like data, but always for MainActivity, passing the first map's "userid" as
	 * "Data" and a goods-list URL as "Url".
	 */
	public void MainActivity(String tabSpec,String Indicator,int ImageId,Class<?> cls)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.tab_itme, null);
		ImageView tab_image = (ImageView) view.findViewById(R.id.tab_image);
		TextView tab_text =(TextView) view.findViewById(R.id.tab_text);
		tab_image.setImageResource(ImageId);
		tab_text.setText(Indicator);		
		TabHost.TabSpec tab1 = tabHost.newTabSpec(tabSpec)
				.setIndicator(view);
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("Data",list.get(0).get("userid"));
		intent.putExtra("Url","http://www.mall-service.example/?index.php&g=Appsapi&a=goodslist");
	
		tab1.setContent(intent);
		tabHost.addTab(tab1);
	}
	

}
