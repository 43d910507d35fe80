/*
 * Carries one product's detail fields as strings, plus a list of image addresses.
 * MyHttpClient.getJsons fills it from a JSON object, and Searchjson attaches it to a JsonDate.
 */
package com.example.in;

import java.io.Serializable;
import java.util.List;

public class Json_imgdetails implements Serializable {
	/**
	 * A fixed id keeps earlier serialized forms readable after the class changes; if the ids
	 * differ, deserialization throws InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String catname;
	private String goodssize;
	private String goodscolor;
	private String goodsname;
	private String goods_code;
	private String addtime;
	private String price;
	private String sug_price;
	private String goodsimage;
	private String bname;
	private String goodsurl;
	/**
	 * Package-private and null until set; getJsons sets it only when the "goodsimages" array has
	 * at least one element.
	 */
	List<String> goodsimages;

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getGoodsurl() {
		return goodsurl;
	}

	public void setGoodsurl(String goodsurl) {
		this.goodsurl = goodsurl;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getGoodssize() {
		return goodssize;
	}

	/**
	 * The setter is spelled setGoodsize, with one s, while the getter is getGoodssize, so callers
	 * must use this exact name.
	 */
	public void setGoodsize(String goodssize) {
		this.goodssize = goodssize;
	}

	public String getGoodscolor() {
		return goodscolor;
	}

	public void setGoodscolor(String goodscolor) {
		this.goodscolor = goodscolor;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoods_code() {
		return goods_code;
	}

	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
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

	/**
	 * The field comes from the JSON key "sug_price", but its accessors are named getSugPrice and
	 * setSugPrice.
	 */
	public String getSugPrice() {
		return sug_price;
	}

	public void setSugPrice(String sug_price) {
		this.sug_price = sug_price;
	}

	public String getGoodsimage() {
		return goodsimage;
	}

	public void setGoodsimage(String goodsimage) {
		this.goodsimage = goodsimage;
	}

	public List<String> getGoodsimages() {
		return goodsimages;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through the
	 * getter.
	 */
	public void setGoodsimages(List<String> goodsimages) {
		this.goodsimages = goodsimages;
	}
}
