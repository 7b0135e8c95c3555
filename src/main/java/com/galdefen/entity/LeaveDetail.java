/*
 * Read-only leave record with begin time, end time, leave type, hours and remark.
 */
package com.galdefen.entity;

public class LeaveDetail {
    private String strBeginTime = "";
    private String strEndTime = "";
    private String strLeaveType = "";
    private String strHours = "";
    private String strRemark = "";

    /**
     * Argument order is begin, end, type, hours, remark; the constructor replaces every
     * empty-string default, so null arguments leave nulls.
     */
    public LeaveDetail(String beginTime, String endTime, String leaveType, String hours, String remark) {
        this.strBeginTime = beginTime;
        this.strEndTime = endTime;
        this.strLeaveType = leaveType;
        this.strRemark = remark;
        this.strHours = hours;
    }

    public String GetBeginTime() {
        return this.strBeginTime;
    }

    public String GetEndTime() {
        return this.strEndTime;
    }

    public String GetLeaveType() {
        return this.strLeaveType;
    }

    public String GetHours() {
        return this.strHours;
    }

    public String GetRemark() {
        return this.strRemark;
    }
}
