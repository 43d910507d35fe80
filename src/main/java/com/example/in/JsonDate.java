/*
 * Mutable bean for one goods summary. Every field is a string as received, apart from an optional
 * nested image-details object, and each field has a plain getter and setter.
 */
package com.example.in;

/**
 * 商品概要：列表中的一件商品，搜索结果另带详情
 */
public class JsonDate {
	private String goodsid;
	private String goods_code;
	private String goodsimage;
	private String goodsname;
	private String addtime;
	/**
	 * Kept as text, so any arithmetic or formatting needs the caller to parse it first.
	 */
	private String price;
	/**
	 * Stays null unless its setter fills it, so readers must check it before use.
	 */
	private Json_imgdetails json_imgdetails;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoods_code() {
		return goods_code;
	}

	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}

	public String getGoodsimage() {
		return goodsimage;
	}

	public void setGoodsimage(String goodsimage) {
		this.goodsimage = goodsimage;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Json_imgdetails getJson_imgdetails() {
		return json_imgdetails;
	}

	public void setJson_imgdetails(Json_imgdetails json_imgdetails) {
		this.json_imgdetails = json_imgdetails;
	}
}
