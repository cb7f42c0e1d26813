/*
 * Tracks paging and filter state for a list: offset, limit, a count checked against the limit, and
 * a fixed page size of 24. loadFrom and setFilter rebuild values, one entry per rule mapping its
 * category to its current code, and then reset count and limit to 0.
 */
package com.dorvetra.park.rule;

import java.util.ArrayList;
import java.util.HashMap;

public class Progress {
    private String tag;
    private String name;
    private int count;
    private int limit;
    private int offset = 0;
    private int pageSize = 24;
    private boolean enabled = false;
    private HashMap values = new HashMap();

    public String getName() {
        // An empty name is turned into null and stored that way.
        if ("".equals(name)) {
            name = null;
        }
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void loadFrom(RuleSet ruleSet) {
        // values is cleared even when the rule set is null, which leaves it empty.
        values.clear();
        if (ruleSet != null) {
            for (Rule rule : (ArrayList<Rule>) ruleSet.getRules()) {
                values.put(rule.getCategory(), Integer.valueOf(rule.getCode()));
            }
        }
        reset();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCount() {
        return count;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setOffset(int offset) {
        // Integer.MAX_VALUE maps to 0; any other value, negative included, is stored as given.
        if (offset == Integer.MAX_VALUE) {
            this.offset = 0;
        } else {
            this.offset = offset;
        }
    }

    public int getOffset() {
        return offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getLimit() {
        return limit;
    }

    public String getTag() {
        return tag;
    }

    public HashMap getValues() {
        return values;
    }

    public void reset() {
        limit = 0;
        count = 0;
    }

    public boolean isWithinLimit() {
        // A limit of 0 or less means no limit. With a limit of 10, a count of 10 passes and 11
        // fails.
        return limit <= 0 || count <= limit;
    }

    public void setFilter(RuleSet ruleSet) {
        loadFrom(ruleSet);
    }
}
