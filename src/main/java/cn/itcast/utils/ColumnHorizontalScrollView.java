/*
 * Toggles two shadow images after setParam, on each scroll and on each layout. The left one shows
 * once the view is scrolled past the start, and the right one shows while content reaches past the
 * visible right edge.
 */
package cn.itcast.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 分类栏的水平滚动条：左右阴影只在还能向那一侧滚动时显示
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View ll_content;
	private ImageView leftImage;
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, View content, ImageView shadeLeft,
			ImageView shadeRight, View moreColumns, View column) {
		ll_content = content;
		leftImage = shadeLeft;
		rightImage = shadeRight;
		updateShades();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShades();
	}

	private void updateShades() {
		// Layout and scroll callbacks can arrive before setParam supplies the views, so nothing is
		// toggled until then.
		if (ll_content == null) {
			return;
		}
		int scrollX = getScrollX();
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		// Example: content 800 wide, view 300 and scrollX 500 give 800 > 800, which is false, so
		// the right shadow hides at the end.
		rightImage.setVisibility(ll_content.getWidth() > getWidth() + scrollX ? View.VISIBLE : View.GONE);
	}
}
