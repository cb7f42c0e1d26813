package com.dorvetra.group.view;

import android.text.Editable;
import android.text.TextWatcher;

import cn.a.a.util.EmojiUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Same filtering as the emoji filter: it removes characters that EmojiUtils.isEmoji flags within
 * the latest inserted span.
 */
class PublishSymbolFilter implements TextWatcher {
                final PublishRelativeLayout layout;
                
                int changeStart;
                int changeCount;
                ArrayList indexesToRemove;
                
                PublishSymbolFilter(PublishRelativeLayout outer) {
                    layout = outer;
                    changeStart = 0;
                    changeCount = 0;
                    indexesToRemove = new ArrayList(3);
                }
                
                @SuppressWarnings({
                        "unchecked", "rawtypes"
                })
                @Override
                public void afterTextChanged(Editable editable) {
                    int length = changeCount;
                    if (length > 0) {
                        int i = 0;
                        for (; i < length; i++) {
                            if (EmojiUtils.isEmoji(editable.charAt(changeStart + i))) {
                                indexesToRemove.add(changeStart + i);
                            }
                        }
                        
                        // Delete from the highest index down so earlier positions stay valid
                        Collections.sort(indexesToRemove, new DescendingSymbolIndexComparator(this));
                        
                        for (Integer index : (ArrayList<Integer>) indexesToRemove) {
                            int pos = index;
                            editable.delete(pos, pos + 1);
                        }
                        
                        // The list is reused, so it must be cleared before the next edit.
                        indexesToRemove.clear();
                    }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    changeCount = count;
                    changeStart = start;
                }
            }
