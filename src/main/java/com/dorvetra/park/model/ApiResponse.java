/*
 * Holds the outcome of one server call: a status fixed at construction plus fields filled from XML
 * attributes by parseAttributes. It reads the result code, uid, did, time and session id from the
 * attribute set. A session id that differs from the current one is pushed into the shared user
 * session and the header client, so later requests carry it. parse, readHeader, readAttributes and
 * parseHeader all delegate to parseAttributes, and getCode, getHeaderCode, getStatusCode and
 * getData return the same fields as the plain getters.
 */
package com.dorvetra.park.model;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.util.AppManager;

import org.xml.sax.Attributes;

public class ApiResponse {
    /**
     * 102 stays as the result when nothing is parsed, so an unparsed response never reads as
     * result 0, which the tasks treat as success.
     */
    private int result = 102;
    private long uid = 0;
    private String did = null;
    private String sid = null;
    private String message = null;
    private int status = 0;
    private Object extra = null;
    private String token = null;
    private long resourceTime = 0;

    public String getToken() {
        return token;
    }

    public ApiResponse(int status) {
        this.status = status;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public long getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public Object getExtra() {
        return extra;
    }

    public void parseAttributes(Attributes attributes) {
        if (attributes != null) {
            this.result = EmojiUtils.parseInt(attributes.getValue("result"), 102);
            this.uid = EmojiUtils.parseLong(attributes.getValue("uid"), 0L);

            this.did = attributes.getValue("did");
            this.resourceTime = EmojiUtils.parseLongOrDefault(attributes.getValue("time"), 0L);

            this.sid = attributes.getValue("sid");
            // Only a non-null sid that differs from the session's triggers the update; an equal
            // sid changes nothing in the session or headers.
            if (null != sid && !sid.equals(AppManager.getUserSession().getSid())) {
                AppManager.getUserSession().setSid(sid);
                AppManager.getHeaderClient().setHeader("sid", sid);
            }
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void parseHeader(Attributes attributes) {
        parseAttributes(attributes);
    }

    public void readHeader(Attributes attributes) {
        parseAttributes(attributes);
    }

    public void readAttributes(Attributes attributes) {
        parseAttributes(attributes);
    }

    public void parse(Attributes attributes) {
        parseAttributes(attributes);
    }

    public int getHeaderCode() {
        return result;
    }

    /** The res result code, as getResult. */
    public int getCode() {
        return result;
    }

    public int getStatusCode() {
        return status;
    }

    public Object getData() {
        return extra;
    }

    /** The res element's time attribute, 0 when absent. */
    public long getResourceTime() {
        return resourceTime;
    }
}
