/*
 * Provides one shared pool for long tasks, created lazily under the method's lock the first time a
 * task arrives.
 */
package com.belrolix.belrolix.utils;

import android.os.Process;

import com.belrolix.belrolix.http.PriorityThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
public class ThreadManager {

	private static ThreadManager mInstance = new ThreadManager();
	private ThreadPoolExecutor mLongPool;

	private ThreadManager() {
	}

	public static ThreadManager getInstance() {
		return mInstance;
	}

	/** 执行耗时任务(如联网加载) */
	public synchronized void executeLongTask(Runnable task) {
		if (mLongPool == null) {
			// Five core and five maximum threads with an unbounded queue: at most five tasks run
			// at once and the rest wait in FIFO order. Keep-alive 0 has no effect because core
			// threads stay alive.
			mLongPool = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(),
					new PriorityThreadFactory("long", Process.THREAD_PRIORITY_BACKGROUND));
		}
		mLongPool.execute(task);
	}
}
