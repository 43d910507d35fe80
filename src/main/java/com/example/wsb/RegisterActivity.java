/*
 * Registers a new user. The click handler reads nine text fields, and judge rejects a password
 * shorter than six characters, one that differs from its confirmation, or an empty username. If
 * the input passes, it builds the form list and posts it on a worker thread, and myHttpClient.json
 * parses the reply into Message and Error. Back on the main thread, the progress dialog is closed
 * and Message is shown as a toast. When Error equals 10000 the screen opens LoginActivity and
 * finishes.
 */
package com.example.wsb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.itcast.utils.MyApplication;

import com.example.login.Code;
import com.example.login.MyHttpClient;
import com.example.login.ProgBar;
import com.example.wsb.wxapi.LoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends Activity{
	/**
	 * Mapping from get_reginfo: 1 username, 2 password, 3 confirmation, 4 phone, 5 QQ, 6 shop
	 * name, 7 shopid, 8 email.
	 */
	EditText editext_1,editext_2,editext_3,editext_4;
	EditText editext_5,editext_6,editext_7,editext_8,register_WX;
	Button to_shangjia_button,reg_button;
	ImageView title_backreg;
	String url="https://www.mall-service.example/index.php?g=Member&m=Public&a=telRegister";
	Context context;
	ProgressDialog Proge;
	
	private String Uname;
	private String password;
	private String confirm;
	private String mobile;
	private String qq_number;
	private String dianpu_name;
	private String shangjia_number;
	private String often_email;
	private String Register_WX;
	Code code=Code.getInstance();	
	ProgBar progBar=new ProgBar();
	MyHttpClient myHttpClient;
	List<NameValuePair> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
     		setContentView(R.layout.register_activity);
     		
     		// Registered with MyApplication, the same object whose finishAllActivity the
     		// double-Back exit in MyActivity calls.
     		MyApplication.getInstance().addActivity(this);
     		myHttpClient=new MyHttpClient(((MyApplication) getApplication())
     				.getHttpClient());
     		init();	
	}
	/**
	 * Must run before judge, which reads password, confirm and Uname from these fields.
	 */
	public void get_reginfo(){
    	    Uname=editext_1.getText().toString();
    	    password=editext_2.getText().toString();    						
	    confirm=editext_3.getText().toString();			
	    mobile=editext_4.getText().toString();	    
	    qq_number=editext_5.getText().toString();
	    dianpu_name=editext_6.getText().toString();				
	    shangjia_number=editext_7.getText().toString();				
	    often_email=editext_8.getText().toString();
	    Register_WX=register_WX.getText().toString();
    }
	/**
	 * Password checks come first. Password "abc12" (five characters) fails the first branch and
	 * shows only its toast, even if the username is also empty. Each failing branch dismisses
	 * Proge, which the click handler created before validating.
	 */
	public boolean judge()
	{
		boolean isTrue=false;
		if(password.length()<6||!(password.equals(confirm)))
		{
			toast("密码长度不足6位或密码不匹配!");
			Proge.dismiss();
		}
		else if(Uname.length() == 0)
		{
			toast("用户名不能为空！");
			Proge.dismiss();
		}
		else
		{
		  isTrue=true;
		}
		return isTrue;
	}
	public void init(){
		editext_1=(EditText) findViewById(R.id.register_edit_1);
		editext_2=(EditText) findViewById(R.id.register_edit_2);
		editext_3=(EditText) findViewById(R.id.register_edit_3);
		editext_4=(EditText) findViewById(R.id.register_edit_4);
		editext_5=(EditText) findViewById(R.id.register_edit_5);
		editext_6=(EditText) findViewById(R.id.register_edit_6);
		editext_7=(EditText) findViewById(R.id.register_edit_7);
		editext_8=(EditText) findViewById(R.id.register_edit_8);
		register_WX=(EditText) findViewById(R.id.register_WX);
		
		title_backreg=(ImageView) findViewById(R.id.title_back_reg);
		title_backreg.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reg_button=(Button) findViewById(R.id.register_Button);		
		reg_button.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{				
				// Created before validation, so every path must dismiss it: judge on failure, the
				// UI runnable otherwise.
				Proge=ProgBar.progress(context, "正在为您注册....");
				get_reginfo();
				if (!judge()) {
					return;
				}
				// A new list on each click, so a request still running keeps the list it was
				// given.
				list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("username", Uname));
				list.add(new BasicNameValuePair("password", password));
				list.add(new BasicNameValuePair("password2",confirm));
				list.add(new BasicNameValuePair("telephone", mobile));
				list.add(new BasicNameValuePair("qq_num",qq_number));
				list.add(new BasicNameValuePair("shopname",dianpu_name));
				list.add(new BasicNameValuePair("shopid",shangjia_number));
				list.add(new BasicNameValuePair("email",often_email));
				list.add(new BasicNameValuePair("weixin_num",Register_WX));
			
				
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// 请求失败时提示网络异常，成功时由服务器的回复替换
						myHttpClient.Message = "网络连接异常，请连接网络";
						try {						
						// If this throws, json is not called and the preset network-error Message
						// is what the toast shows.
						String str = myHttpClient.executeRequest(url,list);
						myHttpClient.json(str);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						RegisterActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Proge.dismiss();
								Toast.makeText(getApplicationContext(), myHttpClient.Message,Toast.LENGTH_SHORT).show();
								// Only this Error value leads on to the login screen; any other
								// value leaves the form open for another try.
								if (myHttpClient.Error==10000) {
									Intent intent=new Intent();
									intent.setClass(RegisterActivity.this,LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}
						});

					}
				};
				
				new Thread(runnable).start();
	
			}
		});
	
}
	
	public void toast(String str){
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

}
