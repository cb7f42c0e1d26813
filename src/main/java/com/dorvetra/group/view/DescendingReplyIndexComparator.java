/*
 * Sorts Integer positions in descending order for ReplyEmojiFilter, which removes characters from
 * the highest position of an edit down to the lowest.
 */
package com.dorvetra.group.view;

import java.util.Comparator;

class DescendingReplyIndexComparator implements Comparator {

                final ReplyEmojiFilter owner;

                DescendingReplyIndexComparator(ReplyEmojiFilter outer) {
                    this.owner = outer;
                }

                public int compareDescending(Integer lhs, Integer rhs) {
                    return rhs - lhs;
                }


                @Override
                public int compare(Object object1, Object object2) {
                    // Every element must be an Integer; anything else makes the cast throw
                    // ClassCastException.
                    return compareDescending((Integer) object1, (Integer) object2);
                }
            }
