/*
 * Public view references for one grid_item_fl row, filled once when GridViewAdapter inflates the
 * row and then kept in its tag.
 */
package cn.itcast.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder
{
    public ImageView grid_image;
    public TextView goodsname;
    public TextView goods_code;
    public TextView price;
    public TextView addtime;
    public TextView delete;
    public ImageView Batch_delete;
    public ImageView iv_delete;
    public LinearLayout Collection;
}
