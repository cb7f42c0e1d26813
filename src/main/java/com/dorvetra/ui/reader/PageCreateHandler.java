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
  /**
   * Weak reference so queued messages do not keep the pager alive.
   */
  private WeakReference pageRef;

  PageCreateHandler(BookPager paramBookController)
  {
    this.pageRef = new WeakReference(paramBookController);
  }

  @Override
public void handleMessage(Message message)
  {
    BookPager controller = (BookPager)this.pageRef.get();
    if (controller == null) {
      return;
    }
    BaseGameView localObject = null;
    int layer = message.arg1;
    // arg1 is the slot, and arg2 is the page index set by requestPageLoad.
    int whichItem = message.arg2;
    AudioItem item = controller.bookInfo.getItem(whichItem);
    int curItemType = item.getType();
    // The old items are cleared even when the view is kept for the new page.
    controller.pageViews[layer].clearItems();
    // A view of the same page type is reused. Otherwise a view of the matching class is created.
    if (controller.pageViews[layer].getPageType() == curItemType){
    	localObject = controller.pageViews[layer];
    }else{
    	switch (curItemType)
        {
        case 4:
        case 3:
          localObject = new AudioSeekBarView(controller.activity, controller.pageConfig, controller);
          break;
        case 7:
          localObject = new FlipPageView(controller.activity, controller.pageConfig, controller);
          break;
        case 8:
          localObject = new ReadOnlyGameView(controller.activity,
                  controller.pageConfig, controller);
        	break;
        case 2:
          localObject = new AudioPlaybackView(controller.activity,
                  controller.pageConfig, controller);
          break;
        case 1:
          localObject = new BookPageView(controller.activity, controller.pageConfig,
                  controller);
          break;
        case 9:
          localObject = new ImageStripView(controller.activity,
                  controller.pageConfig, controller);
          break;
        case 5:
          localObject = new DrawGameView(controller.activity,
                  controller.pageConfig, controller);
          break;
        case 6:
          localObject = new DiffGameView(controller.activity,
                  controller.pageConfig, controller);
          break;
        }
    }
    localObject.setPage(item);
    // Loads for pages more than one away from the current page are not installed in the slot.
    if (Math.abs(controller.currentPage - whichItem) <= 1)
    {
      controller.replacePageView(layer, localObject);
      // Only the page goToPage is waiting for is shown. Preloaded neighbours just stay hidden and
      // ready.
      if (controller.getWaiting() == whichItem)
      {
        controller.showPage(layer, controller.waitingDirection);
        return;
      }
    } 
  }
}
