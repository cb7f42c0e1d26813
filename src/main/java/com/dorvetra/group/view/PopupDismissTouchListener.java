/*
 * Closes the publish screen's open panels when a touch starts on the view this is attached to. On
 * ACTION_DOWN it hides whichever of the face, image, tag and limit panels are showing, clears the
 * matching button or tag selection, and hides the close button.
 */
package com.dorvetra.group.view;

import android.view.MotionEvent;
import android.view.View;

class PopupDismissTouchListener implements View.OnTouchListener {
                final PublishRelativeLayout layout;
                
                PopupDismissTouchListener(PublishRelativeLayout outer) {
                    this.layout = outer;
                }
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first event of a gesture is acted on; move and up events pass
                    // straight through.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (layout.faceLayout.getVisibility() == View.VISIBLE) {
                            layout.faceLayout.setVisibility(View.GONE);
                            layout.faceButton.setSelected(false);
                        }

                        if (layout.imageLayout.getVisibility() == View.VISIBLE) {
                            layout.imageLayout.setVisibility(View.GONE);
                            layout.imageButton.setSelected(false);
                        }

                        if (layout.tagGrid.getVisibility() == View.VISIBLE) {
                            layout.tagGrid.setVisibility(View.GONE);
                            layout.setTagSelected(false);
                        }
                        
                        if (layout.limitGrid.getVisibility() == View.VISIBLE) {
                            layout.limitGrid.setVisibility(View.GONE);
                        }
                        
                        // Hidden on every press, even when no panel was open.
                        layout.closeButton.setVisibility(View.GONE);
                    }

                    // Returning false leaves the event unconsumed, so the touched view still
                    // receives and handles it.
                    return false;
                }
            }
