/*
 * Tests the store screen MainActivity, opened with Data and Url extras. It covers goods loaded
 * into category grids, recreation, search, the More menu and pull-to-refresh. controller builds
 * the screen with those extras, loaded polls until the pager adapter exists and the first grid has
 * children, and store combines the two. grid, names and search come from HomeActivityTest, so the
 * same helpers check both screens.
 */
package com.example.wsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.example.wsb.HomeActivityTest.grid;
import static com.example.wsb.HomeActivityTest.names;
import static com.example.wsb.HomeActivityTest.search;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import cn.itcast.utils.MyPagerAdapter;

import com.example.upactivity.MainActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	private static ActivityController<MainActivity> controller() {
		// Every build here gets both extras, the same as in LeaveAppTest.
		Intent intent = new Intent().putExtra("Data", "1").putExtra("Url", "http://www.mall-service.example/?index.php&g=Appsapi&a=goodslist");
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	private static MainActivity loaded(MainActivity main) throws Exception {
		// The && test checks mAdapter_view first, so grid is asked for only once the adapter
		// exists; children in grid 0 mark that goods have arrived.
		waitFor(() -> main.mAdapter_view != null && grid(main, 0).getChildCount() > 0);
		return main;
	}

	private MainActivity store() throws Exception {
		return loaded(controller().get());
	}

	@Test
	public void storeShowsGoodsAndCategoriesAndAnImageOpensDetails() throws Exception {
		MainActivity main = store();
		assertEquals("优品小店", text(main.getWindow().getDecorView(), R.id.textView1));
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.mRadioGroup_content);
		// Child 2 of the category strip is 裤子, and grid 2 holds its goods, so strip and grid
		// indices line up.
		assertEquals("裤子", text(tabs, 2));
		assertEquals("牛仔裤 休闲短裤", names(grid(main, 2)));
		View first = grid(main, 2).getChildAt(0);
		// On this screen the collection control on each goods cell is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.Collection).getVisibility());
		// Both the image click and the grid item click must open details for goods 103; the image
		// click also passes bool as false.
		first.findViewById(R.id.grid_imagefl).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals("103", details.getStringExtra("goodsid"));
		// The default is true, so this fails if the bool extra is missing as well as if it is
		// true.
		assertFalse(details.getBooleanExtra("bool", true));
		grid(main, 2).performItemClick(first, 0, 0);
		assertEquals("103", shadowOf(main).getNextStartedActivity().getStringExtra("goodsid"));
	}

	@Test
	public void recreatedStoreLoadsItsPagesAgain() throws Exception {
		ActivityController<MainActivity> controller = controller();
		loaded(controller.get());
		// recreate destroys and rebuilds the activity, so loaded is applied to the new instance
		// from controller.get().
		controller.recreate();
		assertEquals("纯棉T恤 格子衬衫", names(grid(loaded(controller.get()), 1)));
	}

	@Test
	public void enterSearchesTheStoreAndBackRestoresThePages() throws Exception {
		MainActivity main = store();
		GridView results = search(main, "衬衫");
		assertEquals("格子衬衫", names(results));
		// Only the down event is sent; it alone must hide the results and show the pager again.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ViewPager).getVisibility());
	}

	@Test
	public void menuCallsOpensQqChatAndCopiesTheWeChatId() throws Exception {
		MainActivity main = store();
		main.findViewById(R.id.More).performClick();
		// The popup is taken from the shadow and its listener called directly, since menu items
		// are not views that can be clicked.
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		PopupMenu.OnMenuItemClickListener listener = shadowOf(menu).getOnMenuItemClickListener();
		Menu items = menu.getMenu();
		listener.onMenuItemClick(items.findItem(R.id.open));
		assertEquals("tel:13800000001", shadowOf(main).getNextStartedActivity().getDataString());
		listener.onMenuItemClick(items.findItem(R.id.close));
		assertEquals("http://wpa.qq.com/msgrd?v=3&uin=10001&site=qq&menu=yes", shadowOf(main).getNextStartedActivity().getDataString());
		// The third item is picked by position 2, not by id.
		listener.onMenuItemClick(items.getItem(2));
		assertEquals("youpin_wx", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void menuWithoutTheStoreInfoSaysSo() throws Exception {
		// The shop info request is set up to fail before the store opens, so the call action has
		// no number to dial.
		failing(502, "getshopinfo");
		MainActivity main = store();
		main.findViewById(R.id.More).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.open));
		assertEquals("网络连接异常，请连接网络", ShadowToast.getTextOfLatestToast());
		// No dial intent may be started when the shop info is missing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void pullToRefreshRebuildsThePages() throws Exception {
		MainActivity main = store();
		// The first page object is kept so a rebuild can be detected by reference.
		Object before = ((MyPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter()).getItem(0);
		((PtrFrameLayout) main.findViewById(R.id.rotate_header_grid_view_frame)).autoRefresh(true);
		// != compares identity, so the wait ends when a new page object replaces the old one, even
		// if the goods are the same.
		waitFor(() -> ((MyPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter()).getItem(0) != before);
		assertEquals("纯棉T恤 格子衬衫", names(grid(main, 1)));
	}
}
