/*
 * Wraps an Apache HttpClient to send form POSTs and GETs, returning the body text only on status
 * 200. It also parses shop and category JSON into the shared lists jsons and dates, and a login
 * reply into Error, Message and Vip. The lists are created lazily and only appended to, so results
 * pile up across getjson calls until Delete clears them. getMyHttpClient keeps one static
 * instance, and public fields carry parse results between calls.
 */
package com.example.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.itcast.utils.json;

import com.example.in.JsonDate;
import com.example.in.Json_imgdetails;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpClient为单例模式
 * 
 */
public class MyHttpClient {
	
	public static String PHPSESSID = null; // 网页的PHPSESSID值
	public String ShopName;
	public List<json> jsons;
	public List<JsonDate> dates;
	public long Error;
	public String UserId;
	public String Message;
	public String Vip;
	private HttpEntity httpEntity;
	private HttpResponse httpResponse;
	private HttpClient httpClient;
	private HttpPost httpPost;
	String ret = "none";
	/**
	 * Set once by getMyHttpClient and then reused.
	 */
	static MyHttpClient client = null;

	public MyHttpClient(HttpClient httpClient) {
		super();
		this.httpClient = httpClient;
	}

	/**
	 * Only the first call's HttpClient is kept; arguments passed to later calls are ignored.
	 */
	public static MyHttpClient getMyHttpClient(HttpClient httpClient) {
		if (client == null) {
			client = new MyHttpClient(httpClient);
		}
		return client;
	}

	public String executeRequest(String url, List<NameValuePair> nameValueParis)
			throws ClientProtocolException, IOException {
		// This local shadows the field, so a non-200 response returns "none" without reading the
		// body.
		String ret = "none";
		httpPost = new HttpPost(url);
		try {
			httpEntity = new UrlEncodedFormEntity(nameValueParis, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpPost.setEntity(httpEntity); // 设置请求参数
		httpResponse = httpClient.execute(httpPost); // 发送请求并获得返回数据
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// 获取返回数据
			ret = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		}
		return ret;
	}

	String Name_Login = "name";
	String Code_Login = "Code";

	public String hp(String url) throws TimeoutException, ClientProtocolException, IOException {
		// Returns "" on a non-200 status, while executeRequest returns "none", so callers must
		// check for the matching sentinel.
		String str = "";
		HttpGet hRequest = new HttpGet(url);
		HttpResponse hResponse = httpClient.execute(hRequest);
		if (hResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			HttpEntity hEntity = hResponse.getEntity();
			str = EntityUtils.toString(hEntity, HTTP.UTF_8);
		}
		return str;
	}

	public int getAPNType(Context context) {
		// Returns -1 when there is no active network, 2 for mobile, 1 for Wi-Fi, and -1 for any
		// other type.
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			netType = 2;
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		}
		return netType;
	}

