/*
 * Loads a JSON object from the asset file "testdata.txt" and turns its entries into model objects
 * with Gson, so screens can run on canned data. init must be called first with USE_TEST true;
 * otherwise testDatas stays null, and each data method catches the resulting exception, prints it
 * and returns null. Each data method reads one key ("login", "homedata", "typeList", "prodList")
 * as a JSON string and parses it into the matching type. dataProdListPage wraps the product list
 * in a one-page ListProductModel.
 */
package com.torsarex.app.test.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsarex.app.model.HomeModel;
import com.torsarex.app.model.ListProductModel;
import com.torsarex.app.model.ListTypeModel;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.model.TypeModel;
import com.torsarex.app.model.UserInfoModel;

import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/*
测试数据工具类
 */
public class TestData {
    private static TestData mInstance;

    /**
     * Parsed asset content shared by every data method; null until init parses the file.
     */
    private static JSONObject testDatas;

    /**
     * 是否使用测试数据，方便测试时使用
     */
    public static boolean USE_TEST=false;

    public static void init(Context context){
        // When test data is off, nothing is read and testDatas stays null.
        if(!USE_TEST)return;
        try {
            String configData = getFromAssets(context,"testdata.txt");
            testDatas = new JSONObject(configData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 得到配置信息
     * @param fileName 文件名
     */
    private static String getFromAssets(Context context,String fileName) {
        String getStr = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled with a single read, then decoded as
            // UTF-8.
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            String tempstr = new String(buffer, "utf-8");
            in.close();
            if (tempstr != null) {
                getStr = tempstr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure this is the empty string rather than null.
        return getStr;
    }


    public static UserInfoModel dataLogin(){
        UserInfoModel userInfoModel=null;
        try {
            Gson gson=new Gson();
            // With testDatas null this throws a NullPointerException, which the catch below turns
            // into a null result.
            String json= testDatas.getString("login");
            userInfoModel=gson.fromJson(json, new TypeToken<UserInfoModel>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoModel;
    }

    public static HomeModel dataHomeData(){
        HomeModel model=null;
        try {
            Gson gson=new Gson();
            String json= testDatas.getString("homedata");
            model=gson.fromJson(json, new TypeToken<HomeModel>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
    public static ListTypeModel dataTypeList(){
        ListTypeModel model=null;
        try {
            Gson gson=new Gson();
            String json= testDatas.getString("typeList");
            // The anonymous TypeToken subclass keeps the element type, so Gson builds TypeModel
            // objects instead of generic maps.
            List<TypeModel> datas=gson.fromJson(json, new TypeToken<List<TypeModel>>(){}.getType());
            model=new ListTypeModel();
            model.setTypeList(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public static ListProductModel dataProdListPage(){
        ListProductModel listProductModel=null;
        try {
            // The page model is built before the list is read, so this returns a non-null model
            // even when dataProdList returns null.
            listProductModel=new ListProductModel();
            listProductModel.setCurrentPage(1);
            listProductModel.setPageCount(1);
            listProductModel.setProductList(dataProdList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listProductModel;
    }

    public static List<ProductModel> dataProdList(){
        List<ProductModel> list=null;
        try {
            Gson gson=new Gson();
            String json= testDatas.getString("prodList");
            list=gson.fromJson(json, new TypeToken<List<ProductModel>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
