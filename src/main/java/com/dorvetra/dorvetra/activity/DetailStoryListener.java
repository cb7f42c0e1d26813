/*
 * Handles the story item actions on the detail screen, turning each into a purchase, a share, a
 * reader launch or closing the screen. Purchases all go through PurchaseManager with the activity
 * as context and host and its downloadCallback for the result, always calling purchaseWithExtra
 * with 0 and the book's group. Null books are ignored, except by onItemRead, which then just
 * closes the screen.
 */
package com.dorvetra.dorvetra.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.activity.SNSShareActivity;
import com.dorvetra.park.activity.VIPAct;
import com.dorvetra.park.view2.ParkConfig;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ShareContent;
import com.dorvetra.dorvetra.book.CoverBook;
import com.dorvetra.dorvetra.listener.PurchaseManager;
import com.dorvetra.dorvetra.storyitem.StoryItemListener;

class DetailStoryListener implements StoryItemListener {
    final DorveTraDetailActivity activity;

    DetailStoryListener(DorveTraDetailActivity dorveTraDetailActivity) {
        this.activity = dorveTraDetailActivity;
    }

    @Override
    public void onOpenAll() {
        this.activity.finish();
    }

    @Override
    public void onItemSelected(CoverBook coverBook) {
        if (coverBook == null) {
            return;
        }
        // Only members reach the purchase flow here; others get a long toast (duration 1 is
        // Toast.LENGTH_LONG) and are sent to VIPAct.
        if (AppManager.getUserSession().containsMember(ParkConfig.MEMBER_FLAG)) {
            new PurchaseManager(this.activity, coverBook, this.activity, this.activity.downloadCallback).purchaseWithExtra(0, coverBook.getGroup());
            return;
        }
        Toast.makeText(this.activity, "\u60a8\u8fd8\u4e0d\u662f\u4f1a\u5458\u54e6~", 1).show();
        Intent intent = new Intent(this.activity, VIPAct.class);
        this.activity.startActivity(intent);
    }

    @Override
    public void onCloseAll() {
        // The boolean returned by onProgress for index 0 is not used here.
        this.activity.onProgress(0);
    }

    @Override
    public void onItemDownload(CoverBook coverBook) {
        if (coverBook == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // The share payload carries type 48, the book's two codes, its download URL, a page URL
        // formed from the base address plus the code plus .html, and the cover image URL built
        // with false.
        SNSShareActivity.start(this.activity, new ShareContent(48, coverBook.getCode(), coverBook.getAltCode(), coverBook.getDownloadUrl(), stringBuilder.delete(0, stringBuilder.length()).append("http://www.readhub.example/z/w/").append(coverBook.getCode()).append(".html").toString(), coverBook.buildImageUrl(false)), null);
    }

    @Override
    public void onItemDelete(CoverBook coverBook) {
        if (coverBook != null) {
            // Membership only changes the toast: members are told no coins are spent, and the
            // purchase below runs for every user.
            if (AppManager.getUserSession().containsMember(ParkConfig.MEMBER_FLAG)) {
                Toast.makeText(this.activity, "\u60a8\u662f\u4f1a\u5458\uff0c\u672c\u6b21\u5151\u6362\u4e0d\u6d88\u8017\u661f\u5e01", 0).show();
            }
            new PurchaseManager(this.activity, coverBook, this.activity, this.activity.downloadCallback).purchaseWithExtra(0, coverBook.getGroup());
        }
    }

    @Override
    public void onItemOpen(CoverBook coverBook) {
        if (coverBook != null) {
            // Unlike onItemSelected, no membership check is made before the purchase flow starts.
            new PurchaseManager(this.activity, coverBook, this.activity, this.activity.downloadCallback).purchaseWithExtra(0, coverBook.getGroup());
        }
    }

    @Override
    public void onItemRead(CoverBook coverBook) {
        if (coverBook == null) {
            this.activity.finish();
            return;
        }
        Intent intent = new Intent(this.activity, OpenBookAct.class);
        // The reader gets the book code and a TO_STORE flag of false; FLAG_ACTIVITY_NEW_TASK is
        // added before launch and the detail screen closes afterwards.
        intent.putExtra("com.dorvetra.park.BOOK_ID", coverBook.getCode());
        intent.putExtra("com.dorvetra.park.TO_STORE", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
