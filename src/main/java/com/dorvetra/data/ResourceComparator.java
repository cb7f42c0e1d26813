/*
 * Orders Resource objects by ascending sort order for ResourceList.sortItems; the owner passed in
 * is stored, but compare never reads it.
 */
package com.dorvetra.data;

import java.util.Comparator;

class ResourceComparator implements Comparator<Object> {
        final ResourceList owner;
    ResourceComparator(ResourceList owner) {
           this.owner = owner;
    }
       public int compare(Object first, Object second) {
        return ((Resource) first).getSortOrder()- ((Resource) second).getSortOrder();
       }     
}
