package com.alteria.database.dao;

/**
 * Entity of table "STATISTICS": one request record (url, status, error, time) kept for reporting.
 */
public class Statistics {

    private String sid;
    private String ip;
    private String url;
    private String status;
    private String error;
    private String calldate;
    private String deviceid;
    private String time;
    private String forurl;

    public Statistics() {
    }

    public Statistics(String sid, String ip, String url, String status, String error, String calldate, String deviceid, String time, String forurl) {
        this.sid = sid;
        this.ip = ip;
        this.url = url;
        this.status = status;
        this.error = error;
        this.calldate = calldate;
        this.deviceid = deviceid;
        this.time = time;
        this.forurl = forurl;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getCalldate() {
        return calldate;
    }

    public void setCalldate(String calldate) {
        this.calldate = calldate;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getForurl() {
        return forurl;
    }

    public void setForurl(String forurl) {
        this.forurl = forurl;
    }

}
