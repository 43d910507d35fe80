/*
 * Checks the collection screen against the server. After logging in, it seeds one collected shop,
 * one collected goods and one shared goods. It then walks the three pages by tab click and by
 * swipe, opens a shop and a goods item, and cancels both collections.
 */
package com.example.wsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollectionActivityTest extends AppTest {

	/** The list or grid of collection page i, once its rows are shown. */
	private static AbsListView page(CollectionActivity collection, int i) throws Exception {
		((ViewPager) collection.findViewById(R.id.collection_viewpager)).setCurrentItem(i);
		View root = collection.mAdapter_view.getItem(i).getView();
		// Page 0 shows collected shops in a list; pages 1 and 2 show goods in a grid.
		AbsListView list = (AbsListView) root.findViewById(i == 0 ? R.id.Collection_List : R.id.Collection_Grid);
		// Waits until every adapter row has a child view, so getChildAt can find each row.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	@Test
	public void collectionsShowByTabOrSwipeAndOpenOrCancelItems() throws Exception {
		login("fashion", "123456");
		// Seeds server data before the screen loads: shop 1 and goods 101 are collected, and goods
		// 102 is shared.
		HttpSteps.post("http://www.mall.example/index.php?g=Member&a=collectshop", "userid", "1");
		HttpSteps.post("http://www.mall.example/index.php?g=Member&a=collectgoods", "goodsid", "101");
		HttpSteps.post("http://www.mall.example/index.php?g=Member&a=sharegoods", "goodsid", "102");
		CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ViewPager pager = (ViewPager) collection.findViewById(R.id.collection_viewpager);

		View store = page(collection, 0).getChildAt(0);
		assertEquals("优品小店", text(store, R.id.Collection_name));
		assertTrue(text(store, R.id.Collection_time).startsWith("收藏时间："));
		AbsListView stores = page(collection, 0);
		stores.performItemClick(store, 0, 0);
		// Opening a collected shop starts the store screen with that shop's id as Data.
		Intent open = shadowOf(collection).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("Data"));

		collection.findViewById(R.id.collection_shop).performClick();
		assertEquals(1, pager.getCurrentItem());
		// Tab headers follow the pager: only the header of the selected page is selected.
		assertTrue(collection.findViewById(R.id.collection_shop).isSelected());
		assertFalse(collection.findViewById(R.id.collection_store).isSelected());
		View goods = page(collection, 1).getChildAt(0);
		assertEquals("纯棉T恤", text(goods, R.id.goodsname_tv));
		goods.findViewById(R.id.grid_imagefl).performClick();
		assertEquals("101", shadowOf(collection).getNextStartedActivity().getStringExtra("goodsid"));

		// Moving the pager directly must move the header selection too.
		pager.setCurrentItem(2);
		assertTrue(collection.findViewById(R.id.share_shop).isSelected());
		assertFalse(collection.findViewById(R.id.collection_shop).isSelected());
		View shared = page(collection, 2).getChildAt(0);
		assertEquals("格子衬衫", text(shared, R.id.goodsname_tv));
		// Shared goods offer no collect button.
		assertEquals(View.GONE, shared.findViewById(R.id.Collection).getVisibility());

		page(collection, 0).getChildAt(0).findViewById(R.id.bt_Collection).performClick();
		// Cancelling is asynchronous, so the test waits for the toast before it checks the emptied
		// list.
		waitForToast("取消收藏成功");
		assertEquals(0, page(collection, 0).getAdapter().getCount());
		View collected = page(collection, 1).getChildAt(0);
		// The goods page labels its button as cancelling the collection, and a click removes the
		// row once the server answers.
		assertEquals("取消收藏", text(collected, R.id.Delete));
		collected.findViewById(R.id.Collection).performClick();
		waitFor(() -> page(collection, 1).getAdapter().getCount() == 0);
	}
}
