/*
 * Paging state record with a default page size of 20; copyFrom overwrites all seven fields from
 * another Snapshot, and a null argument throws.
 */
package com.dorvetra.group.model;

public class Snapshot{
    public String name;
    public int page;
    public int pageSize = 20;
    public int offset = 0;
    public int total = 0;
    public long start;
    public long end;
    public void copyFrom(Snapshot s){
        name = s.name;
        page = s.page;
        pageSize = s.pageSize;
        offset = s.offset;
        total = s.total;
        start = s.start;
        end = s.end;
    }
}
