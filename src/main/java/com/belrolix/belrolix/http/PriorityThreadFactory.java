/*
 * Creates threads named name-0, name-1 and onward, each running at one given Android thread
 * priority.
 */
package com.belrolix.belrolix.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
	private final int mPriority;
	private final AtomicInteger mNumber = new AtomicInteger();
	private final String mName;

	public PriorityThreadFactory(String name, int priority) {
		mName = name;
		mPriority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, mName + '-' + mNumber.getAndIncrement()) {
			@Override
			public void run() {
				// Set inside run because this call changes the priority of the calling thread,
				// which must be the new thread.
				android.os.Process.setThreadPriority(mPriority);
				super.run();
			}
		};
	}
}
