/*
 * Drives a login screen with three routes: a name/password form posted to a server, a WeChat
 * authorization whose open id is sent on to the server, and a QQ login handed to qq_logion.
 * Background threads store the server reply in a field and post a Message to handler. handler
 * dismisses the progress dialog, parses the reply through MyHttpClient.json, and reads that
 * client's Message, Error and Vip fields. Error 10000 counts as success, and the Collect intent
 * extra decides whether to just close or to open TabHostActivity. Names and passwords saved in the
 * "account" preferences prefill the form.
 */
package com.example.wsb.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.itcast.utils.MyApplication;
import cn.itcast.utils.qq_logion;

import com.example.login.MyHttpClient;
import com.example.login.ProgBar;
import com.example.wsb.R;
import com.example.wsb.RegisterActivity;
import com.example.wsb.TabHostActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements IWXAPIEventHandler so the WeChat SDK can deliver callbacks to onReq and onResp
 * through handleIntent.
 */
@SuppressLint("ResourceAsColor") public class LoginActivity extends Activity implements IWXAPIEventHandler {
		//ServerWeb URL
		public static final String wsb_dns = "http://www.shop-server.example/";
		
				
		private Context context;
		//注册、微信登陆、QQ登陆入口
		private TextView reg_text,wechat_logintv,qq_logintv;
		//定义登陆的名字
		private EditText editText_1;
		//定义密码
		private EditText editText_2;
		//定义返回
		private ImageView title_backlog;
		private Button login_button;
		/**
		 * Private "account" preferences file; its Name and PassWord keys hold the remembered form
		 * values.
		 */
		private SharedPreferences mySharedPreferences;
		//定义跳转标识
		private boolean Collect=false;
		//定义选框
		private CheckBox checkBox;
		//登陆返回数据
		private String str="NoData";
		//进度条Dialog
		private ProgressDialog Proge;
		//本地用户信息对象
		private MyApplication application;
		//网络请求客户端
		private MyHttpClient client;
		//定义请求集合
		private List<NameValuePair> params=new ArrayList<NameValuePair>();
		//定义Url
		private String url="https://www.shop-server.example/index.php?g=Member&m=Public&a=telLogin";
		/**
		 * First holds the open id from onResp, then the server's reply to the registration
		 * request, which case 2 of handler parses.
		 */
		private String OpenId;
		
