/*
 * Holds one record of ten string fields (ids, a cash amount, a type, a time, remarks, checker
 * details and an order number), with a getter and a setter for each. Nothing is parsed or
 * validated, all fields start null, and the setters accept any value.
 */
package com.quanolin.android.cuimi.model;

public class PresentRecordListItem {
    private String pkid;
    private String nuser_id;
    /**
     * The cash amount is text, so parse it before any arithmetic and handle null or empty, since
     * no default is filled in.
     */
    private String ncash;
    private String stype;
    /**
     * dtime and checktime are separate unparsed strings, and this class enforces no format or
     * ordering between them.
     */
    private String dtime;
    private String sremark;
    private String adminremark;
    private String checkperson;
    private String checktime;
    /**
     * orderno is plain text and is not linked to any order object in this class.
     */
    private String orderno;

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getNuser_id() {
        return nuser_id;
    }

    public void setNuser_id(String nuser_id) {
        this.nuser_id = nuser_id;
    }

    public String getNcash() {
        return ncash;
    }

    public void setNcash(String ncash) {
        this.ncash = ncash;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public String getSremark() {
        return sremark;
    }

    public void setSremark(String sremark) {
        this.sremark = sremark;
    }

    public String getAdminremark() {
        return adminremark;
    }

    public void setAdminremark(String adminremark) {
        this.adminremark = adminremark;
    }

    public String getCheckperson() {
        return checkperson;
    }

    public void setCheckperson(String checkperson) {
        this.checkperson = checkperson;
    }

    public String getChecktime() {
        return checktime;
    }

    public void setChecktime(String checktime) {
        this.checktime = checktime;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
}
