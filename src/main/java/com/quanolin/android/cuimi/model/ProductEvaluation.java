/*
 * Holds one product evaluation: ids, the writer's name, nickname and head image, an anonymity
 * value, a rating, text content, up to five picture strings, three more score strings and creation
 * data. Each field is a String with a plain getter and setter, so nothing is parsed, checked or
 * derived, and every field starts null.
 */
package com.quanolin.android.cuimi.model;

/**
 * 商品评价
 */
public class ProductEvaluation {
    private String pkid;
    private String nproduct_id;
    private String nuser_id;
    private String suser_name;
    /**
     * cis_anonymous is text with no allowed values enforced. Code that branches on it must compare
     * with equals and decide which strings it accepts, and a null here matches none of them.
     */
    private String cis_anonymous;
    /**
     * cevaluation, packages, speed and pservice are separate strings. No average or total across
     * them is kept, so a caller combining them must parse each one.
     */
    private String cevaluation;
    private String scontent;
    /**
     * The five pictures are separate fields, not a list. A caller wanting all of them reads spic1
     * to spic5 one by one and skips null or empty ones; for example, only spic1 and spic2 set
     * yields two pictures.
     */
    private String spic1;
    private String spic2;
    private String spic3;
    private String spic4;
    private String spic5;
    private String packages;
    private String speed;
    private String pservice;
    /**
     * dcreate_date is unparsed text. screate_person is set on its own, independent of nuser_id and
     * suser_name.
     */
    private String dcreate_date;
    private String screate_person;
    /**
     * snick_name and shead_img are stored apart from suser_name, and the class does not choose
     * which name to show.
     */
    private String snick_name;
    private String shead_img;

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getNproduct_id() {
        return nproduct_id;
    }

    public void setNproduct_id(String nproduct_id) {
        this.nproduct_id = nproduct_id;
    }

    public String getNuser_id() {
        return nuser_id;
    }

    public void setNuser_id(String nuser_id) {
        this.nuser_id = nuser_id;
    }

    public String getSuser_name() {
        return suser_name;
    }

    public void setSuser_name(String suser_name) {
        this.suser_name = suser_name;
    }

    public String getCis_anonymous() {
        return cis_anonymous;
    }

    public void setCis_anonymous(String cis_anonymous) {
        this.cis_anonymous = cis_anonymous;
    }

    public String getCevaluation() {
        return cevaluation;
    }

    public void setCevaluation(String cevaluation) {
        this.cevaluation = cevaluation;
    }

    public String getScontent() {
        return scontent;
    }

    public void setScontent(String scontent) {
        this.scontent = scontent;
    }

    public String getSpic1() {
        return spic1;
    }

    public void setSpic1(String spic1) {
        this.spic1 = spic1;
    }

    public String getSpic2() {
        return spic2;
    }

    public void setSpic2(String spic2) {
        this.spic2 = spic2;
    }

    public String getSpic3() {
        return spic3;
    }

    public void setSpic3(String spic3) {
        this.spic3 = spic3;
    }

    public String getSpic4() {
        return spic4;
    }

    public void setSpic4(String spic4) {
        this.spic4 = spic4;
    }

    public String getSpic5() {
        return spic5;
    }

    public void setSpic5(String spic5) {
        this.spic5 = spic5;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPservice() {
        return pservice;
    }

    public void setPservice(String pservice) {
        this.pservice = pservice;
    }

    public String getDcreate_date() {
        return dcreate_date;
    }

    public void setDcreate_date(String dcreate_date) {
        this.dcreate_date = dcreate_date;
    }

    public String getScreate_person() {
        return screate_person;
    }

    public void setScreate_person(String screate_person) {
        this.screate_person = screate_person;
    }

    public String getSnick_name() {
        return snick_name;
    }

    public void setSnick_name(String snick_name) {
        this.snick_name = snick_name;
    }

    public String getShead_img() {
        return shead_img;
    }

    public void setShead_img(String shead_img) {
        this.shead_img = shead_img;
    }
}
