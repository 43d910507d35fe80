/*
 * Binds a grid of goods rows from a List<JsonDate>, showing each goods' image, name, code, price
 * and add time as stored, with no prefixes or trimming. The row count follows dates alone while
 * imageIDs is indexed by the same position, so imageIDs must be at least as long as dates. A null
 * dates list gives an empty grid.
 */
package cn.itcast.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.in.Asyn;
import com.example.in.JsonDate;
import com.example.wsb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/********************************************************************
 * 分类界面底部说明栏内GridView适配器
 *
 *
 * ******************************************************************/
public class GridView_fenlei extends BaseAdapter
{
    private Context mContext;
    List<JsonDate> dates;
    Asyn asyn;
    private Integer[] imageIDs = {};
    ImageLoader imageLoader;

    public GridView_fenlei(Context c, Integer[] imageIDs, List<JsonDate> container)
    {
        mContext = c;
        this.imageIDs = imageIDs;
        this.dates = container;
        Log.d("wg", dates + "con" + container);
        Asyn.loader(mContext);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount()
    {
        int count = 0;
        // dates is checked for null only here; getView relies on a count of 0 so it never indexes
        // a null list.
        if (this.dates == null)
        {
            count = 0;
        } else
        {
            count = dates.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled row reuses the holder from its tag, so views are looked up once per inflated
        // row; only five of grid_item_fl's views are used.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_fl, null, false);
            holder.grid_image = (ImageView) convertView.findViewById(R.id.grid_imagefl);
            holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname_tv);
            holder.goods_code = (TextView) convertView.findViewById(R.id.goodscode_tv);
            holder.price = (TextView) convertView.findViewById(R.id.goodsprice_tv);
            holder.addtime = (TextView) convertView.findViewById(R.id.goodsaddtime_tv);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loads this row's own goods image. The setImageResource call that follows sets the row's
        // local image at once.
        imageLoader.displayImage("http://www.shop.example/" + dates.get(position).getGoodsimage(), holder.grid_image, Asyn.Options());
        // Throws ArrayIndexOutOfBoundsException when imageIDs is shorter than dates, for example
        // at row 5 with a five-element array.
        holder.grid_image.setImageResource(imageIDs[position]);
        holder.goodsname.setText(dates.get(position).getGoodsname());
        holder.goods_code.setText(dates.get(position).getGoods_code());
        holder.price.setText(dates.get(position).getPrice());
        holder.addtime.setText(dates.get(position).getAddtime());
        return convertView;
    }

    /**
     * Private row holder, separate from cn.itcast.utils.ViewHolder, holding only the five views
     * this grid fills.
     */
    class ViewHolder
    {
        ImageView grid_image;
        TextView goodsname;
        TextView goods_code;
        TextView price;
        TextView addtime;

    }

}
