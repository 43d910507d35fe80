/*
 * Exercises the goods details screen. It covers the fields and image grid of a merchant's own
 * goods, failure when the goods request has no connection or gets a 502, a missing order link, and
 * sharing with and without the sharing apps. It also covers sharing a search result and opening
 * the zoom view and the image pager.
 */
package com.example.wsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.in.Json_imgdetails;
import com.loveplusplus.demo.image.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsdetailsTest extends AppTest {

	/**
	 * Opens details for a goods id with the bool extra given as own. It returns once the grid has
	 * an adapter, which means the goods data has arrived.
	 */
	private static Goodsdetails details(String goodsid, boolean own) throws Exception {
		Intent intent = new Intent().putExtra("goodsid", goodsid).putExtra("bool", own);
		Goodsdetails details = Robolectric.buildActivity(Goodsdetails.class, intent).setup().get();
		waitFor(() -> ((GridView) details.findViewById(R.id.goods_detail_grid)).getAdapter() != null);
		return details;
	}

	@Test
	public void ownGoodsShowsItsDetailsAndOrderLink() throws Exception {
		login("merchant", "123456");
		HomeActivityTest.store(null);
		Goodsdetails details = details("101", true);
		View page = details.getWindow().getDecorView();
		assertEquals("纯棉T恤", text(page, R.id.goodsname));
		assertEquals("优品小店", text(page, R.id.ShopName));
		assertEquals("分类：上衣", text(page, R.id.catname));
		assertEquals("品牌：优品", text(page, R.id.pin_pai));
		assertEquals("货号：HH101", text(page, R.id.goods_code));
		assertEquals("上架时间：2026-12-01 10:00", text(page, R.id.shangjia_time));
		assertEquals("建议零售价：99元", text(page, R.id.sug_price));
		assertEquals("价格：59元", text(page, R.id.price));
		assertEquals("颜色：白色 红色", text(page, R.id.goods_yanse));
		assertEquals("尺码：M L XL", text(page, R.id.goods_xinghao));
		// Goods 101 has three image paths, so the grid has three cells.
		assertEquals(3, ((GridView) details.findViewById(R.id.goods_detail_grid)).getAdapter().getCount());
		details.findViewById(R.id.guan_wang_xia_dan).performClick();
		// The order button starts an activity whose data is the goods' order link.
		assertEquals("http://www.mall.example/order/101", shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void detailsThatFailToLoadSaySoAndClose() throws Exception {
		// Runs both failure kinds, only for the usergoods call: status 0 drops the connection and
		// 502 replaces the answer status.
		for (int status : new int[] { 0, 502 }) {
			failing(status, "usergoods");
			// Clearing toasts lets the second loop's wait see a new toast rather than the first
			// loop's.
			ShadowToast.reset();
			Intent intent = new Intent().putExtra("goodsid", "102").putExtra("bool", false);
			Goodsdetails details = Robolectric.buildActivity(Goodsdetails.class, intent).setup().get();
			waitForToast("网络连接异常，请连接网络");
			// On failure the loading dialog must be dismissed and the screen closed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(details.isFinishing());
		}
	}

	@Test
	public void goodsWithoutOrderLinkSaysSo() throws Exception {
		Goodsdetails details = details("102", false);
		details.findViewById(R.id.guan_wang_xia_dan).performClick();
		assertEquals("暂时没有下单地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingNeedsTheAppAndThenRecordsTheShare() throws Exception {
		login("buyer", "123456");
		Goodsdetails details = details("202", false);
		// With activity checking on, starting an activity that nothing installed handles fails,
		// which is how the missing sharing apps are reproduced.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		details.findViewById(R.id.qq_share_tv2).performClick();
		assertEquals("请安装空间!", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.wechat_share_tv2).performClick();
		assertEquals("请安装微信!", ShadowToast.getTextOfLatestToast());

		// Turning checking off lets the share intent start, so it can be read back.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		details.findViewById(R.id.wechat_share_tv2).performClick();
		Intent share = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		// Three streams are attached, and the description extra carries the goods introduction.
		assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		assertTrue(share.getStringExtra("Kdescription").contains("【介绍】：长款连衣裙"));
		// The share is recorded asynchronously; afterwards the server's shared list names the
		// goods.
		waitForToast("分享成功");
		assertTrue(HttpSteps.get("http://www.mall.example/index.php?g=Member&a=sharegoodslist").contains("长款连衣裙"));
	}

	@Test
	public void sharingFromASearchResultRecordsThatGoods() throws Exception {
		login("merchant", "123456");
		HomeActivity home = HomeActivityTest.store(null);
		GridView results = HomeActivityTest.search(home, "裤");
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		// Details are built from the intent the search result started, and the share the server
		// records must name the searched goods.
		Goodsdetails details = Robolectric.buildActivity(Goodsdetails.class, open).setup().get();
		details.findViewById(R.id.wechat_share_tv2).performClick();
		waitForToast("分享成功");
		assertTrue(HttpSteps.get("http://www.mall.example/index.php?g=Member&a=sharegoodslist").contains("牛仔裤"));
	}

	@Test
	public void mainImageOpensTheZoomedImage() throws Exception {
		Goodsdetails details = details("103", false);
		details.findViewById(R.id.goodsimg).performClick();
		Intent zoom = shadowOf(details).getNextStartedActivity();
		// The main image's relative path is passed on to the zoom screen.
		assertEquals("images/blue.png", zoom.getStringExtra("zoomoutpath"));
		zoomoutActivity zoomed = Robolectric.buildActivity(zoomoutActivity.class, zoom).setup().get();
		ImageView image = (ImageView) zoomed.findViewById(R.id.DragImage);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		// The decoded bitmap's width confirms that the served image arrived.
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void gridImageOpensThePagerAtThatImage() throws Exception {
		Goodsdetails details = details("103", false);
		GridView grid = (GridView) details.findViewById(R.id.goods_detail_grid);
		// Waits for at least two cells so that the second one can be clicked.
		waitFor(() -> grid.getChildCount() > 1);
		// Clicking position 1 must open the pager at the second image (2/3), and moving to item 2
		// then shows 3/3.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent open = shadowOf(details).getNextStartedActivity();
		assertEquals(3, ((Json_imgdetails) open.getSerializableExtra("image_urls")).getGoodsimages().size());
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
		assertEquals("2/3", text(pager.getWindow().getDecorView(), R.id.indicator));
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2);
		assertEquals("3/3", text(pager.getWindow().getDecorView(), R.id.indicator));
	}
}
