/*
 * Plain settings holder for one section: priority, name, enabled flag, path and extra text, with
 * setLayout storing into the name. Group owns one instance, fills it from parse and setPosition,
 * and places it at the head of the lists it collects.
 */
package com.dorvetra.park.rule;

public class Config {
    /**
     * Group.setPosition writes its normalized position here, so the two always report the same
     * type.
     */
    private int priority;
    private String name;
    private boolean enabled = false;
    private String path = null;
    private String extra = null;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getPath() {
        return path;
    }

    public String getExtra() {
        return extra;
    }

    /** The section title, as setName (ShelfDao's "my audio" sections). */
    public void setLayout(String name) {
        setName(name);
    }
}
