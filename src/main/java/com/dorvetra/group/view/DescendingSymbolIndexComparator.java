/*
 * Comparator that puts larger Integer positions first, used by PublishSymbolFilter to order its
 * character removals from the highest index to the lowest.
 */
package com.dorvetra.group.view;

import java.util.Comparator;

class DescendingSymbolIndexComparator implements Comparator {

                final PublishSymbolFilter owner;                
                
                DescendingSymbolIndexComparator(PublishSymbolFilter publishSymbolFilter) {
                    owner = publishSymbolFilter;
                }
                
                public int compareDescending(Integer lhs, Integer rhs) {
                    // For lhs 3 and rhs 9 this yields 6, a positive result, so 9 is placed ahead
                    // of 3.
                    return rhs - lhs;
                }

                @Override
                public int compare(Object object1, Object object2) {
                    return compareDescending((Integer) object1, (Integer) object2);
                }
            }
