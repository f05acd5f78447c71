/*
 * Lazily creates one shared pool of five daemon threads named RequestTask and runs submitted tasks
 * on it. At most five run at once and the rest wait in the pool's unbounded queue.
 */
package com.zalnotix.shanglian.framework;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * @Description 线程池管理类，所有请求任务共用一个线程池
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;

	private ExecutorService pool = Executors.newFixedThreadPool(5,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "RequestTask");
					// 后台线程，不阻止进程退出
					thread.setDaemon(true);
					return thread;
				}
			});

	private ThreadPoolManager() {
	}

	/**
	 * synchronized so racing first calls still create only one instance.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * @Description 添加任务，由池中线程执行
	 */
	public void addTask(Runnable runnable) {
		pool.execute(runnable);
	}
}
