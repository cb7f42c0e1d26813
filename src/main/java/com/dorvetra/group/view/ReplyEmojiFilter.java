/*
 * Removes characters that EmojiUtils.isEmoji flags from a reply field. onTextChanged keeps the
 * start and inserted length of the latest edit; afterTextChanged examines only those inserted
 * characters, gathers the flagged positions, orders them from highest to lowest with
 * DescendingReplyIndexComparator and deletes each single character.
 */
package com.dorvetra.group.view;

import android.text.Editable;
import android.text.TextWatcher;

import cn.a.a.util.EmojiUtils;

import java.util.ArrayList;
import java.util.Collections;

class ReplyEmojiFilter implements TextWatcher {
                final ReplyRelativeLayout layout;
                
                int changeStart;
                int changeCount;
                /**
                 * Holds boxed Integer positions for one pass and is cleared at its end so the next
                 * edit starts empty.
                 */
                ArrayList indexesToRemove;
                
                ReplyEmojiFilter(ReplyRelativeLayout outer) {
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
                    // Deletions made below re-enter this watcher with an insertion count of 0, so
                    // the nested call returns without touching the list being iterated.
                    int count = changeCount;
                    // Edits that only delete text report count 0 and need no scan.
                    if (count > 0) {
                        int i = 0;
                        for (; i < count; i++) {
                            if (EmojiUtils.isEmoji(s.charAt(changeStart + i))) {
                                indexesToRemove.add(changeStart + i);
                            }
                        }
                        
                        // Delete from the highest index down so earlier positions stay valid
                        Collections.sort(indexesToRemove, new DescendingReplyIndexComparator(this));
                        
                        // For flagged positions 2, 3 and 6 the order is 6, 3, 2, so each earlier
                        // index still points at its original character when reached.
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
