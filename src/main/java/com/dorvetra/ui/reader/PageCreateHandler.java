/*
 * Builds the view for a page on the pager's looper when requestPageLoad posts a message, with the
 * slot in arg1 and the item index in arg2. The slot's view is reused if its page type matches the
 * item's type; otherwise a view class is picked by type. The view is installed only if the item is
 * still within one page of currentPage, and shown at once if the pager is waiting for it. The
 * pager is held weakly, so a message that arrives after it is gone does nothing.
 */
package com.dorvetra.ui.reader;

import android.os.Handler;
import android.os.Message;

import cn.zalratec.page.AudioItem;

import com.dorvetra.ui.game.AudioSeekBarView;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.ui.game.BookPageView;
import com.dorvetra.ui.game.DiffGameView;
import com.dorvetra.ui.game.DrawGameView;
import com.dorvetra.ui.game.FlipPageView;
import com.dorvetra.ui.game.AudioPlaybackView;
import com.dorvetra.ui.game.ImageStripView;
import com.dorvetra.ui.game.ReadOnlyGameView;

import java.lang.ref.WeakReference;

/*
 * PageCreateHandler processes page creation messages.
 */

class PageCreateHandler
  extends Handler
{
  private WeakReference pageRef;

  PageCreateHandler(BookPager pager)
  {
    this.pageRef = new WeakReference(pager);
  }

  @Override
public void handleMessage(Message message)
  {
    BookPager controller = (BookPager)this.pageRef.get();
    if (controller == null) {
      return;
    }
    BaseGameView pageView = null;
    int layer = message.arg1;
    int whichItem = message.arg2;
    AudioItem item = controller.bookInfo.getItem(whichItem);
    int curItemType = item.getType();
    // The slot's old items are cleared before the view is reused or replaced.
    controller.pageViews[layer].clearItems();
    // Same type: the slot keeps its view, and replacePageView only marks it ready.
    if (controller.pageViews[layer].getPageType() == curItemType){
    	pageView = controller.pageViews[layer];
    }else{
    	switch (curItemType)
        {
        case 4:
        case 3:
          pageView = new AudioSeekBarView(controller.activity, controller.pageConfig, controller);
          break;
        case 7:
          pageView = new FlipPageView(controller.activity, controller.pageConfig, controller);
          break;
        case 8:
          pageView = new ReadOnlyGameView(controller.activity,
                  controller.pageConfig, controller);
        	break;
        case 2:
          pageView = new AudioPlaybackView(controller.activity,
                  controller.pageConfig, controller);
          break;
        case 1:
          pageView = new BookPageView(controller.activity, controller.pageConfig,
                  controller);
          break;
        case 9:
          pageView = new ImageStripView(controller.activity,
                  controller.pageConfig, controller);
          break;
        case 5:
          pageView = new DrawGameView(controller.activity,
                  controller.pageConfig, controller);
          break;
        case 6:
          pageView = new DiffGameView(controller.activity,
                  controller.pageConfig, controller);
          break;
        }
    }
    pageView.setPage(item);
    // For example, with currentPage 5, items 4 to 6 are installed, while a late result for item 8
    // is dropped and its view is never added.
    if (Math.abs(controller.currentPage - whichItem) <= 1)
    {
      controller.replacePageView(layer, pageView);
      if (controller.getWaiting() == whichItem)
      {
        controller.showPage(layer, controller.waitingDirection);
        return;
      }
    } 
  }
}
