// Stand-in of the Sina Weibo SDK class com.sina.weibo.sdk.api.BaseMediaObject.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
