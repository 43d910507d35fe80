/*
 * Binds an about-us list in which each row shows a name, a description and two images, all taken
 * from four parallel arrays indexed by position. The row count comes from the logo array alone, so
 * the two string arrays and the second image array must each be at least as long; a null logo
 * array gives an empty list.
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

import com.example.wsb.R;

/**
 * 关于我们ListView适配器
 */
public class List_aboutusAdapter extends BaseAdapter
{
    Context context;
    private Integer[] companylogo = {};//公司图片
    private Integer[] companylogo_img = {};//公司商标
    String[] str_companyname;//公司名称
    String[] str_companydisc;//公司描述
    TextView companyname;
    TextView companydisc;
    GridView grid_company;

    public List_aboutusAdapter(Context cont, Integer[] logo, Integer[] mlogo, String[] companyname, String[] companydisc)
    {
        context = cont;
        companylogo = logo;
        companylogo_img = mlogo;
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
        // Views are looked up only when a row is inflated; a recycled row takes its Holder from
        // the tag and all four views are refilled below, so no earlier row's text or image stays.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.listitem_aboutus, null);
            holder = new Holder();
            holder.companyname = (TextView) convertView
                    .findViewById(R.id.text_companynameus);
            holder.companydisc = (TextView) convertView.findViewById(R.id.text_companydiscus);
            holder.companylogo = (ImageView) convertView.findViewById(R.id.companypublicity);
            holder.companylogo_img = (ImageView) convertView.findViewById(R.id.companycontent);
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }
        holder.companyname.setText(str_companyname[position]);

        holder.companydisc.setText(str_companydisc[position]);
        holder.companylogo.setImageResource(companylogo[position]);
        holder.companylogo_img.setImageResource(companylogo_img[position]);

        return convertView;
    }

    class Holder
    {
        TextView companyname;
        TextView companydisc;
        ImageView companylogo_img;
        ImageView companylogo;
    }
}
