/*
 * Static gateway between the app's screens and its backend. Each request method builds a JSON
 * entity with RequestEntityBuilder, posts it through HttpComponent to a RequestConst endpoint, and
 * passes the reply to an anonymous ResultParser whose three overrides forward to a ResponseMoldel
 * callback. Transport failures report the shared strErrorMsg, so init must run before any request.
 * Many replies are first mapped by Gson and then given a hand-written org.json pass that fills
 * list fields on the same model, and a few raw results are also handed to CustomPreferences. When
 * TestData.USE_TEST is set, several methods return canned TestData and make no network call.
 */
package com.torsarex.app;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsarex.app.config.RequestConst;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.HelpAboutModel;
import com.torsarex.app.model.HomeModel;
import com.torsarex.app.model.ListAddrModel;
import com.torsarex.app.model.ListCityModel;
import com.torsarex.app.model.ListCommentsModel;
import com.torsarex.app.model.ListImageModel;
import com.torsarex.app.model.ListNearAllTypeModel;
import com.torsarex.app.model.ListOrderModel;
import com.torsarex.app.model.ListProductModel;
import com.torsarex.app.model.ListShopCartModel;
import com.torsarex.app.model.ListTypeModel;
import com.torsarex.app.model.ListWSQModel;
import com.torsarex.app.model.NearAllTypeModel;
import com.torsarex.app.model.NearFragemetModel;
import com.torsarex.app.model.NearProListByNameModel;
import com.torsarex.app.model.NearShopProduceListModel;
import com.torsarex.app.model.OrderCommitModel;
import com.torsarex.app.model.ProduceNearModel;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.model.PropertyModel;
import com.torsarex.app.model.RecommendModel;
import com.torsarex.app.model.SearchListModel;
import com.torsarex.app.model.SearchModel;
import com.torsarex.app.model.ShopCartModel;
import com.torsarex.app.model.StartModel;
import com.torsarex.app.model.TabHomeNewProductModel;
import com.torsarex.app.model.TabHomeRecommendProductModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.model.WSQModel;
import com.torsarex.app.model.WSQResponModel;
import com.torsarex.app.model.waimai.OrderOrderListModel;
import com.torsarex.app.model.waimai.OrderOrderModel;
import com.torsarex.app.model.waimai.ProductType;
import com.torsarex.app.model.waimai.ShopProduct;
import com.torsarex.app.model.waimai.WaiMaiAllTypeAndProductListModel;
import com.torsarex.app.model.waimai.WaiMaiCommitOrderModel;
import com.torsarex.app.model.waimai.WaiMaiOrderListModel;
import com.torsarex.app.model.waimai.WaiMaiOrderModel;
import com.torsarex.app.model.waimai.WaiMaiPingJiaListModel;
import com.torsarex.app.model.waimai.WaiMaiPingJiaModel;
import com.torsarex.app.model.waimai.WaiMaiShopListModel;
import com.torsarex.app.model.waimai.WaimaiShopMedl;
import com.torsarex.app.model.waimai.YouHuiQuanListModel;
import com.torsarex.app.model.waimai.YouHuiQuanModel;
import com.torsarex.app.net.HttpComponent;
import com.torsarex.app.net.HttpResponseHandler;
import com.torsarex.app.net.RequestEntityBuilder;
import com.torsarex.app.net.UploadFile;
import com.torsarex.app.net.data.ResultParser;
import com.torsarex.app.test.data.TestData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class without an instance; its only state is the
 * three static fields below, and all but gson are filled by init.
 */
@SuppressWarnings("unchecked")
public class RequestApi {

    /**
     * One Gson instance serves every response callback; it keeps no per-call state, so it is
     * reused rather than created per request.
     */
    private static Gson gson = new Gson();
    /**
     * Set by init and read only there, to load the net_error string; the class keeps the reference
     * for as long as it is loaded.
     */
    private static Context mContext;
    /**
     * Message paired with every transport-level failure, and with the local failures in
     * getVersionCode and uploadImage; it stays null until init has run.
     */
    private static String strErrorMsg;

    /**
     * Must run once before any request: every onFailure path reads strErrorMsg, and the same text
     * is copied into ResultParser.netError so the parser reports the identical message.
     */
    public static void init(Context context) {
        mContext = context;
        strErrorMsg = mContext.getString(R.string.net_error);
        ResultParser.netError = strErrorMsg;
    }

