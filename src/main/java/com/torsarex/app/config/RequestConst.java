/*
 * Builds every server address from BASE_URL by string concatenation at class load, so changing
 * BASE_URL moves all of them together. Several constants share one path, such as strategy,
 * productType, comments and friendCircle. Requests to those can only be told apart by the
 * parameters the caller sends.
 */
package com.torsarex.app.config;

public class RequestConst {
	public static final String BASE_URL = "https://203.0.113.10";
	//启动接口
	public static final String API_START_DATE = BASE_URL +"/indexPic!request.action";
	//用户相关
	public static final String API_USER = BASE_URL+"/user!request.action";
	//版本更新接口
	public static final String API_VERSION_CODE = BASE_URL+"/indexpic1!request.action";
	//省市区列表查询接口
	public static final String API_PROVINCE= BASE_URL+"/province!request.action";
	//首页
	public static final String API_BANNER= BASE_URL+"/banner!request.action";
	//搜索商品
	public static final String API_PRODUCT = BASE_URL+"/product!request.action";
	
	//外卖商铺
	public static final String API_WAIMAI_SHOP_LIST = BASE_URL+"/strategy!request.action";
	//搜索外卖商家
	public static final String API_ADD_SEARCH = BASE_URL+"/strategy!request.action";
	//添加评价
	public static final String API_ADD_PINGJIA = BASE_URL+"/comments!request.action";
	/**
	 * Ends in a question mark, so callers append a query string directly.
	 */
	public static final String WAIMAI_INDEX_SHOP = BASE_URL+"/strategy!androidGetStragegyShop.action?";
	public static final String WAIMAI_INDEX_NAME = BASE_URL+"/strategy!androidGetStragegyShopByName.action?";
	//获取外卖列表
	public static final String API_WAIMAI_NEAR_SHOP = BASE_URL+"/strategy!request.action";
	//商品分类接口
	public static final String API_PRODUCT_TYPE = BASE_URL+"/productType!request.action";
	//附近商家的全部分类
	public static final String API_NEAR_ALL_TYPE= BASE_URL+"/productType!request.action";
	//购物车
	public static final String API_SHOPPING_CART = BASE_URL+"/shoppingCart!request.action";
	//订单
	public static final String API_USER_ORDER = BASE_URL+"/userOrder!request.action";
	//地址
	public static final String API_USER_ADDRESS = BASE_URL+"/userAddress!request.action";
	//我的心愿
	public static final String API_MYWISH = BASE_URL+"/mywish!request.action";
	//优惠券
	public static final String API_YOUHUIQUAN= BASE_URL+"/coupon!request.action";
	//评论
	public static final String API_COMMENTS = BASE_URL+"/comments!request.action";
	public static final String API_Comments = BASE_URL+"/comments!request.action";
	public  static final String API_ORDER_ORDER_DETAIL = BASE_URL+"/businessUser!request.action";
	//意见反馈
	public static final String API_FEEDBACK= BASE_URL+"/feedback!request.action";
	//页面配置
	public static final String API_PAGESET= BASE_URL+"/pageSet!request.action";
	//朋友圈列表
	public static final String API_WSQ_LIST_DATE = BASE_URL+"/friendCircle!request.action";
	public static final String API_WSQ_FABU = BASE_URL+"/friendCircle!request.action";
	/**
	 * Points at a static image file rather than a request action.
	 */
	public static final String API_DIALOG_URL = BASE_URL+"/backstage/image/texin.png";
	//上传图片
	public static final String API_UPLOAD_IMAGE = BASE_URL+"/imageupload";
	/**
	 * Ends with the productId parameter name and its equals sign; the caller appends the product
	 * id to form a shareable page link.
	 */
	public static final String API_PROC_SHARE = BASE_URL+"/backstage/share.html?productId=";	
}
