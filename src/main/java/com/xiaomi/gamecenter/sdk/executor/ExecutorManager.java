package com.xiaomi.gamecenter.sdk.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor; its tasks run one after another.
 */
public class ExecutorManager {
    private static final ExecutorManager INSTANCE = new ExecutorManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
