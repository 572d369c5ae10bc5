/*
 * Keeps a static registry of threads keyed by thread name, so callers can check whether a name is
 * taken before starting another thread. Nothing here starts or watches threads: a name counts as
 * running from addThread until removeThread is called.
 */
package com.evdazo.f3.android.util;

import java.util.Hashtable;

/**
 * 线程管理类，用动态检查戴启动线程，不重复同时启动
 * 
 */
public class ThreadManager {
	private static Hashtable<String, Object> threadTable = new Hashtable<String, Object>();

	/**
	 * 添加线程到用动态检查的列表
	 * 
	 * @param thread
	 *            需要启动的线程
	 */
	public static void addThread(Thread thread) {
		// The first thread registered under a name is kept; later threads with the same name are
		// ignored.
		if (!threadTable.containsKey(thread.getName()))
			threadTable.put(thread.getName(), thread);
	}

	/**
	 * 当线程结束后 从列表里移除线程
	 * 
	 * @param key
	 */
	public static void removeThread(String key) {
		if (threadTable.containsKey(key))
			threadTable.remove(key);
	}

	/**
	 * 检查线程正在运行
	 * 
	 * @param key
	 * @return
	 */
	public static boolean checkThreadRunning(String key) {
		return threadTable.containsKey(key);
	}

	/**
	 * 获取线程
	 * 
	 * @param key
	 * @return
	 */
	public static Thread getThread(String key) {
		// Returns null for a name that is not registered.
		if (checkThreadRunning(key))
			return (Thread) threadTable.get(key);
		else
			return null;
	}
}
