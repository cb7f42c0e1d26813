/*
 * Finishes a purchase on the handler's thread once PurchaseTask reports back, first hiding the
 * busy message and then acting on the server result. A success or 4006 puts the book on the shelf
 * when it is absent and starts its download with the URL from the response. Low balance, not
 * logged in, other server errors and network failures each become a callback or a toast.
 */
package com.dorvetra.dorvetra.listener;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvetra.huiben.R;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.dorvetra.book.PaidBook;

class PurchaseHandler extends Handler {
    // Held strongly: the callers keep no reference to their manager, so until its answer is
    // handled nothing else holds it.
    private PurchaseManager manager;

    PurchaseHandler(PurchaseManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        PurchaseManager manager = this.manager;
        if (manager != null) {
            if (manager.callback != null) {
                manager.callback.hideLoading();
            }

            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 200) {
                        ApiResponse response = (ApiResponse) msg.obj;
                        int result = response.getResult();
                        boolean inserted = false;
                        // Result 0 records the code as paid; 4006 skips that step but still
                        // shelves and downloads the book.
                        if (result == 0 || result == 4006) {
                            if (result == 0) {
                                PaidBookRegistry.register(manager.book.getCode());
                            }

                            PaidBook paidBook = new PaidBook(manager.book);
                            // A -1 from the shelf means there is no row yet, so a book already on
                            // the shelf is not inserted again.
                            if (manager.store.getShelfBookDownState(manager.book.getCode()) == -1) {
                                inserted = manager.store.insertShelfBook(paidBook, true);
                                if (!inserted) {
                                    if (manager.context != null) {
                                        Toast.makeText(manager.context, "数据库插入失败", Toast.LENGTH_SHORT).show();
                                    }
                                    // A failed insert stops here: no download starts and
                                    // onPurchaseSuccess is not called.
                                    return;
                                }
                            }

                            // The download URL is the response's extra value and goes to the
                            // downloader together with the code and altCode.
                            String payUrl = (String)response.getExtra();
                            paidBook.setPayUrl(payUrl);
                            manager.downloader.onDownloadRequested(manager.book.getCode(), manager.book.getAltCode(), payUrl, 1);
                            if (manager.callback != null) {
                                manager.callback.onPurchaseSuccess();
                            }
                        } else if (result == 2030) {
                            if (manager.callback != null) {
                                manager.callback.onInsufficientBalance();
                            } else {
                                // Without a callback, the low-balance case falls back to a toast.
                                Toast.makeText(manager.context, R.string.pay_insufficient, Toast.LENGTH_SHORT).show();
                            }
                        } else if (result != 2004 && result != 2024) {
                            Toast.makeText(manager.context, response.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(manager.context, R.string.unlogin, Toast.LENGTH_SHORT).show();
                        }
                    } else if (msg.arg1 == -1) {
                        Toast.makeText(manager.context, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }

        }
    }
}
