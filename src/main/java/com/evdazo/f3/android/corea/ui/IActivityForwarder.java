package com.evdazo.f3.android.corea.ui;

/**
 * 标记接口：由它发起的界面结果经 HomeUI 转交回来
 */
public interface IActivityForwarder {

}
