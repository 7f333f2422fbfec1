// Stands in for the maker's thread task base (com.bytedance.frameworks.core.thread.ThreadTask): a Runnable run by ThreadPool.
package com.bytedance.frameworks.core.thread;

public abstract class ThreadTask implements Runnable {
}
