/*
 * Holds one JSON reply from the server, which Gson fills by matching each field's SerializedName
 * key; both the login reply and the employee-list reply map to it. The top-level empid and name
 * are read as the principal's id and name. success and msg carry the outcome and message text.
 * data through data5 are lists of Result entries that callers copy into Global_Class. A key absent
 * from the JSON leaves its field at the initial value, so a missing list stays null rather than
 * empty.
 */
package com.dornenix.opencompasgatemanagement.Datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Datamodel {

    @SerializedName("empid")
    @Expose
    private String empid;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("msg")
    @Expose
    private String msg;

    /**
     * In the login reply, the signed-in employee's record is read from index 0 of this list; the
     * splash screen takes this same key from the employee-list reply as the class list.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Result> data = null;


    @SerializedName("data2")
    @Expose
    private ArrayList<Result> data2 = null;


    @SerializedName("data3")
    @Expose
    private ArrayList<Result> data3 = null;


    @SerializedName("data4")
    @Expose
    private ArrayList<Result> data4 = null;

    @SerializedName("data5")
    @Expose
    private ArrayList<Result> data5 = null;

    public ArrayList<Result> getData5() {
        return data5;
    }

    public void setData5(ArrayList<Result> data5) {
        this.data5 = data5;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Result> getData4() {
        return data4;
    }

    public void setData4(ArrayList<Result> data4) {
        this.data4 = data4;
    }

    public ArrayList<Result> getData() {
        return data;
    }

    public void setData(ArrayList<Result> data) {
        this.data = data;
    }

    public ArrayList<Result> getData2() {
        return data2;
    }

    public void setData2(ArrayList<Result> data2) {
        this.data2 = data2;
    }

    public ArrayList<Result> getData3() {
        return data3;
    }

    public void setData3(ArrayList<Result> data3) {
        this.data3 = data3;
    }


    /**
     * Expose marks the field for Gson instances that include only annotated fields; SerializedName
     * gives the exact JSON key, so the Java name can differ.
     */
    @SerializedName("visitor_gate_out")
    @Expose
    private String visitor_gate_out;

    @SerializedName("staff_gate_in")
    @Expose
    private String staff_gate_in;

    /**
     * Kept as a string, and callers compare it with the exact text TRUE, so any other value,
     * lower-case true included, counts as a failed request.
     */
    @SerializedName("success")
    @Expose
    private String success;

    public String getVisitor_gate_out() {
        return visitor_gate_out;
    }

    public void setVisitor_gate_out(String visitor_gate_out) {
        this.visitor_gate_out = visitor_gate_out;
    }

    public String getStaff_gate_in() {
        return staff_gate_in;
    }

    public void setStaff_gate_in(String staff_gate_in) {
        this.staff_gate_in = staff_gate_in;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
