/*
 * Shows one goods image in DragImage. The path comes from the zoomoutpath extra, is appended to
 * the shop server base, and loads with the cached options.
 */
package com.example.wsb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.example.in.Asyn;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 放大查看商品主图
 */
public class zoomoutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoomout);
		ImageView image = (ImageView) findViewById(R.id.DragImage);
		ImageLoader.getInstance().displayImage("http://www.shop.example/" + getIntent().getStringExtra("zoomoutpath"), image, Asyn.Options());
	}
}
