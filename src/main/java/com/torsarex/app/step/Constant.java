/*
 * Integer codes that tag messages as coming from a client or a server, and a client request.
 */
package com.torsarex.app.step;

public class Constant
{
    
    /**
     * 客户端发送的消息
     */
    public static final int MSG_FROM_CLIENT = 0;
    
    /**
     * 服务端发送的消息
     */
    public static final int MSG_FROM_SERVER = 1;
    
    /**
     * 客户端请求服务端
     */
    public static final int REQUEST_SERVER = 2;
    
}
