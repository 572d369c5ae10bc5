package com.evdazo.f3.android.module.snsb;

import java.util.LinkedList;

/**
 * 內容回調接口,主要用於界面需要對數據操作後，進行界面更新的工作時候的回調抽象類
 * 當數據被改變后，doCallBack（LinkedList ll）這個方法中，則可以實現界面更新，改變主線程操作
 * 
 */
public abstract class CallBack {
	
	/***
	 * 回調接口
	 * @param ll 回調後，如果需要以整組數據來刷新頁面工作，則可以直接將數據集合傳遞
	 */
	public abstract void doCallBack(LinkedList ll);

}
