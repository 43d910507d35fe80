/*
 * Pager adapter over a replaceable fragment list. reLoad only forwards to the listener, while
 * setPagerItems swaps the list and notifies the pager. The pager then rebuilds every page because
 * getItemPosition reports each one as gone.
 */
package cn.itcast.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment页面适配器；reLoad()请监听者重建页面，setPagerItems()换上新页面
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;
	private OnReloadListener onReloadListener;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/** 每次刷新都重建所有页面，旧的页面不再显示 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setOnReloadListener(OnReloadListener onReloadListener) {
		this.onReloadListener = onReloadListener;
	}

	public void reLoad() {
		// With no listener set, reLoad does nothing.
		if (onReloadListener != null) {
			onReloadListener.onReload();
		}
	}

	public void setPagerItems(List<Fragment> items) {
		// The new list is kept by reference.
		fragments = items;
		notifyDataSetChanged();
	}

	public interface OnReloadListener {
		void onReload();
	}
}
