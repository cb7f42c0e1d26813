package com.dorvetra.data;

import java.util.Comparator;

class ResourceComparator implements Comparator<Object> {
        final ResourceList owner;
    ResourceComparator(ResourceList owner) {
           this.owner = owner;
    }
       public int compare(Object obj1, Object obj2) {
        // Orders ascending by sortOrder. The owner is not used in the comparison.
        return ((Resource) obj1).getSortOrder()- ((Resource) obj2).getSortOrder();
       }     
}
