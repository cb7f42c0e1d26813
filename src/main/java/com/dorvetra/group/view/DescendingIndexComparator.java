/*
 * Orders Integer positions from largest to smallest so PublishEmojiFilter can delete flagged
 * characters from the back of the edited range to the front.
 */
package com.dorvetra.group.view;

import java.util.Comparator;

class DescendingIndexComparator implements Comparator {

                final PublishEmojiFilter owner;

                DescendingIndexComparator(PublishEmojiFilter owner) {
                    this.owner = owner;
                }

                public int compareDescending(Integer lhs, Integer rhs) {
                    // Positive when rhs is larger, so compare(5, 7) returns 2 and 7 sorts before
                    // 5.
                    return rhs - lhs;
                }


                @Override
                public int compare(Object object1, Object object2) {
                    return compareDescending((Integer) object1, (Integer) object2);
                }
            }
