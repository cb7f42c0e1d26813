/*
 * Turns taps on main-screen book items into reader launches, detail pages or purchases. Purchases
 * use the activity as context and host and its payListener for the result.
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

class MainBookItemListener implements BookItemListener {
    final DorveTraMainActivity activity;

    MainBookItemListener(DorveTraMainActivity dorveTraMainActivity) {
        this.activity = dorveTraMainActivity;
    }

    @Override
    public void onOpen(Book book) {
        // The book must not be null, since its code is read for the reader; the main screen stays
        // open below the reader.
        Intent intent = new Intent(this.activity, OpenBookAct.class);
        intent.putExtra("com.dorvetra.park.BOOK_ID", book.getCode());
        intent.putExtra("com.dorvetra.park.TO_STORE", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
                int group = ((CoverBook) book).getGroup();
                // A CoverBook goes straight to purchase when its group is 0, the user is a member,
                // or its code is in PaidBookRegistry; otherwise its detail page opens instead.
                if (group == 0 || AppManager.getUserSession().containsMember(ParkConfig.MEMBER_FLAG) || PaidBookRegistry.isRegistered(book.getCode())) {
                    new PurchaseManager(this.activity, book, this.activity, this.activity.payListener).purchaseWithExtra(0, group);
                    return;
                } else {
                    ResourceTypeHelper.openItemDetail(this.activity, book);
                    return;
                }
            }
            // Books that are not CoverBook have no group and use the plain purchase call.
            new PurchaseManager(this.activity, book, this.activity, this.activity.payListener).purchase(0);
        }
    }
}
