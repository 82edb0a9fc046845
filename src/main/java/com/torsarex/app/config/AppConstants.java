/*
 * Holds the code values the app sends for address defaults, order item kinds, verification-code
 * purposes, order statuses and payment methods, plus the paths for its folder on external storage.
 * The path constants are computed once at class load from the external storage directory.
 * getFileDir returns the same folder as ROOT_PATH but first creates it if it is missing.
 */
package com.torsarex.app.config;

import android.os.Environment;

import java.io.File;

public class AppConstants {
	//默认地址
	public static final String ADDR_DEFAULT_NO = "0";
	public static final String ADDR_DEFAULT_YES = "1";
	//订单商品类型，0商品，1服务
	public static final String GET_TYPE_PRODUCT = "0";
	public static final String GET_TYPE_SERVICE = "1";
	//（1注册2忘记密码3绑定手机4修改绑定手机）
	public static final String GET_CODE_TYPE_REGISTER = "1";
	public static final String GET_CODE_TYPE_FINDPASSWORD = "2";
	public static final String GET_CODE_TYPE_BINDMOBILE = "3";
	public static final String GET_CODE_TYPE_CHANGEMOBILE = "4";
	//订单状态 
	public static final int ORDER_STATUS_ALL = -1;
	public static final int ORDER_STATUS_DAIFUKUAN = 0;
	public static final int ORDER_STATUS_DAISHOUHUO = 1;
	public static final int ORDER_STATUS_DAIPINGJIA = 2;
	//支付方式0微信支付1支付宝2面对面 
	public static final int PAYMENT_WEIXINZHIFU = 0;
	public static final int PAYMENT_ZHIFUBAO = 1;
	public static final int PAYMENT_DANGMIANZHIFU = 2;
	
	public final static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	public final static String APP_PATH = "klgz" + File.separator + "app";
	
	public final static String ROOT_PATH = SDCARD_PATH + File.separator + APP_PATH;
	
	public final static String IMAGE_LOADER_CACHE_PATH = ROOT_PATH + File.separator + "/Images/";
	
	public static String getFileDir() {
	    File file = new File(SDCARD_PATH, APP_PATH);
	    // The result of mkdirs is not checked, so the path is returned whether or not the folders
	    // could be created.
	    if(!file.exists()){
	        file.mkdirs();
        } 
		return file.getAbsolutePath();
    }
	
	
}
