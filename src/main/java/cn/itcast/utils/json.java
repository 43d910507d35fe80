/*
 * Data holder for one shop category: its ids and names go in through setters, along with its list
 * of goods summaries. Only the category name and the goods list can be read back.
 */
package cn.itcast.utils;

import com.example.in.JsonDate;

import java.util.List;

/**
 * 店铺的一个商品分类及其商品
 */
public class json {
	private String catid;
	private String catname;
	private String shopid;
	private String shopname;
	private String username;
	/**
	 * Null until setGoodsmessage is called.
	 */
	private List<JsonDate> goodsmessage;

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public List<JsonDate> getGoodsmessage() {
		return goodsmessage;
	}

	public void setGoodsmessage(List<JsonDate> goodsmessage) {
		this.goodsmessage = goodsmessage;
	}
}
