/*
 * Shows one product's details. The product data either comes ready-made in the launching intent or
 * is fetched on a worker thread, and setDate then writes it into the views on the UI thread.
 * onCreate finds the views and wires their listeners in init before loading, so setDate and the
 * handlers always have their widgets. Once loaded, data_imgdetails feeds the click handlers: the
 * main image opens a zoom screen, grid items open a pager, one link opens the order page in a
 * browser, and two share buttons send the cached images plus a composed text to another app. After
 * a share is launched, run() records it on the server and shows the reply.
 */
package com.example.wsb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.itcast.utils.GridAda_images;
import cn.itcast.utils.MyApplication;

import com.example.in.Asyn;
import com.example.in.Json_imgdetails;
import com.example.login.MyHttpClient;
import com.example.login.ProgBar;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so that a plain new Thread(this) can run the share-record request in run()
 * after a share screen is launched.
 */
public class Goodsdetails extends Activity implements Runnable{
    private TextView tv_goodsname,tv_catname,tv_goods_code,tv_addtime,tv_sugprice,tv_price,tv_goodsyanse,tv_goodsxinghao,qq_sharetv,wechat_sharetv;
    private LinearLayout title_back1;
    private ScrollView scrollView;
    private MyHttpClient client;
    private TextView ShopName,PinPai,GuanWangXiaDan;
    private GridAda_images gridgoodsimages = null;// 商品图片gridview的适配器
    private GridView goodsimages;
    private ImageView goodsimage;
    /**
     * Disk-cache files of the gallery images, one per entry of getGoodsimages() and in the same
     * order. It stays null until setDate sees a non-null image list.
     */
    private File[] files;
    private String goodsid;
    /**
     * Endpoint that run() posts params to after a share is launched.
     */
    private String url = "http://www.shop.example/index.php?g=Member&a=sharegoods";
    private List<NameValuePair> params;// 请求参数集合
    /**
     * Chooses which of the two detail endpoints Run calls. It is overwritten from the "bool" extra
     * only when no details were passed in the intent.
     */
    private boolean isOwnStore = true;
    private ProgressDialog dialog;
    /**
     * Written by the worker thread in Run or taken from the intent. The UI thread reads it only
     * after setDate has been posted or called directly.
     */
    private Json_imgdetails data_imgdetails;
    private ImageLoader imageLoader;
    /**
     * Raw reply of the detail request, parsed on the same worker thread that fetched it.
     */
    private String str_fromgoods;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsdetail);
        // Shown from the start and dismissed in every path through setDate.
        dialog = ProgBar.progress(this, "正在加载，请稍后！");
        client = MyHttpClient.getMyHttpClient(((MyApplication)getApplication()).getHttpClient());
        MyApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        // When the caller already serialized the product under "Date", no network request is made.
        data_imgdetails = (Json_imgdetails) intent.getSerializableExtra("Date");
        goodsid = intent.getExtras().getString("goodsid");
        params = new ArrayList<NameValuePair>();
        // The same single-entry parameter list is sent by both the detail request and the
        // share-record request.
        params.add(new BasicNameValuePair("goodsid", goodsid));
        init();
        if(data_imgdetails!=null){
            setDate();
        }else{
            isOwnStore = intent.getExtras().getBoolean("bool");
            Run();
        }
        // Must follow init, because goodsimage and goodsimages are only assigned there.
        OnClick();
    }
    private void OnClick(){
        goodsimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_zoomout = new Intent();
                intent_zoomout.setClass(Goodsdetails.this, zoomoutActivity.class);
                // The zoom screen gets only the main image path, not the gallery.
                intent_zoomout.putExtra("zoomoutpath", data_imgdetails.getGoodsimage());
                startActivity(intent_zoomout);
            }
        });
        goodsimages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent_zoomout = new Intent();
                intent_zoomout.setClass(Goodsdetails.this, ImagePagerActivity.class);
                // Hands over the whole details object; the pager opens at the tapped position.
                intent_zoomout.putExtra("image_urls", data_imgdetails);
                intent_zoomout.putExtra("image_index", position);
                startActivity(intent_zoomout);
            }
        });
    }
    public void init(){
        imageLoader = ImageLoader.getInstance();
        title_back1 = (LinearLayout) findViewById(R.id.title_back1);
        scrollView= (ScrollView) findViewById(R.id.scrgoodsdetails);
        ShopName = (TextView) findViewById(R.id.ShopName);
        PinPai = (TextView) findViewById(R.id.pin_pai);
        GuanWangXiaDan = (TextView) findViewById(R.id.guan_wang_xia_dan);
        // Nudges the scroll position right away; the posted fullScroll at the end of init then
        // returns it to the top after layout.
        scrollView.smoothScrollTo(0,20);
        tv_goodsname = (TextView) findViewById(R.id.goodsname);
        tv_catname = (TextView) findViewById(R.id.catname);
        tv_goods_code = (TextView) findViewById(R.id.goods_code);
        tv_addtime = (TextView) findViewById(R.id.shangjia_time);
        tv_sugprice = (TextView) findViewById(R.id.sug_price);
        tv_price = (TextView) findViewById(R.id.price);
        tv_goodsyanse = (TextView) findViewById(R.id.goods_yanse);
        tv_goodsxinghao = (TextView) findViewById(R.id.goods_xinghao);
        goodsimage = (ImageView) findViewById(R.id.goodsimg);
        qq_sharetv = (TextView) findViewById(R.id.qq_share_tv2);
        GuanWangXiaDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String URl = data_imgdetails.getGoodsurl();
                try{
                    // Null, the empty string and the two-character string of two single quotes all
                    // count as having no order address.
                    if(URl!=null&&!URl.equals("")&&!URl.equals("''")){
                        Intent intent=new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(URl);
                        intent.setData(content_url);
                        Goodsdetails.this.startActivity(intent);
                    }else{
                        Toast.makeText(Goodsdetails.this, "暂时没有下单地址", 5).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Goodsdetails.this, "暂时没有下单地址", 5).show();
                }
            }
        });
        qq_sharetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the share text from up to five labelled fields, skipping empty ones. A
                // field starts on a new line only when the field just before it is non-empty; e.g.
                // brand "A" and code "B" give "【品牌】：A\r\n【货号】：B".
                String brand = null;
                if(data_imgdetails.getBname().length()==0){
                    brand = "";
                }else{
                    brand = "【品牌】："+data_imgdetails.getBname();
                }
                String goods_code = null;
                if (data_imgdetails.getGoods_code().length() == 0) {
                    goods_code = "";
                }else if(brand.length() == 0){
                    goods_code = "【货号】："+data_imgdetails.getGoods_code();
                }else{
                    goods_code = "\r\n【货号】："+data_imgdetails.getGoods_code();
                }
                String goodscolor = null;
                if (data_imgdetails.getGoodscolor().length() == 0) {
                    goodscolor = "";
                }else if(goods_code.length() == 0){
                    goodscolor = "【颜色】："+data_imgdetails.getGoodscolor();
                }else{
                    goodscolor = "\r\n【颜色】："+data_imgdetails.getGoodscolor();
                }
                String goodssize = null;
                if (data_imgdetails.getGoodssize().length() == 0) {
                    goodssize = "";
                }else if(goodscolor.length() == 0){
                    goodssize = "【尺码】："+data_imgdetails.getGoodssize();
                }else{
                    goodssize = "\r\n【尺码】："+data_imgdetails.getGoodssize();
                }
                String goodsname = null;
                if (data_imgdetails.getGoodsname().length() == 0) {
                    goodsname = "";
                }else if(goodssize.length() == 0){
                    goodsname = "【介绍】："+data_imgdetails.getGoodsname();
                }else{
                    goodsname = "\r\n【介绍】："+data_imgdetails.getGoodsname();
                }
                String Text = brand + goods_code + goodscolor + goodssize + goodsname;
                // If files is still null, the share intent carries only the text.
                shareMultiplePictureToTimeLine(files, SHARE_SPACE_PACKAGE, SHARE_SPACE_CLASS,SHARE_SPACE_TEXT, Text);
            }
        });
        wechat_sharetv = (TextView) findViewById(R.id.wechat_share_tv2);
        wechat_sharetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same text composition as the first share button; only the target package, class
                // and text extra key differ.
                String brand = null;
                if(data_imgdetails.getBname().length()==0){
                    brand = "";
                }else{
                    brand = "【品牌】："+data_imgdetails.getBname();
                }
                String goods_code = null;
                if (data_imgdetails.getGoods_code().length() == 0) {
                    goods_code = "";
                }else if(brand.length() == 0){
                    goods_code = "【货号】："+data_imgdetails.getGoods_code();
                }else{
                    goods_code = "\r\n【货号】："+data_imgdetails.getGoods_code();
                }
                String goodscolor = null;
                if (data_imgdetails.getGoodscolor().length() == 0) {
                    goodscolor = "";
                }else if(goods_code.length() == 0){
                    goodscolor = "【颜色】："+data_imgdetails.getGoodscolor();
                }else{
                    goodscolor = "\r\n【颜色】："+data_imgdetails.getGoodscolor();
                }
                String goodssize = null;
                if (data_imgdetails.getGoodssize().length() == 0) {
                    goodssize = "";
                }else if(goodscolor.length() == 0){
                    goodssize = "【尺码】："+data_imgdetails.getGoodssize();
                }else{
                    goodssize = "\r\n【尺码】："+data_imgdetails.getGoodssize();
                }
                String goodsname = null;
                if (data_imgdetails.getGoodsname().length() == 0) {
                    goodsname = "";
                }else if(goodssize.length() == 0){
                    goodsname = "【介绍】："+data_imgdetails.getGoodsname();
                }else{
                    goodsname = "\r\n【介绍】："+data_imgdetails.getGoodsname();
                }
                String Text = brand + goods_code + goodscolor + goodssize + goodsname;
                shareMultiplePictureToTimeLine(files, SHARE_WX_PACKAGE, SHARE_WX_CLASS,SHARE_WX_TEXT, Text);
            }
        });
        goodsimages =(GridView) findViewById(R.id.goods_detail_grid);
        // Keeps the grid from taking focus, which inside a ScrollView can make the view jump to
        // the grid.
        goodsimages.setFocusable(false);
        //返回操作
        title_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posted so the scroll runs after the views are laid out and the grid is filled.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }
    private void Run(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                str_fromgoods = ""; // 请求失败时按无法解析的回复处理
                try {
                    // True selects the first endpoint, false the second; both take the same
                    // goodsid parameter.
                    if(isOwnStore){
                        str_fromgoods = client.executeRequest("http://www.shop.example/index.php?g=Member&a=usergoods", params);
                    }else{
                        str_fromgoods = client.executeRequest("http://www.shop.example/index.php?g=Appsapi&a=usergoods", params);
                    }
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // After a failed request the empty string reaches JSONObject, which throws, so
                // data_imgdetails stays null and setDate shows the error and closes the screen.
                if (str_fromgoods != null) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(str_fromgoods);
                        data_imgdetails = client.getJsons(jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The views may only be touched on the UI thread, so the parsed result is
                    // handed over here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setDate();
                        }
                    });
                }
            }
        }).start();
    }
    private void setDate(){
        // Reached both from onCreate with intent data and from Run after a fetch.
        if (data_imgdetails == null) {
            dialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络连接异常，请连接网络", 5).show();
            finish(); // 没有商品详情可显示
            return;
        }
        tv_goodsname.setText(Html.fromHtml(data_imgdetails.getGoodsname()));
        // append keeps the label text already in the layout and adds the value after it.
        tv_catname.append(data_imgdetails.getCatname());
        PinPai.append(data_imgdetails.getBname());
        tv_goods_code.append(data_imgdetails.getGoods_code());
        // Prepends the digits 20 to whatever getAddtime returns.
        tv_addtime.append("20"+data_imgdetails.getAddtime());
        tv_sugprice.append(data_imgdetails.getSugPrice() + "元");
        tv_price.append(data_imgdetails.getPrice() + "元");
        tv_goodsyanse.append(data_imgdetails.getGoodscolor());
        tv_goodsxinghao.append(data_imgdetails.getGoodssize());
        // The shop name comes from the HTTP client object, not from the product details.
        ShopName.setText(client.ShopName);
        if(data_imgdetails.getGoodsimage() !=null){
            imageLoader.displayImage("http://www.shop.example/" + data_imgdetails.getGoodsimage(), goodsimage, Asyn.Options());
        }
        // The adapter is built even when the image list is null; only the files array below
        // depends on a non-null list.
        gridgoodsimages = new GridAda_images(this,data_imgdetails.getGoodsimages());
        goodsimages.setAdapter(gridgoodsimages);
        if(data_imgdetails.getGoodsimages()!=null){
            files = new File[data_imgdetails.getGoodsimages().size()];
            for(int i = 0;i<files.length;i++){
                // Maps each gallery image URL to its file in the image loader's disk cache, so
                // sharing can attach local files rather than URLs.
                File file = new File(ImageLoader.getInstance().getDiskCache().get("http://www.shop.example/" + data_imgdetails.getGoodsimages().get(i)).getPath());
                files[i] = file;
            }
        }
        dialog.dismiss();
    }
    //分享图片到朋友圈
    private final String SHARE_SPACE_PACKAGE = "com.qzone";
    /**
     * Each share target is a triple: package, activity class and the extra key under which that
     * screen reads the text.
     */
    private final String SHARE_SPACE_CLASS = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";
    private final String SHARE_SPACE_TEXT = "android.intent.extra.TEXT";
    private final String SHARE_WX_PACKAGE = "com.tencent.mm";
    private final String SHARE_WX_CLASS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private final String SHARE_WX_TEXT = "Kdescription";
    /**
     * Launches the given app screen explicitly with ACTION_SEND_MULTIPLE. The image type and
     * stream list are set only when files is non-null, and Text goes under TextName.
     */
    private void shareMultiplePictureToTimeLine(File[] files,String Package,String Class,String TextName,String Text) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(Package,Class);
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // Each file becomes a file URI in the EXTRA_STREAM list, in the same order as the gallery.
        if(files!=null){
            intent.setType("image/*");
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (File f : files) {
                imageUris.add(Uri.fromFile(f));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }
        intent.putExtra(TextName, Text);
        try{
            startActivityForResult(intent, 1);
            // Runs only when startActivityForResult did not throw, so a share is recorded only
            // after its screen was actually launched.
            new Thread(this).start();
        } catch(ActivityNotFoundException e){
            // The package string decides which install prompt is shown when the target app is
            // missing.
            if (Package.equals(SHARE_SPACE_PACKAGE)){
                Toast.makeText(getApplicationContext(), "请安装空间!", 5).show();
            }else{
                Toast.makeText(getApplicationContext(), "请安装微信!", 5).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Runs on the thread started after a share. It posts goodsid to the share endpoint and lets
     * client.json handle the reply. On the UI thread it then shows client.Message and finishes
     * TabHostActivity through the application's activity registry.
     */
    @Override
    public void run() {
        try {
            String str = client.executeRequest(url, params);
            // Network exceptions are only printed; the toast below still shows whatever
            // client.Message holds.
            client.json(str);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), client.Message, Toast.LENGTH_LONG).show();
                MyApplication.getInstance().finishActivity(TabHostActivity.class);
            }
        });
    }
}
