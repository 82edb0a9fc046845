package com.torsarex.app.net;

/**
 * Answer of HttpComponent.post, called on the main thread: the body of an HTTP 200 reply, or the
 * HTTP status (-1 when no reply came).
 */
public abstract class HttpResponseHandler {

	public abstract void onSuccess(String response);

	public abstract void onFailure(int statusCode);
}
