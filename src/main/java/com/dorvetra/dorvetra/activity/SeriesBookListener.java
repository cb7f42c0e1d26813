/*
 * Answers taps on series book rows. Opening launches the reader with the book's code, a click
 * shows the detail page, and a download request either starts a purchase or falls back to the
 * detail page. The activity serves as context, downloader and owner of the pay callback for each
 * PurchaseManager built here.
 */
package com.dorvetra.dorvetra.activity;

import android.content.Intent;

import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.view2.ParkConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.dorvetra.book.Book;
import com.dorvetra.dorvetra.book.CoverBook;
import com.dorvetra.dorvetra.listener.PaidBookRegistry;
import com.dorvetra.dorvetra.listener.PurchaseManager;
import com.dorvetra.dorvetra.storyitem.BookItemListener;

class SeriesBookListener implements BookItemListener {
    final DorveTraSeriesActivity activity;

    SeriesBookListener(DorveTraSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen(Book book) {
        Intent intent = new Intent(this.activity, OpenBookAct.class);
        intent.putExtra("com.dorvetra.park.BOOK_ID", book.getCode());
        intent.putExtra("com.dorvetra.park.TO_STORE", false);
        intent.addFlags(268435456);
        this.activity.startActivity(intent);
    }

    @Override
    public void onClick(Book book) {
        ResourceTypeHelper.openItemDetail(this.activity, book);
    }

    @Override
    public void onDownload(Book book) {
        if (book != null) {
            if (book instanceof CoverBook) {
                // A CoverBook is bought directly when its group is 0, the session holds the
                // free-read right, or its code is already registered as paid; the group is passed
                // as the extra argument.
                if (((CoverBook)book).getGroup() == 0 || AppManager.getUserSession().containsMember(ParkConfig.FREE_READ_RIGHT) || PaidBookRegistry.isRegistered(book.getCode())) {
                    (new PurchaseManager(this.activity, book, this.activity, this.activity.payListener)).purchaseWithExtra(0, ((CoverBook)book).getGroup());
                    return;
                }

                // Otherwise the user lands on the detail page instead of a purchase.
                ResourceTypeHelper.openItemDetail(this.activity, book);
            } else {
                (new PurchaseManager(this.activity, book, this.activity, this.activity.payListener)).purchase(0);
            }
        }

    }
}
