/*
 * Turns a tap on a search result's more text into a search action for the owner's current item.
 */
package com.dorvetra.park.ui;

import android.view.View;

class SearchResultClickListener
        implements View.OnClickListener
{
    final SearchResultView owner;

    SearchResultClickListener(SearchResultView searchResultView)
    {
        this.owner = searchResultView;
    }

    public void onClick(View v)
    {
        if ((this.owner.listener != null) && (this.owner.item != null))
        {
            String extra = this.owner.item.getExtra();
            // the search key follows the "$@sskey:" prefix
            if ((extra != null) && (extra.length() > 8) && (extra.startsWith("$@sskey:")))
            {
                // The split limit of 2 keeps later colons in the key, so "$@sskey:a:b" yields
                // "a:b"; length over 8 means the key is never empty.
                String[] cmds = extra.split(":", 2);
                this.owner.listener.onSearchAction(this.owner.item.getPriority(), cmds[1]);
            }
        }
    }
}
