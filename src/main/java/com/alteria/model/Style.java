/*
 * A serializable style entry with private string fields, each reached through a plain getter and
 * setter. The fields cover the user, comment, drama logo, tag, time text and entityClob. The
 * accessors do no checks or conversion: each setter stores its argument as given, null included,
 * and each getter returns it unchanged. serialVersionUID is fixed at -1L, so serialized instances
 * stay compatible only while the field layout is kept compatible.
 */
package com.alteria.model;

import java.io.Serializable;

/**
 * 风采条目
 */
public class Style implements Serializable {

    private final static long serialVersionUID = -1L;
    private String addTime;
    private String username;
    private String userLogo;
    private String describe;
    private String commentid;
    private String title;
    private String body;
    private String validflowernum;
    private String replycount;
    private String styleid;
    private String dramaLogo;
    private String tag;
    private String timedesc;
    private String entityClob;

    /**
     * Every value, including validflowernum and replycount, is stored as a String. No conversion
     * happens on get or set, so a caller that needs another type must convert it.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTimedesc() {
        return timedesc;
    }

    public void setTimedesc(String timedesc) {
        this.timedesc = timedesc;
    }

    public String getEntityClob() {
        return entityClob;
    }

    public void setEntityClob(String entityClob) {
        this.entityClob = entityClob;
    }

    public String getStyleid() {
        return styleid;
    }

    public void setStyleid(String styleid) {
        this.styleid = styleid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getValidflowernum() {
        return validflowernum;
    }

    public void setValidflowernum(String validflowernum) {
        this.validflowernum = validflowernum;
    }

    public String getReplycount() {
        return replycount;
    }

    public void setReplycount(String replycount) {
        this.replycount = replycount;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getDramaLogo() {
        return dramaLogo;
    }

    public void setDramaLogo(String dramaLogo) {
        this.dramaLogo = dramaLogo;
    }

}
