/*
 * Holds version data, and its alias methods map onto the same fields: setVersionId onto code,
 * setVersionName and getVersionName onto label, setVersionCode and getVersionCode onto minor,
 * setMinVersion, getReleaseDate and getBuildDate onto updateTime, and getId onto major.
 * getVersionText joins major, minor and updateTime with slashes.
 */
package com.dorvetra.util;

public class UpdateInfo {

    private int code;
    private int major;
    private int minor;
    private long size;
    private long updateTime;
    private String name;
    private String label;

    public int getCode() {
        return this.code;
    }

    public void setCode(int n) {
        this.code = n;
    }

    public void setUpdateTime(long t) {
        this.updateTime = t;
    }

    public void setName(String s) {
        this.name = s;
    }

    public String getName() {
        return this.name;
    }

    public void setMajor(int n) {
        this.major = n;
    }

    public void setLabel(String s) {
        this.label = s;
    }

    public void setSize(long n) {
        this.size = n;
    }

    public int getMinor() {
        return this.minor;
    }

    public void setMinor(int n) {
        this.minor = n;
    }

    public String getLabel() {
        return this.label;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public long getSize() {
        return this.size;
    }

    /**
     * For major 3, minor 12 and updateTime 5 it returns "3/12/5".
     */
    public String getVersionText() {
        return major + "/" + minor + "/" + updateTime;
    }

    private String members;

    /** The product id. */
    public int getId() {
        // major is set only through setMajor.
        return major;
    }

    public void setVersionId(int n) {
        setCode(n);
    }

    public void setVersionName(String s) {
        setLabel(s);
    }

    public String getVersionName() {
        return getLabel();
    }

    public void setVersionCode(int n) {
        setMinor(n);
    }

    public int getVersionCode() {
        return getMinor();
    }

    /** The release date marker (yyyyMMdd) of the version. */
    public void setMinVersion(long t) {
        setUpdateTime(t);
    }

    /**
     * getReleaseDate and getBuildDate return the same value, the one setMinVersion stores.
     */
    public long getReleaseDate() {
        return getUpdateTime();
    }

    public long getBuildDate() {
        return getUpdateTime();
    }

    /** The member ids the server sent with this update. */
    public void setMembers(String s) {
        members = s;
    }

    public String getMembers() {
        return members;
    }
}