    /********************************** 用户模块 **********************************/
    //忘记密码修改
    public static void forgetPwd(String mobile, String password, String code, final ResponseMoldel responseModel) {
        // In test mode this reports success at once and never builds or posts the entity, so
        // nothing reaches the server.
        if (TestData.USE_TEST) {
            responseModel.onSuccess(true);
            return;
        }
        // forgetPwd, changePwd, logout, register, login, thridLogin, bindMobile, getCode and the
        // profile updates all post to API_USER, so only the entity built here tells those calls
        // apart.
        String entity = RequestEntityBuilder.generateForgetPwd(mobile, password, code);
        // The handler's onSuccess receives the raw body; onFailure receives only a status code,
        // which is reported with the generic strErrorMsg.
        HttpComponent.post(RequestConst.API_USER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // The parser is created and dropped at once; its three overrides are the only
                // route by which this reply reaches responseModel.
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        // responseModel is a raw ResponseMoldel, so Boolean true compiles here;
                        // the result content is ignored and only the fact of success is reported.
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					// Token failures are passed through untouched, separate from onFailure, so
					// callers can tell them apart from ordinary errors.
					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                // statusCode comes from the transport layer rather than the server envelope, so it
                // always travels with the generic message, never a server-supplied one.
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //修改密码
    public static void changePwd(String password, String newPassword, final ResponseMoldel responseModel) {
        // Unlike forgetPwd there is no test-mode shortcut, so this always goes to the network.
        String entity = RequestEntityBuilder.generateChangePwd(password, newPassword);
        HttpComponent.post(RequestConst.API_USER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //注销
    public static void logout(final ResponseMoldel responseModel) {
        // generateLogout takes no arguments; whatever identifies the session in the entity is
        // added inside RequestEntityBuilder.
        String entity = RequestEntityBuilder.generateLogout();
        HttpComponent.post(RequestConst.API_USER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        // Success is reported as true whatever the result holds; callers get no
                        // data back from logout.
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //注册
    public static void register(String strIMEI, String mobile, String password, String code, final ResponseMoldel<UserInfoModel> responseModel) {
        // Test mode returns the same canned user that login, thridLogin and bindMobile return, so
        // all four share TestData.dataLogin.
        if (TestData.USE_TEST) {
            responseModel.onSuccess(TestData.dataLogin());
            return;
        }
        // strIMEI is sent along with mobile, password and code; the device identifier is obtained
        // by the caller.
        String entity = RequestEntityBuilder.generateRegister(strIMEI, mobile, password, code);
        HttpComponent.post(RequestConst.API_USER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        // Gson maps result onto UserInfoModel by field name; keys missing from the
                        // JSON leave fields at their Java defaults (null, 0, false).
                        UserInfoModel model = gson.fromJson(result, UserInfoModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //登录
    public static void login(String mobile, String password, final ResponseMoldel<UserInfoModel> responseModel) {
        // Test mode skips credential checking entirely and hands back the canned user.
        if (TestData.USE_TEST) {
            responseModel.onSuccess(TestData.dataLogin());
            return;
        }
        // Only mobile and password are sent; unlike register and thridLogin, no device identifier
        // goes with the login.
        String entity = RequestEntityBuilder.generateLogin(mobile, password);
        HttpComponent.post(RequestConst.API_USER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                    	// The user model returned here is the same type register returns, so the
                    	// caller can handle both replies the same way.
                    	UserInfoModel model = gson.fromJson(result, UserInfoModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //第三方登录/注册
    public static void thridLogin(String strIMEI, String type, String uid, final ResponseMoldel<UserInfoModel> responseModel) {
        // With USE_TEST set no third-party identity is sent anywhere; the canned user comes back
        // immediately.
        if (TestData.USE_TEST) {
            responseModel.onSuccess(TestData.dataLogin());
            return;
        }

        // type and uid identify the external account, and strIMEI is sent as in register; the
        // reply is a full user model either way.
        String entity = RequestEntityBuilder.generateThridLogin(strIMEI, type, uid);
        HttpComponent.post(RequestConst.API_USER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        UserInfoModel model = gson.fromJson(result, UserInfoModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //绑定手机号
    public static void bindMobile(String type, String uid, String nickName, String headUrl, String mobile, String password, String code, final ResponseMoldel<UserInfoModel> responseModel) {
        if (TestData.USE_TEST) {
            responseModel.onSuccess(TestData.dataLogin());
            return;
        }
        // One entity carries both the external identity (type, uid, nickName, headUrl) and the
        // mobile credentials with code, and the reply is mapped to a user exactly like login.
        String entity = RequestEntityBuilder.generateBindMobile(type, uid, nickName, headUrl, mobile, password, code);
        HttpComponent.post(RequestConst.API_USER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        UserInfoModel model = gson.fromJson(result, UserInfoModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param type          类别
     * @param mobile        手机号
     * @param responseModel 返回值
     */
    public static void getCode(String type, String mobile, final ResponseMoldel<String> responseModel) {
        // Test mode reports an empty string as the exist status and sends no code request.
        if (TestData.USE_TEST) {
            responseModel.onSuccess("");
            return;
        }
        // type selects which kind of code is requested; it is passed to the builder unchanged and
        // not checked here.
        String entity = RequestEntityBuilder.generateGetCode(type, mobile);
        HttpComponent.post(RequestConst.API_USER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        // Only getExistStatus of the parsed PropertyModel reaches the caller; a
                        // result without that field yields null.
                        PropertyModel model = gson.fromJson(result, PropertyModel.class);
                        responseModel.onSuccess(model.getExistStatus());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }
    
    
    /************************************* 获取（所有）产品类型****************************************************/
    public static void getNearAllType(Long id, final ResponseMoldel<ListNearAllTypeModel> responseModel){
    	
    	// id is a boxed Long, so a null id reaches the builder as is; no default is substituted
    	// here.
    	String entity = RequestEntityBuilder.getAllTypeDate(id);
    	// API_NEAR_ALL_TYPE is used only by this call.
    	HttpComponent.post(RequestConst.API_NEAR_ALL_TYPE, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                    	// The full result is logged at error level on every success, whatever its
                    	// size.
                    	Log.e("result", result);
                    	// Gson runs first so that getNearTypeListModel can replace the all-type
                    	// list with one whose first entry is the synthetic "all" item.
                    	ListNearAllTypeModel model = gson.fromJson(result, ListNearAllTypeModel.class);
                    	// If that parse throws, the model keeps the list Gson produced, without
                    	// the synthetic entry.
                    	getNearTypeListModel(result, model);
                    	// The raw server result is cached, not the model, so the cached JSON never
                    	// contains the synthetic id -1 entry.
                    	CustomPreferences.setNearAllTypeDateInSucess(result);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    	
    	
    }
    
    /***************************************外卖获取商家列表 ****************************************************/
    
    public static void getWaiMaiShopList(int currentPage, int countCurrPage, int fenleiId, final double lat, final double lng,final ResponseMoldel<WaiMaiShopListModel> responseModel){

    	// lat and lng are final because the inner parser reads them later to measure each shop's
    	// distance; they also go into the entity.
    	String entity = RequestEntityBuilder.generateShoListDate(currentPage, countCurrPage, fenleiId, lat, lng);
    	HttpComponent.post(RequestConst.API_WAIMAI_SHOP_LIST, entity, new HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
					new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						// API_WAIMAI_SHOP_LIST also serves the product, order list and order
						// submit calls; the entity decides which data comes back.
						WaiMaiShopListModel model = gson.fromJson(result, WaiMaiShopListModel.class);
						// The shop list, with distances from (lat, lng), is filled on the model
						// before the callback sees it.
						getStartDaShopList(lat, lng, result, model);
						responseModel.onSuccess(model);
					}

					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}

				@Override
				public void onTokenFail() {
					responseModel.onTokenFail();
				}
				};
			}

			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    	
    }
    
    
    /************************************* 获取启动页图片***********************************/
     public static void getStartDate(final ResponseMoldel<StartModel> responseModel){
    	 
    	 // The entity takes no parameters; the same launch data is requested every time.
    	 String entity = RequestEntityBuilder.generateStartDate();
    	 HttpComponent.post(RequestConst.API_START_DATE, entity, new HttpResponseHandler() {
    		 @Override
    		 public void onSuccess(String response) {
    			 new ResultParser(response) {
    				 @Override
    				 public void onSuccess(String result) {
    					// Gson fills whatever fields match by name; the image and link fields are
    					// set explicitly next.
    					StartModel model = gson.fromJson(result, StartModel.class);
    					// getStartDa writes imgUrl and resultUrl onto this same model from the img
    					// and linkedUrl keys before the callback runs.
    					getStartDa(result, model);
    					responseModel.onSuccess(model);
    				 }
    				 
    				 @Override
    				 public void onFail(int code, String msg) {
    					responseModel.onFailure(code, msg);
    				 }
    				 
					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
    			   };
    		 }
    		 
    		 @Override
    		 public void onFailure(int statusCode) {
    			 responseModel.onFailure(statusCode, strErrorMsg);
    		 }
    	 });
    	 
     }
    
    /********************************* 外卖获取最新商品 ***********************************************/
    public static void getHomeNewProduct(String cityname, int more, int currentPage, int countPerPage, final ResponseMoldel<TabHomeNewProductModel> responseModel) {

        // cityname, more and the paging values go to the builder unchanged; nothing here checks
        // their ranges.
        String entity = RequestEntityBuilder.generateHomeNewPro(cityname, more, currentPage, countPerPage);
        HttpComponent.post(RequestConst.API_PRODUCT, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                    	TabHomeNewProductModel model = gson.fromJson(result, TabHomeNewProductModel.class);
                		// The product list is rebuilt by hand from productList so each item has
                		// its image, id, name, price and type set explicitly.
                		getTabHomeNewPro(result, model);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }
    
    /***************************************获取外卖商品列表***********************************************/
    
    public static void getWaiMaiProduceListByShopId(long shopId, final ResponseMoldel<WaiMaiAllTypeAndProductListModel> responseModel){
    	
    	// Only the shop id is sent; the reply carries every category together with its products.
    	String entity = RequestEntityBuilder.getWaiMaiAllTypeAndProduct(shopId);
    	// Same endpoint as the shop list, order list and order submit calls, so the entity from
    	// getWaiMaiAllTypeAndProduct selects this operation.
    	HttpComponent.post(RequestConst.API_WAIMAI_SHOP_LIST, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(final String response) {
				new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						// Both Gson and the list pass read the whole raw response rather than
						// result, so the "result" array is looked up at the top level of the body.
						WaiMaiAllTypeAndProductListModel model = gson.fromJson(response, WaiMaiAllTypeAndProductListModel.class);
						// Categories with no products are left out of the list built here.
						getWaiMaiAllTypeProductList(response, model);
						responseModel.onSuccess(model);
					}

					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}

				@Override
				public void onTokenFail() {
					responseModel.onTokenFail();
				}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    	
    }
    
    /****************************************上传评价内容***********************************/
    public static void upLoadPingJiaContent(String orderNo, String content, int totalityScore, long userId, final ResponseMoldel<String> responseModel){
    	// The order number, review text, integer overall score and user id go to API_ADD_PINGJIA
    	// unchanged.
    	String entity = RequestEntityBuilder.upLoadPingJia(orderNo, content, totalityScore, userId);
    	HttpComponent.post(RequestConst.API_ADD_PINGJIA, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(final String response) {
				new ResultParser(response) {
					
					@Override
					public void onSuccess(String result) {
						PropertyModel model = gson.fromJson(result, PropertyModel.class);
						try {
							// The text reported is status.message from the raw response; optString
							// gives an empty string when message is absent, while a missing status
							// object throws into the empty catch and then no callback runs at all.
							String message = new JSONObject(response).getJSONObject("status").optString("message");
								responseModel.onSuccess(message);
						} catch (Exception e) {
						}
					}

					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}

				@Override
				public void onTokenFail() {
					responseModel.onTokenFail();
				}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    }
    
    /*******************************************获取评价内容***********************************************/
    public static void getWaiMaiPingJia(int currentPage, int countPerPage, long shoId, final ResponseMoldel<WaiMaiPingJiaListModel> responseModel){
    	// Pages through the reviews of one shop; API_COMMENTS is shared with getComments and
    	// addComment, so the entity tells the calls apart.
    	String entity = RequestEntityBuilder.getWaiMaiPingJia(currentPage, countPerPage, shoId);
		HttpComponent.post(RequestConst.API_COMMENTS, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						// Gson runs first; the review list is then rebuilt from commentsList.
						WaiMaiPingJiaListModel model = gson.fromJson(result, WaiMaiPingJiaListModel.class);
						// On a JSON error during that rebuild the model keeps whatever Gson
						// produced and the callback still fires.
						getJsonFragmentPingJia(result, model);
						responseModel.onSuccess(model);
					}
					
					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}
					
					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    }
    
    /******************************************** 获取订单详情（向商家）**************************************/
    public static void getWaiMaiOrderOrderDetail(String orderNo, final ResponseMoldel<OrderOrderListModel> responseModel){
    	// Only the order number is sent; the reply holds the order, its product lines and a
    	// per-role status block.
    	String entity = RequestEntityBuilder.getWaiMaiOrderOrderDetail(orderNo);
    	HttpComponent.post(RequestConst.API_ORDER_ORDER_DETAIL, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(final String response) {
				new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						OrderOrderListModel model = gson.fromJson(result, OrderOrderListModel.class);
						// getOrderOrderDtail fills the scalar order fields, the product lines and
						// the status steps on this same model before the callback.
						getOrderOrderDtail(result, model);
						responseModel.onSuccess(model);
					}
					
					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}
					
					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    }
    
    /***************************外卖获取订单 ***************************************/
    public static void getWaiMaiOrder(long userId ,int status, int currentPage, int countPerPage, final ResponseMoldel<WaiMaiOrderListModel> responseModel){
    	// userId, status and the paging values go to the builder; the shared API_WAIMAI_SHOP_LIST
    	// endpoint relies on the entity to select the order list.
    	String entity = RequestEntityBuilder.getWaiMaiFragmentOrder(userId, status, currentPage, countPerPage);
    	HttpComponent.post(RequestConst.API_WAIMAI_SHOP_LIST, entity, new HttpResponseHandler() {
			
			
			@Override
			public void onSuccess(final String response) {
				new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						WaiMaiOrderListModel model = gson.fromJson(result, WaiMaiOrderListModel.class);
						// Orders are read from strategyOrderList; if any order lacks a required
						// key, none of them replace the Gson list.
						getJsonFragmentOrder(result, model);
						responseModel.onSuccess(model);
					}
					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}
					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
					
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    }
    
    /**************************** 获取版本更新信息*************************/
    public static void getVersionCode(final ResponseMoldel<String> responseModel){
    	// The entity takes no parameters; the server decides which version to report.
    	String entity = RequestEntityBuilder.getVersionCodeJson();
    	
    	HttpComponent.post(RequestConst.API_VERSION_CODE, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(final String response) {
				new ResultParser(response) {
					
					@Override
					public void onSuccess(String result) {
						try {
							// getString throws when version is missing or not convertible, and the
							// catch turns that into onFailure(-1, strErrorMsg), so this path still
							// ends in a callback.
							String strRes = new JSONObject(result).getString("version");
							responseModel.onSuccess(strRes);
						} catch (JSONException e) {
							e.printStackTrace();
							// -1 marks a local parse failure, as opposed to an HTTP status or a
							// server code.
							responseModel.onFailure(-1, strErrorMsg);
						}
					}
					
					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}
					
					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    	
    }
  
    /***********************************获取外卖服务圈数据***************************************/
    public static void getWSQDate(int currentPage, int countPerPage, final ResponseMoldel<ListWSQModel> responseModel){
    	// Only paging values are sent; no user or location filter is applied by this call.
    	String entity = RequestEntityBuilder.getWSQDateJson(currentPage, countPerPage);
    	HttpComponent.post(RequestConst.API_WSQ_LIST_DATE, entity, new HttpResponseHandler() {
			 
			@Override
			public void onSuccess(final String response) {
				new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						ListWSQModel model = gson.fromJson(result, ListWSQModel.class);
						// Posts are rebuilt from the list array, each keeping at most three image
						// URLs.
						getWsqJosnToString(result, model);
						responseModel.onSuccess(model);
					}
					
					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}
					
					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			 }
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    }
    
    
    /*********************************外卖获取推荐商品******************************************/
    public static void getHomeRecommendProduct(String cityname, int currentPage, int countPerPage, final ResponseMoldel<TabHomeRecommendProductModel> responseModel) {

       
        // Same endpoint as the other product calls; cityname and paging go to the builder
        // unchanged.
        String entity = RequestEntityBuilder.generateHomeRecommendPro(cityname, currentPage, countPerPage);
        HttpComponent.post(RequestConst.API_PRODUCT, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                    	TabHomeRecommendProductModel model = gson.fromJson(result, TabHomeRecommendProductModel.class);
                		// Items share the shape used for new products but are stored through
                		// setListRecommendPro.
                		getTabHomeRecommendPro(result, model);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }
  
    //获取首页美食商家列表，并按当前位置计算距离
	public static void getHomeFood(final double currlat, final double currlong, String cityname, Long productTypeId, final ResponseMoldel<WaiMaiShopListModel> responseModel) {

        // Only cityname and productTypeId are sent; the coordinates stay on the device and are
        // used only to measure each shop's distance.
        String entity = RequestEntityBuilder.generateFood(cityname, productTypeId);
        HttpComponent.post(RequestConst.API_PRODUCT, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        WaiMaiShopListModel model = gson.fromJson(result, WaiMaiShopListModel.class);
                        // Distances are measured from (currlat, currlong) to each shop before the
                        // callback sees the model.
                        getTabHomeFood(currlat, currlong, result, model);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }   
    
    /*************************解析外卖商家列表********************************/
     public static void getStartDaShopList(double lat, double lng, String str, WaiMaiShopListModel model){
	     DecimalFormat dc=new DecimalFormat("######0.00");
	     // After each accepted shop the same list object is assigned to the model, so if a later
	     // item throws, the shops already accepted remain on it.
	     ArrayList<WaimaiShopMedl> listSM = new ArrayList<WaimaiShopMedl>();
	     try {
			JSONObject jobRecomm = new JSONObject(str);
			// getJSONArray throws when productList is absent, leaving the model exactly as Gson
			// built it.
			JSONArray jsArray = jobRecomm.getJSONArray("productList");
			// An empty array only skips the loop, which also leaves the Gson list in place.
			if(jsArray.length() > 0){
				for (int i = 0; i < jsArray.length(); i++) {
					WaimaiShopMedl typeModel = new WaimaiShopMedl();
					JSONObject job = jsArray.getJSONObject(i);
					// strategy is required on every shop: an item without it throws and ends the
					// whole parse.
					JSONObject jobStra = job.getJSONObject("strategy");
					typeModel.setShopName(job.getString("name"));
					typeModel.setShopId(job.getLong("id"));
					// The shop picture comes from waimai_guangao_img here, whereas getTabHomeFood
					// and the nearby-shop parsers read detailImg.
					typeModel.setShopUri(job.getString("waimai_guangao_img"));
					typeModel.setShopAdd(job.getString("address"));
					typeModel.setLon(job.getDouble("lng"));
					typeModel.setLat(job.getDouble("lat"));
					typeModel.setShopPhone(job.getString("phone"));
					typeModel.setDetailImage(job.getString("detailImg"));
					typeModel.setCloseTime(jobStra.getString("closeTime"));
					// LatLng takes latitude first, so the shop point is built as (lat, lng) and
					// not in the order the setters above use.
					LatLng lp02 = new LatLng(job.getDouble("lat"),job.getDouble("lng"));
					// calculateLineDistance returns straight-line metres; for example two points
					// 0.01 degrees of latitude apart give about 1110 m, and that metre value is
					// stored unrounded.
					double lent = AMapUtils.calculateLineDistance(new LatLng(lat,lng), lp02);
					typeModel.setLength(lent);
				    JSONObject jsonDet = job.getJSONObject("strategy");
				        // A shop whose strategy object is empty is skipped entirely rather than
				        // being added without its pricing fields.
				        if(jsonDet.length() > 0){
				        	typeModel.setQiSongJia(jsonDet.getDouble("sendAmount"));
							typeModel.setCloseTime(jsonDet.getString("closeTime"));
							typeModel.setOpenTime(jsonDet.getString("openingTime"));
							typeModel.setPeiSongFei(jsonDet.getDouble("dispatchingAmount"));
							// The two meetAmount/reduceAmount pairs map, in order, to
							// MeetCount1/JianCount1 and MeetCount2/JianCount2.
							typeModel.setMeetCount1(jsonDet.getDouble("meetAmount"));
							typeModel.setJianCount1(jsonDet.getDouble("reduceAmount"));
							typeModel.setMeetCount2(jsonDet.getDouble("meetAmount1"));
							typeModel.setJianCount2(jsonDet.getDouble("reduceAmount1"));
							// A shop is added only after every strategy field has been read, so a
							// shop missing any of them is never half-added.
							listSM.add(typeModel);
							// Reassigning on every pass leaves the model's list current at each
							// step.
							model.setListShopModel(listSM);
				        }
		         }
		     }
		} catch (JSONException e) {
		}
     }
     
     /*************************外卖获取启动页广告图片********************************/
     public static void getStartDa(String str, StartModel model){
    	 StartModel startModel = new StartModel();
    	 try {
			// The caller passes the parser's result, so img and linkedUrl are read from its top
			// level.
			JSONObject jobRecomm = new JSONObject(str);
			// getString throws if img is missing, and then linkedUrl is never read; the exception
			// is only printed and the callback still fires.
			model.setImgUrl(jobRecomm.getString("img"));
			model.setResultUrl(jobRecomm.getString("linkedUrl"));
			
    	 } catch (JSONException e) {
 			e.printStackTrace();
 		}
     }
     
     /************************外卖获取最新商品******************************/
     public static void getTabHomeNewPro(String str, TabHomeNewProductModel model){
    	
    	 try {
    		// The list is assigned only after every item parses, so one bad item leaves the
    		// Gson-built list untouched.
    		List<ProduceNearModel> list = new ArrayList<ProduceNearModel>();
			JSONObject condition = new JSONObject(str);
			JSONArray jsArray = condition.getJSONArray("productList");
			for (int i = 0; i < jsArray.length(); i++) {
				ProduceNearModel reModel = new ProduceNearModel();
				JSONObject job = jsArray.getJSONObject(i);
				// The image comes from detailImg, and price is kept as a string exactly as the
				// server sends it.
				reModel.setImg(job.getString("detailImg"));
				reModel.setId(job.getLong("id"));
				reModel.setName(job.getString("name"));
				reModel.setPrice(job.getString("price"));
				reModel.setProductType(job.getLong("productType"));
				list.add(reModel);
			}
			// This replaces whatever Gson put in the new-product list with the hand-built items.
			model.setListNewPro(list);
    	 } catch (JSONException e) {
			e.printStackTrace();
		}
     }
     
     /*********************************获取商品列表**************************************/
     public static void getWaiMaiAllTypeProductList(String str, WaiMaiAllTypeAndProductListModel model){
    	 try {
    		 // Each category becomes a ProductType carrying its title and products.
    		 ArrayList<ProductType> list = new ArrayList<ProductType>();
 			JSONObject jobRecomm = new JSONObject(str);
 			// The array is taken from the top-level "result" key of the body passed in.
 			JSONArray jsArray = jobRecomm.getJSONArray("result");
 			for (int i = 0; i < jsArray.length(); i++) {
 				ProductType typeModel = new ProductType();
 				JSONObject job = jsArray.getJSONObject(i);
 				typeModel.setType(job.getString("title"));
 				JSONArray jsArrayPro = job.getJSONArray("productList");
 				ArrayList<ShopProduct> shopList = new ArrayList<ShopProduct>();
 				// A category with an empty productList is never added, so the output can have
 				// fewer categories than the server sent: categories A (2 items), B (0), C (1) give
 				// [A, C].
 				if(jsArrayPro.length() == 0){
 					
 				}else{
 					for(int j = 0; j < jsArrayPro.length(); j++){
 						ShopProduct shopProduct = new ShopProduct();
 						JSONObject jobPro = jsArrayPro.getJSONObject(j);
 						shopProduct.setId(jobPro.getLong("id"));
 						shopProduct.setName(jobPro.getString("name"));
 						shopProduct.setPrice(jobPro.getString("price"));
 						shopProduct.setPicture(jobPro.getString("detailImg"));
 						shopList.add(shopProduct);
 					}

 					// Category and products are attached only after every product in the category
 					// has parsed.
 					typeModel.setProduct(shopList);
 	 				list.add(typeModel);
 				}
 				
 			}
 			// Reached only when every category parsed; any missing key leaves the model's list as
 			// Gson set it.
 			model.setListTypePro(list);
 		 } catch (JSONException e) {
 			e.printStackTrace();
 		}
     }
     
     /***************外卖获取外卖圈信息**************************/
     public static void getWsqJosnToString(String str, ListWSQModel model){
    	 try {
    		// Posts are collected here and assigned only once all have parsed.
    		ArrayList<WSQModel> list = new ArrayList<WSQModel>();
 			JSONObject jobRecomm = new JSONObject(str);
 			JSONArray jsArray = jobRecomm.getJSONArray("list");
 			for (int i = 0; i < jsArray.length(); i++) {
 				WSQModel wsModel = new WSQModel();
 				JSONObject job = jsArray.getJSONObject(i);
 				wsModel.setContent(job.getString("content"));
 				wsModel.setCreate_date(job.getString("create_date"));
 				wsModel.setHeadImgUrl(job.getString("headImgUrl"));
 				wsModel.setUsername(job.getString("username"));
 				ArrayList<String> listUl = new ArrayList<String>();
 				// friendCircleImgList must be present on every post, even if empty, or the whole
 				// parse stops.
 				JSONArray jsonArray = job.getJSONArray("friendCircleImgList");
 				// At most the first three URLs are kept: 1 image gives 1, 2 give 2, 5 give the
 				// first 3, and 0 give an empty list.
 				if(jsonArray.length() == 1){
 					listUl.add(jsonArray.getString(0));
 				}if(jsonArray.length() == 2){
 					listUl.add(jsonArray.getString(0));
 					listUl.add(jsonArray.getString(1));
 				}if(jsonArray.length() >= 3){
 					listUl.add(jsonArray.getString(0));
 					listUl.add(jsonArray.getString(1));
 					listUl.add(jsonArray.getString(2));
 				}
 				wsModel.setListPicUrl(listUl);
 				list.add(wsModel);
 			}
 			model.setListWSQModel(list);
 		 } catch (JSONException e) {
 			e.printStackTrace();
 		}
     }
     
     /************************************获取评价列表********************************/
     public static void getJsonFragmentPingJia(String str, WaiMaiPingJiaListModel model){
    	 try {
    		 ArrayList<WaiMaiPingJiaModel> list = new ArrayList<WaiMaiPingJiaModel>();
 			JSONObject jobRecomm = new JSONObject(str);
 			// Reviews come from commentsList; the review list on the model is replaced only after
 			// all of them parse.
 			JSONArray jsArray = jobRecomm.getJSONArray("commentsList");
 			for (int i = 0; i < jsArray.length(); i++) {
 				WaiMaiPingJiaModel wsModel = new WaiMaiPingJiaModel();
 				JSONObject job = jsArray.getJSONObject(i);
 				wsModel.setContent(job.getString("content"));
 				wsModel.setCreatedOn(job.getString("createdOn"));
 				wsModel.setName(job.getString("name"));
 				wsModel.setProductName(job.getString("productName"));
 				// totalityScore must be an integer or convertible to one, otherwise the parse
 				// stops.
 				wsModel.setTotalityScore(job.getInt("totalityScore"));
 				// optString makes replayComment optional: a review without a reply gets an empty
 				// string, while every other key is required.
 				wsModel.setReplayComment(job.optString("replayComment"));
 				list.add(wsModel);
 			}
 			// The catch below is silent, so on failure the callback still runs with Gson's version
 			// of the list.
 			model.setListModel(list);
 		} catch (JSONException e) {
 		}
     }
     
   /**************************** 获取订单详情 *******************************************/
     public static void getOrderOrderDtail(String str, OrderOrderListModel model){
    	 try {
    		 // list gathers the product lines and listTree the role-tagged status steps.
    		 ArrayList<OrderOrderModel> list = new ArrayList<OrderOrderModel>();
    		 ArrayList<String> listTree = new ArrayList<String>();
 			 JSONObject jobRecomm = new JSONObject(str);
 			 // Scalar fields are written to the model as they are read, but both lists are
 			 // assigned only at the end, so an error after this point leaves some scalars updated
 			 // and the lists as Gson set them.
 			 JSONObject job = jobRecomm.getJSONObject("strategyOrder");
 			 model.setCreatedOn(job.getString("createdOn"));
 			 model.setOrderNo(job.getString("orderNo"));
 			 model.setAddress(job.getString("address"));
 			 // status and comment_status are read as ints; a non-numeric value stops the parse
 			 // here.
 			 model.setStatus(job.getInt("status"));
 			 model.setShopName(job.getString("shopName"));
 			 model.setShopId(job.getLong("shopId"));
 			 model.setComment_status(job.getInt("comment_status"));
 			 model.setShopImg(job.getString("shopImg"));
 			 model.setDeliverPhone(job.getString("deliverPhone"));
 			 model.setProductName(job.getString("productName"));
 			 model.setPaymentPrice(job.getDouble("paymentPrice"));
 			// Each product line keeps only its name and the count taken from number.
 			JSONArray jsonArray = job.getJSONArray("productDetailList");
 			   for(int i = 0; i < jsonArray.length(); i++){
 				   JSONObject jarrObj = jsonArray.getJSONObject(i);
 				   OrderOrderModel oom = new OrderOrderModel();
 				   oom.setName(jarrObj.getString("name"));
 				   oom.setCount(jarrObj.getInt("number"));
 				   list.add(oom);
 			   }
 			   // orderStatusTreee sits at the top level beside strategyOrder, and all three desc
 			   // keys must be present even when empty.
 			   JSONObject jsonTree = jobRecomm.getJSONObject("orderStatusTreee");
 			   String user_status_desc = jsonTree.getString("user_status_desc");
 			   String driver_status_desc = jsonTree.getString("driver_status_desc");
 			   String shop_status_desc = jsonTree.getString("shop_status_desc");
 			   // Steps are tagged "role;text" in the fixed order user, shop, driver and empty ones
 			   // are skipped: user "A", shop "", driver "C" gives ["user;A", "driver;C"].
 			   if(!TextUtils.isEmpty(user_status_desc)){
 				   listTree.add("user;"+user_status_desc);
 			   }if(!TextUtils.isEmpty(shop_status_desc)){
 				   listTree.add("shop;"+shop_status_desc);
 			   }if(!TextUtils.isEmpty(driver_status_desc)){
 				   listTree.add("driver;"+driver_status_desc);
 			   }
 			   // Both lists are assigned only when every earlier read succeeded.
 			   model.setListStatus(listTree);
 			   model.setListOrder(list);
 		} catch (JSONException e) {
 		}
     }
     
     /*************************外卖获取订单****************************/
     public static void getJsonFragmentOrder(String str, WaiMaiOrderListModel model){
    	 // Orders in the list carry shop details and the comment state alongside price and status.
    	 try {
 			ArrayList<WaiMaiOrderModel> list = new ArrayList<WaiMaiOrderModel>();
 			JSONObject jobRecomm = new JSONObject(str);
 			// Orders are read from strategyOrderList at the top level of the result.
 			JSONArray jsArray = jobRecomm.getJSONArray("strategyOrderList");
 			for (int i = 0; i < jsArray.length(); i++) {
 				WaiMaiOrderModel wsModel = new WaiMaiOrderModel();
 				JSONObject job = jsArray.getJSONObject(i);
 				wsModel.setCreateDate(job.getString("createdOn"));
 				// comment_status and status are read as ints; the model stores them as
 				// commentStatus and orderStatus.
 				wsModel.setCommentStatus(job.getInt("comment_status"));
 				wsModel.setShopName(job.getString("shopName"));
 				wsModel.setProductName(job.getString("productName"));
 				wsModel.setPaymentPrice(job.getDouble("paymentPrice"));
 				wsModel.setOrderNo(job.getString("orderNo"));
 				wsModel.setOrderStatus(job.getInt("status"));
 				wsModel.setShopId(job.getLong("shopId"));
 				wsModel.setShopImg(job.getString("shopImg"));
 				list.add(wsModel);
 			}
 			// Assigned only after every order parses; a JSON error is printed and the Gson-built
 			// list stays.
 			model.setListModel(list);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
     }
     
     /**********************外卖获取手机端首页推荐商品**********************/
     public static void getTabHomeRecommendPro(String str, TabHomeRecommendProductModel model){
    	 // Same item shape as getTabHomeNewPro, but the result goes to the recommended list.
    	 try {
    		 List<ProduceNearModel> list = new ArrayList<ProduceNearModel>();
 			JSONObject condition = new JSONObject(str);
 			// productList must be present, or the recommended list keeps whatever Gson produced.
 			JSONArray jsArray = condition.getJSONArray("productList");
 			for (int i = 0; i < jsArray.length(); i++) {
 				ProduceNearModel reModel = new ProduceNearModel();
 				JSONObject job = jsArray.getJSONObject(i);
 				reModel.setImg(job.getString("detailImg"));
 				reModel.setId(job.getLong("id"));
 				reModel.setName(job.getString("name"));
 				reModel.setPrice(job.getString("price"));
 				reModel.setProductType(job.getLong("productType"));
 				list.add(reModel);
 			}
 			// Assigned only after the whole array parses.
 			model.setListRecommendPro(list);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
     }

     /*************************解析首页美食商家列表****************************/
     public static void getTabHomeFood(double currLat, double currLong, String str, WaiMaiShopListModel model){
    	
    	 DecimalFormat dc=new DecimalFormat("######0.00"); 
    	
    	 // Unlike getStartDaShopList, the shop picture comes from detailImg and closeTime is read
    	 // only from a non-empty strategy.
    	 ArrayList<WaimaiShopMedl> listSM = new ArrayList<WaimaiShopMedl>();
	     try {
			JSONObject jobRecomm = new JSONObject(str);
			// A missing productList throws, so the model keeps Gson's shop list.
			JSONArray jsArray = jobRecomm.getJSONArray("productList");
			if(jsArray.length() > 0){
				for(int i = 0; i < jsArray.length(); i++){
					WaimaiShopMedl typeModel = new WaimaiShopMedl();
					JSONObject job = jsArray.getJSONObject(i);
					typeModel.setShopName(job.getString("name"));
					typeModel.setShopId(job.getLong("id"));
					// Coordinates are stored as well as used below for the distance.
					typeModel.setShopUri(job.getString("detailImg"));
					typeModel.setShopAdd(job.getString("address"));
					typeModel.setLon(job.getDouble("lng"));
					typeModel.setLat(job.getDouble("lat"));
					typeModel.setShopPhone(job.getString("phone"));
					
					LatLng lp02 = new LatLng(job.getDouble("lat"),job.getDouble("lng"));
					// The caller's position, built latitude first like the shop point.
					LatLng lp01 = new LatLng(currLat, currLong);
					// Straight-line metres from the current position to the shop, stored without
					// rounding.
					double lent = AMapUtils.calculateLineDistance(lp01, lp02);
					typeModel.setLength(lent);
					
					 JSONObject jsonDet = job.getJSONObject("strategy");
				        // Shops with an empty strategy object are skipped; a missing strategy key
				        // throws and stops the parse, keeping the shops already assigned.
				        if(jsonDet.length() > 0){
				        	typeModel.setQiSongJia(jsonDet.getDouble("sendAmount"));
							typeModel.setCloseTime(jsonDet.getString("closeTime"));
							typeModel.setOpenTime(jsonDet.getString("openingTime"));
							typeModel.setPeiSongFei(jsonDet.getDouble("dispatchingAmount"));
							typeModel.setMeetCount1(jsonDet.getDouble("meetAmount"));
							typeModel.setJianCount1(jsonDet.getDouble("reduceAmount"));
							typeModel.setMeetCount2(jsonDet.getDouble("meetAmount1"));
							typeModel.setJianCount2(jsonDet.getDouble("reduceAmount1"));
							listSM.add(typeModel);
							model.setListShopModel(listSM);
				        }
					
				}
			}
		} catch (JSONException e) {
		}
     }

    //首页
    public static void getHomeData(final ResponseMoldel<HomeModel> responseModel) {

        // Test mode returns canned home data and neither calls the server nor writes the cache
        // below.
        if (TestData.USE_TEST) {
            responseModel.onSuccess(TestData.dataHomeData());
            return;
        }

        String entity = RequestEntityBuilder.generateHomeData();
        HttpComponent.post(RequestConst.API_BANNER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        // Gson fills HomeModel first; the recommended list is then replaced by
                        // hand.
                        HomeModel model = gson.fromJson(result, HomeModel.class);
                        // getListModel builds recomList from newProductList.
                        getListModel(result, model);
                        // The raw result is cached after parsing and before the callback, so the
                        // cache holds exactly what the server sent.
                        CustomPreferences.setHomeDataInSuccess(result);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }
    
    /***************************************  获取(所有)产品类型 ************************************************/
    public static void getNearTypeListModel(String str, ListNearAllTypeModel model){
   	 try {
			// Built completely and assigned only at the end, so a JSON error leaves the Gson list,
			// without the synthetic entry.
			List<NearAllTypeModel> list = new ArrayList<NearAllTypeModel>();
			JSONObject condition = new JSONObject(str);
			JSONArray jsArray = condition.getJSONArray("productTypeList");
			// Index 0 is a synthetic entry with id -1 and the label 全部分类, and server types follow
			// in order: types with ids 5 and 9 give ids [-1, 5, 9]; code that maps positions to
			// server ids must allow for this offset.
			NearAllTypeModel typeModel01 = new NearAllTypeModel();
			// The synthetic entry sets only id and name; sortNo, status and type keep their
			// defaults.
			typeModel01.setId(-1L);
			typeModel01.setName("全部分类");
			list.add(typeModel01);
			for (int i = 0; i < jsArray.length(); i++) {
				NearAllTypeModel typeModel = new NearAllTypeModel();
				JSONObject job = jsArray.getJSONObject(i);
				typeModel.setId(job.getLong("id"));
				typeModel.setName(job.getString("name"));
				// sortNo, status and type are all required ints on every server type.
				typeModel.setSortNo(job.getInt("sortNo"));
				typeModel.setStatus(job.getInt("status"));
				typeModel.setType(job.getInt("type"));
				typeModel.setTypeName(job.getString("typeName"));
				list.add(typeModel);
			}
			// Replaces the Gson-built list with the one that starts with the synthetic entry.
			model.setListAllType(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /***************************************获取首页推荐商品*******************************************/
    public static void getListModel(String str, HomeModel model){
    	 try {
 			// Items come from newProductList and land in recomList.
 			List<RecommendModel> list = new ArrayList<RecommendModel>();
 			JSONObject condition = new JSONObject(str);
 			// newProductList must be present; otherwise the exception is printed and recomList
 			// stays as Gson set it.
 			JSONArray jsArray = condition.getJSONArray("newProductList");
 			for (int i = 0; i < jsArray.length(); i++) {
 				RecommendModel reModel = new RecommendModel();
 				JSONObject job = jsArray.getJSONObject(i);
 				// id and productType are read as strings here, unlike the other product parsers,
 				// which read them as numbers.
 				reModel.setId(job.getString("id"));
 				reModel.setImg(job.getString("img"));
 				reModel.setName(job.getString("name"));
 				reModel.setPrice(job.getString("price"));
 				reModel.setProductType(job.getString("productType"));
 				list.add(reModel);
 			}
 			model.setRecomList(list);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
    }

    //获取产品列表
    public static void getProdList(String typeId, int page, int pageSize, final ResponseMoldel<ListProductModel> responseModel) {

        // Test mode returns one canned page whatever typeId and page are.
        if (TestData.USE_TEST) {
            responseModel.onSuccess(TestData.dataProdListPage());
            return;
        }

        String entity = RequestEntityBuilder.generateProdListByType(typeId, page, pageSize);
        HttpComponent.post(RequestConst.API_PRODUCT, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        // There is no hand-written pass here; Gson's mapping is the whole result.
                        ListProductModel model = gson.fromJson(result, ListProductModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

   
    /****************************************附近搜索**********************************************/
    public static void getSearchListModel(String str, SearchListModel model){
    	// Builds the search result list from productList.
    	try {
			ArrayList<SearchModel> list = new ArrayList<SearchModel>();
			JSONObject condition = new JSONObject(str);
			// A missing productList throws, and the search list stays as Gson set it.
			JSONArray jsArray = condition.getJSONArray("productList");
			for(int i = 0; i < jsArray.length(); i++){
				SearchModel reModel = new SearchModel();
				JSONObject job = jsArray.getJSONObject(i);
				reModel.setName(job.getString("name"));
				reModel.setAddress(job.getString("address"));
				reModel.setDetailImg(job.getString("detailImg"));
				reModel.setId(job.getLong("id"));
				reModel.setImg(job.getString("img"));
				reModel.setIntroduce(job.getString("introduce"));
				reModel.setLat(job.getDouble("lat"));
				reModel.setLng(job.getDouble("lng"));
				reModel.setPrice(job.getString("price"));
				// productType is read as an int here, whereas the product parsers read it as a
				// long.
				reModel.setProductType(job.getInt("productType"));
				list.add(reModel);
			}
			// Assigned only after every item parses.
			model.setListModel(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**************************************优惠券列表*******************************************/
    public static void getYouHuiQuanListModel(String str,YouHuiQuanListModel model){
    	// Builds the coupon list, with each coupon's amounts, dates, ids and shop.
    	try {
			ArrayList<YouHuiQuanModel> list = new ArrayList<YouHuiQuanModel>();
			JSONObject jobRecomm = new JSONObject(str);
			// The key is CouponList with a capital C; a lowercase key would throw and leave Gson's
			// list in place.
			JSONArray jsArray = jobRecomm.getJSONArray("CouponList");
			for (int i = 0; i < jsArray.length(); i++) {
				YouHuiQuanModel reModel = new YouHuiQuanModel();
				JSONObject job = jsArray.getJSONObject(i);
				reModel.setCouponAmount(job.getDouble("couponAmount"));
				reModel.setEndDate(job.getString("endDate"));
				reModel.setId(job.getLong("id"));
				reModel.setMeetAmount(job.getDouble("meetAmount"));
				reModel.setName(job.getString("name"));
				reModel.setShopId(job.getLong("shopId"));
				reModel.setShopName(job.getString("shopName"));
				reModel.setStartDate(job.getString("startDate"));
				reModel.setUserId(job.getLong("userId"));
				list.add(reModel);
			}
			model.setListYouHuiQuan(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**************************************优惠券********************************************/
    public static void getYouHuiQuan(long userId, final ResponseMoldel<YouHuiQuanListModel> responseModel){
    	// Only the user id is sent; the coupons come back in CouponList.
    	String entity = RequestEntityBuilder.getYouHuiQuanString(userId);
    	HttpComponent.post(RequestConst.API_YOUHUIQUAN, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						YouHuiQuanListModel model = gson.fromJson(result, YouHuiQuanListModel.class);
						// The coupon list is rebuilt by hand after Gson.
						getYouHuiQuanListModel(result, model);
						responseModel.onSuccess(model);
					}

					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    }
    
    
    /******************按主类型获取产品列表*****************************************/
    public static void getProdListByMainType(String cityname,String typeId ,int page, int pageSize, final ResponseMoldel<ListProductModel> responseModel) {

        // Test mode returns the same canned page as getProdList.
        if (TestData.USE_TEST) {
            responseModel.onSuccess(TestData.dataProdListPage());
            return;
        }

        // cityname narrows the main-type listing; no post-processing follows the Gson mapping.
        String entity = RequestEntityBuilder.generateProdListByMainType(cityname, typeId, page, pageSize);
        HttpComponent.post(RequestConst.API_PRODUCT, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        ListProductModel model = gson.fromJson(result, ListProductModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }
    
    
    //产品搜索
    public static void getSearchProdList(String type ,String text ,String cityName, final ResponseMoldel<SearchListModel> responseModel) {
    	 
    	 // type, text and cityName go to the builder unchanged; an empty text is not filtered
    	 // here.
    	 String entity = RequestEntityBuilder.generateSearch(type, text, cityName);
    	 HttpComponent.post(RequestConst.API_PRODUCT, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						SearchListModel model = gson.fromJson(result, SearchListModel.class);
						// The search list is rebuilt from productList with coordinates and
						// introduction for each item.
						getSearchListModel(result, model);
						responseModel.onSuccess(model);
					}

					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
	}

    //获取产品类型列表
    public static void getTypeList(String type, final ResponseMoldel<ListTypeModel> responseModel) {

        // Test mode returns the canned type list whatever type is passed.
        if (TestData.USE_TEST) {
            responseModel.onSuccess(TestData.dataTypeList());
            return;
        }

        String entity = RequestEntityBuilder.generateTypeList(type);
        HttpComponent.post(RequestConst.API_PRODUCT_TYPE, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        // The TypeToken names a non-generic class, so it resolves exactly like
                        // ListTypeModel.class.
                        ListTypeModel model = gson.fromJson(result, new TypeToken<ListTypeModel>() {
                        }.getType());

                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //<editor-fold desc="地址相关">
    //获取地址列表
    public static void getAddrList(int page, int pageSize, final ResponseMoldel<ListAddrModel> responseModel) {
        // Address calls share API_USER_ADDRESS; page and pageSize go to the builder unchanged.
        String entity = RequestEntityBuilder.generateAddrList(page, pageSize);
        HttpComponent.post(RequestConst.API_USER_ADDRESS, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                    	// Gson's mapping alone forms the address list.
                    	ListAddrModel model = gson.fromJson(result, ListAddrModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //设置默认地址
    public static void setDefaultAddr(String addrId, final ResponseMoldel<Object> responseModel) {
        // addrId is sent as a string; success is reported as true.
        String entity = RequestEntityBuilder.generateSetDefaultAddr(addrId);
        HttpComponent.post(RequestConst.API_USER_ADDRESS, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //删除地址
    public static void deleteAddr(String addrId, final ResponseMoldel<Object> responseModel) {
        // Deletion reports true on success; the caller reloads the list to see the result.
        String entity = RequestEntityBuilder.generateDeleteAddr(addrId);
        HttpComponent.post(RequestConst.API_USER_ADDRESS, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //获取城市列表
    public static void getCityList(final ResponseMoldel<ListCityModel> responseModel) {
        // Posts to API_PROVINCE with no parameters; the reply is mapped whole to ListCityModel.
        String entity = RequestEntityBuilder.generateCityList();
        HttpComponent.post(RequestConst.API_PROVINCE, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        ListCityModel model = gson.fromJson(result, ListCityModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //添加地址
    public static void addAddr(String countyId, String userName, String phone, String address, String status, final ResponseMoldel<Object> responseModel) {
        // countyId and status are strings passed through unchanged; the new address's id is not
        // returned.
        String entity = RequestEntityBuilder.generateAddAddr(countyId, userName, phone, address, status);
        HttpComponent.post(RequestConst.API_USER_ADDRESS, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //更新地址
    public static void updateAddr(String id, String countyId, String userName, String phone, String address, String status, final ResponseMoldel<Object> responseModel) {
        // Same fields as addAddr plus id, which names the address to change.
        String entity = RequestEntityBuilder.generateUpdateAddr(id, countyId, userName, phone, address, status);
        HttpComponent.post(RequestConst.API_USER_ADDRESS, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //</editor-fold>

    //意见反馈
    public static void feedback(String content, final ResponseMoldel<Object> responseModel) {
        // The content is sent as given; an empty string is not rejected here.
        String entity = RequestEntityBuilder.generateFeedBack(content);
        HttpComponent.post(RequestConst.API_FEEDBACK, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //获取编辑内容
    public static void getHelpAbout(String type, final ResponseMoldel<HelpAboutModel> responseModel) {
        // type selects which edited page content is returned.
        String entity = RequestEntityBuilder.generateHelpAbout(type);
        HttpComponent.post(RequestConst.API_PAGESET, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        HelpAboutModel model = gson.fromJson(result, HelpAboutModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //添加/取消收藏
    public static void getAddOrCancelWish(String id, final ResponseMoldel<PropertyModel> responseModel) {
        // One call covers both adding and cancelling, driven by the id sent; the PropertyModel is
        // passed on whole.
        String entity = RequestEntityBuilder.generateAddOrCancelWish(id);
        HttpComponent.post(RequestConst.API_MYWISH, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        // The caller reads the outcome from the returned PropertyModel; only the
                        // ResultParser route reports errors.
                        PropertyModel model = gson.fromJson(result, PropertyModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //按商家获取商品列表
    public static void getProductListByName(long shopId, final ResponseMoldel<NearProListByNameModel> responseModel) {
        // Despite the method name, only the shop id is sent.
        String entity = RequestEntityBuilder.getNearProduct(shopId);
        HttpComponent.post(RequestConst.API_PRODUCT, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        NearProListByNameModel model = gson.fromJson(result, NearProListByNameModel.class);
                        // The products are flattened out of each item's sunList.
                        getProListByName(result, model);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    /**
     * Flattens every productList item's sunList into one product list in order; items with 2 and 3
     * products give 5, and the outer items themselves are not kept.
     */
    public static void getProListByName(String str, NearProListByNameModel model){
    	 try {
 			List<ProduceNearModel> list = new ArrayList<ProduceNearModel>();
 			JSONObject jsObj = new JSONObject(str);
 			JSONArray jsArray = jsObj.getJSONArray("productList");
 			for (int i = 0; i < jsArray.length(); i++) {
 				JSONObject jobject = jsArray.getJSONObject(i);
 				// sunList is required on every item; one item without it stops the parse and the
 				// model keeps Gson's list.
 				JSONArray jsonArray = jobject.getJSONArray("sunList");
 				for(int j = 0; j < jsonArray.length(); j++){
 					ProduceNearModel typeModel = new ProduceNearModel();
 					JSONObject jobJsonArray = jsonArray.getJSONObject(j);
 					typeModel.setPrice(jobJsonArray.getString("price"));
 					typeModel.setAddress(jobJsonArray.getString("address"));
 					typeModel.setId(jobJsonArray.getLong("id"));
 					typeModel.setImg(jobJsonArray.getString("img"));
 					typeModel.setIntroduce(jobJsonArray.getString("introduce"));
 					typeModel.setName(jobJsonArray.getString("name"));
 					typeModel.setProductType(jobJsonArray.getLong("productType"));
 					list.add(typeModel);
 					}
 			}
 			// Assigned only when all nested products have parsed.
 			model.setListPro(list);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
    }
    
    /*************************************外卖搜索*******************************************/
public static void getWaiMaiSearch(String cityname,final String name, final ResponseMoldel<WaiMaiShopListModel> responseModel){
    	
    	// The search uses the API_ADD_SEARCH endpoint; cityname and name go to the builder as
    	// given.
    	String entity = RequestEntityBuilder.getWaiMaiSearch(cityname, name);
    	HttpComponent.post(RequestConst.API_ADD_SEARCH, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				new ResultParser(response) {
					
					@Override
					public void onSuccess(String result) {
						WaiMaiShopListModel model = gson.fromJson(result, WaiMaiShopListModel.class);
						// The raw result is cached before parsing through the same
						// CustomPreferences.setNearShopDate call that getWaiMaiNearShop and
						// getNearDetail make with their own results.
						CustomPreferences.setNearShopDate(result);
						// Parsed with the nearby-shop parser shape: no coordinates or distance,
						// and strategy required on every shop.
						getWaiMaiNearSearchShopListModel(result, model);
						responseModel.onSuccess(model);
					}
					
					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}
					
					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    }

    
	//以表单方式同步提交POST请求，成功返回响应内容，非200返回"-1"
	public static String submitPostData(final String strUrlPath, final Map<String, String> params, final String encode) {

		// The form body is encoded to bytes with the platform default charset; values are already
		// percent-encoded, while keys are sent as given.
		byte[] data = getRequestData(params, encode).toString().getBytes();

		String strResponse = "";
		// Kept outside the try so that finally can disconnect it.
		HttpURLConnection httpURLConnection = null;
		try {
			// HttpComponent.serverUrl turns the relative path into the address that is opened.
			URL url = new URL(HttpComponent.serverUrl(strUrlPath));
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			// Only a 10 000 ms connect timeout is set here.
			httpURLConnection.setConnectTimeout(10000);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("POST");
			// Caching is off so each POST reaches the server.
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Content-Length is the byte count of the encoded body, not its character count.
			httpURLConnection.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(data);
			outputStream.close();
			// getResponseCode performs the exchange synchronously, so on Android this must run off
			// the main thread or NetworkOnMainThreadException is thrown.
			int response = httpURLConnection.getResponseCode();
			// On 200 the body is read fully and returned; the stream is closed here because
			// dealResponseResult leaves it open.
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream inptStream = httpURLConnection.getInputStream();
				strResponse = dealResponseResult(inptStream);
				inptStream.close();
				return strResponse;
			} else {
				// Any other status returns the literal "-1", so callers must test for that
				// sentinel before using the string as content.
				strResponse = "-1";
			}
		} catch (IOException e) {
			// IOException yields "err: " plus its message; finally still disconnects before this
			// value is returned.
			return strResponse = "err: " + e.getMessage();
		} finally {
			// Runs on every path once a connection exists.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		
		return strResponse;
	}

	/**
	 * Builds key=value pairs joined by &, percent-encoding values with encode: {a: "1 2", b: "x"}
	 * gives "a=1+2&b=x", in the map's own iteration order.
	 */
	public static StringBuffer getRequestData(Map<String, String> params,
			String encode) {

		StringBuffer stringBuffer = new StringBuffer();
		try {
			// A null value or an unknown charset throws inside the loop; the catch then returns
			// the pairs built so far, still with their trailing &.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			// Drops the final &; with an empty map there is nothing to drop, deleteCharAt(-1)
			// throws, the catch prints it, and an empty buffer is returned.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stringBuffer;
	}

	/**
	 * Reads the stream to its end and decodes it; the stream is not closed here, which is left to
	 * the caller.
	 */
	public static String dealResponseResult(InputStream inputStream) {

		String resultData = null;

		// All bytes are gathered before decoding, so a multi-byte character split across two
		// 1024-byte reads still decodes correctly.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		byte[] data = new byte[1024];

		int len = 0;

		try {
			// read returns -1 at end of stream; an IOException midway keeps the bytes already
			// read.
			while ((len = inputStream.read(data)) != -1) {

				byteArrayOutputStream.write(data, 0, len);

			}
		} catch (IOException e) {

			e.printStackTrace();
		}

		// String without a charset decodes with the platform default, which is UTF-8 on Android.
		resultData = new String(byteArrayOutputStream.toByteArray());
		return resultData;
	}

    /*************************外卖附近商家******************************************/
    public static void getWaiMaiNearShop(double lat, double lon, int currentPage, int countPerPage, final ResponseMoldel<WaiMaiShopListModel> responseModel){
 
		// The builder here takes lat before lon; getNearDetail passes lng first, so keep each
		// call's order when changing either side.
		String entity = RequestEntityBuilder.getWaiMaiShop(lat, lon, currentPage, countPerPage);
		HttpComponent.post(RequestConst.API_WAIMAI_NEAR_SHOP, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				new ResultParser(response) {
					
					@Override
					public void onSuccess(String result) {
						WaiMaiShopListModel model = gson.fromJson(result, WaiMaiShopListModel.class);
						// The raw result is cached before parsing, in the same slot the search and
						// nearby-detail calls use.
						CustomPreferences.setNearShopDate(result);
						getWaiMaiNearShopListModel(result, model);
						responseModel.onSuccess(model);
					}
					
					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}
					
					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    	
    }
    
    //获取附近产品
    public static void getNearDetail(long typeId, int sortBy, int priceArea, double lng, double lat, int distance, 
    										int currentPage, int countPerPge, final ResponseMoldel<NearShopProduceListModel> responseModel) {

        // Sort, price band, distance and paging go to the builder unchanged; note lng comes before
        // lat in this signature.
        String entity = RequestEntityBuilder.getNearDetail(typeId, sortBy, priceArea, lng, lat, distance, currentPage, countPerPge);
        HttpComponent.post(RequestConst.API_PRODUCT, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                    	// Gson maps the reply first; the nested shop and product lists are then
                    	// rebuilt.
                    	NearShopProduceListModel model = gson.fromJson(result, NearShopProduceListModel.class);
                    	// Caching happens before the hand-written parse, so a parse failure does
                    	// not stop the raw result being stored.
                    	CustomPreferences.setNearShopDate(result);
                    	// Builds one entry per item, each with its own nested product list.
                    	getNearShopListModel(result, model);
                    	responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }
    
    
    /*************************外卖获取附近商家列表**************************/
    public static void getWaiMaiNearSearchShopListModel(String str, WaiMaiShopListModel model){
    	DecimalFormat dc=new DecimalFormat("######0.00"); 
   	 // Neither coordinates nor distance are read, and strategy is required on every shop with no
   	 // empty check; because the list is set only at the end, one bad shop means none of them reach
   	 // the model.
   	 ArrayList<WaimaiShopMedl> list = new ArrayList<WaimaiShopMedl>();
    	try {
			JSONObject jsObj = new JSONObject(str);
			JSONArray jsArray = jsObj.getJSONArray("productList");
			for (int i = 0; i < jsArray.length(); i++) {
				WaimaiShopMedl typeModel = new WaimaiShopMedl();
				JSONObject job = jsArray.getJSONObject(i);
				typeModel.setShopName(job.getString("name"));
				typeModel.setShopId(job.getLong("id"));
				typeModel.setShopUri(job.getString("detailImg"));
				typeModel.setShopAdd(job.getString("address"));
				// Every strategy field is read with getDouble or getString, so each must be
				// present.
				JSONObject jsonDet = job.getJSONObject("strategy");
					typeModel.setQiSongJia(jsonDet.getDouble("sendAmount"));
					typeModel.setCloseTime(jsonDet.getString("closeTime"));
					typeModel.setOpenTime(jsonDet.getString("openingTime"));
					typeModel.setPeiSongFei(jsonDet.getDouble("dispatchingAmount"));
					typeModel.setMeetCount1(jsonDet.getDouble("meetAmount"));
					typeModel.setJianCount1(jsonDet.getDouble("reduceAmount"));
					typeModel.setMeetCount2(jsonDet.getDouble("meetAmount1"));
					typeModel.setJianCount2(jsonDet.getDouble("reduceAmount1"));
					list.add(typeModel);
			}
			// Replaces Gson's shop list only after every shop parsed.
			model.setListShopModel(list);
		} catch (JSONException e) {
		}
    }
    
    /*************************外卖获取附近商家列表**************************/
    public static void getWaiMaiNearShopListModel(String str, WaiMaiShopListModel model){
    	DecimalFormat dc=new DecimalFormat("######0.00"); 
    	 // Parses the same shape as getWaiMaiNearSearchShopListModel; the two need to change
    	 // together if the shop JSON changes.
    	 ArrayList<WaimaiShopMedl> list = new ArrayList<WaimaiShopMedl>();
    	try {
			JSONObject jsObj = new JSONObject(str);
			JSONArray jsArray = jsObj.getJSONArray("productList");
			for (int i = 0; i < jsArray.length(); i++) {
				WaimaiShopMedl typeModel = new WaimaiShopMedl();
				JSONObject job = jsArray.getJSONObject(i);
				typeModel.setShopName(job.getString("name"));
				typeModel.setShopId(job.getLong("id"));
				typeModel.setShopUri(job.getString("detailImg"));
				typeModel.setShopAdd(job.getString("address"));
				JSONObject jsonDet = job.getJSONObject("strategy");
					typeModel.setQiSongJia(jsonDet.getDouble("sendAmount"));
					typeModel.setCloseTime(jsonDet.getString("closeTime"));
					typeModel.setOpenTime(jsonDet.getString("openingTime"));
					typeModel.setPeiSongFei(jsonDet.getDouble("dispatchingAmount"));
					typeModel.setMeetCount1(jsonDet.getDouble("meetAmount"));
					typeModel.setJianCount1(jsonDet.getDouble("reduceAmount"));
					typeModel.setMeetCount2(jsonDet.getDouble("meetAmount1"));
					typeModel.setJianCount2(jsonDet.getDouble("reduceAmount1"));
					list.add(typeModel);
			}
			model.setListShopModel(list);
		} catch (JSONException e) {
		}
    }

    //两点间距离（公里）
    public static double getDis(double lat01, double lon01, double lat02, double lon02) {
        // distanceBetween needs an array of at least one element to write the distance into.
        float[] res = new float[1];
        // Writes the ellipsoidal distance in metres into res[0]; further slots, if provided, would
        // receive bearings.
        Location.distanceBetween(lat01, lon01, lat02, lon02, res);
        // Converts metres to kilometres: 2350 m returns 2.35; the value is computed as a float
        // before widening to double.
        return res[0] / 1000;
    }

    /**
     * Keeps the two-level shape: each entry holds its own sunList of products, unlike
     * getProListByName, which flattens them.
     */
    public static void getNearShopListModel(String str, NearShopProduceListModel model){
    	try {
			// Entries are assigned to the model only after every entry and nested product has
			// parsed.
			List<NearFragemetModel> list = new ArrayList<NearFragemetModel>();
			JSONObject jsObj = new JSONObject(str);
			JSONArray jsArray = jsObj.getJSONArray("productList");
			for (int i = 0; i < jsArray.length(); i++) {
				NearFragemetModel typeModel = new NearFragemetModel();
				JSONObject job = jsArray.getJSONObject(i);
				typeModel.setId(job.getLong("id"));
				typeModel.setName(job.getString("name"));
				typeModel.setAddress(job.getString("address"));
				typeModel.setImg(job.getString("img"));
				typeModel.setIntroduce(job.getString("introduce"));
				typeModel.setPrice(job.getString("price"));
				typeModel.setLon(job.getDouble("lng"));
				typeModel.setLat(job.getDouble("lat"));
				
				List<ProduceNearModel> listPro = new ArrayList<ProduceNearModel>();
				// sunList is required on each entry, even if empty.
				JSONArray jsArrayPro = job.getJSONArray("sunList");
				for (int j = 0; j < jsArrayPro.length(); j++) {
					ProduceNearModel proModel = new ProduceNearModel();
					JSONObject jobProNear = jsArrayPro.getJSONObject(j);
					proModel.setId(jobProNear.getLong("id"));
					proModel.setIntroduce(jobProNear.getString("introduce"));
					proModel.setName(jobProNear.getString("name"));
					proModel.setPrice(jobProNear.getString("price"));
					proModel.setImg(jobProNear.getString("img"));
					proModel.setAddress(jobProNear.getString("address"));
					proModel.setProductType(jobProNear.getLong("productType"));
					listPro.add(proModel);
				}
				// Each entry gets its own product list, which may be empty.
				typeModel.setSunList(listPro);
				list.add(typeModel);
			}
			// On a JSON error the exception is printed and the Gson-built list remains.
			model.setList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    //获取产品简介
    public static void getProductDetail(String productId, final ResponseMoldel<ProductModel> responseModel) {
    	
    	// productId is sent as a string and the reply is mapped whole to ProductModel.
    	String entity = RequestEntityBuilder.getProductDetail(productId);
    	HttpComponent.post(RequestConst.API_PRODUCT, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						ProductModel model = gson.fromJson(result, ProductModel.class);
						responseModel.onSuccess(model);
					}

					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    }
    

    //加入购物车
    public static void addToShoppingCart(String id, int num, List<String> values, final ResponseMoldel<Object> responseModel) {
        // id, quantity and the values list go to the builder unchanged; num is not range-checked
        // here.
        String entity = RequestEntityBuilder.addToShoppingCart(id,num, values);
        HttpComponent.post(RequestConst.API_SHOPPING_CART, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //获取我的收藏
    public static void getAppMywishList(int type, int page, int pageSize, final ResponseMoldel<ListProductModel> responseModel) {
        // type selects which kind of favourites to page through; the reply uses the product list
        // model.
        String entity = RequestEntityBuilder.getAppMywishList(type, page, pageSize);
        HttpComponent.post(RequestConst.API_MYWISH, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        ListProductModel model = gson.fromJson(result, ListProductModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //获取评论列表
    public static void getComments(int currentPage, int countPerPage, String productId, final ResponseMoldel<ListCommentsModel> responseModel) {
        // Paged reviews for one product, posted to the same endpoint as the shop reviews and
        // addComment.
        String entity = RequestEntityBuilder.getComments(currentPage, countPerPage, productId);
        HttpComponent.post(RequestConst.API_COMMENTS, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        ListCommentsModel model = gson.fromJson(result, ListCommentsModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //获取购物车
    public static void getShoppingCart(final ResponseMoldel<ListShopCartModel> responseModel) {
        // No parameters; Gson's mapping alone forms the cart list.
        String entity = RequestEntityBuilder.generateShopCartList();
        HttpComponent.post(RequestConst.API_SHOPPING_CART, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        ListShopCartModel model = gson.fromJson(result, ListShopCartModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //删除购物车
    public static void deleteShoppingCart(List<String> ids, final ResponseMoldel<Object> responseModel) {
        // Several cart ids are removed in one request; an empty list is sent as is.
        String entity = RequestEntityBuilder.generateDeleteShopCart(ids);
        HttpComponent.post(RequestConst.API_SHOPPING_CART, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //更新产品数量
    public static void updateShoppingCartNumber(List<ShopCartModel> models, final ResponseMoldel<Object> responseModel) {
        // All changed quantities are sent together in one entity built from the models.
        String entity = RequestEntityBuilder.generateUpdateShopCartNumber(models);
        HttpComponent.post(RequestConst.API_SHOPPING_CART, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //外卖的订单提交
    public static void waiMaiOrderCommit(int type, List<OrderCommitModel> list, int paymentType, double paymentPrice, String userAddressId, final ResponseMoldel<PropertyModel> responseModel){
    	
    	// Assigned on exactly one of the two branches below before the post.
    	String entity;

        // type 0 builds a cart-based order from each model's shopCartModel id; any other type
        // orders the first model's product directly.
        if (type == 0) {
            List<String> ids = new ArrayList<>();
            for (OrderCommitModel model : list) {
                // shopCartModel must be non-null on every element when type is 0, or this loop
                // throws.
                ids.add(model.shopCartModel.getShoppingCartId());
            }
            entity = RequestEntityBuilder.generateOrderCommitByShopCart(ids, paymentType, paymentPrice, userAddressId);
        } else {
            // Only the first element is used, and an empty list throws IndexOutOfBoundsException
            // before anything is sent.
            OrderCommitModel model = list.get(0);
            entity = RequestEntityBuilder.generateOrderCommitByNowPay(model.productId, model.number, model.values, paymentType, paymentPrice, userAddressId);
        }
    	
    	// Posts to API_USER_ORDER, the same endpoint orderCommit uses with an identically built
    	// entity.
    	HttpComponent.post(RequestConst.API_USER_ORDER, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				new ResultParser(response) {
					
					@Override
					public void onSuccess(String result) {
						// The PropertyModel is passed on whole for the caller to read the order
						// reply.
						PropertyModel model = gson.fromJson(result, PropertyModel.class);
                        responseModel.onSuccess(model);
					}
					
					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    	
    }
    
    /**************************************提交外卖订单***********************************/
    public static void waiMaiOrderCommit(WaiMaiCommitOrderModel model, final ResponseMoldel<PropertyModel> responseModel){
    	
    	// The whole commit model is serialised by the builder; nothing is checked here.
    	String entity = RequestEntityBuilder.generateWaiMaiOrderCommit(model);
    	
    	// Shares API_WAIMAI_SHOP_LIST with the shop, product and order-list calls, unlike the
    	// overload above, which uses API_USER_ORDER.
    	HttpComponent.post(RequestConst.API_WAIMAI_SHOP_LIST, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						PropertyModel model = gson.fromJson(result, PropertyModel.class);
						responseModel.onSuccess(model);
					}

					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    }

    //附近购物车提交
    public static void orderCommit(int type, List<OrderCommitModel> list, int paymentType, double paymentPrice, String userAddressId, final ResponseMoldel<PropertyModel> responseModel){
    	// Assigned on one of the two branches before posting.
    	String entity;
        // Same branching as the cart-based waiMaiOrderCommit overload: type 0 uses all cart ids,
        // any other type uses the first element alone and needs a non-empty list.
        if (type == 0) {
            List<String> ids = new ArrayList<>();
            for (OrderCommitModel model : list) {
                ids.add(model.shopCartModel.getShoppingCartId());
            }
            entity = RequestEntityBuilder.generateOrderCommitByShopCart(ids, paymentType, paymentPrice, userAddressId);
        } else {
            OrderCommitModel model = list.get(0);
            entity = RequestEntityBuilder.generateOrderCommitByNowPay(model.productId, model.number, model.values, paymentType, paymentPrice, userAddressId);
        }
    	
    	// The reply is mapped to PropertyModel and passed on whole.
    	HttpComponent.post(RequestConst.API_USER_ORDER, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						PropertyModel model = gson.fromJson(result, PropertyModel.class);
						responseModel.onSuccess(model);
					}

					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    	
    }
  
    //更新用户头像
    public static void updateUserHead(String imgUrl, final ResponseMoldel<Object> responseModel) {
        // Only the image URL is sent; success is reported as true.
        String entity = RequestEntityBuilder.generateUpdateUserHead(imgUrl);
        HttpComponent.post(RequestConst.API_USER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }
    
    /************************外卖服务圈发布消息**************************************/
    public static void upLoadWSQMessage(String userid, String content, ArrayList<String> listStr, final ResponseMoldel<WSQResponModel> responseModel){
    	// A three-argument overload of generateUpdateUserHead builds the post entity from userid,
    	// content and the image list.
    	String entity = RequestEntityBuilder.generateUpdateUserHead(userid, content, listStr);
    	HttpComponent.post(RequestConst.API_WSQ_FABU, entity, new HttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				new ResultParser(response) {
					@Override
					public void onSuccess(String result) {
						// The posting reply is mapped whole to WSQResponModel.
						WSQResponModel model = gson.fromJson(result, WSQResponModel.class);
						responseModel.onSuccess(model);
					}

					@Override
					public void onFail(int code, String msg) {
						responseModel.onFailure(code, msg);
					}

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
				};
			}
			
			@Override
			public void onFailure(int statusCode) {
				responseModel.onFailure(statusCode, strErrorMsg);
			}
		});
    	
    }

    //上传图片
    public static void uploadImage(String filePath, final ResponseMoldel<ListImageModel> responseModel) {
        // No existence check is made here before the file is handed to UploadFile.
        File file = new File(filePath);
        // Uses UploadFile and its own listener instead of HttpComponent, so failures arrive as a
        // message, not a status code.
        UploadFile.uploadFile(RequestConst.API_UPLOAD_IMAGE, file, new UploadFile.OnUploadFileListener() {
            @Override
            public void onSuccess(String result) {
                // The upload reply goes through the same ResultParser envelope handling as the
                // posted requests.
                new ResultParser(result) {
                    @Override
                    public void onSuccess(String result) {
                        ListImageModel model = gson.fromJson(result, ListImageModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFail(String msg) {
                // The listener's message is dropped; callers get code -1 with strErrorMsg, the
                // same report getVersionCode gives for a local parse failure.
                responseModel.onFailure(-1, strErrorMsg);
            }
        });
    }

    //更新用户信息
    public static void updateUserInfo(String userName, int gender, String address, String email, String birthday,
                                      final ResponseMoldel<Object> responseModel) {
        // gender is an int and the other fields are strings, all passed through unchanged.
        String entity = RequestEntityBuilder.generateUpdateUserInfo(userName, gender, address, email, birthday);
        HttpComponent.post(RequestConst.API_USER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //我的订单
    public static void getMyOrder(int status, int page, int pageSize, final ResponseMoldel<ListOrderModel> responseModel) {
        // status selects which orders to list; status and paging go to the builder unchanged.
        String entity = RequestEntityBuilder.generateMyOrder(status, page, pageSize);
        HttpComponent.post(RequestConst.API_USER_ORDER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        ListOrderModel model = gson.fromJson(result, ListOrderModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //更改支付方式
    public static void changeOrderPayType(String orderId, int paymentType, final ResponseMoldel<Object> responseModel) {
        // Changes the payment type of an existing order; success is reported as true.
        String entity = RequestEntityBuilder.generateUpdatePayType(orderId, paymentType);
        HttpComponent.post(RequestConst.API_USER_ORDER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //更改订单状态
    public static void updateOrderStatus(String orderNo, int status, final ResponseMoldel<Object> responseModel) {
        // Sets the given status on the order named by orderNo; the new state is not returned.
        String entity = RequestEntityBuilder.generateOrderStatus(orderNo, status);
        HttpComponent.post(RequestConst.API_USER_ORDER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //添加评论
    public static void addComment(String shopingCartId, int totalityScore, List<String> imageArray, int anonymous, String content, final ResponseMoldel<Object> responseModel) {
        // totalityScore and anonymous are ints and imageArray holds image references, all passed
        // to the builder unchanged.
        String entity = RequestEntityBuilder.generateAddComment(shopingCartId,totalityScore,imageArray,anonymous,content);
        HttpComponent.post(RequestConst.API_COMMENTS, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        responseModel.onSuccess(true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    //获取用户信息
    public static void getUserInfo(final ResponseMoldel<UserInfoModel> responseModel) {
        // No parameters; the reply is mapped to the same user model as login.
        String entity = RequestEntityBuilder.generateGetUserInfo();
        HttpComponent.post(RequestConst.API_USER, entity, new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                new ResultParser(response) {
                    @Override
                    public void onSuccess(String result) {
                        UserInfoModel model = gson.fromJson(result, UserInfoModel.class);
                        responseModel.onSuccess(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        responseModel.onFailure(code, msg);
                    }

					@Override
					public void onTokenFail() {
						responseModel.onTokenFail();
					}
                };
            }

            @Override
            public void onFailure(int statusCode) {
                responseModel.onFailure(statusCode, strErrorMsg);
            }
        });
    }

    /**
     * Callback contract for every request here; onSuccess gets the parsed model, or Boolean true
     * for calls typed Object or raw.
     */
    public interface ResponseMoldel<T> {
        /**
         * Runs with the parsed model, a string, or true, depending on the request.
         */
        public void onSuccess(T model);

        /**
         * code is the HTTP status for transport failures, -1 for local parse or upload failures,
         * otherwise the value ResultParser reports with its message.
         */
        public void onFailure(int code, String msg);
        
        /**
         * Forwarded only from ResultParser's own onTokenFail, never from transport errors.
         */
        public void onTokenFail();
    }
}
