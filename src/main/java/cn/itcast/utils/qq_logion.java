/*
 * Signs a user in through the Tencent QQ SDK and then registers the returned credentials with the
 * shop server. LoginQQ builds the callback and starts the SDK login; on completion the callback
 * copies the reply's fields into this object and starts a thread running this Runnable. run posts
 * those fields as form parameters and, when the server's Error is 10000, marks the app logged in,
 * restarts TabHostActivity and finishes the calling activity. The progress dialog is dismissed on
 * cancel, error and completion.
 */
package cn.itcast.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.example.login.MyHttpClient;
import com.example.wsb.TabHostActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class qq_logion implements Runnable
{


    private ProgressDialog dialog;
    private IUiListener iUiListener;
    private Tencent mTencent;
    private Context mcontent;
    private String ret;
    private MyHttpClient client;
    private String pay_token;
    private String pf;
    private String query_authority_cost;
    private String authority_cost;
    private String openid;
    private String expires_in;
    private String pfkey;
    private String msg;
    private String access_token;
    private String login_cost;
    /**
     * Never cleared, so each run appends another eleven pairs.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    private boolean Collect;

    public qq_logion(ProgressDialog dialog,boolean Collect)
    {
        this.dialog = dialog;
        this.Collect = Collect;
    }


    public void LoginQQ(Activity content)
    {
        client = MyHttpClient.getMyHttpClient(((MyApplication)content.getApplication()).getHttpClient());
        mcontent = content;
        String mAppid = "YOUR_QQ_APP_ID";
        // doLogin must run before login, because login is handed the iUiListener field that
        // doLogin assigns; in the other order it would receive null.
        doLogin();
        mTencent = Tencent.createInstance(mAppid, mcontent);
        mTencent.login((Activity) mcontent, "all", iUiListener);

    }

    private void doLogin()
    {
        iUiListener = new IUiListener()
        {
            @Override
            public void onError(UiError arg0)
            {
                dialog.dismiss();
            }

            @Override
            public void onComplete(Object response)
            {
                // The reply is parsed before the request thread starts, so run sees the filled
                // fields; the dialog is dismissed right after the start, without waiting for the
                // server.
                json(response.toString());

                new Thread(qq_logion.this).start();

                dialog.dismiss();
            }

            @Override
            public void onCancel()
            {
                dialog.dismiss();
            }
        };
    }

    private void json(String content)
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject(content);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // If parsing failed, json is still null here and this line throws NullPointerException out
        // of the callback; a missing key yields optString's default instead of an exception.
        ret = json.optString("ret");
        pay_token = json.optString("pay_token");
        pf = json.optString("pf");
        query_authority_cost = json.optString("query_authority_cost");
        authority_cost = json.optString("authority_cost");
        openid = json.optString("openid");
        expires_in = json.optString("expires_in");
        pfkey = json.optString("pfkey");
        msg = json.optString("msg");
        access_token = json.optString("access_token");
        login_cost = json.optString("login_cost");
    }

    public void getData()
    {
        // One pair per field, named after the JSON key it was read from in json.
        params.add(new BasicNameValuePair("ret", ret));
        params.add(new BasicNameValuePair("pay_token", pay_token));
        params.add(new BasicNameValuePair("pf", pf));
        params.add(new BasicNameValuePair("query_authority_cost", query_authority_cost));
        params.add(new BasicNameValuePair("authority_cost", authority_cost));
        params.add(new BasicNameValuePair("openid", openid));
        params.add(new BasicNameValuePair("expires_in", expires_in));
        params.add(new BasicNameValuePair("pfkey", pfkey));
        params.add(new BasicNameValuePair("msg", msg));
        params.add(new BasicNameValuePair("access_token", access_token));
        params.add(new BasicNameValuePair("login_cost", login_cost));
    }

    @Override
    public void run()
    {
        try
        {
            getData();
            String content = client.executeRequest("https://www.shop.example/index.php?g=Member&m=Connectqq&a=regQQuser", params);
            client.json(content);
            // Only Error 10000 acts; any other value, or a failed request, leaves the current
            // screen with nothing shown.
            if (client.Error == 10000)
            {
                dialog.dismiss();
                MyApplication.getInstance().finishActivity(TabHostActivity.class);
                MyApplication.getInstance().setLogin(true);
                // These steps run on the request thread: the old TabHostActivity is finished and
                // login set before a new one is started.
                mcontent.startActivity(new Intent(mcontent, TabHostActivity.class));
                ((Activity) mcontent).finish();
            }
        } catch (ClientProtocolException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
