package com.alteria.database.dao;

/**
 * Entity of table "WALA_DRAFT": a comment (wala) saved as a draft, keyed by walaid.
 */
public class WalaDraft {

    private String walaid;
    private String tag;
    private String title;
    private String body;
    private String piclist;
    private String mark;
    private Integer markint;
    private Integer spoiler;
    private Integer addtime;
    private Integer state;
    private String memberid;
    private String nickname;
    private String logo;
    private String poll;
    private String gewaraid;
    private String label;
    private String source;

    public WalaDraft() {
    }

    public WalaDraft(String walaid) {
        this.walaid = walaid;
    }

    public WalaDraft(String walaid, String tag, String title, String body, String piclist, String mark, Integer markint, Integer spoiler, Integer addtime, Integer state, String memberid, String nickname, String logo, String poll, String gewaraid, String label, String source) {
        this.walaid = walaid;
        this.tag = tag;
        this.title = title;
        this.body = body;
        this.piclist = piclist;
        this.mark = mark;
        this.markint = markint;
        this.spoiler = spoiler;
        this.addtime = addtime;
        this.state = state;
        this.memberid = memberid;
        this.nickname = nickname;
        this.logo = logo;
        this.poll = poll;
        this.gewaraid = gewaraid;
        this.label = label;
        this.source = source;
    }

    public String getWalaid() {
        return walaid;
    }

    public void setWalaid(String walaid) {
        this.walaid = walaid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public String getPiclist() {
        return piclist;
    }

    public void setPiclist(String piclist) {
        this.piclist = piclist;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public Integer getMarkint() {
        return markint;
    }

    public void setMarkint(Integer markint) {
        this.markint = markint;
    }

    public Integer getSpoiler() {
        return spoiler;
    }

    public void setSpoiler(Integer spoiler) {
        this.spoiler = spoiler;
    }

    public Integer getAddtime() {
        return addtime;
    }

    public void setAddtime(Integer addtime) {
        this.addtime = addtime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPoll() {
        return poll;
    }

    public void setPoll(String poll) {
        this.poll = poll;
    }

    public String getGewaraid() {
        return gewaraid;
    }

    public void setGewaraid(String gewaraid) {
        this.gewaraid = gewaraid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
