/*
 * Binds a list of rows, each showing a logo, a name and a description from three parallel arrays
 * indexed by position, plus a share icon. The row count comes from the logo array alone, so the
 * name and description arrays must be at least as long; a null logo array gives an empty list.
 */
package cn.itcast.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wsb.R;

public class List_zuixinAdapter extends BaseAdapter
{
    Context context;
    private Integer[] companylogo = {};//公司图片
    private Integer[] company_grid = {};//公司的一般图像
    String[] str_companyname;
    String[] str_companydisc;
    TextView companyname;
    TextView companydisc;
    GridView grid_company;

    public List_zuixinAdapter(Context cont, Integer[] logo,
                              Integer[] grid, String[] companyname, String[] companydisc)
    {
        context = cont;
        companylogo = logo;
        company_grid = grid;
        this.str_companyname = companyname;
        this.str_companydisc = companydisc;

    }

    @Override
    public int getCount()
    {
        // 三元表达式 小条件? 成立执行:不成立执行
        int count = companylogo != null ? companylogo.length : 0;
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

        LayoutInflater inflater = LayoutInflater.from(context);
        Holder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.listitem_zhuixin, null);
            holder = new Holder();
            holder.companylogo = (ImageView) convertView
                    .findViewById(R.id.companylogo_zhuixin);
            holder.image_share = (ImageView) convertView.findViewById(R.id.image_share);
            holder.companyname = (TextView) convertView.findViewById(R.id.text_companyname);
            holder.companydisc = (TextView) convertView.findViewById(R.id.text_companydisc);
            holder.grid_company = (GridView) convertView.findViewById(R.id.zuixin_grid);
            // The share listener is attached only when a row is inflated and does not use the
            // position, so a recycled row needs no new listener.
            holder.image_share.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Shows a toast, then constructs a shares object with argument 0; the new
                    // object is not kept.
                    Toast.makeText(context, "share share share test test", 5000).show();
                   new shares(0);
                }
            });
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }

        // Each bind refills the logo, name and description, so a recycled row shows the current
        // position's data.
        holder.companylogo.setImageResource(companylogo[position]);
        holder.companyname.setText(str_companyname[position]);

        holder.companydisc.setText(str_companydisc[position]);

        return convertView;
    }

    class Holder
    {
        TextView companyname;
        TextView companydisc;
        ImageView image_share;
        ImageView companylogo;
        GridView grid_company;
    }
}
