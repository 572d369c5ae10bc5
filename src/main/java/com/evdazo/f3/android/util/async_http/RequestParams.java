package com.evdazo.f3.android.util.async_http;

/**
 * 请求参数（loopj RequestParams）
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
