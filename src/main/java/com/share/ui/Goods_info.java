/*
 * Holds one goods record as six values set together by the constructor and read or replaced
 * through paired getters and setters, with the price kept as a whole number and the other five
 * values kept as strings.
 */
package com.share.ui;

public class Goods_info implements Comparable {
	
	/**
	 * Public base address for the goods server, shared by any class in the program through the
	 * class name.
	 */
	public static final String str_dns_goods = "http://www.goods-server.example/";
	/**
	 * ID 
	 */
	private String goodsid;
	/**
	 * 名称 
	 */
	private String goodsname;
	/**
	 * 编号 
	 */
	private String goodscode;
	/**
	 * 图片 
	 */
	private String goodsimg;
	/**
	 * 发布时间  
	 */
	private String addtime;
	
	/**
	 * Whole-number price, so any fractional amount must already be scaled or rounded by whoever
	 * builds the record.
	 */
	private int price;
	

	
	
	//构造
	public Goods_info(String goodsid, String goodsname,String goodscode,String goodsimg,String addtime,int price) {
		this.goodsid = goodsid;
		this.goodsname = goodsname;
		this.goodscode=goodscode;
		this.goodsimg=goodsimg;
		this.addtime=addtime;
		this.price=price;

	 }


			public String getId() {
				return goodsid;
			}
			public void setId(String goodsid) {
				this.goodsid = goodsid;
			}

			public String getName() {
				return goodsname;
			}
			public void setName(String goodsname) {
				this.goodsname = goodsname;
			}
			public String getCode() {
				return goodscode;
			}
			public void setCode(String goodscode) {
				this.goodscode=goodscode;
			}
			public String getImg() {
				return goodsimg;
			}
			public void setImg(String goodsimg) {
				this.goodsimg=goodsimg;
			}
			public String getTime() {
				return addtime;
			}
			public void setTime(String addtime) {
				this.addtime=addtime;
			}
			
		
			//价格
			public int getprice() {
				return price;
			}
			public void setprice(int price) {
				this.price=price;
			}


	
	/**
	 * Returns 0 for any argument, so every pair of records compares as equal and a stable sort
	 * leaves them in their input order.
	 */
	@Override
	public int compareTo(Object arg0) {
		return 0;
	}


}
