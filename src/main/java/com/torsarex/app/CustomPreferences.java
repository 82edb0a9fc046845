/*
 * Caches app state and server responses in one private SharedPreferences file, as Gson-serialized
 * models or raw JSON strings under fixed keys. init must run before any other call, because
 * getPrefs opens the file from the stored context on first use and keeps it for the rest of the
 * process. Every setter builds an editor and hands it to submit, which writes without blocking the
 * caller. Every model getter reads the string back and turns a missing or malformed value into
 * null rather than throwing. Some getters also pass the raw JSON and the parsed model on to
 * RequestApi.
 */
package com.torsarex.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsarex.app.model.HomeModel;
import com.torsarex.app.model.ListNearAllTypeModel;
import com.torsarex.app.model.NearShopProduceListModel;
import com.torsarex.app.model.TabHomeNewProductModel;
import com.torsarex.app.model.TabHomeRecommendProductModel;
import com.torsarex.app.model.TypeModel;
import com.torsarex.app.model.UserInfoModel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomPreferences{
	/**
	 * Held only so getPrefs can open the file on demand; it stays null until init runs.
	 */
	private static Context mContext;
	
	private static SharedPreferences prefs;
	private static final String PREFS_PATH = "apps-prefs";
	private static final String KEY_FIRST_INIT = "first_init";
	private static final String KEY_HOME_DATA = "home_data";
	private static final String KEY_USER_INFO = "user_info";
	private static final String KEY_TYPE_PROD_DATA = "type_prod_data";
	private static final String KEY_TYPE_SERVICE_DATA = "type_service_data";
	private static final String KEY_NEAR_SHOP = "near_shop";
	private static final String KEY_NEAR_ALL_TYPE = "near_alltype";
	private static final String KEY_HOME_NEW_PRO = "home_new_pro";
	private static final String KEY_HOME_RECOMMEND = "home_recommend";
	private static final String KEY_HOME_FOOD = "home_food";

	/**
	 * One worker thread, so commits queued by submit on older platforms run one at a time, in the
	 * order they were submitted.
	 */
	private static final ExecutorService pool = Executors.newSingleThreadExecutor();
	private static Gson gson = new Gson();
	
	public static void init(Context context){
		mContext = context;
	}
	
    /**
     * 获取是否第一次初始化
     */
    public static boolean isFirstInit() {
        // Defaults to true when the key was never written, so a fresh install, or a store wiped by
        // clear, reports a first init.
        return getPrefs().getBoolean(KEY_FIRST_INIT, true);
    }

    /**
     * 设置是否第一次初始化
     */
    public static void setFirstInit(boolean isFirst) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(KEY_FIRST_INIT, isFirst);
        submit(editor);
    }
    
    /**
     * 获取缓存的个人信息
     */
    public static UserInfoModel getUserInfo() {
    	UserInfoModel user = null;
    	// The string is null when nothing was saved; Gson returns null for null input, so the
    	// result is null rather than an exception.
    	String json = getPrefs().getString(KEY_USER_INFO, null);
    	try{
    		user = gson.fromJson(json, new TypeToken<UserInfoModel>(){}.getType());
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return user;
    }

    /**
     * 保存个人信息
     */
    public static void setUserInfo(UserInfoModel user) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_USER_INFO, gson.toJson(user));
        submit(editor);
    }
    
    /**
     *清除个人信息
     */
    public static void removeUserInfo() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(KEY_USER_INFO);
        submit(editor);
    }
    
    /**
     * 设置主页的数据
     * 
     */
    public static void setHomeData(HomeModel model) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_HOME_DATA, gson.toJson(model));
        
        submit(editor);
    }
    /**
     * 设置主页的数据（JSON字符串）
     * 
     */
    public static void setHomeDataInSuccess(String str) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Writes the raw string under the same key as setHomeData, so getHomeData parses whichever
        // of the two was written last; the string must already be JSON for a HomeModel.
        editor.putString(KEY_HOME_DATA, str);
        submit(editor);
    }
    
    /**
     * 保存地址
     * 
     */
    public static void setAddressInSucess(String str) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // This key is a literal rather than one of the constants above; clear still removes it
        // along with everything else.
        editor.putString("mjAddress", str);
        submit(editor);
    }
    
    
    /**
     * 获取保存的地址
     * 
     */
    public static String getStringAddress() {
    	  return getPrefs().getString("mjAddress", null);
    }
    
    /**
     * 设置主页的最新的数据
     * 
     */
    public static void setHomeNewPro(String str) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_HOME_NEW_PRO, str);
        submit(editor);
    }
    
    
    /**
     * 设置主页的精品推荐的数据
     * 
     */
    public static void setHomeRecommend(String str) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_HOME_RECOMMEND, str);
        submit(editor);
    }
    
   
    /**
     * 设置主页的食品数据
     * 
     */
    public static void setHomeFood(String str) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_HOME_FOOD, str);
        submit(editor);
    }
    
    /**
     * 获取主页上最新的数据
     * 
     */
    public static TabHomeNewProductModel getHomeNewPro() {
    	 TabHomeNewProductModel model = null;
    	 String json = getPrefs().getString(KEY_HOME_NEW_PRO, null);
    	 try{
    		 model = gson.fromJson(json, TabHomeNewProductModel.class);
    		 // Runs only after a successful parse; if it throws, model is already set and is still
    		 // returned, while a parse failure skips this call and returns null.
    		 RequestApi.getTabHomeNewPro(json, model);
    	 }catch(Exception e){
    		e.printStackTrace();
    	 }
    	 return model;
    }
    
    /**
     * 获取主页上精品推荐的数据
     * 
     */
    public static TabHomeRecommendProductModel getHomeRecommend() {
    	TabHomeRecommendProductModel model = null;
    	String json = getPrefs().getString(KEY_HOME_RECOMMEND, null);
    	 try{
    		 model = gson.fromJson(json, TabHomeRecommendProductModel.class);
    		 // Same order as getHomeNewPro: parse first, then hand the raw string and the model to
    		 // RequestApi.
    		 RequestApi.getTabHomeRecommendPro(json, model);
    	 }catch(Exception e){
    		e.printStackTrace();
    	 }
    	 return model;
    }
    
    /**
     * 设置附近门店列表的数据
     * 
     */
    public static void setNearShopDate(String str) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_NEAR_SHOP, str);
        submit(editor);
    }
    public static NearShopProduceListModel getNearShopProduceListModel (){
		return null;
		
	}
    public static void setNearAllTypeDateInSucess(String str) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_NEAR_ALL_TYPE, str);
        submit(editor);
    }
    public static ListNearAllTypeModel getListNearAllTypeDate (){
		return null;
		
	}

    /**
     * 获取主页的数据
     * 
     */
    public static HomeModel getHomeData() {
        HomeModel data = null;
        String json = getPrefs().getString(KEY_HOME_DATA, null);
        try{
            data = gson.fromJson(json, new TypeToken<HomeModel>(){}.getType());
            // On a first launch json is null, so data stays null, and both nulls are still passed
            // on to RequestApi.
            RequestApi.getListModel(json, data);
        }catch(Exception e){
            e.printStackTrace();
        }
    	return data;
    }
    
    /**
     * 保存商品分类列表
     */
    public static void setTypeProdListData(List<TypeModel> list) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_TYPE_PROD_DATA, gson.toJson(list));
        submit(editor);
    }

    /**
     * 获取商品分类列表
     */
    public static List<TypeModel> getTypeProdListData() {
    	List<TypeModel> data = null;
    	String json = getPrefs().getString(KEY_TYPE_PROD_DATA, null);
    	try{
    		// The TypeToken keeps the element type so Gson builds TypeModel objects; a saved empty
    		// list comes back as an empty list, while a saved null list comes back as null.
    		data = gson.fromJson(json, new TypeToken<List<TypeModel>>(){}.getType());
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return data;
    }
    

    /**
     * 保存服务分类列表
     */
    public static void setTypeServiceListData(List<TypeModel> list) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_TYPE_SERVICE_DATA, gson.toJson(list));
        submit(editor);
    }

    /**
     * 获取服务分类列表
     */
    public static List<TypeModel> getTypeServiceListData() {
    	List<TypeModel> data = null;
    	String json = getPrefs().getString(KEY_TYPE_SERVICE_DATA, null);
    	try{
    		// Mirrors getTypeProdListData but under its own key, so product and service categories
    		// never overwrite each other.
    		data = gson.fromJson(json, new TypeToken<List<TypeModel>>(){}.getType());
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return data;
    }
    

	public static void clear(){
		SharedPreferences.Editor editor = getPrefs().edit();
		// Drops every key in this file, including first_init and mjAddress, so isFirstInit returns
		// true afterward.
		editor.clear();
		submit(editor);
	}
	
	private static SharedPreferences getPrefs(){
		// Opened once and cached; calling this before init throws NullPointerException because
		// mContext is still null.
		if(prefs == null){
			prefs = mContext.getSharedPreferences(PREFS_PATH,
					Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static void submit(final SharedPreferences.Editor editor) {
		// The test is strictly greater, so GINGERBREAD itself and earlier run the blocking commit
		// on the pool thread. Newer platforms use apply, which updates memory at once and writes
		// to disk in the background.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD){
			editor.apply();
		}else{
			pool.execute(new Runnable(){
				@Override
				public void run() {
					editor.commit();
				}
			});
		}
	}
}
