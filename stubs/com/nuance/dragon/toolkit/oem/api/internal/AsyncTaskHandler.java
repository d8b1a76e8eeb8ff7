// Stand-in for the dragon toolkit's AsyncTaskHandler: runs posted tasks in order on one worker thread.
package com.nuance.dragon.toolkit.oem.api.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncTaskHandler {
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncTaskHandler");
            t.setDaemon(true);
            return t;
        }
    });

    public void post(Runnable task) {
        worker.execute(task);
    }
}
