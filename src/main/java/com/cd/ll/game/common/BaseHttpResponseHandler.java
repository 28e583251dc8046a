/*
 * Callback base for HTTP requests: subclasses must handle success and failure, while start and
 * finish default to doing nothing.
 */
package com.cd.ll.game.common;

import java.util.Map;

/**
 * CoreRestClient 的请求回调，均在主线程调用：onStart，然后 onSuccess 或 onFailure，最后 onFinish
 */
public abstract class BaseHttpResponseHandler {

    public void onStart() {
    }

    public abstract void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error);

    public void onFinish() {
    }
}
