package com.dorvetra.dorvetra.activity;

import android.content.Intent;

import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.book.Book;
import com.dorvetra.dorvetra.book.CoverBook;
import com.dorvetra.dorvetra.listener.PaidBookRegistry;
import com.dorvetra.dorvetra.listener.PurchaseManager;
import com.dorvetra.dorvetra.storyitem.BookItemListener;

class MyDownBookListener implements BookItemListener {
final MyDownDorveTraActivity activity;

MyDownBookListener(MyDownDorveTraActivity act) {
 this.activity = act;
}

 public void onOpen(Book paramBook) {
  Intent localIntent = new Intent(this.activity, OpenBookAct.class);
  localIntent.putExtra("com.dorvetra.park.BOOK_ID", paramBook.getCode());
  localIntent.putExtra("com.dorvetra.park.TO_STORE", false);
  localIntent.addFlags(268435456);
  this.activity.startActivity(localIntent);
}

@Override
public void onClick(Book paramBook) {
  ResourceTypeHelper.openItemDetail(this.activity, paramBook);
}
/**
 * A null book does nothing. A CoverBook with a non-zero group goes to its detail page only when
 * the session has none of AppConfig.defaultTypes and its code is not in PaidBookRegistry;
 * otherwise purchaseWithExtra(0, group) runs. Example: group 3, no such membership, unregistered
 * code → detail page. Group 0 → purchase.
 */
public void onDownload(Book paramBook) {
  if (paramBook != null) {
    if ((paramBook instanceof CoverBook)) {
      if ((((CoverBook)paramBook).getGroup() != 0) && 
        (!AppManager.getUserSession().containsAnyMember(AppConfig.defaultTypes)) && 
        (!PaidBookRegistry.isRegistered(paramBook.getCode()))) {
        ResourceTypeHelper.openItemDetail(this.activity, paramBook);
      }
      else {
        new PurchaseManager(this.activity, paramBook, this.activity, this.activity.scaledAdapter).purchaseWithExtra(0, 
          ((CoverBook)paramBook).getGroup());
      }
    }
    else new PurchaseManager(this.activity, paramBook, this.activity, this.activity.scaledAdapter).purchase(0);
  }
}
}
