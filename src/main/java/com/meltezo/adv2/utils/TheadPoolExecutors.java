package com.meltezo.adv2.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TheadPoolExecutors {
    private static final TheadPoolExecutors INSTANCE = new TheadPoolExecutors();
    private final ExecutorService networkIO = Executors.newFixedThreadPool(3);

    public static TheadPoolExecutors getInstance() {
        return INSTANCE;
    }

    public Executor networkIO() {
        return networkIO;
    }
}
