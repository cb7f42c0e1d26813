/*
 * Starts one purchase of a book. purchaseWithExtra shows a non-cancelable busy message and hands a
 * PurchaseTask to the shared executor, whose answer comes back through the handler to
 * PurchaseHandler.
 */
package com.dorvetra.dorvetra.listener;

import android.content.Context;
import android.os.Handler;

import com.dorvetra.huiben.R;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.book.Book;

public class PurchaseManager {
    ShelfDao store;
    public Context context;
    public Book book;
    DownloadManager2 downloader;
    PurchaseCallback callback;
    /**
     * Created as a field by the no-argument Handler constructor, so it binds to the Looper of the
     * thread that creates the manager; managers must be created on a thread that has one.
     */
    Handler handler = new PurchaseHandler(this);

    public PurchaseManager(Context context, Book book, DownloadManager2 downloader, PurchaseCallback callback) {
        this.context = context;
        this.book = book;
        this.downloader = downloader;
        this.callback = callback;
        this.store = AppManager.getInstanceFor(context.getApplicationContext()).getStorageHelper();
    }

    public void purchase(int mode) {
        this.purchaseWithExtra(mode, 0);
    }

    public void purchaseWithExtra(int mode, int extra) {
        if (this.callback != null) {
            this.callback.showMessage(this.context.getString(R.string.pay_doing), false);
        }

        AppHost.executor.execute(new PurchaseTask(this, mode, extra));
    }
}
