/*
 * Immutable event message pairing an integer event code with an optional payload of type T; the
 * static constants list the codes used for login, profile, address, cart, home navigation and
 * order events.
 */
package com.torsarex.app.eventbus;

public class EventCenter<T> {
	/**
	 * Both constructors overwrite this, so the -1 initial value is never seen after construction.
	 */
	private int eventCode = -1;
	private T data;
	
	public final static int EVENTCODE_LOGIN_SUCCESS=100;//登录成功
	public final static int EVENTCODE_CLOSE_ALL_ACTIVITY=-1;//关闭所有本来的Activity页面
	public final static int EVENTCODE_USER_INFO_UPDATE=102;//用户资料更新
	public final static int EVENTCODE_ADDR_ADD_UPDATE_SUCCESS=110;//添加或者修改地址成功
	public final static int EVENTCODE_CART_NEED_UPDATE=1101;//购物车更新
	
	public final static int EVENTCODE_HOME_TO_TYPE=2001;//首页跳转到分类
	public final static int EVENTCODE_HOME_TO_FIND=2002;//首页跳转到发现
	
	public final static int EVENTCODE_ORDER_PAY_SUCCESS=3001;//订单支付成功
	public final static int EVENTCODE_ORDER_CANCEL_SUCCESS=3002;//订单取消成功
	public final static int EVENTCODE_ORDER_SHOUHUO_SUCCESS=3003;//订单收货成功
	public final static int EVENTCODE_ORDER_DELETE_SUCCESS=3004;//订单删除成功
	public final static int EVENTCODE_ORDER_COMMENT_SUCCESS=3005;//订单评论成功
	
	public EventCenter(int eventCode, T data) {
		this.eventCode = eventCode;
		this.data = data;
	}

	/**
	 * Shorthand for an event with no payload, so getData returns null.
	 */
	public EventCenter(int eventCode) {
		this(eventCode, null);
	}

	public int getEventCode() {
		return this.eventCode;
	}

	public T getData() {
		return this.data;
	}
}
