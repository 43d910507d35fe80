/*
 * Drives the store screen. For the merchant's own store it covers the paired category tabs and
 * pages, recreation, search, deleting goods, pull to refresh and the more menu. It then covers
 * failing store calls, and a buyer viewing and collecting another store. Other tests reuse the
 * static helpers store, grid, names and search.
 */
package com.example.wsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.itcast.utils.MyPagerAdapter;

import com.example.in.Json_imgdetails;
import com.example.wsb.wxapi.LoginActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTest {

	/** The store screen once its data has loaded. */
	static HomeActivity store(Intent intent) throws Exception {
		// A null intent opens the default store; the first grid child shows that the goods have
		// loaded and been laid out.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		waitFor(() -> home.mAdapter_view != null && grid(home, 0).getChildCount() > 0);
		return home;
	}

	static ViewPager pager(Activity home) {
		return (ViewPager) home.findViewById(R.id.id_viewpager);
	}

	/** The goods grid of store page i (HomeActivity or MainActivity), shown and laid out. */
	static GridView grid(final Activity home, int i) throws Exception {
		// Makes page i current so that its fragment is set up and its view can be read.
		pager(home).setCurrentItem(i);
		final View page = ((MyPagerAdapter) pager(home).getAdapter()).getItem(i).getView();
		// When the page has no view yet, an empty detached grid is returned, so callers see zero
		// goods.
		if (page == null) {
			return new GridView(home);
		}
		GridView grid = (GridView) page.findViewById(R.id.rotate_header_grid_view);
		// Also stops on an empty category, which never gets children.
		waitFor(() -> grid.getChildCount() > 0 || grid.getAdapter().getCount() == 0);
		return grid;
	}

	/** The goods names of a grid's rows, as its adapter shows them. */
	static String names(GridView grid) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Rows are built straight from the adapter, so the names include rows that are not
			// laid out on screen.
			names.append(text(grid.getAdapter().getView(i, null, grid), R.id.goodsname_tv)).append(' ');
		}
		return names.toString().trim();
	}

	/** Searches a store (HomeActivity or MainActivity) for a word and returns the results grid once it shows them. */
	static GridView search(Activity home, String word) throws Exception {
		home.findViewById(R.id.title_back_search).performClick();
		EditText search = (EditText) home.findViewById(R.id.edit_serch_goods);
		search.setText(word);
		// Enter starts the search; the wait covers the server's answer and the grid being shown.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		GridView results = (GridView) home.findViewById(R.id.ViewPager_grid);
		waitFor(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() > 0);
		return results;
	}

	static Intent otherStore() {
		// Opens shop 2, a different store from the merchant's, by passing its id and goods-list
		// URL.
		return new Intent().putExtra("Data", "2").putExtra("Url", "http://www.mall.example/?index.php&g=Appsapi&a=goodslist");
	}

	@Test
	public void merchantStoreShowsItsCategoriesAndGoodsWithTabsAndPagesPaired() throws Exception {
		login("merchant", "123456");
		HomeActivity home = store(null);
		assertEquals("优品小店", text(home.getWindow().getDecorView(), R.id.textView1));
		assertEquals(View.GONE, home.findViewById(R.id.title_back).getVisibility());
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.mRadioGroup_content);
		String[] names = { "首页", "上衣", "裤子", "鞋子" };
		// Tabs and pages come in pairs: four tabs (home plus three categories) and four pages.
		assertEquals(names.length, tabs.getChildCount());
		assertEquals(names.length, pager(home).getAdapter().getCount());
		int inCategories = 0;
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(tabs, i));
			if (i > 0) {
				// Sums the category counts; the home page must hold as many goods as all the
				// categories together.
				inCategories += grid(home, i).getAdapter().getCount();
			}
		}
		GridView all = grid(home, 0);
		assertEquals(inCategories, all.getAdapter().getCount());
		View first = all.getChildAt(0);
		assertEquals("纯棉T恤", text(first, R.id.goodsname_tv));
		// Cells show the code and the price with prefixes, and shorten the add time to month, day
		// and time.
		assertEquals("货号:HH101", text(first, R.id.goodscode_tv));
		assertEquals("￥:59", text(first, R.id.goodsprice_tv));
		assertEquals("12-01 10:00", text(first, R.id.goodsaddtime_tv));
		all.performItemClick(first, 0, 0);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals("101", details.getStringExtra("goodsid"));
		// Goods from the merchant's own store open with the bool extra set.
		assertTrue(details.getBooleanExtra("bool", false));
		assertEquals("纯棉T恤 格子衬衫", names(grid(home, 1)));

		// A tab click moves the pager and selects that tab, and a pager move selects the matching
		// tab and deselects the old one.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager(home).getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertEquals("牛仔裤 休闲短裤", names(grid(home, 2)));
		pager(home).setCurrentItem(1);
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(2).isSelected());
	}

	@Test
	public void recreatedStoreLoadsItsPagesAgain() throws Exception {
		login("merchant", "123456");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> controller.get().mAdapter_view != null);
		// Recreation must load the pages again, so the checks read the new activity instead of the
		// old one.
		controller.recreate();
		HomeActivity again = controller.get();
		waitFor(() -> again.mAdapter_view != null && grid(again, 0).getChildCount() > 0);
		assertEquals("纯棉T恤 格子衬衫", names(grid(again, 1)));
	}

	@Test
	public void searchShowsResultsUntilTextIsClearedOrBackAndOpensDetails() throws Exception {
		login("merchant", "123456");
		HomeActivity home = store(null);
		GridView results = search(home, "裤");
		EditText search = (EditText) home.findViewById(R.id.edit_serch_goods);
		// Search hides the pager area while results show.
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ViewPager).getVisibility());
		assertEquals("牛仔裤 休闲短裤", names(results));

		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(Goodsdetails.class.getName(), details.getComponent().getClassName());
		// A search result passes its full goods details, including the category, in the Date
		// extra.
		assertEquals("裤子", ((Json_imgdetails) details.getSerializableExtra("Date")).getCatname());

		// Back closes the results and shows the pager again.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ViewPager).getVisibility());
		// Forces the results visible again to check that clearing the text also hides them.
		results.setVisibility(View.VISIBLE);
		search.setText("x");
		search.setText("");
		assertEquals(View.GONE, results.getVisibility());
		// A second tap on the search icon hides the search box.
		home.findViewById(R.id.title_back_search).performClick();
		assertEquals(View.GONE, search.getVisibility());
	}

	@Test
	public void deletingFromACategoryPageRemovesTheGoodsEverywhere() throws Exception {
		login("merchant", "123456");
		HomeActivity home = store(null);
		GridView shoes = grid(home, 3);
		assertEquals("帆布鞋", names(shoes));
		// On the merchant's own goods, the Collection button deletes the goods.
		shoes.getChildAt(0).findViewById(R.id.Collection).performClick();
		waitForToast("删除成功");
		// After deletion the category page and the home page both lose the goods, and a new store
		// screen does too, so the server has removed it.
		waitFor(() -> grid(home, 3).getAdapter().getCount() == 0);
		assertFalse(names(grid(home, 0)).contains("帆布鞋"));
		HomeActivity again = store(null);
		assertFalse(names(grid(again, 0)).contains("帆布鞋"));
	}

	@Test
	public void pullToRefreshReloadsTheStore() throws Exception {
		login("merchant", "123456");
		HomeActivity home = store(null);
		// Kept to detect the refresh: the adapter's first page must become a different fragment
		// object, and refreshing must then have stopped.
		Object before = ((MyPagerAdapter) pager(home).getAdapter()).getItem(0);
		PtrFrameLayout frame = (PtrFrameLayout) home.findViewById(R.id.rotate_header_grid_view_frame);
		frame.autoRefresh(true);
		assertTrue(frame.isRefreshing());
		waitFor(() -> ((MyPagerAdapter) pager(home).getAdapter()).getItem(0) != before);
		assertEquals(4, pager(home).getAdapter().getCount());
		assertEquals("纯棉T恤 格子衬衫", names(grid(home, 1)));
		assertFalse(((PtrFrameLayout) home.findViewById(R.id.rotate_header_grid_view_frame)).isRefreshing());
	}

	@Test
	public void moreMenuOpensNoticeQqChatCopiesWeChatIdAndDials() throws Exception {
		login("merchant", "123456");
		HomeActivity home = store(null);
		home.findViewById(R.id.More).performClick();
		// The menu is the latest popup window the app showed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View menu = popup.getContentView();
		menu.findViewById(R.id.Shang_Jia_GongGao).performClick();
		// Each menu entry starts a view intent: first the shop notice page, then a chat link
		// carrying the shop's contact number.
		assertEquals("http://www.shop.example/index.php?a=shows&id=2", nextStarted(home).getDataString());
		menu.findViewById(R.id.Ke_FuQQ).performClick();
		assertEquals("http://wpa.qq.com/msgrd?v=3&uin=10001&site=qq&menu=yes", nextStarted(home).getDataString());
		menu.findViewById(R.id.Wei_Xin_hao).performClick();
		ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		// The chat id is copied to the clipboard rather than starting an activity.
		assertEquals("youpin_wx", clipboard.getText().toString());
		menu.findViewById(R.id.Bo_Da_DianHua).performClick();
		Intent call = nextStarted(home);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Dialling places the call directly with the shop's phone number.
		assertEquals("tel:13800000001", call.getDataString());
	}

	@Test
	public void storeInfoOrCollectingThatFailsSaysSo() throws Exception {
		// Set before login so the app's first request already uses the failing client; only store
		// info and store collecting answer 502.
		failing(502, "getshopinfo", "collectshop");
		login("buyer", "123456");
		HomeActivity home = store(otherStore());
		home.findViewById(R.id.More).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.Ke_FuQQ).performClick();
		// The contact entry depends on the failed store-info call, so it shows the network toast
		// and starts nothing.
		assertEquals("网络连接异常，请连接网络", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		ShadowToast.reset();
		home.findViewById(R.id.text_tv).performClick();
		// Collecting the store fails the same way, asynchronously.
		waitForToast("网络连接异常，请连接网络");
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void anotherStoreCollectsTheStoreAndItsGoodsAndGoesBack() throws Exception {
		HomeActivity home = store(otherStore());
		assertEquals("时尚衣橱", text(home.getWindow().getDecorView(), R.id.textView1));
		home.findViewById(R.id.text_tv).performClick();
		// A visitor who is not logged in is sent to login with the Collect flag when trying to
		// collect.
		Intent login = nextStarted(home);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("Collect", false));

		login("buyer", "123456");
		home.findViewById(R.id.text_tv).performClick();
		waitForToast("收藏成功");
		ShadowToast.reset();
		View first = grid(home, 0).getChildAt(0);
		// In another store, each goods cell offers collecting.
		assertEquals("收藏", text(first, R.id.Delete));
		first.findViewById(R.id.Collection).performClick();
		waitForToast("收藏成功");
		ShadowToast.reset();
		grid(home, 2).getChildAt(0).findViewById(R.id.Collection).performClick();
		waitForToast("收藏成功");
		// The server's collected lists confirm both goods, one from the home page and one from
		// page 2, and the store itself.
		String collected = HttpSteps.get("http://www.mall.example/index.php?g=Member&a=collectgoodslist");
		assertTrue(collected, collected.contains("碎花连衣裙") && collected.contains("真丝围巾"));
		assertTrue(HttpSteps.get("http://www.mall.example/index.php?g=Member&a=collectshoplist").contains("时尚衣橱"));

		home.findViewById(R.id.title_back).performClick();
		assertEquals(TabHostActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		// Back from another store returns to the tab host and closes this screen.
		assertTrue(home.isFinishing());
	}
}
