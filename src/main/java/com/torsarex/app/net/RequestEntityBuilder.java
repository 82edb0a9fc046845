/*
 * Builds the JSON request bodies, as strings, for a server API that picks its action from a
 * "method" field. Nearly every generator starts from an envelope made by buildCommonData, which
 * holds the method name plus the stored user's token and userid when a user is logged in, or by
 * buildCommonDataMJ, which holds the method name only. The generator parses that envelope back
 * into a JSONObject, attaches a "params" object built from its arguments, and serializes the
 * result. The class keeps no state of its own; the only shared input is the user read from
 * CustomPreferences on each call. Optional arguments are left out when they are null, -1 or 0, as
 * each method defines, and a failed build prints the stack trace and returns null.
 */
package com.torsarex.app.net;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.model.ShopCartModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.model.waimai.WaiMaiCommitOrderModel;
import com.torsarex.app.model.waimai.WaiMaiCommitOrderProductModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, and each static method builds new JSON objects on every call. Calls can therefore
 * come in any order, and two requests built back to back differ only if the stored user changed
 * between them.
 */
public class RequestEntityBuilder {

	/**
	 * Returns the envelope as a string, so every caller has to re-parse it with new
	 * JSONObject(...) before it can add "params". With no stored user the result is only the
	 * method, e.g. buildCommonData("logout") gives {"method":"logout"}; with a user it also
	 * carries "token" and "userid" at top level.
	 */
	public static String buildCommonData(String method) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", method);
			// The user is fetched on every call, so a login or logout takes effect on the next
			// request that is built.
			UserInfoModel userinfo = CustomPreferences.getUserInfo();
			if (userinfo != null) {
				jo.put("token", userinfo.getToken());
				jo.put("userid", userinfo.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Serialized even when a put threw, so this method never returns null; at worst it returns
		// the fields written before the failure.
		return jo.toString();
	}

	/**
	 * Builds the common request data without token and user id.
	 */
	public static String buildCommonDataMJ(String method) {
		// In this class only getWaiMaiShop and generateWaiMaiOrderCommit use this envelope, so
		// those two requests never carry a token or top-level userid, even for a logged-in user.
		JSONObject jo = new JSONObject();
		try {
			jo.put("method", method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * Treats 0 as "not given" for each paging value independently: (2, 20) gives
	 * {"currentPage":2,"countPerPage":20}, (0, 20) gives {"countPerPage":20}, and (0, 0) gives {}.
	 * Callers add their own keys to the returned object.
	 */
	public static JSONObject generateCommonPageData(int page, int pageSize) {
		JSONObject object = null;
		try {
			object = new JSONObject();
			if (page != 0) {
				object.put("currentPage", page);
			}
			if (pageSize != 0) {
				object.put("countPerPage", pageSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reset so that a half-filled object is never handed back. A caller that then calls
			// put on the null result throws a NullPointerException, which its own catch handles,
			// and it returns null.
			object = null;
		}
		return object;
	}

	/**
	 * Shows the shape most requests in this class share: the envelope plus an empty params object,
	 * e.g. {"method":"getServerTime","token":...,"userid":...,"params":{}} for a logged-in user.
	 */
	public static String generateServiceTime() {
		// Assigned only after the whole object is built, so any exception inside the try makes the
		// method return null. Every generator below follows this pattern, and callers must check
		// for null.
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getServerTime"));
			JSONObject params = new JSONObject();
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Leaves out accountNo, password and code when they are null, but always writes imei. The
	 * mobile number is sent under "accountNo", not "mobile".
	 */
	public static String generateRegister(String strIMEI, String mobile, String password, String code) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("register"));
			JSONObject params = new JSONObject();
			if (mobile != null) {
				params.put("accountNo", mobile);
			}
			if (password != null) {
				params.put("password", password);
			}
			if (code != null) {
				params.put("code", code);
			}
			params.put("imei", strIMEI);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Same account fields as registration, without imei. Each null argument is simply missing from
	 * params.
	 */
	public static String generateForgetPwd(String mobile, String password, String code) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("findPassword"));
			JSONObject params = new JSONObject();
			if (mobile != null) {
				params.put("accountNo", mobile);
			}
			if (password != null) {
				params.put("password", password);
			}
			if (code != null) {
				params.put("code", code);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Sends the current password as "password" and the replacement as "newPassword". Either one is
	 * omitted when null.
	 */
	public static String generateChangePwd(String password, String newPassword) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("updatePassword"));
			JSONObject params = new JSONObject();
			if (password != null) {
				params.put("password", password);
			}
			if (newPassword != null) {
				params.put("newPassword", newPassword);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String generateLogout() {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("logout"));
			JSONObject params = new JSONObject();
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * "platform" is always "app", whatever the arguments; accountNo and password are added only
	 * when non-null.
	 */
	public static String generateLogin(String mobile, String password) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("loginApp"));
			JSONObject params = new JSONObject();
			params.put("platform", "app");
			if (mobile != null) {
				params.put("accountNo", mobile);
			}
			if (password != null) {
				params.put("password", password);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * uniqueId and type are optional, but imei is written in every case, as it is for
	 * registration.
	 */
	public static String generateThridLogin(String strIMEI, String type, String uniqueId) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("thirdUserLoginApp"));
			JSONObject params = new JSONObject();
			if (uniqueId != null) {
				params.put("uniqueId", uniqueId);
			}

			if (type != null) {
				params.put("type", type);
			}
			params.put("imei", strIMEI);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Renames several arguments on the wire: uid becomes "uniqueId", nickName becomes "userName",
	 * headUrl becomes "imageUrl" and mobile becomes "accountNo". Each is omitted when null.
	 */
	public static String generateBindMobile(String type, String uid, String nickName, String headUrl, String mobile, String password,
			String code) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("thirdUserBindPhone"));
			JSONObject params = new JSONObject();
			if (type != null) {
				params.put("type", type);
			}
			if (uid != null) {
				params.put("uniqueId", uid);
			}
			if (nickName != null) {
				params.put("userName", nickName);
			}
			if (headUrl != null) {
				params.put("imageUrl", headUrl);
			}
			if (mobile != null) {
				params.put("accountNo", mobile);
			}
			if (password != null) {
				params.put("password", password);
			}
			if (code != null) {
				params.put("code", code);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The number goes under "phone" here, unlike the account methods, which use "accountNo".
	 */
	public static String generateGetCode(String type, String mobile) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getCode"));
			JSONObject params = new JSONObject();
			if (type != null) {
				params.put("type", type);
			}
			if (mobile != null) {
				params.put("phone", mobile);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The id lands in params.userid. This is separate from the top-level userid that the envelope
	 * takes from the stored user, and it is left out when id is null.
	 */
	public static String getAllTypeDate(Long id) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("webProductTypeList"));
			JSONObject params = new JSONObject();
			if (id != null) {
				params.put("userid", id);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Envelope with empty params. The logged-in user's token is still attached when one is stored.
	 */
	public static String generateHomeData() {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getAppBannerList"));
			JSONObject params = new JSONObject();
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Same empty-params pattern as generateHomeData, for a different method name.
	 */
	public static String generateStartDate() {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getAdvistmentPicList"));
			JSONObject params = new JSONObject();
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 店舗リスト　获取店铺
	 */
	public static String generateShoListDate(int currentPage, int countCurrPage, int productTypeId, double mLat, double mLon) {
		// All five values are sent unconditionally, so page 0 is sent as 0 here. The arguments
		// come in lat, lon order, and productTypeId travels as "fenleiId".
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getFenleiShopList"));
			JSONObject params = new JSONObject();
			params.put("currentPage", currentPage);
			params.put("countPerPage", countCurrPage);
			params.put("fenleiId", productTypeId);
			params.put("lng", mLon);
			params.put("lat", mLat);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Unlike generateCommonPageData, zero page values are not dropped here: every argument is
	 * written as given, including a null cityname.
	 */
	public static String generateHomeNewPro(String cityname, int more, int currentPage, int countPerPage) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getNewProduct"));
			JSONObject params = new JSONObject();
			params.put("cityname", cityname);
			params.put("more", more);
			params.put("currentPage", currentPage);
			params.put("countPerPage", countPerPage);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * A single required id, sent as a long under "productId".
	 */
	public static String getWaiMaiAllTypeAndProduct(long productId) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getSunProduct"));
			JSONObject params = new JSONObject();
			params.put("productId", productId);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The title argument is sent as "content" and num as "totalityScore". The user id is written
	 * into params explicitly, alongside any envelope userid.
	 */
	public static String upLoadPingJia(String orderNO, String title, int num, long id) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("addShopComments"));
			JSONObject params = new JSONObject();
			params.put("orderNo", orderNO);
			params.put("content", title);
			params.put("totalityScore", num);
			params.put("userId", id);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Uses the same method name as getComments, but always sends both paging values (even 0) and
	 * takes the product id as a long.
	 */
	public static String getWaiMaiPingJia(int currentPage, int countPerPage, long productId) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getCommentsList"));
			JSONObject params = new JSONObject();
			params.put("currentPage", currentPage);
			params.put("countPerPage", countPerPage);
			params.put("productId", productId);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The orderId argument is sent under the key "orderNo".
	 */
	public static String getWaiMaiOrderOrderDetail(String orderId) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getStrategyOrderDetail"));
			JSONObject params = new JSONObject();
			params.put("orderNo", orderId);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * status is always included, with no -1 "omit" value as in generateMyOrder, so every status
	 * the caller passes reaches the server.
	 */
	public static String getWaiMaiFragmentOrder(long userId, int status, int currentPage, int countPerPage) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getUserStrategyOrders"));
			JSONObject params = new JSONObject();
			params.put("userId", userId);
			params.put("status", status);
			params.put("currentPage", currentPage);
			params.put("countPerPage", countPerPage);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Carries no version data in params; only the envelope identifies the caller.
	 */
	public static String getVersionCodeJson() {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getCurrentVersion1"));
			JSONObject params = new JSONObject();
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Both paging values are always sent, zeros included.
	 */
	public static String getWSQDateJson(int currentPage, int countPerPage) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getAppFriendCircleList"));
			JSONObject params = new JSONObject();
			params.put("currentPage", currentPage);
			params.put("countPerPage", countPerPage);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The same as generateHomeNewPro without the "more" flag.
	 */
	public static String generateHomeRecommendPro(String cityname, int currentPage, int countPerPage) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getRecommendProduct"));
			JSONObject params = new JSONObject();
			params.put("cityname", cityname);
			params.put("currentPage", currentPage);
			params.put("countPerPage", countPerPage);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The page is fixed at 1 with 10 per page, so this request can fetch only the first ten items;
	 * callers that need paging must use another builder.
	 */
	public static String generateFood(String cityname, Long productTypeId) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getProductList"));
			JSONObject params = new JSONObject();
			params.put("cityname", cityname);
			params.put("productTypeId", productTypeId);
			params.put("countPerPage", 10);
			params.put("currentPage", 1);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Takes params from generateCommonPageData, so a zero page or size is left out. The type id is
	 * sent as a string and only when non-null.
	 */
	public static String generateProdListByType(String productTypeId, int page, int pageSize) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getAppProductList"));
			JSONObject params = generateCommonPageData(page, pageSize);
			if (productTypeId != null) {
				params.put("productTypeId", productTypeId);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Shares the method name "appPageList" with generateAddrList. The two requests differ only in
	 * params: this one carries userid, and that one carries paging.
	 */
	public static String getYouHuiQuanString(long userId) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("appPageList"));
			JSONObject params = new JSONObject();
			params.put("userid", userId);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * cityname is added only inside the type check, so a null type drops cityname as well, even
	 * when a city was given.
	 */
	public static String generateProdListByMainType(String cityname, String type, int page, int pageSize) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getAppProductsByType"));
			JSONObject params = generateCommonPageData(page, pageSize);
			if (type != null) {
				params.put("cityname", cityname);
				params.put("type", type);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The product id is optional, so a null id sends an empty params.
	 */
	public static String generateAddOrCancelWish(String id) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("isMywish"));
			JSONObject params = new JSONObject();
			if (id != null) {
				params.put("productId", id);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String generateAddrList(int page, int pageSize) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("appPageList"));
			JSONObject params = generateCommonPageData(page, pageSize);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The id is sent as "userAddressId" and omitted when null.
	 */
	public static String generateSetDefaultAddr(String id) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("updateUserAddressStatus"));
			JSONObject params = new JSONObject();
			if (id != null) {
				params.put("userAddressId", id);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Wraps the single id in a one-element array under "userAddressList", e.g. "7" becomes ["7"].
	 * A null id sends no list at all.
	 */
	public static String generateDeleteAddr(String id) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("deleteUserAddressList"));
			JSONObject params = new JSONObject();
			if (id != null) {
				JSONArray array = new JSONArray();
				array.put(id);
				params.put("userAddressList", array);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Empty params; the method name alone selects the data.
	 */
	public static String generateCityList() {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("appAllPageList"));
			JSONObject params = new JSONObject();
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The first argument is sent as "countyId", not as an address id. status is a string, and each
	 * field is omitted when null.
	 */
	public static String generateAddAddr(String id, String name, String phone, String info, String status) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("addUserAddress"));
			JSONObject params = new JSONObject();
			if (id != null) {
				params.put("countyId", id);
			}
			if (name != null) {
				params.put("userName", name);
			}
			if (phone != null) {
				params.put("phone", phone);
			}
			if (info != null) {
				params.put("address", info);
			}
			if (status != null) {
				params.put("status", status);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Differs from generateAddAddr in that id here identifies the address ("userAddressId") and
	 * countyId is passed separately.
	 */
	public static String generateUpdateAddr(String id, String countyId, String name, String phone, String info,
			String status) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("updateUserAddress"));
			JSONObject params = new JSONObject();
			if (id != null) {
				params.put("userAddressId", id);
			}
			if (countyId != null) {
				params.put("countyId", countyId);
			}
			if (name != null) {
				params.put("userName", name);
			}
			if (phone != null) {
				params.put("phone", phone);
			}
			if (info != null) {
				params.put("address", info);
			}
			if (status != null) {
				params.put("status", status);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The argument named productId is written under "type" and the argument named type under
	 * "keyWord", so callers must pass the search text second. All three values are always written.
	 */
	public static String generateSearch(String productId, String type, String cityName) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getProductsByKeyWord"));
			JSONObject params = new JSONObject();
			params.put("type", productId);
			params.put("keyWord", type);
			params.put("cityname", cityName);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The type filter is optional and omitted when null.
	 */
	public static String generateTypeList(String type) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getProductTypeList"));
			JSONObject params = new JSONObject();
			if (type != null) {
				params.put("type", type);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Null content produces an empty params rather than an error.
	 */
	public static String generateFeedBack(String content) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("addFeedback"));
			JSONObject params = new JSONObject();
			if (content != null) {
				params.put("content", content);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The type argument is sent under the key "alias".
	 */
	public static String generateHelpAbout(String type) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getAppPageSet"));
			JSONObject params = new JSONObject();
			if (type != null) {
				params.put("alias", type);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * A required long id under "productId".
	 */
	public static String getNearProduct(long productId) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getShopDetailById"));
			JSONObject params = new JSONObject();
			params.put("productId", productId);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * waimai search
	 * getStragegyShopByName
	 */
	public static String getWaiMaiSearch(String cityname, String name) {
		// As in generateProdListByMainType, cityname is added only when name is non-null, so a
		// null name sends empty params.
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getStragegyShopByName"));
			JSONObject params = new JSONObject();
			if (name != null) {
				params.put("cityname", cityname);
				params.put("name", name);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Uses the token-free envelope, and lon is sent as "lng". All four values are written, zeros
	 * included.
	 */
	public static String getWaiMaiShop(double lat, double lon, int currentPge, int countPerPge) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonDataMJ("getStragegyShop"));
			JSONObject params = new JSONObject();
			params.put("lat", lat);
			params.put("lng", lon);
			params.put("currentPage", currentPge);
			params.put("countPerPage", countPerPge);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String getNearDetail(long typeId, int chosenSort, int position, double mLon, double mLat, int chosenDistance,
			int currentPage, int countPerPge) {
		// Every filter is always sent: chosenSort goes as "sortBy", position as "priceArea" and
		// chosenDistance as "distance". No value is treated as "unset".
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getNearProduct"));
			JSONObject params = new JSONObject();
			params.put("typeId", typeId);
			params.put("sortBy", chosenSort);
			params.put("priceArea", position);
			params.put("lng", mLon);
			params.put("lat", mLat);
			params.put("distance", chosenDistance);
			params.put("currentPage", currentPage);
			params.put("countPerPage", countPerPge);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The id is sent as a string under "productId" and omitted when null.
	 */
	public static String getProductDetail(String id) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getProductDetail"));
			JSONObject params = new JSONObject();
			if (id != null) {
				params.put("productId", id);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String getAppMywishList(int type, int page, int pageSize) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getAppMywishList"));
			// type is added after the paging data and is never omitted, even when it is 0.
			JSONObject params = generateCommonPageData(page, pageSize);
			params.put("type", type);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String getComments(int currentPage, int countPerPage, String id) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getCommentsList"));
			// Unlike getWaiMaiPingJia, zero paging values are dropped here and the product id is a
			// string.
			JSONObject params = generateCommonPageData(currentPage, countPerPage);
			if (id != null) {
				params.put("productId", id);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * A quantity of 0 is still sent as "number":0; only negative values, e.g. -1, leave it out.
	 */
	public static String addToShoppingCart(String productId, int quantity, List<String> productPropertyIds) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("addToShoppingCart"));
			JSONObject params = new JSONObject();
			if (productId != null) {
				params.put("productId", productId);
			}
			if (quantity >= 0) {
				params.put("number", quantity);
			}
			if (productPropertyIds != null) {
				params.put("productPropertyIds", productPropertyIds);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Empty params; the cart is identified by the envelope's token and userid.
	 */
	public static String generateShopCartList() {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getShoppingCartList"));
			JSONObject params = new JSONObject();
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The caller's list of cart ids is put under "shoppingCartList" as given, and omitted when
	 * null.
	 */
	public static String generateDeleteShopCart(List<String> list) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("deleteShoppingCartRecord"));
			JSONObject params = new JSONObject();
			if (list != null) {
				params.put("shoppingCartList", list);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Builds the order body only, with no envelope and no method, for embedding by
	 * generateWaiMaiOrderCommit. Each order line becomes {"id":proId,"number":count}. A null model
	 * or null order list throws a NullPointerException, which is caught, and the method returns
	 * null.
	 */
	public static String gerWaiMai(WaiMaiCommitOrderModel model) {
		JSONObject params = new JSONObject();
		String json = null;
		try {
			params.put("couponId", model.getCouponId());
			params.put("shopId", model.getShopId());
			params.put("paymentType", model.getPaymentType());
			params.put("paymentPrice", model.getPaymentPrice());
			params.put("userAddressId", model.getUserAddressId());
			params.put("userId", model.getUserId());
			params.put("remark", model.getRemark());
			JSONArray jsonArray = new JSONArray();
			for (WaiMaiCommitOrderProductModel waimaiModel : model.getOrders()) {
				JSONObject js = new JSONObject();
				js.put("id", waimaiModel.getProId());
				js.put("number", waimaiModel.getCount());
				jsonArray.put(js);
			}
			params.put("orders", jsonArray);
			json = params.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * getStrategyOrders 外卖下單
	 */
	public static String generateWaiMaiOrderCommit(WaiMaiCommitOrderModel model) {
		String json = null;
		try {
			// Token-free envelope, like getWaiMaiShop.
			JSONObject jo = new JSONObject(buildCommonDataMJ("getStrategyOrders"));
			JSONObject params = new JSONObject();
			// The value is the string returned by gerWaiMai, so the order appears inside params as
			// an escaped JSON string rather than a nested object.
			params.put("userOders", gerWaiMai(model));
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Each cart model becomes {"id":shoppingCartId,"number":number} in list order. A null list
	 * throws inside the try, and the method returns null.
	 */
	public static String generateUpdateShopCartNumber(List<ShopCartModel> models) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("updateShoppingCartNumber"));
			JSONObject params = new JSONObject();
			JSONArray shopCartArray = new JSONArray();
			for (ShopCartModel model : models) {
				JSONObject js = new JSONObject();
				js.put("id", model.getShoppingCartId());
				js.put("number", model.getNumber());
				shopCartArray.put(js);
			}
			params.put("shoppingCartList", shopCartArray);
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String generateOrderCommitByShopCart(List<String> shoppingCartList, int paymentType, double paymentPrice, String userAddressId) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("saveAppOrder"));
			JSONObject params = new JSONObject();
			// Cart ids, payment type and price are always sent; only the delivery address is
			// optional.
			params.put("shoppingCartList", shoppingCartList);
			params.put("paymentType", paymentType);
			params.put("paymentPrice", paymentPrice);
			if (userAddressId != null) {
				params.put("userAddressId", userAddressId);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Shares "saveAppOrder" with the cart checkout but describes a single product. number,
	 * paymentType and paymentPrice are always written.
	 */
	public static String generateOrderCommitByNowPay(String productId, int number, List<String> productPropertyIds, int paymentType,
			double paymentPrice, String userAddressId) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("saveAppOrder"));
			JSONObject params = new JSONObject();
			if (productId != null) {
				params.put("productId", productId);
			}
			if (productPropertyIds != null) {
				params.put("productPropertyIds", productPropertyIds);
			}
			params.put("number", number);
			params.put("paymentType", paymentType);
			params.put("paymentPrice", paymentPrice);
			if (userAddressId != null) {
				params.put("userAddressId", userAddressId);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Despite its name, this overload builds a "publishArticle" request. It pads the image keys to
	 * three: a list of two, [a, b], gives imgUrl1=a, imgUrl2=b and imgUrl3="".
	 */
	public static String generateUpdateUserHead(String userid, String titleNmber, ArrayList<String> listStr) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("publishArticle"));
			JSONObject params = new JSONObject();
			params.put("userid", userid);
			params.put("content", titleNmber);

			// The size checks are separate ifs, and at most one can match. A list of four or more
			// matches none, so no imgUrl key is sent; a null list throws inside the try, and the
			// method returns null.
			if (listStr.size() == 0) {
				params.put("imgUrl1", "");
				params.put("imgUrl2", "");
				params.put("imgUrl3", "");
			}
			if (listStr.size() == 1) {
				params.put("imgUrl1", listStr.get(0));
				params.put("imgUrl2", "");
				params.put("imgUrl3", "");
			}
			if (listStr.size() == 2) {
				params.put("imgUrl1", listStr.get(0));
				params.put("imgUrl2", listStr.get(1));
				params.put("imgUrl3", "");
			}
			if (listStr.size() == 3) {
				params.put("imgUrl1", listStr.get(0));
				params.put("imgUrl2", listStr.get(1));
				params.put("imgUrl3", listStr.get(2));
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The single-argument overload is the one that actually sets the user's image, omitting
	 * imageUrl when null.
	 */
	public static String generateUpdateUserHead(String imgUrl) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("updateUserImage"));
			JSONObject params = new JSONObject();
			if (imgUrl != null) {
				params.put("imageUrl", imgUrl);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String generateUpdateUserInfo(String userName, int sex, String address, String email, String birthday) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("updateUser"));
			JSONObject params = new JSONObject();
			if (userName != null) {
				params.put("userName", userName);
			}
			// -1 means "gender unchanged" and leaves the key out; every other value, including 0,
			// is sent.
			if (sex != -1) {
				params.put("gender", sex);
			}
			if (address != null) {
				params.put("address", address);
			}
			if (email != null) {
				params.put("email", email);
			}
			if (birthday != null) {
				params.put("birthday", birthday);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String generateMyOrder(int status, int page, int pageSize) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("appUserOrderList"));
			JSONObject params = generateCommonPageData(page, pageSize);
			// -1 leaves status out, so generateMyOrder(-1, 1, 10) sends only
			// {"currentPage":1,"countPerPage":10}.
			if (status != -1) {
				params.put("status", status);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String generateUpdatePayType(String orderId, int paymentType) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("updatePayType"));
			JSONObject params = new JSONObject();
			if (orderId != null) {
				params.put("orderId", orderId);
			}
			// -1 leaves paymentType out; a null orderId is likewise omitted.
			if (paymentType != -1) {
				params.put("paymentType", paymentType);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String generateOrderStatus(String orderId, int status) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("updateOrderStatus"));
			JSONObject params = new JSONObject();
			if (orderId != null) {
				params.put("orderId", orderId);
			}
			// The same -1 "omit" rule as generateUpdatePayType, applied to the order status.
			if (status != -1) {
				params.put("status", status);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * -1 leaves out totalityScore and anonymous; null leaves out the cart id, images and content.
	 * The "shopingCartId" key keeps the spelling the code uses.
	 */
	public static String generateAddComment(String shopingCartId, int totalityScore, List<String> imageArray, int anonymous, String content) {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("addComments"));
			JSONObject params = new JSONObject();
			if (shopingCartId != null) {
				params.put("shopingCartId", shopingCartId);
			}
			if (totalityScore != -1) {
				params.put("totalityScore", totalityScore);
			}
			if (imageArray != null) {
				params.put("imageArray", imageArray);
			}

			if (anonymous != -1) {
				params.put("anonymous", anonymous);
			}
			if (content != null) {
				params.put("content", content);
			}
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Empty params; the server identifies the user from the envelope's token and userid.
	 */
	public static String generateGetUserInfo() {
		String json = null;
		try {
			JSONObject jo = new JSONObject(buildCommonData("getUser"));
			JSONObject params = new JSONObject();
			jo.put("params", params);
			json = jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

}
