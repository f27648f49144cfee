/*
 * Plain data holder for a drama as the database layer stores it, with every field, marks, prices
 * and dates included, kept as a String.
 */
package com.alteria.database.dao;

public class Drama {

    /**
     * Drama id; the one-argument constructor sets only this and leaves every other field null.
     */
    private String dramaid;
    private String dramaname;
    private String logo;
    private String appTopPic;
    private String dramaPicture;
    /**
     * Mark, prices and the release and end dates are held as text with no parsing or checking
     * here; ModelConvertUtils copies them unchanged to and from the model Drama.
     */
    private String generalmark;
    private String highlight;
    private String prices;
    private String releasedate;
    private String enddate;
    private String promo;

    /**
     * Used by ModelConvertUtils.toDrama, which then fills the fields through the setters.
     */
    public Drama() {
    }

    public Drama(String dramaid) {
        this.dramaid = dramaid;
    }

    /**
     * Arguments follow field declaration order: id, name, logo, app top picture, picture, mark,
     * highlight, prices, release date, end date, promo; since all eleven are strings, swapping two
     * still compiles but stores values in the wrong fields.
     */
    public Drama(String dramaid, String dramaname, String logo, String appTopPic, String dramaPicture, String generalmark, String highlight, String prices, String releasedate, String enddate, String promo) {
        this.dramaid = dramaid;
        this.dramaname = dramaname;
        this.logo = logo;
        this.appTopPic = appTopPic;
        this.dramaPicture = dramaPicture;
        this.generalmark = generalmark;
        this.highlight = highlight;
        this.prices = prices;
        this.releasedate = releasedate;
        this.enddate = enddate;
        this.promo = promo;
    }

    public String getDramaid() {
        return dramaid;
    }

    public void setDramaid(String dramaid) {
        this.dramaid = dramaid;
    }

    public String getDramaname() {
        return dramaname;
    }

    public void setDramaname(String dramaname) {
        this.dramaname = dramaname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAppTopPic() {
        return appTopPic;
    }

    public void setAppTopPic(String appTopPic) {
        this.appTopPic = appTopPic;
    }

    public String getDramaPicture() {
        return dramaPicture;
    }

    public void setDramaPicture(String dramaPicture) {
        this.dramaPicture = dramaPicture;
    }

    public String getGeneralmark() {
        return generalmark;
    }

    public void setGeneralmark(String generalmark) {
        this.generalmark = generalmark;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

}
