package com.torsarex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts: /user!request.action (codes, register, login, third-party sign-in and binding, passwords,
 * logout, profile), /feedback!request.action, and the image upload (/imageupload, multipart field "file").
 * Code types: "1" register, "2" find password, "3" bind mobile, "4" change mobile.
 */
final class Accounts {

	private final StubServer s;
	/** Third-party identities ("type/uniqueId") to the account bound to them. */
	private final Map<String, StubServer.User> bound = new ConcurrentHashMap<>();

	Accounts(StubServer s) {
		this.s = s;
		s.route("/user!request.action", this::user);
		s.route("/feedback!request.action", c -> {
			switch (c.method) {
			case "addFeedback":
				StubServer.User u = c.needUser();
				u.feedback.add(need(c, "content", "反馈内容不能为空"));
				return new JsonObject();
			default:
				throw c.unknown();
			}
		});
		s.route("/imageupload", c -> {
			JsonObject img = new JsonObject();
			img.addProperty("imageurl", c.str("imageurl"));
			JsonArray list = new JsonArray();
			list.add(img);
			JsonObject r = new JsonObject();
			r.add("imageList", list);
			return r;
		});
	}

	private Object user(StubServer.Call c) {
		StubServer.User u;
		switch (c.method) {
		case "getCode": {
			String phone = need(c, "phone", "请输入手机号"), type = need(c, "type", "验证码类型不能为空");
			boolean exists = s.user(phone) != null;
			if (type.equals("1") && exists) throw fail("该手机号已注册");
			if (type.equals("2") && !exists) throw fail("该手机号未注册");
			if (type.equals("4") && exists) throw fail("该手机号已被使用");
			s.issueCode(phone, type);
			JsonObject r = new JsonObject();
			r.addProperty("existStatus", exists ? "1" : "0");
			return r;
		}
		case "register": {
			String phone = need(c, "accountNo", "请输入手机号"), password = need(c, "password", "请输入密码");
			if (s.user(phone) != null) throw fail("该手机号已注册");
			checkCode(c, phone, "1");
			s.codes.remove(phone + "/1");
			u = s.addUser(phone, password);
			u.userName = phone;
			return json(u);
		}
		case "loginApp":
			u = s.user(need(c, "accountNo", "请输入手机号"));
			if (u == null) throw fail("该手机号未注册");
			if (!u.password.equals(c.str("password"))) throw fail("密码错误");
			s.issueToken(u);
			return json(u);
		case "thirdUserLoginApp":
			u = bound.get(need(c, "type", "登录类型不能为空") + "/" + need(c, "uniqueId", "授权信息不能为空"));
			if (u == null) return new JsonObject(); // no token: the client goes on to bind a mobile
			s.issueToken(u);
			return json(u);
		case "thirdUserBindPhone": {
			String key = need(c, "type", "登录类型不能为空") + "/" + need(c, "uniqueId", "授权信息不能为空");
			String phone = need(c, "accountNo", "请输入手机号");
			checkCode(c, phone, "3");
			u = s.user(phone);
			if (u == null) {
				u = s.addUser(phone, need(c, "password", "请输入密码"));
				u.userName = c.str("userName");
				u.imageUrl = c.str("imageUrl");
			} else {
				s.issueToken(u);
			}
			s.codes.remove(phone + "/3");
			bound.put(key, u);
			return json(u);
		}
		case "findPassword": {
			String phone = need(c, "accountNo", "请输入手机号"), password = need(c, "password", "请输入新密码");
			checkCode(c, phone, "2");
			u = s.user(phone);
			if (u == null) throw fail("该手机号未注册");
			s.codes.remove(phone + "/2");
			u.password = password;
			return new JsonObject();
		}
		case "updatePassword":
			u = c.needUser();
			if (!u.password.equals(c.str("password"))) throw fail("原密码错误");
			u.password = need(c, "newPassword", "请输入新密码");
			return new JsonObject();
		case "logout":
			if (c.user != null) {
				s.tokens.remove(c.user.token);
				c.user.token = null;
			}
			return new JsonObject();
		case "getUser":
			return json(c.needUser());
		case "updateUser":
			u = c.needUser();
			u.userName = need(c, "userName", "昵称不能为空");
			if (c.params.has("gender")) u.gender = Integer.parseInt(c.str("gender"));
			u.address = c.str("address");
			u.email = c.str("email");
			u.birthday = c.str("birthday");
			return new JsonObject();
		case "updateUserImage":
			c.needUser().imageUrl = need(c, "imageUrl", "头像地址不能为空");
			return new JsonObject();
		default:
			throw c.unknown();
		}
	}

	private void checkCode(StubServer.Call c, String phone, String type) {
		String code = need(c, "code", "请输入验证码");
		if (!code.equals(s.code(phone, type))) throw fail("验证码错误");
	}

	private static String need(StubServer.Call c, String key, String message) {
		String v = c.str(key);
		if (v == null || v.trim().isEmpty()) throw fail(message);
		return v;
	}

	private static StubServer.Fail fail(String message) {
		return new StubServer.Fail(StubServer.BAD_REQUEST, message);
	}

	/** The user as the client's UserInfoModel reads it (no password). */
	private static JsonObject json(StubServer.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(u.id));
		o.addProperty("token", u.token);
		o.addProperty("accountNo", u.accountNo);
		o.addProperty("userName", u.userName);
		o.addProperty("imageUrl", u.imageUrl);
		o.addProperty("gender", u.gender);
		o.addProperty("birthday", u.birthday);
		o.addProperty("email", u.email);
		o.addProperty("address", u.address);
		return o;
	}

	/** Stores the multipart field "file" of an upload; the call's param "imageurl" is its URL. */
	static StubServer.Call upload(StubServer s, String contentType, byte[] body) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) throw fail("上传格式错误");
		String sep = "--" + contentType.substring(b + 9).replace("\"", ""), text = new String(body, StandardCharsets.ISO_8859_1);
		for (int i = text.indexOf(sep), next; i >= 0; i = next) {
			next = text.indexOf(sep, i + sep.length());
			int head = text.indexOf("\r\n\r\n", i);
			if (next < 0 || head < 0 || head > next) break;
			String h = text.substring(i, head);
			if (!h.contains("name=\"file\"")) continue;
			int f = h.indexOf("filename=\"");
			String file = f < 0 ? "" : h.substring(f + 10, h.indexOf('"', f + 10));
			JsonObject p = new JsonObject();
			p.addProperty("imageurl", s.putImage("upload" + s.nextId() + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".jpg"),
					Arrays.copyOfRange(body, head + 4, next - 2)));
			return new StubServer.Call("/imageupload", "upload", p, null);
		}
		throw fail("没有上传的文件");
	}
}
