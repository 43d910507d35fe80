/*
 * Shows the signed-in user's shop profile, or a prompt to log in when nobody is signed in. When
 * signed in, a worker thread fetches the profile JSON, SetJson copies it into the profile fields,
 * and a message to handler makes the main thread dismiss the loading dialog, fill the views
 * through Settext and load the images. The Modify button opens an edit dialog prefilled from those
 * same fields. On submit, GetText writes the dialog values back into the fields and params, a
 * second thread posts them, and the reply is shown on the main thread. The profile fields and str
 * are written on worker threads and read on the main thread.
 */
package com.example.wsb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.itcast.utils.CircleImageView;
import cn.itcast.utils.MyApplication;

import com.example.in.Asyn;
import com.example.login.MyHttpClient;
import com.example.login.ProgBar;
import com.example.wsb.wxapi.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;


public class MyActivity extends Activity implements Runnable,
	View.OnClickListener {
    private CircleImageView circularImage;
    private EditText User_Name, User_Phone, Shops_Name, Contact_QQ, Contact_WX,
	    Merchants_Name;

    /**
     * Raw body of the latest response; run() and the submit thread both write it, and the submit
     * thread's UI runnable parses it.
     */
    private String str = null;
    private AlertDialog.Builder builder;
    private EditText Dialog_Contact_QQ, Dialog_Contact_WX,
	    Dialog_Merchants_Name, Dialog_Shops_Name, Dialog_User_Phone;
    public static String url = "http://www.mall-service.example/index.php?g=Member&a=userinfo";
    /**
     * Profile values shared by SetJson, GetText, Settext and initDialog; they stay null until a
     * fetch succeeds or a submit is made.
     */
    private String username;
    private String qq_num;
    private String weixin_num;
    private String shopid;
    private String shopname;
    /**
     * Reused for every submit; GetText clears and refills it.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();

    private String Phone;
    private String touxiang;
    public MyHttpClient client;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and
     * handleMessage may touch views.
     */
    Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    // The only sender is run(), which is started only from Login, so dialog is the loading
	    // dialog created there.
	    dialog.dismiss();
	    // Runs even when the fetch or parse failed; the views then show whatever the fields held,
	    // initially null, which setText shows as empty.
	    Settext();
	    // touxiang is a path relative to the site root; optString gives "" when the key is
	    // missing, so the root URL alone is requested.
	    ImageLoader
		    .getInstance()
		    .displayImage(
			    "http://www.mall-service.example/" + touxiang,
			    circularImage, Asyn.Options());
	    ImageLoader
		    .getInstance()
		    .displayImage(
			    "https://img.alicdn.com/imgextra/i4/265275261/TB2npggcpXXXXbeXpXXXXXXXXXX_!!265275261.jpeg",
			    back);

	    super.handleMessage(msg);
	}

    };

    private ImageView back;
    private TextView UpDateGoods;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// The profile views are looked up only in the logged-in branch, so the methods that fill them
	// are valid only after Login.
	if (MyApplication.getInstance().isLogin()) {
	    Login();
	} else {
	    NotLogin();
	}
    }

    private void Login() {
	setContentView(R.layout.my);

	// Shown before the worker starts and dismissed by handler once the fetch finishes.
	dialog = ProgBar.progress(MyActivity.this, "正在加载数据，请稍后...");

	// Must be assigned before the thread below starts, because run() uses it.
	client = MyHttpClient.getMyHttpClient(((MyApplication) getApplication())
		.getHttpClient());
	init();

	new Thread(this).start();
    }

    private void NotLogin() {
	setContentView(R.layout.login);
	findViewById(R.id.Immediately).setOnClickListener(
		new View.OnClickListener() {

		    @Override
		    public void onClick(View arg0) {
			startActivity(new Intent(MyActivity.this,
				LoginActivity.class));
		    }
		});
    }

    private void init() {
	circularImage = (CircleImageView) findViewById(R.id.CircularImage);

	User_Name = (EditText) findViewById(R.id.User_Name);
	User_Phone = (EditText) findViewById(R.id.User_Phone);
	Shops_Name = (EditText) findViewById(R.id.Shops_Name);
	Contact_QQ = (EditText) findViewById(R.id.Contact_QQ);
	Contact_WX = (EditText) findViewById(R.id.Contact_WX);
	Merchants_Name = (EditText) findViewById(R.id.Merchants_Name);

	back = (ImageView) findViewById(R.id.back);
	findViewById(R.id.Modify).setOnClickListener(this);

	UpDateGoods = (TextView) findViewById(R.id.UpDateGoods);
	// Hidden on this screen; nothing else here touches it.
	UpDateGoods.setVisibility(View.GONE);

    }

    @Override
    public void run() {
	try {
	    // Runs on the worker thread. On any exception str keeps its old value and SetJson is
	    // skipped, but the message below is still sent.
	    str = client.hp(url);
	    SetJson(str);
	} catch (ClientProtocolException e1) {
	    e1.printStackTrace();
	} catch (TimeoutException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}

	// Sent on every path, so the loading dialog is dismissed even after a failure; handleMessage
	// does not check what.
	Message message = new Message();
	message.what = 1;
	handler.sendMessage(message);
    }

    /**
     * Missing keys become "" through optString. On a parse error the method returns and leaves
     * every field unchanged.
     */
    private void SetJson(String JsonData) {

	JSONObject jsonObject = null;
	try {
	    jsonObject = new JSONObject(JsonData);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	if (jsonObject == null) {
	    return;
	}

	username = jsonObject.optString("username");
	qq_num = jsonObject.optString("qq_num");
	weixin_num = jsonObject.optString("weixin_num");
	shopname = jsonObject.optString("shopname");
	shopid = jsonObject.optString("shopid");
	Phone = jsonObject.optString("telephone");
	touxiang = jsonObject.optString("touxiang");
    }

    @Override
    public void onClick(View arg0) {
	// Registered only on the Modify view, so any click here opens the edit dialog.
	showDialog_Layout();
    }

    private void showDialog_Layout() {
	View textEntryView = LayoutInflater.from(this).inflate(
		R.layout.dialog_layout, null);
	// Prefills the dialog from the last loaded or submitted values before the builder takes the
	// view.
	initDialog(textEntryView);
	builder = new AlertDialog.Builder(this);
	// Not cancelable, so only the two buttons can close the dialog.
	builder.setCancelable(false);
	builder.setTitle("修改个人资料");
	builder.setView(textEntryView);
	builder.setPositiveButton("提交修改", new DialogInterface.OnClickListener() {
	    public void onClick(final DialogInterface arg0, int arg1) {
		// Replaces dialog with the submit progress dialog; the UI runnable in DialogRun dismisses
		// it.
		dialog = ProgBar.progress(MyActivity.this, "正在提交修改数据，请稍后...");
		DialogRun(arg0);
	    }
	});
	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    }
	});
	builder.show();
    }

    private void initDialog(View textEntryView) {
	Dialog_Contact_QQ = (EditText) textEntryView
		.findViewById(R.id.Dialog_Contact_QQ);
	Dialog_Contact_WX = (EditText) textEntryView
		.findViewById(R.id.Dialog_Contact_WX);
	Dialog_Merchants_Name = (EditText) textEntryView
		.findViewById(R.id.Dialog_Merchants_Name);
	Dialog_Shops_Name = (EditText) textEntryView
		.findViewById(R.id.Dialog_Shops_Name);
	Dialog_User_Phone = (EditText) textEntryView
		.findViewById(R.id.Dialog_User_Phone);

	Dialog_Contact_QQ.setText(qq_num);
	Dialog_Contact_WX.setText(weixin_num);
	Dialog_Merchants_Name.setText(shopid);
	Dialog_Shops_Name.setText(shopname);
	Dialog_User_Phone.setText(Phone);
    }

    private void DialogRun(final DialogInterface dialogInterface) {
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		// Overwrites the shared profile fields with the dialog values before sending, so Settext
		// later shows them even if the server rejects the change.
		GetText();

		str = ""; // 请求失败时不再解析之前的回复
		try {
		    str = client
			    .executeRequest(
				    "http://www.mall-service.example/index.php?g=Member&a=teledituserinfo",
				    params);
		} catch (ClientProtocolException e1) {
		    e1.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}

		MyActivity.this.runOnUiThread(new Runnable() {

		    @Override
		    public void run() {
			if (dialog != null) {
			    dialog.dismiss();
			}
			dialogInterface.dismiss();
			JSONObject jsonObject;
			try {
			    // On failure str is "", so this throws JSONException and the network-error toast
			    // is shown instead.
			    jsonObject = new JSONObject(str);
			    Toast.makeText(getApplicationContext(),
				    jsonObject.optString("message"), 5).show();
			    // Displays the values GetText captured from the dialog, not values read back from
			    // the server.
			    Settext();
			} catch (JSONException e) {
			    e.printStackTrace();
			    Toast.makeText(getApplicationContext(),
				    "网络连接异常，请连接网络", 5).show();
			}

		    }
		});
	    }
	}).start();
    }

    /**
     * Mirrors SetJson: Merchants_Name shows shopid and User_Phone shows the "telephone" value.
     */
    private void Settext() {
	User_Name.setText(username);
	Shops_Name.setText(shopname);
	Contact_QQ.setText(qq_num);
	Contact_WX.setText(weixin_num);
	Merchants_Name.setText(shopid);
	User_Phone.setText(Phone);
    }

    private void GetText() {
	shopname = Dialog_Shops_Name.getText().toString();
	qq_num = Dialog_Contact_QQ.getText().toString();
	weixin_num = Dialog_Contact_WX.getText().toString();
	// The dialog's Merchants_Name field maps to shopid, matching initDialog.
	shopid = Dialog_Merchants_Name.getText().toString();
	Phone = Dialog_User_Phone.getText().toString();

	// Without this, each repeated submit would append a second set of the same keys.
	params.clear();
	params.add(new BasicNameValuePair("shopname", shopname));
	params.add(new BasicNameValuePair("qq_num", qq_num));
	params.add(new BasicNameValuePair("weixin_num", weixin_num));
	params.add(new BasicNameValuePair("shopid", shopid));
	params.add(new BasicNameValuePair("telephone", Phone));
    }

    /**
     * True during the two seconds after a first Back press; the timer resets it.
     */
    private boolean isExit = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	// Only the first down event of Back is taken; returning true keeps default Back handling from
	// running for it.
	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
		&& event.getRepeatCount() == 0) {
	    exitBy2Click();
	    return true;
	}
	return super.dispatchKeyEvent(event);
    }

    // A second Back press within two seconds closes the whole application.
    private void exitBy2Click() {
	if (!isExit) {
	    isExit = true;
	    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	    // Its thread sets isExit back to false after 2000 ms, then cancels the timer so the thread
	    // ends.
	    final Timer tExit = new Timer();
	    tExit.schedule(new TimerTask() {
		@Override
		public void run() {
		    isExit = false;
		    tExit.cancel();
		}
	    }, 2000);
	} else {
	    // Closes every activity tracked by MyApplication, then ends the process.
	    MyApplication.getInstance().finishAllActivity();
	    System.exit(0);
	}
    }
}
