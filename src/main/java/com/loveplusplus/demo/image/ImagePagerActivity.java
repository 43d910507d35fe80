/*
 * Pages through goods images. The image_urls extra supplies the path list, and an inner adapter
 * creates one ImageView per page and loads it from the shop server. A page listener keeps the
 * indicator at position plus one over the total.
 */
package com.loveplusplus.demo.image;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.in.Asyn;
import com.example.in.Json_imgdetails;
import com.example.wsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片翻页查看，从 image_index 开始，指示器显示“第几张/共几张”
 */
public class ImagePagerActivity extends FragmentActivity {
	private ViewPager pager;
	private TextView indicator;
	/**
	 * Starts empty, so a missing extra or one without images gives zero pages rather than a null
	 * list.
	 */
	private List<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		Json_imgdetails details = (Json_imgdetails) getIntent().getSerializableExtra("image_urls");
		if (details != null && details.getGoodsimages() != null) {
			urls = details.getGoodsimages();
		}
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		// setCurrentItem clamps the index to the page range, so the indicator reads the pager's
		// actual item; for example, image_index 1 with three paths shows 2/3.
		pager.setCurrentItem(index);
		showIndicator(pager.getCurrentItem());
	}

	private void showIndicator(int position) {
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its ImageView itself, so an identity check links a page to its object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePagerActivity.this);
			ImageLoader.getInstance().displayImage("http://www.shop.example/" + urls.get(position), image, Asyn.Options());
			// Every page is a new view, and destroyItem removes it again, so pages the pager
			// releases are not kept.
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
