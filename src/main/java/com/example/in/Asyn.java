/*
 * Static helpers for the image loader. loader must run once before any displayImage call, and both
 * option methods build fresh options with memory and disk caching.
 */
package com.example.in;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载器的初始化与显示选项
 */
public class Asyn {

	/**
	 * 初始化ImageLoader；磁盘缓存不限大小，分享时从缓存中取商品图片文件
	 */
	public static void loader(Context context) {
		// Built from the application context rather than the caller's context.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
	}

	/** 商品图片：内存与磁盘缓存 */
	public static DisplayImageOptions Options() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** 店铺头像：内存与磁盘缓存 */
	public static DisplayImageOptions Option() {
		return Options();
	}
}
