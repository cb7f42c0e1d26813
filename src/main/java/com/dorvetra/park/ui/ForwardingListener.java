/*
 * Passes both collect and cancel-collect events to the host card, which refreshes; the keys and
 * counts passed in are ignored.
 */
package com.dorvetra.park.ui;

import com.dorvetra.park.receiver.CollectListener;

class ForwardingListener
        implements CollectListener
{
    final RightCardView host;

    ForwardingListener(RightCardView host)
    {
        this.host = host;
    }

    public void onCollect(String addedKeys, int addedCount)
    {
        this.host.refreshCollect();
    }

    public void onCancelCollect(String removedKey, int removedCount)
    {
        this.host.refreshCollect();
    }
}
