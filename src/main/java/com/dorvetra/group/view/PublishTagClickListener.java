/*
 * Applies a tapped tag on the publish screen: the tag id comes from the tapped view's tag, and the
 * label text is looked up by that id in the SparseArray passed at construction.
 */
package com.dorvetra.group.view;

import android.util.SparseArray;
import android.view.View;

import com.dorvetra.huiben.R;

class PublishTagClickListener implements View.OnClickListener {
                final PublishRelativeLayout layout;
                private final SparseArray tagTexts;
                
                PublishTagClickListener(PublishRelativeLayout outer,
                                SparseArray tagTexts) {
                    this.layout = outer;
                    this.tagTexts = tagTexts;
                }
                
                @Override
                public void onClick(View view) {
                    // The view's tag must be an Integer; a missing tag fails while unboxing.
                    final int id = (Integer) view.getTag();
                    // Tapping the tag that is already chosen does nothing, so the side images,
                    // padding and label are only reset when the choice changes.
                    if (layout.tagId != id) {
                        layout.selectTag(id);
                        layout.tagLeft.setImageResource(R.drawable.group_topic_tag_btn_hastag_l);
                        layout.tagRight.setImageResource(R.drawable.group_topic_tag_btn_hastag_r);
                        layout.tagText.setPadding(
                            (int) (10 * layout.density), 0, 0, 0);
                        layout.tagText.setText((CharSequence) tagTexts.get(id));
                    }
                }
            }
