/*
 * Handles the remove control on an attached image: it drops the control's parent view from the
 * image panel and removes the control's tag, used as the list entry, from the image list.
 */
package com.dorvetra.group.view;

import android.view.View;

class PublishRemoveImageListener implements View.OnClickListener {
                final PublishRelativeLayout layout;
                
                PublishRemoveImageListener(PublishRelativeLayout outer) {
                    this.layout = outer;
                }
                
                @Override
                public void onClick(View view) {
                    // Size is read before removal, so a value of 3 here means the list held 3 and
                    // now holds 2.
                    final int length = layout.images.size();
                    if (length >= 1) {
                        layout.imageLayout.removeView((View) view.getParent());
                        layout.images.remove(view.getTag());

                        // The add button comes back once the list is no longer full
                        if (length == 3) {
                            layout.imageLayout.addView(layout.addImageView);
                        }
                    }
                }
            }
