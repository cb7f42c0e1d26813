/*
 * Handles the remove control on an image attached to a reply: the control's parent view leaves the
 * image panel and the control's tag, which is the list entry, leaves selectedImages.
 */
package com.dorvetra.group.view;

import android.view.View;

class ReplyRemoveImageListener implements View.OnClickListener {
                final ReplyRelativeLayout layout;
                
                ReplyRemoveImageListener(ReplyRelativeLayout outer) {
                    this.layout = outer;
                }
                
                @Override
                public void onClick(View view) {
                    // Read before removal, so 3 here means the list was full and holds 2
                    // afterwards.
                    final int length = layout.selectedImages.size();
                    if (length >= 1) {
                        layout.imagePanel.removeView((View) view.getParent());
                        layout.selectedImages.remove(view.getTag());

                        // The add button comes back once the list is no longer full
                        if (length == 3) {
                            layout.imagePanel.addView(layout.addImageView);
                        }
                    }
                }
            }
