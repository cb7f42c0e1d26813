package com.dorvetra.util;

import android.app.Activity;

import com.dorvetra.player.PageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface AppHost {
    ExecutorService executor = Executors.newFixedThreadPool(3);
    /** Other names the callers use for executor. */
    ExecutorService threadPool = executor;
    ExecutorService EXECUTOR = executor;

    /** One thread for work after a page picture was saved, in the order of saving. */
    ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

    ScreenLayout getWindowInfo(Activity activity, int i, int orientation);

    ScreenLayout requireWindowInfo(Activity activity);

    PageLoader getDataRepository();
}
