/*
 * Binds a grid of goods rows, each with an image, name, code, price and trimmed add time, from one
 * of two sources: a List<JsonDate> or the goods list of a json object, chosen by which constructor
 * ran. Tapping a row's image opens Goodsdetails for that goods id. Tapping its Collection area
 * sends a background request whose endpoint depends on HomeActivity.isOwnStore: the goods is
 * deleted for the own store and collected otherwise. The reply is handled on the UI thread, where
 * a successful delete edits HomeActivity's dates and jsons lists and reloads its mAdapter_view, so
 * the context must be a HomeActivity for that path.
 */
package cn.itcast.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.in.Asyn;
import com.example.in.JsonDate;
import com.example.login.MyHttpClient;
import com.example.wsb.Goodsdetails;
import com.example.wsb.HomeActivity;
import com.example.wsb.R;
import com.example.wsb.TabHostActivity;
import com.example.wsb.wxapi.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class GridViewAdapter extends BaseAdapter
{
    /**
     * Static, so every adapter instance shares this one reference; getView assigns it and reads it
     * within the same call, and afterwards it points at the holder of the last row bound.
     */
    public static ViewHolder holder = null;
    private Context mContext;
    /**
     * Row source when built with the list constructor, null otherwise; getCount and getView test
     * it before container2.
     */
    private List<JsonDate> container;
    /**
     * Row source when built with the json constructor; the rows are its getGoodsmessage() entries.
     */
    private json container2;
    private ImageLoader imageLoader;
    private String str_addtime;
    private List<String> list_goodsid = new ArrayList<String>();
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    private MyHttpClient client;
    /**
     * Entry of HomeActivity.jsons that loses the row by position after a successful delete in json
     * mode; only the first constructor sets it.
     */
    private int index;


    /**
     * Builds the adapter in json mode. The HTTP client normally comes from the application's
     * shared client; client1 is used only when that lookup throws NullPointerException.
     */
    public GridViewAdapter(Context mContext, json content, int index, ImageLoader imageLoader, MyHttpClient client1)
    {
        super();
        this.mContext = mContext;
        container2 = content;
        this.imageLoader = imageLoader;
        try
        {
            client = MyHttpClient.getMyHttpClient(((MyApplication) ((Activity) mContext).getApplication()).getHttpClient());
        }catch(NullPointerException e)
        {
            client = client1;
        }

        this.index = index;
    }

    /**
     * Builds the adapter in list mode with no fallback client, so mContext must be an Activity
     * whose application is a MyApplication.
     */
    public GridViewAdapter(Context mContext, List<JsonDate> content, ImageLoader imageLoader)
    {
        super();
        this.mContext = mContext;
        container = content;
        this.imageLoader = imageLoader;
        client = MyHttpClient.getMyHttpClient(((MyApplication) ((Activity) mContext).getApplication()).getHttpClient());
    }

    /**
     * The list wins when both are set; with neither, or a json whose goods list is null, the grid
     * is empty. For example a null list and a json holding 4 goods give 4 rows.
     */
    @Override
    public int getCount()
    {
        int size = 0;
        if (container != null)
        {
            size = container.size();
        } else if (container2 != null && container2.getGoodsmessage() != null)
        {
            size = container2.getGoodsmessage().size();
        }
        return size;
    }

    /**
     * Returns the position itself rather than a goods object, so getItem callers get an Integer.
     */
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

    /**
     * Inflates a row only when there is no recycled view. The delete icon and the "收藏" label are
     * set only at inflate time, so a recycled row keeps the mode HomeActivity.isOwnStore had when
     * the row was first created.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = null;
        if (null == convertView)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_fl,
                    null, false);
            holder.grid_image = (ImageView) view.findViewById(R.id.grid_imagefl);
            holder.Batch_delete = (ImageView) view.findViewById(R.id.Batch_delete);
            holder.goodsname = (TextView) view.findViewById(R.id.goodsname_tv);
            holder.goods_code = (TextView) view.findViewById(R.id.goodscode_tv);
            holder.price = (TextView) view.findViewById(R.id.goodsprice_tv);
            holder.addtime = (TextView) view.findViewById(R.id.goodsaddtime_tv);
            holder.Collection = (LinearLayout) view.findViewById(R.id.Collection);
            holder.iv_delete = (ImageView) view.findViewById(R.id.Iv_Delete);
            holder.delete = (TextView) view.findViewById(R.id.Delete);
            if (!HomeActivity.isOwnStore)
            {
                holder.iv_delete.setVisibility(View.VISIBLE);
                holder.delete.setText("收藏");
            }
            view.setTag(holder);
        } else
        {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();

        }
        // This tests container == null while OnClick tests container2 == null; each constructor
        // sets only one of them, so both pick the same source.
        if (container == null)
        {
            imageLoader.displayImage("http://www.shop.example/" + container2.getGoodsmessage().get(position).getGoodsimage(), holder.grid_image, Asyn.Options());
            str_addtime = container2.getGoodsmessage().get(position).getAddtime();
            // Drops the first three characters and trims the rest: an addtime of "ab: x1" becomes
            // "x1". A value shorter than three characters throws StringIndexOutOfBoundsException,
            // and a null one NullPointerException.
            String straddtime_trim = str_addtime.substring(3).trim();
            list_goodsid.add(container2.getGoodsmessage().get(position).getGoodsid());
            holder.goodsname.setText(container2.getGoodsmessage().get(position).getGoodsname());
            holder.goods_code.setText("货号:" + container2.getGoodsmessage().get(position).getGoods_code());
            holder.price.setText("￥:" + container2.getGoodsmessage().get(position).getPrice());
            holder.addtime.setText(straddtime_trim);
        } else
        {
            imageLoader.displayImage("http://www.shop.example/" + container.get(position).getGoodsimage(), holder.grid_image, Asyn.Options());
            str_addtime = container.get(position).getAddtime();
            String straddtime_trim = str_addtime.substring(3).trim();
            holder.goodsname.setText(container.get(position).getGoodsname());
            holder.goods_code.setText("货号:" + container.get(position).getGoods_code());
            holder.price.setText("￥:" + container.get(position).getPrice());
            holder.addtime.setText(straddtime_trim);
        }

        // Fresh listeners are attached on every bind, replacing the old ones, so a recycled row
        // acts on its current position rather than the one it was inflated for.
        holder.Collection.setOnClickListener(new OnClick(position));
        holder.grid_image.setOnClickListener(new OnItemClick(position));
        return view;
    }

    /**
     * Click handler on the Collection area. Depending on HomeActivity.isOwnStore it either deletes
     * the goods or collects it, then updates the HomeActivity data on the UI thread.
     */
    class OnClick implements View.OnClickListener
    {
        /**
         * Position captured at bind time; it still indexes the list when the click's network reply
         * arrives.
         */
        int position;

        public OnClick(int position)
        {
            this.position = position;
        }

        /**
         * Scans every goods list in HomeActivity.jsons and removes only the first goods whose id
         * equals GoodsId. A null jsons, goods list or stored goods id ends the scan silently
         * through the catch; a null GoodsId simply matches nothing.
         */
        private void remove(String GoodsId)
        {
            try
            {
                for (int i = 0; i < ((HomeActivity) mContext).jsons.size(); i++)
                {
                    for (int j = 0; j < ((HomeActivity) mContext).jsons.get(i).getGoodsmessage().size(); j++)
                    {
                        if (((HomeActivity) mContext).jsons.get(i).getGoodsmessage().get(j).getGoodsid().equals(GoodsId))
                        {
                            ((HomeActivity) mContext).jsons.get(i).getGoodsmessage().remove(j);
                            return;
                        }
                    }
                }
            }catch (NullPointerException e)
            {
            }
        }
        /**
         * Removes the first entry of HomeActivity.dates whose id equals GoodId. It has no catch of
         * its own, so a null stored id throws to the caller, where the UI runnable's catch
         * swallows it.
         */
        private void Remove(String GoodId)
        {
            for (int i = 0; i < ((HomeActivity) mContext).dates.size(); i++)
            {

                if (((HomeActivity) mContext).dates.get(i).getGoodsid().equals(GoodId))
                {
                    ((HomeActivity) mContext).dates.remove(i);
                    break;
                }

            }
        }

        @Override
        public void onClick(View v)
        {
            // Each click sends its own list, so one request carries only the goods tapped.
            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (container2 == null)
            {
                params.add(new BasicNameValuePair("goodsid", container.get(position).getGoodsid()));
            } else
            {
                params.add(new BasicNameValuePair("goodsid", container2.getGoodsmessage().get(position).getGoodsid()));
            }
            // The request runs on a new thread so the UI thread never waits on the network; the UI
            // step is posted back with runOnUiThread whether the request succeeded or failed.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // isOwnStore is read when the thread runs, not when the row was bound, so
                        // it can differ from the mode the row's label shows.
                        if (HomeActivity.isOwnStore)
                        {
                            client.json(client.executeRequest("http://www.shop.example/index.php?g=Member&a=appdelgood", params));
                        } else
                        {
                            client.json(client.executeRequest("http://www.shop.example/index.php?g=Member&a=collectgoods", params));
                        }
                    } catch (ClientProtocolException e)
                    {
                        // Failures are only logged; the UI step below is still posted and shows
                        // whatever Message the client then holds.
                        e.printStackTrace();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }catch(NullPointerException e)
                    {

                    }

                    ((Activity) mContext).runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {

                            try
                            {
                                Toast.makeText(mContext, client.Message, Toast.LENGTH_SHORT).show();
                                if (HomeActivity.isOwnStore)
                                {
                                    // Only Error 1 edits local data and calls
                                    // mAdapter_view.reLoad(); any other value just leaves the
                                    // toast.
                                    if (client.Error == 1)
                                    {
                                        if (container2 == null)
                                        {
                                            if (HomeActivity.isOwnStore)
                                            {
                                                // The id is read from container before
                                                // dates.remove(position) runs, so if container and
                                                // dates are one list the id still belongs to the
                                                // tapped row. The goods is dropped by id from jsons
                                                // and by position from dates.
                                                remove(container.get(position).getGoodsid());
                                                ((HomeActivity) mContext).dates.remove(position);
                                            }
                                        } else
                                        {
                                            // In json mode the roles swap: dates loses the goods
                                            // by id, and entry index of jsons loses it by
                                            // position.
                                            Remove(container2.getGoodsmessage().get(position).getGoodsid());
                                            ((HomeActivity) mContext).jsons.get(index).getGoodsmessage().remove(position);
                                        }
                                        ((HomeActivity) mContext).mAdapter_view.reLoad();
                                    }
                                } else
                                {
                                    // On the collect path Error 0 opens LoginActivity with Collect
                                    // set to true; any other value asks MyApplication to finish
                                    // TabHostActivity.
                                    if (client.Error == 0)
                                    {
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        intent.putExtra("Collect", true);
                                        mContext.startActivity(intent);
                                    } else
                                    {
                                        MyApplication.getInstance().finishActivity(TabHostActivity.class);
                                    }
                                }


                            }catch(NullPointerException e)
                            {

                            }


                        }
                    });
                }
            }).start();

        }
    }

    /**
     * Opens Goodsdetails for the tapped goods, passing its id and the current isOwnStore under
     * "bool"; a goods with a null image does nothing. Both sources are checked in turn, but each
     * constructor sets only one, so at most one Intent starts per tap.
     */
    class OnItemClick implements View.OnClickListener
    {
        int position;

        public OnItemClick(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            if (container != null)
            {
                if (container.get(position).getGoodsimage() != null)
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Goodsdetails.class);
                    intent.putExtra("goodsid", container.get(position).getGoodsid());
                    intent.putExtra("bool", HomeActivity.isOwnStore);
                    mContext.startActivity(intent);
                }
            }
            if (container2 != null)
            {
                if (container2.getGoodsmessage().get(position).getGoodsimage() != null)
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Goodsdetails.class);
                    intent.putExtra("goodsid", container2.getGoodsmessage().get(position).getGoodsid());
                    intent.putExtra("bool", HomeActivity.isOwnStore);
                    mContext.startActivity(intent);
                }
            }
        }
    }
}
