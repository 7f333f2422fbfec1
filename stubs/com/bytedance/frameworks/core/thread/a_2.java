// Stands in for the maker's obfuscated task executor accessor (com.bytedance.frameworks.core.thread.a): runs tasks on ThreadPool.
package com.bytedance.frameworks.core.thread;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(ThreadTask task) {
        ThreadPool.getInstance().execute(task);
    }
}
