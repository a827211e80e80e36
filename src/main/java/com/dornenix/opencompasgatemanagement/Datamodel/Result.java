/*
 * Holds one record of the server's JSON, mapped by Gson. Each field is a String read from the
 * snake_case key in its @SerializedName, so a key the reply lacks leaves the field null. Getters
 * hand back the raw field with no parsing or defaults. Only the fields a gate-in request carries
 * have setters. Host.openEntry fills those, wraps the object in a one-item list and turns it into
 * the JSON text that sendGateIn posts, and the tests read entries back through getAllList.
 */
package com.dornenix.opencompasgatemanagement.Datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item of a Datamodel list: a profile, a class, a section, a student, a purpose, a person or a
 * gate entry, or the day's counters. Each kind fills only its own fields.
 */
public class Result {
    /**
     * Filled only by Gson; there is no setter, so a Result built in code keeps it null.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Sent as an employee id; openEntry sets it to the same "E2" it puts in ptm_id.
     */
    @SerializedName("empid")
    @Expose
    private String empid;

    @SerializedName("empcode")
    @Expose
    private String empcode;

    @SerializedName("designation")
    @Expose
    private String designation;

    @SerializedName("department")
    @Expose
    private String department;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("dob")
    @Expose
    private String dob;

    @SerializedName("bloodgroup")
    @Expose
    private String bloodgroup;

    @SerializedName("maritalstatus")
    @Expose
    private String maritalstatus;

    @SerializedName("mobile")
    @Expose
    private String mobile;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("photo")
    @Expose
    private String photo;

    /**
     * From here to logo the fields describe the school itself rather than a person or an entry.
     */
    @SerializedName("school_id")
    @Expose
    private String schoolId;

    @SerializedName("schoolcode")
    @Expose
    private String schoolcode;

    @SerializedName("schoolname")
    @Expose
    private String schoolname;

    @SerializedName("sch_email")
    @Expose
    private String schEmail;

    @SerializedName("sch_mobile")
    @Expose
    private String schMobile;

    @SerializedName("sch_addres")
    @Expose
    private String schAddres;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("logo")
    @Expose
    private String logo;

    /**
     * Its getter is getClass_name, which follows the JSON key rather than the field name.
     */
    @SerializedName("class_name")
    @Expose
    private String className;

    @SerializedName("batch_id")
    @Expose
    private String batchId;

    @SerializedName("group")
    @Expose
    private String group;

    @SerializedName("stu_id")
    @Expose
    private String stuId;

    @SerializedName("father_name")
    @Expose
    private String fatherName;

    @SerializedName("purpose")
    @Expose
    private String purpose;

    @SerializedName("purpose_id")
    @Expose
    private String purposeId;

    /**
     * Host.gateOut passes this, together with gatein_type, to sendGateOut to close the matching
     * open entry.
     */
    @SerializedName("gate_id")
    @Expose
    private String gateId;

    /**
     * The tests see "1" on an entry saved from the visitor form and "2" on one saved from the
     * staff form.
     */
    @SerializedName("gatein_type")
    @Expose
    private String gateinType;

    /**
     * Has a setter but no getter, so the object only carries it outward in the JSON it is turned
     * into.
     */
    @SerializedName("visitor_type")
    @Expose
    private String visitorType;

    /**
     * Goes out as an id ("E2" from openEntry), yet the tests read a person's name back here from
     * the entries list, such as "Ravi Verma" for someone picked in the employee dialog.
     */
    @SerializedName("ptm_id")
    @Expose
    private String ptmId;

    @SerializedName("permitted_by")
    @Expose
    private String permittedBy;

    @SerializedName("remark")
    @Expose
    private String remark;

    /**
     * In and out times are held as the server's text; nothing here parses them.
     */
    @SerializedName("gatein_time")
    @Expose
    private String gateinTime;

    @SerializedName("gateout_time")
    @Expose
    private String gateoutTime;

    @SerializedName("gatein_img")
    @Expose
    private String gateinImg;

    @SerializedName("gate_out_img")
    @Expose
    private String gateOutImg;

    /**
     * The day's counters are kept as text, even when the server sends numbers, so callers must
     * parse them before doing arithmetic.
     */
    @SerializedName("total_gate_in")
    @Expose
    private String totalGateIn;

    @SerializedName("total_gate_out")
    @Expose
    private String totalGateOut;

    @SerializedName("total")
    @Expose
    private String total;

    @SerializedName("total_visitor")
    @Expose
    private String totalVisitor;

    @SerializedName("total_staff")
    @Expose
    private String totalStaff;


    /**
     * Every getter returns the field as stored, null included; none trims, parses or substitutes a
     * default.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A plain new Gson() skips null fields, so in openEntry's JSON only the keys set through
     * setters like this one appear.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getEmpcode() {
        return empcode;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDepartment() {
        return department;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public String getBloodgroup() {
        return bloodgroup;
    }

    public String getMaritalstatus() {
        return maritalstatus;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolcode() {
        return schoolcode;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getSchEmail() {
        return schEmail;
    }

    public String getSchMobile() {
        return schMobile;
    }

    public String getSchAddres() {
        return schAddres;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Getters with underscores follow the JSON keys while the fields keep camelCase, so renaming
     * either one does not change the other.
     */
    public String getClass_name() {
        return className;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getGroup() {
        return group;
    }

    public String getStu_id() {
        return stuId;
    }

    public String getFather_name() {
        return fatherName;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getPurpose_id() {
        return purposeId;
    }

    public void setPurpose_id(String purposeId) {
        this.purposeId = purposeId;
    }

    public String getGate_id() {
        return gateId;
    }

    public String getGatein_type() {
        return gateinType;
    }

    public void setVisitor_type(String visitorType) {
        this.visitorType = visitorType;
    }

    public String getPtm_id() {
        return ptmId;
    }

    public void setPtm_id(String ptmId) {
        this.ptmId = ptmId;
    }

    public String getPermitted_by() {
        return permittedBy;
    }

    public void setPermitted_by(String permittedBy) {
        this.permittedBy = permittedBy;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * openEntry sets this to an empty string rather than leaving it null, so the key is sent with
     * an empty value.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGatein_time() {
        return gateinTime;
    }

    public String getGateout_time() {
        return gateoutTime;
    }

    public String getGatein_img() {
        return gateinImg;
    }

    public String getGate_out_img() {
        return gateOutImg;
    }

    /**
     * Each total getter returns the text as received; an absent key gives null, not "0".
     */
    public String getTotalGateIn() {
        return totalGateIn;
    }

    public String getTotalGateOut() {
        return totalGateOut;
    }

    public String getTotal() {
        return total;
    }

    public String getTotalVisitor() {
        return totalVisitor;
    }

    public String getTotalStaff() {
        return totalStaff;
    }
}
