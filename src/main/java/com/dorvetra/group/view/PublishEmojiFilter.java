/*
 * Strips characters that EmojiUtils.isEmoji flags from a publish field as text is typed or pasted.
 * onTextChanged records where the latest change began and how many characters it inserted;
 * afterTextChanged then scans only that inserted range, collects the flagged positions, sorts them
 * from highest to lowest with DescendingIndexComparator and deletes them one character at a time.
 */
package com.dorvetra.group.view;

import android.text.Editable;
import android.text.TextWatcher;

import cn.a.a.util.EmojiUtils;

import java.util.ArrayList;
import java.util.Collections;

class PublishEmojiFilter implements TextWatcher {
                final PublishRelativeLayout layout;
                
                int changeStart;
                int changeCount;
                /**
                 * Scratch list of boxed Integer positions, reused across edits and emptied after
                 * every pass.
                 */
                ArrayList indexesToRemove;
                
                PublishEmojiFilter(PublishRelativeLayout outer) {
                    layout = outer;
                    changeStart = 0;
                    changeCount = 0;
                    indexesToRemove = new ArrayList(3);
                }
                
                @SuppressWarnings({
                        "unchecked", "rawtypes"
                })
                @Override
                public void afterTextChanged(Editable s) {
                    // Each s.delete below fires this watcher again with an insertion count of 0,
                    // so the nested afterTextChanged skips its work and this list is not changed
                    // mid-loop.
                    final int count = changeCount;
                    // A pure deletion inserts nothing, so count is 0 and the pass is skipped.
                    if (count > 0) {
                        
                        for (int i = 0; i < count; i++) {
                            if (EmojiUtils.isEmoji(s.charAt(changeStart
                                            + i))) {
                                indexesToRemove.add(changeStart + i);
                            }
                        }
                        
                        // Delete from the highest index down so earlier positions stay valid
                        Collections.sort(indexesToRemove, new DescendingIndexComparator(this));
                        
                        // With flagged positions 5 and 7, 7 is deleted first; deleting 5 first
                        // would shift the character at 7 to 6 and remove the wrong one.
                        for (Integer index : (ArrayList<Integer>) indexesToRemove) {
                            int pos = index;
                            s.delete(pos, pos + 1);
                        }
                        
                        indexesToRemove.clear();
                    }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
                }
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
                    changeCount = count;
                    changeStart = start;
                }
            }