		private IWXAPI mWeixinAPI;
		
		
		/**
		 * Runs on the main thread: what 1 means the form request returned and 2 means the WeChat
		 * request finished. Any other value, such as 0 from a form request that threw, shows the
		 * failure toast.
		 */
		@SuppressLint("HandlerLeak") final Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Dismissed before any branch, so the dialog shown by the login button closes on
				// both success and failure.
				if (Proge != null) {
					Proge.dismiss();
				}
				switch (msg.what) {
				case 1:
					//获取Json数据
					client.json(str);
					if (!str.equals("")&&str!=null) {
						Toast.makeText(LoginActivity.this, client.Message, Toast.LENGTH_LONG).show();				
					}
					// Only Error 10000 counts as a successful login; any other value leaves the
					// user on this screen after the toast.
					if (client.Error==10000) {
						// Opened with Collect true, login just returns to the caller. Otherwise
						// TabHostActivity is passed to MyApplication.finishActivity and a new one
						// is started with the Vip value.
						if (Collect) {
							application.setLogin(true);
							finish();
						}else {
							MyApplication.getInstance().finishActivity(TabHostActivity.class);
							application.setLogin(true);
							Intent intent=new Intent();
							intent.putExtra("Vip", client.Vip);
							intent.setClass(LoginActivity.this, TabHostActivity.class);
							startActivity(intent);
							finish();
						}
					}
					break;
				
				case 2:
					// Holds the server's reply text, or still the raw open id if the request
					// threw.
					if (OpenId!=null) {
						client.json(OpenId);
						Toast.makeText(getApplicationContext(), client.Message, 5).show();
						if (client.Error==10000) {
							MyApplication.getInstance().setLogin(true);	
							Intent intent=new Intent();
							intent.setClass(LoginActivity.this, TabHostActivity.class);
							startActivity(intent);
						}		
					}

					break;
					default:
					Toast.makeText(LoginActivity.this, "登陆失败，请重试！", Toast.LENGTH_LONG).show();
					break;
				}
			};
		};

		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.login_activity);//加载登陆页面布局
			MyApplication.getInstance().addActivity(this);
			//获取配置文件
			mySharedPreferences=getSharedPreferences("account", MODE_PRIVATE);
			application=MyApplication.getInstance();
			client=MyHttpClient.getMyHttpClient(application.getHttpClient());
			mWeixinAPI=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			// Collect is false when the caller sends no such extra.
			Collect=getIntent().getBooleanExtra("Collect", false);
			context=this;	
			init();
			monitoring();
			// Handles a WeChat SDK callback carried by the launching intent; callbacks that arrive
			// later come through onNewIntent.
			mWeixinAPI.handleIntent(getIntent(), this);
		}
		//初始化界面
		public void init(){
			editText_1=(EditText) findViewById(R.id.Land_edit_1);
			editText_2=(EditText) findViewById(R.id.Land_edit_2);		
			title_backlog=(ImageView) findViewById(R.id.title_back_log);
			checkBox=(CheckBox) findViewById(R.id.Land_checkBox);
			login_button=(Button) findViewById(R.id.Land_button);
			reg_text=(TextView) findViewById(R.id.immediately_reg_tv);
			wechat_logintv=(TextView) findViewById(R.id.wechat_log_tv);
			qq_logintv=(TextView) findViewById(R.id.qq_log_tv);
			
			// The checkbox starts checked only when a non-empty name was remembered.
			if (!mySharedPreferences.getString("Name","").equals("")) {
				checkBox.setChecked(true);
			}
			editText_1.setText(mySharedPreferences.getString("Name", ""));
			editText_2.setText(mySharedPreferences.getString("PassWord", ""));
			
			title_backlog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					finish();
					
				}
			});
			

		}
		/**
		 * Adds the typed name and password to the shared params list, which Ran then posts to url.
		 */
		public void getData(){
			params.add(new BasicNameValuePair("loginname",editText_1.getText().toString()));
			params.add(new BasicNameValuePair("password", editText_2.getText().toString()));
		}
		//初始化监听事件
		public void monitoring(){
			reg_text.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View arg0) {
					Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
					startActivity(intent);
				}
			});
			login_button.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("CommitPrefEdits")
				public void onClick(View arg0) {
					// When checked, the typed name and password are saved for the next launch.
					// When unchecked, the whole account file is cleared, so nothing is prefilled
					// later.
					if (checkBox.isChecked()) {
						SharedPreferences.Editor editor=mySharedPreferences.edit();
						editor.putString("Name", editText_1.getText().toString());
						editor.putString("PassWord", editText_2.getText().toString());
						editor.commit();
					}else {
						mySharedPreferences.edit().clear().commit();
					}
					// The dialog stays up until handler receives the thread's message.
					Proge=ProgBar.progress(context, "正在为您登陆....");
					//发起登陆请求
					new Thread(new Ran()).start();
				}
			});
			//微信登陆事件
			wechat_logintv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
					 loginWithWeixin();
					
				}
			});
			
			qq_logintv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog and the Collect flag go to qq_logion, which does not report
					// through this activity's handler.
					Proge=ProgBar.progress(context, "正在为您登陆....");
					qq_logion logion=new qq_logion(Proge, Collect);
					logion.LoginQQ(LoginActivity.this);
				}
			});
			

		}
		/**
		 * Runs the form login off the main thread because executeRequest does network I/O. On
		 * success it sets str and what 1.
		 */
		public class Ran implements Runnable {

			@Override
			public void run() {
				Message meg = new Message();
				getData();
				try {
					str = client.executeRequest(url,params);
					Log.i("tyj", "登陆数据 ==>" + str);
					// If executeRequest throws, what stays 0, so handler shows the failure toast
					// and str keeps its previous value.
					meg.what = 1;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				// Sent in every case so the progress dialog is always dismissed.
				handler.sendMessage(meg);
			}

		}
		
		//设置点击监听的返回事件监听
		public boolean dispatchKeyEvent(KeyEvent event) {
			// The first back-key press finishes the activity and returns false; other key events
			// go through the default dispatch.
			boolean ret = false;
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				finish();
			} else {
				ret = super.dispatchKeyEvent(event);
			}
			return ret;
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			mWeixinAPI.handleIntent(intent, this);
		}

		@Override
		public void onReq(BaseReq arg0) {
			
		}
		
		
		
		@Override
		public void onResp(BaseResp arg0) {
			// Takes openId from the response cast as SendMessageToWX.Resp. A new thread sends it
			// to the server and reports back to handler with what 2.
			SendMessageToWX.Resp send=(SendMessageToWX.Resp) arg0;
			OpenId=send.openId;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					 try {
						// Added to the same params list that the form login uses.
						params.add(new BasicNameValuePair("openid", OpenId));
						OpenId=client.executeRequest("https://www.shop-server.example/index.php?g=Member&m=Connectqq&a=regWXuser", params);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					 Message message=new Message();
					 message.what = 2;
					 handler.sendMessage(message);
				}
			}).start();
			
		}
		
		
		/**
		 * Starts a WeChat authorization with the snsapi_userinfo scope; the answer comes back
		 * through handleIntent and onResp.
		 */
		private void loginWithWeixin() {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			mWeixinAPI.sendReq(req);
		}
		

	}