	/**
	 * With b true, str is a root object whose "index" string holds a shop object and whose
	 * "category" array fills jsons; with b false, str is that shop object itself. Both paths
	 * append to dates and return it.
	 */
	public List<JsonDate> getjson(String str, boolean b) {
		if (jsons == null) {
			jsons = new ArrayList<json>();
		}
		if (dates == null) {
			dates = new ArrayList<JsonDate>();
		}
		if (b) {
			try {
				JSONObject root = new JSONObject(str);
				String index = root.optString("index");
				// A missing "index" yields "", which makes the recursive parse throw JSONException
				// inside that call; the exception is caught there, so categories are still read.
				getjson(index, false);
				JSONArray categories = root.optJSONArray("category");
				if (categories != null) {
					for (int i = 0; i < categories.length(); i++) {
						jsons.add(getObject(categories.optJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject shop = new JSONObject(str);
				shop.optString("username");
				ShopName = shop.optString("shopname");
				shop.optString("shopid");
				JSONArray goods = shop.optJSONArray("goodsmessage");
				if (goods != null) {
					for (int i = 0; i < goods.length(); i++) {
						dates.add(getobjectjson(goods.optJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dates;
	}

	/**
	 * The next getjson call recreates empty lists; a list returned earlier is not cleared and
	 * keeps its items.
	 */
	public void Delete() {
		this.jsons = null;
		this.dates = null;
	}

	/**
	 * optString gives "" for missing keys.
	 */
	private json getObject(JSONObject item) {
		json category = new json();
		List<JsonDate> list = new ArrayList<JsonDate>();
		category.setCatid(item.optString("catid"));
		category.setCatname(item.optString("catname"));
		category.setShopid(item.optString("shopid"));
		category.setShopname(item.optString("shopname"));
		category.setUsername(item.optString("username"));
		JSONArray goods = item.optJSONArray("goodsmessage");
		if (goods != null) {
			for (int i = 0; i < goods.length(); i++) {
				list.add(getobjectjson(goods.optJSONObject(i)));
				// The same list is set on every pass, so a missing or empty goods array leaves
				// goodsmessage unset.
				category.setGoodsmessage(list);
			}
		}

		return category;
	}

	public JsonDate getobjectjson(JSONObject jsonObject) {
		JsonDate date = new JsonDate();
		date.setGoodsid(jsonObject.optString("goodsid"));
		date.setGoods_code(jsonObject.optString("goods_code"));
		date.setGoodsimage(jsonObject.optString("goodsimage"));
		date.setGoodsname(jsonObject.optString("goodsname"));
		date.setAddtime(jsonObject.optString("addtime"));
		date.setPrice(jsonObject.optString("price"));
		return date;
	}

	public void SearchJson(String string) {

	}

	/**
	 * Defaults are reset first. Because getLong and getString throw on a missing key, fields read
	 * before the failure keep their new values and the rest keep the defaults: a reply with
	 * "error" and "message" but no "vip" leaves Vip as "0".
	 */
	public void json(String string) {
		Error = 0;
		Message = "登陆失败";
		Vip = "0";
		try {
			JSONObject result = new JSONObject(string);
			Error = result.getLong("error");
			Message = result.getString("message");

			Vip = result.getString("vip");

		} catch (JSONException e) {
			e.printStackTrace();
		}				
	}

	/**
	 * Builds the same summary as getobjectjson from the same object, and also attaches the full
	 * detail record parsed by getJsons.
	 */
	public JsonDate Searchjson(JSONObject jsonObject) {
		JsonDate date = new JsonDate();
		date.setGoodsid(jsonObject.optString("goodsid"));
		date.setGoods_code(jsonObject.optString("goods_code"));
		date.setGoodsimage(jsonObject.optString("goodsimage"));
		date.setGoodsname(jsonObject.optString("goodsname"));
		date.setAddtime(jsonObject.optString("addtime"));
		date.setPrice(jsonObject.optString("price"));
		date.setJson_imgdetails(this.getJsons(jsonObject));
		return date;
	}

	/**
	 * optString converts each image element to text and gives "" for a null element.
	 */
	public Json_imgdetails getJsons(JSONObject jsonObject) {
		Json_imgdetails details = new Json_imgdetails();
		List<String> images = new ArrayList<String>();
		details.setCatname(jsonObject.optString("catname"));
		details.setGoodsname(jsonObject.optString("goodsname"));
		details.setGoods_code(jsonObject.optString("goods_code"));
		details.setAddtime(jsonObject.optString("addtime"));
		details.setPrice(jsonObject.optString("price"));
		details.setSugPrice(jsonObject.optString("sug_price"));
		details.setGoodsize(jsonObject.optString("goodssize"));
		details.setGoodscolor(jsonObject.optString("goodscolor"));
		details.setGoodsimage(jsonObject.optString("goodsimage"));
		details.setGoodsurl(jsonObject.optString("goodsurl"));
		details.setBname(jsonObject.optString("bname"));

		JSONArray imageArray = jsonObject.optJSONArray("goodsimages");
		if (imageArray != null) {
			for (int i = 0; i < imageArray.length(); i++) {
				images.add(imageArray.optString(i));
				details.setGoodsimages(images);
			}
		}
		jsonObject.opt("goodsimages");

		return details;
	}
}
